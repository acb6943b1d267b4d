/*
 * Contract that turns a template text, plus the current request and response, into an ApiResult.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.result.ApiResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模板执行接口,提供模块或class模版获取结果值
 * 接口实现类:
 * 	TemplateClassWrapper 通过类名获取相应的bean，触发调用结果
 * 	TemplateMethodWrapper 以模版内容为参数调用方法
 * 
 */
public interface TemplateExecutor {
	/**
	 * TemplatePartWrapper passes its assembled content here, together with the request and
	 * response saved by its last render.
	 */
	public ApiResult execute(String template,HttpServletRequest request,HttpServletResponse response);
}
