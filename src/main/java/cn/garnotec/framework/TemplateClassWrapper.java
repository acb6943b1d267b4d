/*
 * Runs a template part through a bean looked up by name. load only records the bean name. execute
 * gets a TemplateBeanWrapper for that bean and hands it the part's text with the request and
 * response, returning null when no wrapper can be made.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.utils.ApplicationContextUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 代理模版执行类
 * 按类名取得注册的bean,并交由TemplateBeanWrapper执行
 * 
 */
public class TemplateClassWrapper implements TemplateClass,TemplateExecutor {
	private static Logger log = Logger.getLogger(TemplateClassWrapper.class);
	/**
	 * Empty until load is called; createWrapper looks the bean up by this name.
	 */
	private String targetClassName = "";
	
	private TemplateBeanWrapper targetWrapper = null;

	@Override
	public boolean load(String className) {
		this.targetClassName = className;
		return true;
	}

	@Override
	public ApiResult execute(String param,HttpServletRequest request,HttpServletResponse response) {
		TemplateBeanWrapper wrapper = this.targetWrapper;
		// With no wrapper held, one is built for this call; a null from createWrapper makes
		// execute return null.
		if(wrapper == null ){
			wrapper = this.createWrapper();
		}
		if(wrapper != null ){
			return wrapper.execute(param, request, response);
		}
		return null;
	}
	
	/**
	 * 创建对应的执行模块
	 * 根据类名调用注册的bean,并注入spring托管的属性
	 * @return
	 */
	protected TemplateBeanWrapper createWrapper() {
		//应用上下文工具类
		ApplicationContextUtils appUtils = ApplicationContextUtils.getInstance();
		TemplateBeanWrapper wrapper = new TemplateBeanWrapper();
		//通过简单的Bean工厂,按bean名称获取响应的对象bean
		Object targetObj = appUtils.getSimpleBeanFactory().getBean(this.targetClassName);
		// A null bean or a failed bind skips autowiring and yields null. Autowiring runs on the
		// same object the wrapper was bound to, so injected fields are set before it executes.
		if(targetObj != null && wrapper.bind(targetObj)){
			//获得Bean创建注入的工厂
			AutowireCapableBeanFactory annBeanFactory = WebApplicationContextUtils.getRequiredWebApplicationContext(appUtils.getContext()).getAutowireCapableBeanFactory();
			//注入所有注解完成的属性字段
            annBeanFactory.autowireBean(targetObj); 
			return wrapper;
		}else{
			// Logged only at debug level, so a bad bean name otherwise shows up only as a null
			// result.
			log.debug("wrapper class '"+this.targetClassName+"' error。");
		}
		return null;
	}
}
