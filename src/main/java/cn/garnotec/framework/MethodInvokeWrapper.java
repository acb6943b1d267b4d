/*
 * Binds a bean and one of its methods, then turns an HTTP request into that method's argument list
 * and calls it. bind records, for each parameter, its class name and a source string such as
 * "QUERY:id" built from its annotations. buildParams must therefore run after bind. It fills
 * servlet request and response parameters by type and every other parameter from the request
 * according to its source. Within one call, the body or multipart stream is read at most once.
 * invoke passes the list reflectively and expects an ApiResult; it returns null when the call
 * fails.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.annotations.BodyParam;
import cn.garnotec.framework.annotations.CookieParam;
import cn.garnotec.framework.annotations.FileParam;
import cn.garnotec.framework.annotations.FormParam;
import cn.garnotec.framework.annotations.HeaderParam;
import cn.garnotec.framework.annotations.PathParam;
import cn.garnotec.framework.annotations.QueryParam;
import cn.garnotec.framework.annotations.SessionParam;
import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.utils.QueryStringParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MethodInvokeWrapper implements ServiceMethod {
    
    /**
     * Logger for this class
     */
    private static Logger log = Logger.getLogger(MethodInvokeWrapper.class);
    
    private Object targetBean = null;
    
    private Method targetMethod = null;
    
    //缓存方法的参数
    private List<String> paramTypes = new ArrayList<String>();
    
    //缓存方法的参数定义
    private List<String> paramSources = new ArrayList<String>();
    
    //multipart请求的大小上限(10MB)
    private static final long MAX_UPLOAD_SIZE = 10L * 1024 * 1024;
    
    public MethodInvokeWrapper(){
    	
    }
    
	@Override
	public boolean bind(Object bean, Method mth) {
		this.targetBean = bean;
		this.targetMethod = mth;
		// Parameter types and parameter annotations both come in declaration order, so index i in
		// paramTypes and in paramSources refers to the same parameter.
		for(Class<?> param:mth.getParameterTypes()){
			paramTypes.add(param.getName());
		}
		for(Annotation[] annotations:mth.getParameterAnnotations()){
			// An empty source marks a parameter with no recognised annotation. buildParams leaves
			// such a parameter as filled by type, or null.
			String source = "";
			if (annotations.length>0){
				for(Annotation annotation:annotations){
					// Each match overwrites source, so when one parameter carries several
					// recognised annotations, the last one in declaration order wins.
					if (annotation instanceof PathParam){
						PathParam pathParam = (PathParam) annotation;						
						source = "PATH:"+pathParam.value();						
					}
					if (annotation instanceof QueryParam){
						QueryParam queryParam = (QueryParam) annotation;						
						source = "QUERY:"+queryParam.value();
					}
					if (annotation instanceof FormParam){
						FormParam formParam = (FormParam) annotation;						
						source = "FORM:"+formParam.value();
					}
					if (annotation instanceof CookieParam){
						CookieParam cookieParam = (CookieParam) annotation;						
						source = "COOKIE:"+cookieParam.value();
					}
					if (annotation instanceof SessionParam){
						SessionParam sessionParam = (SessionParam) annotation;						
						source = "SESSION:"+sessionParam.value();
					}
					if (annotation instanceof HeaderParam){
						HeaderParam headerParam = (HeaderParam) annotation;						
						source = "HEADER:"+headerParam.value();
					}
					if (annotation instanceof BodyParam){
						BodyParam bodyParam = (BodyParam) annotation;						
						source = "BODY:"+bodyParam.value();
					}
					if (annotation instanceof FileParam){
						FileParam fileParam = (FileParam) annotation;						
						source = "FILE:"+fileParam.value();
					}
					// This gives the bare annotation name "Template" with no prefix, so
					// buildParams matches no prefix branch and looks the value up in extraParams
					// under the key "Template".
					if (annotation instanceof Template){
						//模板来源于模板内部获取，并不需要参数指定
						source = annotation.annotationType().getSimpleName();
					}
				}
			}
			paramSources.add(source);
		}
		return true;
	}
	
	public ApiResult invoke(List<Object> parameters){
		ApiResult apiResult = null;
		try {
			// The cast requires the method to return an ApiResult or null; a void method yields
			// null. The list's order must match the method's parameter order.
			apiResult = (ApiResult) targetMethod.invoke(targetBean, parameters.toArray());
		} catch (IllegalArgumentException e) {
			log.error(e.getMessage());
		} catch (IllegalAccessException e) {
			log.error(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return apiResult;
	}
	
	/**
	 * 根据参数类型构建调用的参数
	 * @param request
	 * @param response
	 * @return
	 */
	public List<Object> buildParams(HttpServletRequest request,HttpServletResponse response){
		// No extra parameters are passed, so any Template-sourced parameter stays null.
		return buildParams(request, response, null);
	}
	
	/**
	 * 根据参数类型构建调用的参数
	 * @param request
	 * @param response
	 * @param extraParams 额外参数
	 * @return
	 */
	public List<Object> buildParams(HttpServletRequest request,HttpServletResponse response
			,Map<String, Object> extraParams){
		List<Object> parameters = new ArrayList<Object>();
		Map<String, String> bodyParams = null;
		Map<String, Object> fileParams = null;
		// First pass: servlet request and response parameters are filled by type, and every other
		// slot gets a null placeholder so the later set(i, value) calls have a position to write
		// to.
		for(String paramType:paramTypes){
			if ("javax.servlet.http.HttpServletRequest".equals(paramType)){
				parameters.add(request);
				continue;
			}
			if ("javax.servlet.http.HttpServletResponse".equals(paramType)){
				parameters.add(response);
				continue;
			}
			parameters.add(null);
		}
		// The character encoding has to be set before any parameter or body is read; otherwise the
		// container ignores it. That is why this runs before the source pass.
		try {
			//设置编码
			request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
        	log.error(e.getMessage());
        }
		// Second pass. It skips positions already filled, so a request or response parameter keeps
		// its servlet object even if it is also annotated.
		for(int i=0;i<paramSources.size();i++){
			String source = paramSources.get(i);
			//没有给定参数来源，或参数已经赋值时跳过
			if (source.length()==0 || parameters.get(i)!=null) continue;
			Object value = null;
			// Each substring offset equals its prefix length. For example, "QUERY:id".substring(6)
			// gives "id". PATH values come from request attributes, not from request parameters.
			if (source.startsWith("PATH:")){
				value = request.getAttribute(source.substring(5));
			} else
			if (source.startsWith("QUERY:")){
				// QUERY and FORM both go through getParameter, so either one finds a name whether
				// it came in the query string or in a form-encoded body.
				value = request.getParameter(source.substring(6));
			} else
			if (source.startsWith("FORM:")){
				value = request.getParameter(source.substring(5));
			} else
			if (source.startsWith("COOKIE:")){
				String key = source.substring(7);
				Cookie[] cookies = request.getCookies();
				if (cookies != null) {
					// The first cookie with a matching name wins. With no cookies, or no match,
					// the value stays null.
					for (Cookie cookie : cookies) {
						if (cookie != null && key.equals(cookie.getName())) {
							value = cookie.getValue();
							break;
						}
					}
				}
			} else
			if (source.startsWith("SESSION:")){
				String key = source.substring(8);
				// getSession() creates a session when none exists, so reading a SESSION parameter
				// can start one.
				value = request.getSession().getAttribute(key);
			} else
			if (source.startsWith("HEADER:")){
				value = request.getHeader(source.substring(7));
			} else
			if (source.startsWith("BODY:")){
				//仅仅当第一次进行body读取时生成
				if (bodyParams == null){
					// The input stream can be consumed only once, so the parsed map is built on
					// the first BODY parameter and reused for the rest of this call.
					bodyParams = this.buildBodyParams(request);
				}
				value = bodyParams.get(source.substring(5));
			} else
			if (source.startsWith("FILE:")){
				if (fileParams==null){
					// Likewise, the multipart stream is parsed once per call, and later FILE
					// parameters read from the same map.
					fileParams = this.buildFileParams(request);
				}
				value = fileParams.get(source.substring(5));
			} else if (extraParams!=null){
				value = extraParams.get(source);
			}
			// No type conversion is done. A parameter declared with a type that does not accept
			// the value makes invoke fail with IllegalArgumentException and return null.
			parameters.set(i, value);
		}
		return parameters;
	}
	
	/**
	 * 获取Body体里面的参数进行构建 传入方式：body:formName,平台约定传入格式为application/x-www-form-urlencoded
	 * 后端获取，通过解析body参数名称获取对应的内容值
	 * @param request
	 * @return
	 */
	protected Map<String, String> buildBodyParams(HttpServletRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		String body = "";
		try {
			body = IOUtils.toString(request.getInputStream(), "UTF-8");
		} catch (IOException e) {
			// If reading the body fails, body stays empty and the method returns an empty map, so
			// every BODY parameter resolves to null.
			log.error(e.getMessage());
		}
		if (StringUtils.isNotBlank(body)) {
			QueryStringParser parser = new QueryStringParser(body);
			while (parser.next()) {
				String key = parser.getName();
				String value = parser.getValue();
				//多值处理，采用逗号分割,适用于多选框形式
				if (params.containsKey(key)){
					params.put(key, String.format("%s,%s", params.get(key),value));
				} else {
					params.put(key, value);
				}
			}
			// The whole raw body is stored under the empty key. A BodyParam with an empty value
			// becomes "BODY:", whose substring(5) is "", so that parameter receives the full text.
			params.put("", body);
		}
		return params;
	}
	
	/**
	 * 根据multipart请求构建表单字段及上传文件参数
	 * @param request
	 * @return
	 */
	protected Map<String, Object> buildFileParams(HttpServletRequest request){
		// Items are streamed in order and each file is held fully in memory, so the whole request is
		// limited to MAX_UPLOAD_SIZE. On a parse error, the fields read so far are returned.
		ServletFileUpload servletFileUpload = new ServletFileUpload(); 
		servletFileUpload.setHeaderEncoding("utf-8");//解决中文乱码
		servletFileUpload.setSizeMax(MAX_UPLOAD_SIZE);
		Map<String, Object> param = new HashMap<>();
		try {
            FileItemIterator iter = servletFileUpload.getItemIterator(request);
            while (iter.hasNext()) {
                FileItemStream item = iter.next();
                String name = item.getFieldName();
                //非文件形式，直接读取成字符串
                if (item.isFormField()){
                	//使用流读取
                	String value = Streams.asString(item.openStream());
                	// A later form field with the same name replaces the earlier one, unlike body
                	// parameters, which are joined.
                	param.put(name, value);                	
                } else {
                	// A file part becomes an UploadedFile holding the client-supplied file name
                	// and all of its bytes.
                	UploadedFile upload = new UploadedFile();
                	upload.setFileName(item.getName());
                	upload.setBytes(IOUtils.toByteArray(item.openStream()));
                	param.put(name, upload);
                }
            }
        } catch (FileUploadException e) {
        	log.error(e.getMessage());
        } catch (IOException e) {
        	log.error(e.getMessage());
        }
		return param;
	}
	
	public static void main(String[] args) {
		Map<String, String> p = new IdentityHashMap<>();
		p.put("a", "a");
		p.put("a", "b");
		p.put("a", "c");
		for(String k:p.keySet()){
			System.out.println(k+": "+p.get(k));
		}
	}
}
