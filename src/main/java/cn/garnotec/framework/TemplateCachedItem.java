/*
 * Cache entry that holds a TemplateBinding and a page made for it. Each render first binds the
 * page to the binding and renders only when binding succeeds, else returns false. load always
 * reports success and reload always reports failure, both without doing work.
 */
package cn.garnotec.framework;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 模版缓存项,绑定并渲染对应的模版页面
 * 
 */
public class TemplateCachedItem implements CachedItem,TemplateRenderer{
	private static Logger log = Logger.getLogger(TemplateCachedItem.class);
	private TemplateBinding templateBinding = null;
	private TemplatePageWrapper targetWrapper = null;
	
	/**
	 * Leaves both the binding and the page null, so render on this instance returns false.
	 */
	public TemplateCachedItem() {
	}
	
	public TemplateCachedItem(TemplateBinding templateBinding) {
		this.templateBinding = templateBinding;
		this.targetWrapper = new TemplatePageWrapper();
	}
	
	@Override
	public boolean load(String data) {
		return true;
	}

	@Override
	public boolean reload() {
		return false;
	}

	@Override
	public boolean render(HttpServletRequest request, HttpServletResponse response) {
		if(this.targetWrapper != null && targetWrapper.bind(this.templateBinding)){
			return targetWrapper.render(request, response);
		}
		return false;
	}

}
