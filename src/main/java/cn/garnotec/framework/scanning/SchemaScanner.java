/*
 * Collects every file ending in .schema under a folder and its subfolders, depth first, in
 * listFiles order. A path that is not a readable folder makes listFiles return null, which adds
 * nothing to the list.
 */
package cn.garnotec.framework.scanning;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 递归查找目录下的schema文件
 */
public class SchemaScanner {

	public static List<File> scan(String folder) {
		List<File> schemaFiles = new ArrayList<File>();
		scan(new File(folder), schemaFiles);
		return schemaFiles;
	}

	private static void scan(File folder, List<File> schemaFiles) {
		File[] files = folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file, schemaFiles);
			} else if (file.getName().endsWith(".schema")) {
				schemaFiles.add(file);
			}
		}
	}
}
