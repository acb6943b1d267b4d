/*
 * Routes an HTTP request to one method of a bound bean according to the request's HTTP method.
 * bind scans the bean class's declared methods and first maps those annotated GET, PUT, POST or
 * DELETE. If fewer than four verbs are then mapped, it also maps methods named doGet, doPut,
 * doPost or doDelete, in any letter case. mappingMethod keeps the first method found for each
 * verb. execute looks up the verb; when it is unmapped or its handler returns false, execute
 * writes an HTML "not found" message instead.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.annotations.DELETE;
import cn.garnotec.framework.annotations.GET;
import cn.garnotec.framework.annotations.POST;
import cn.garnotec.framework.annotations.PUT;
import cn.garnotec.framework.result.HtmlResult;
import cn.garnotec.framework.result.ResultProcessor;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ServiceBeanWrapper implements ServiceExecutor,ServiceBean {
	
	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(ServiceBeanWrapper.class);
	
	/**
	 * bean对象
	 */
	private Object bean = null;
	
	/**
	 * 控制器与Http方法的映射
	 */
	private Map<String, ServiceExecutor> mappingMethods = new HashMap<String, ServiceExecutor>();
	
	@Override
	public boolean bind(Object bean) {
		this.bean = bean;
		// getDeclaredMethods skips inherited methods and returns them in no fixed order, so when
		// two methods claim the same verb, which one wins is not fixed.
		Method[] mths = this.bean.getClass().getDeclaredMethods();
		for(Method mth:mths){
			GET httpGet = mth.getAnnotation(GET.class);
			PUT httpPut = mth.getAnnotation(PUT.class);
			POST httpPost = mth.getAnnotation(POST.class);
			DELETE httpDelete = mth.getAnnotation(DELETE.class);
			if (httpGet!=null){
				this.mappingMethod("GET", mth);
			}
			if (httpPut!=null){
				this.mappingMethod("PUT", mth);
			}
			if (httpPost!=null){
				this.mappingMethod("POST", mth);
			}	
			if (httpDelete!=null){
				this.mappingMethod("DELETE", mth);
			}
		}
		//注解未映射全部Http方法时，按doGet/doPut/doPost/doDelete方法名补充映射
		if (mappingMethods.size()<4){
			for(Method mth:mths){
				String mthName = mth.getName();
				if ("doGet".equalsIgnoreCase(mthName)){
					this.mappingMethod("GET", mth);
				}
				if ("doPut".equalsIgnoreCase(mthName)){
					this.mappingMethod("PUT", mth);
				}
				if ("doPost".equalsIgnoreCase(mthName)){
					this.mappingMethod("POST", mth);
				}	
				if ("doDelete".equalsIgnoreCase(mthName)){
					this.mappingMethod("DELETE", mth);
				}
			}
		}
		return true;
	}
	
	protected void mappingMethod(String mapping,Method mth){
		// The first method bound for a verb is kept, and a failed bind leaves the verb unmapped.
		if (!mappingMethods.containsKey(mapping)){
			ServiceMethodWrapper objMethod = new ServiceMethodWrapper();
			if (objMethod.bind(this.bean, mth)){
				mappingMethods.put(mapping, objMethod);
			}
		}			
	}

	@Override
	public boolean execute(HttpServletRequest request,
			HttpServletResponse response) {
		String reqMethod = request.getMethod();		
		ServiceExecutor objMethod = mappingMethods.get(reqMethod);
		// A handler returning false, for example on a null ApiResult, also yields the not-found
		// page, so execute returns true in every case.
		if (objMethod==null || !objMethod.execute(request, response)){
			HtmlResult result = new HtmlResult("Method of \"" + reqMethod + "\" not found.");
			ResultProcessor.process(result, request, response);
		}
        return true;
	}
}
