/*
 * Binds a page to its schema and template paths, reporting success.
 */
package cn.garnotec.framework;

/**
 * 模板页面绑定接口
 * 用于模版解析前的schema和file绑定
 * 
 * 实现类为TemplatePageWrapper
 * 
 */
public interface TemplatePage {
	public boolean bind(TemplateBinding templateBinding) ;
}
