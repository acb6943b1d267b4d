/*
 * Runs the bound method for one request. Arguments are built from the request with no extra
 * parameters and the method is invoked. A non-null ApiResult is written by ResultProcessor, whose
 * return value becomes execute's result. A null result, including any failed invocation, returns
 * false so that callers can fall back.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.ResultProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tuckey.web.filters.urlrewrite.utils.Log;

public class ServiceMethodWrapper extends MethodInvokeWrapper implements ServiceExecutor {
    
	/**
     * Logger for this class
     */
    private static Log log = Log.getLog(ServiceMethodWrapper.class);
	
	@Override
	public boolean execute(HttpServletRequest request, HttpServletResponse response) {
		ApiResult result = invoke(buildParams(request, response));
		//处理返回结果
		if (result!=null){
			return ResultProcessor.process(result,request,response);
		}
		return false;
	}
}
