/*
 * Turns each class carrying a Path annotation into a service rule in the conf. The rule's from is
 * the annotation's pattern and its to is the class name. The class is cached under that same name
 * before the rule is added. Classes without the annotation are skipped.
 */
package cn.garnotec.framework.scanning;

import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.ServiceCachedItem;
import cn.garnotec.framework.annotations.Path;
import cn.garnotec.framework.urlrewrite.extend.ExtendConf;
import cn.garnotec.framework.urlrewrite.extend.ServiceRule;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 为带有Path注解的类生成服务规则
 */
public class ServiceScanner {

	private static Logger log = Logger.getLogger(ServiceScanner.class);

	public static void scan(List<Class<?>> classes, ExtendConf conf, ObjectCached<ServiceCachedItem> cached) {
		for (Class<?> clazz : classes) {
			Path path = clazz.getAnnotation(Path.class);
			if (path == null) continue;
			String className = clazz.getName();
			log.debug("service '" + className + "' at " + path.value());
			// 与jedi-service相同,类名同时作为缓存的key及加载路径
			cached.cache(className, className);
			ServiceRule rule = new ServiceRule(cached);
			rule.setFrom(path.value());
			rule.setTo(className);
			conf.addRule(rule);
		}
	}
}
