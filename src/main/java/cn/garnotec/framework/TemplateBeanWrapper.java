/*
 * Binds a bean for template rendering by picking one render method: the first declared method
 * annotated with Render, or else the first method named doRender in any letter case. execute
 * passes the template name, request and response to that method's TemplateMethodWrapper and
 * returns its ApiResult. It returns null when no render method was found. bind returns true even
 * then.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.annotations.Render;
import cn.garnotec.framework.result.ApiResult;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class TemplateBeanWrapper implements ServiceBean,TemplateExecutor {
	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(TemplateBeanWrapper.class);
	
	/**
	 * bean对象
	 */
	private Object bean = null;
	
	/**
	 * 指定render渲染方法
	 */
	private TemplateMethodWrapper renderMethod = null;
	
	@Override
	public boolean bind(Object bean) {
		this.bean = bean;
		Method[] mths = this.bean.getClass().getDeclaredMethods();
		Method renderMth = null;
		// Declared methods come in no fixed order, so if several carry Render, which one is chosen
		// is not fixed.
		for(Method mth:mths){
			Render httpRender = mth.getAnnotation(Render.class);
			if (httpRender!=null){
				renderMth = mth;
				break;
			}
		}
		if (renderMth==null){
			//进行方法查找，查找原有方法doRender
			for(Method mth:mths){
				String mthName = mth.getName();
				if ("doRender".equalsIgnoreCase(mthName)){
					renderMth = mth;
					break;
				}
			}
		}
		if (renderMth!=null){
			renderMethod = new TemplateMethodWrapper();
			renderMethod.bind(this.bean, renderMth);
		}
		return true;
	}

	@Override
	public ApiResult execute(String templateName,HttpServletRequest request, HttpServletResponse response) {
		ApiResult result = null;
		if (renderMethod!=null){
			result = renderMethod.execute(templateName,request, response);
		}
		return result;
	}

}
