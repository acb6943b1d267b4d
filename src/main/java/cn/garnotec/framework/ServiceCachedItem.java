/*
 * Cache entry that names a bean class and dispatches each request to that bean through a
 * ServiceBeanWrapper. load only stores the class name, and reload does nothing but return false.
 * execute uses targetWrapper when it is set; otherwise it calls createWrapper. createWrapper
 * fetches the bean from the factory given by ApplicationContextUtils, binds its HTTP methods, then
 * has Spring autowire the bean's fields.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.utils.ApplicationContextUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ServiceCachedItem implements CachedItem,ServiceExecutor {
	
	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(ServiceCachedItem.class);
	private String targetClassName = "";
	private ServiceBeanWrapper targetWrapper = null;
	
	public ServiceCachedItem(){
		
	}

	@Override
	public boolean load(String targetClassName) {
		this.targetClassName = targetClassName;
		return true;
	}

	@Override
	public boolean reload() {
		return false;
	}

	@Override
	public boolean execute(HttpServletRequest request,
			HttpServletResponse response) {
		ServiceBeanWrapper objWrapper=targetWrapper;
		// targetWrapper is not assigned here, so each such call builds and binds a fresh wrapper.
		// Whether the bean itself is reused depends on the factory.
		if (objWrapper==null){
			objWrapper = this.createWrapper();	
		}
		if (objWrapper!=null){
			//只有存在及包装成功的情况下才进行执行
			return objWrapper.execute(request, response);
		}
		return false;
	}
	
	protected ServiceBeanWrapper createWrapper(){
		ServiceBeanWrapper object = new ServiceBeanWrapper();
		ApplicationContextUtils utils = ApplicationContextUtils.getInstance();
		//每次都通过bean工厂读取bean，由工厂负责bean的单例性
		Object instanceBean = utils.getSimpleBeanFactory().getBean(targetClassName);
		if (instanceBean!=null && object.bind(instanceBean)){
			//动态加载bean对象内的spring对象属性
			ApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(utils.getContext());
			AutowireCapableBeanFactory autowireCapableBeanFactory = context.getAutowireCapableBeanFactory();  
			autowireCapableBeanFactory.autowireBean(instanceBean);	
			return object;
		} else {
			// A null bean or a failed bind makes this return null, and execute then returns false.
			log.debug("wrapper class '"+targetClassName+"' error。");
		}
		return null;
	}

}
