/*
 * Template part contract: set the text, attach a selector and executor, resolve into sub-parts
 * from schema components, then produce the result.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.template.SchemaComponent;

import java.util.List;
import java.util.Map;

/**
 * 模版片段接口
 * 提供模版解析与渲染相关的接口方法
 * 
 */
public interface TemplatePart {
	public void setTemplate(String template);
	public void bind(String selector,TemplateExecutor executor);
	public void resolve(List<SchemaComponent> components,Map<String,TemplateClassWrapper> beans);
	public ApiResult getRenderResult();
}
