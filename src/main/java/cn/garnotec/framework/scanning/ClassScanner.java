/*
 * Lists the classes of a package and all its subpackages, as found by the context class loader in
 * directories and in jars. scan visits every resource matching the package folder. It walks
 * directories recursively through scanFolder or filters jar entries by prefix, and hands each
 * class name to load, which appends to one shared list. Classes that fail to load are left out.
 */
package cn.garnotec.framework.scanning;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * 扫描包及其子包下的所有类
 * 通过上下文ClassLoader读取目录及jar中的class
 */
public class ClassScanner {

	private static Logger log = Logger.getLogger(ClassScanner.class);

	public static List<Class<?>> scan(String packageName) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String folder = packageName.replace('.', '/');
		try {
			Enumeration<URL> urls = loader.getResources(folder);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// The URL is percent-decoded so that folders with spaces resolve; for example,
					// my%20app becomes my app.
					scanFolder(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, loader, classes);
				} else if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						// The trailing slash stops package com/a from matching entries of com/ab.
						// Cutting the six characters of .class turns com/a/B.class into com.a.B.
						if (name.startsWith(folder + "/") && name.endsWith(".class")) {
							load(name.substring(0, name.length() - 6).replace('/', '.'), loader, classes);
						}
					}
				}
			}
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		return classes;
	}

	private static void scanFolder(File folder, String packageName, ClassLoader loader, List<Class<?>> classes) {
		File[] files = folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				// The package name grows one segment per folder level, so a class in sub/C.class
				// under package p is loaded as p.sub.C.
				scanFolder(file, packageName + "." + name, loader, classes);
			} else if (name.endsWith(".class")) {
				load(packageName + "." + name.substring(0, name.length() - 6), loader, classes);
			}
		}
	}

	private static void load(String className, ClassLoader loader, List<Class<?>> classes) {
		try {
			// Passing false means static initializers do not run during the scan; they run only
			// when the class is first used.
			classes.add(Class.forName(className, false, loader));
		} catch (Throwable e) {
			// a class whose dependencies are missing is skipped
			log.debug("class '" + className + "' not loaded: " + e.getMessage());
		}
	}
}
