/*
 * Invokes the inherited method with the template text added as an extra parameter, so the target
 * method receives the part's content.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 以Template参数传入模版内容并调用方法
 * 用于代理子模版执行
 * 
 */
public class TemplateMethodWrapper  extends MethodInvokeWrapper implements TemplateExecutor{
	private static Logger log = Logger.getLogger(TemplateMethodWrapper.class);

	@Override
	public ApiResult execute(String template,HttpServletRequest request,HttpServletResponse response) {
		Map<String,Object> extraParamMap = new HashMap<String, Object>();
		// The key is the Template annotation's simple name, "Template", which buildParams receives
		// through the extra map alongside the request and response.
		extraParamMap.put(Template.class.getSimpleName(), template);
		return this.invoke(buildParams(request, response,extraParamMap));
	}
}
