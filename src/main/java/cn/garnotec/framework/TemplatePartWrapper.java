/*
 * Splits template text into a tree of parts and renders it. resolve scans the text for each schema
 * component's selector, keeping the text between matches as plain leaf parts and turning each
 * match into a child that is bound to the component's class wrapper and resolved again. render
 * passes the request and response down the tree and stores them; getRenderResult then joins the
 * children's results and sends the text through the executor when one is bound, so render must
 * come before getRenderResult.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;
import cn.garnotec.framework.template.SchemaComponent;
import cn.garnotec.framework.utils.CssSelector;
import cn.garnotec.framework.utils.SelectResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 模版逻辑类
 * 存放多个模版片段
 * 
 */
public class TemplatePartWrapper implements TemplatePart,TemplateRenderer {
	private static Logger log = Logger.getLogger(TemplatePartWrapper.class);
	/**
	 * Emptied by each resolve and filled only when it finds a match; then the parts replace
	 * template when rendering.
	 */
	private List<TemplatePartWrapper> parts = new ArrayList<TemplatePartWrapper>();
	
	/**
	 * 需要解析的文本
	 */
	private String template = "";
	/**
	 * 标签模版
	 */
	private String selector = "";
	/**
	 * 绑定的执行器
	 */
	private TemplateExecutor executor = null;
	/**
	 * request
	 */
	private HttpServletRequest request = null;
	/**
	 * response
	 */
	private HttpServletResponse response = null;

	public TemplatePartWrapper() {
		super();
	}

	/**
	 * @param template
	 */
	public TemplatePartWrapper(String template) {
		super();
		this.setTemplate(template);
	}
	
	@Override
	public void setTemplate(String content) {
		this.template = content;
	}
	
	@Override
	public void resolve(List<SchemaComponent> components,Map<String,TemplateClassWrapper> beans){
		//重新绑定时丢弃上次解析的片段
		this.parts.clear();
		//position匹配到文本位置
		SelectResult lastResult = new SelectResult(0, 0);
		//遍历对应的Component标签描述(当前标签内的子标签)
		for(SchemaComponent sc: components){
			// Components are taken in list order, and each search starts at the end of the
			// previous match, so a later selector is only looked for after earlier matches.
			String selector = sc.getSelector();
			//如果是自身不添加
			//自引用的标签跳过，结束递归过程
            if (this.selector.equals(selector)) {
                continue;
            }
			//匹配出所有符合selctor的子标签内容
            List<SelectResult> selResultList = CssSelector.select(this.template, lastResult.endIndex, selector);
			//遍历所有符合的标签选择器
            for(SelectResult res: selResultList){
            	//添加lastResult到res的开始位置之间的文本到template中
            	this.parts.add(new TemplatePartWrapper(this.template.substring(lastResult.endIndex, res.startIndex)));
            	// The matched text becomes a child. For "ab<x>c</x>d" with a match from 2 to 10,
            	// the parts are "ab", the child "<x>c</x>", and later the suffix "d". The
            	// substring needs each match to start at or after the previous match's end.
            	TemplatePartWrapper templatePartWrapper = new TemplatePartWrapper(this.template.substring(res.startIndex, res.endIndex));
            	//绑定子标签执行类
            	templatePartWrapper.bind(selector,beans.get(sc.getClassName()));
            	//递归解析子标签
            	templatePartWrapper.resolve(components,beans);
            	this.parts.add(templatePartWrapper);
            	lastResult = res;
            }
		}
		//添加后缀文本(当前模块最后一个标签后面所有的剩下部分，无标签)
		if(this.parts.size() > 0){
			// Added only when some match was found; with none, parts stays empty and the whole
			// template is used as the content.
			this.parts.add(new TemplatePartWrapper(this.template.substring(lastResult.endIndex)));
		}
	}
	
	@Override
	public void bind(String selector,TemplateExecutor executor) {
		this.selector = selector;
		this.executor = executor;
	}

	@Override
	public ApiResult getRenderResult(){
		String content = this.template;//模版内容
		// Children with a null result are skipped, so their text is left out of the joined
		// content.
		if(this.parts.size() > 0){
			StringBuffer sb = new StringBuffer();
			for(TemplatePartWrapper sc :this.parts){
				ApiResult result = sc.getRenderResult();
				if(result != null){
					sb.append(result.getResult());
				}
			}
			content = sb.toString();
		}
		// Before any render the stored request and response are null, and the executor receives
		// them as null.
		if(this.executor != null){
			return this.executor.execute(content,this.request,this.response);
		}
		return new TextResult(content);
	}

	@Override
	public boolean render(HttpServletRequest request, HttpServletResponse response) {
		// Kept because getRenderResult takes no arguments, yet executors need the request and
		// response.
		this.request = request;
		this.response = response;
		for(TemplatePartWrapper sc :this.parts){
			sc.render(request, response);
		}
		// Always true; the children's render results are ignored.
		return true;
	}

}
