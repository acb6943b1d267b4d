/*
 * Creates beans from a fully qualified class name using the accessible no-argument constructor.
 * Each bean is cached under its name unless its class carries a Scope annotation with a value
 * other than "singleton". Lookup and construction failures are logged, and null is returned.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.annotations.Scope;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class SimpleBeanFactory implements BeanFactory {
	
	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(SimpleBeanFactory.class);
	private final Map<String, Object> beanCached =new ConcurrentHashMap<String, Object>();
	
	@Override
	public Object getBean(String beanName) {	
		Object object = beanCached.get(beanName);
		if (object!=null){
			return object;
		}
		try {
			Class<?> clazz = Class.forName(beanName);
			object = clazz.newInstance();
			//读取注解Scope
			Scope scope = clazz.getAnnotation(Scope.class);
			// For example, Scope("prototype") skips the cache, so each call builds a new instance;
			// no Scope, or Scope("Singleton"), caches the first instance.
			if (scope==null || (scope!=null && "singleton".equalsIgnoreCase(scope.value()))){
				//默认进行缓存
				beanCached.put(beanName, object);
			}
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage());
		} catch (InstantiationException e) {
			log.error(e.getMessage());
		} catch (IllegalAccessException e) {
			log.error(e.getMessage());
		}
		return object;
	}	
}
