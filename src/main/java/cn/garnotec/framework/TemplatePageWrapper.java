package cn.garnotec.framework;

import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.ResultProcessor;
import cn.garnotec.framework.template.Schema;
import cn.garnotec.framework.template.SchemaComponent;
import cn.garnotec.framework.utils.ApplicationContextUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

/**
 * 模版实体类
 * 继承自TemplatePartWrapper,作为顶级模块
 * 
 */
public class TemplatePageWrapper extends TemplatePartWrapper implements TemplatePage,TemplateRenderer {
	private static Logger log = Logger.getLogger(TemplatePageWrapper.class);
	/**
	 * schema与template路径描述类
	 */
	private TemplateBinding templateBinding = null;

	/**
	 * 最近一次绑定完成的时间,-1表示尚未绑定
	 */
	private long bindingTime = -1;
	
	/**
	 * 存放class模块,按类名注册的模块类
	 */
	private Map<String,TemplateClassWrapper> beans = new HashMap<String,TemplateClassWrapper>();
	
	
	/**
	 * 依赖schemacached及filecached完成绑定,缓存文件在上次绑定后未修改时直接返回
	 * 
	 */
	@Override
	public synchronized boolean bind(TemplateBinding templateBinding) {
		this.templateBinding = templateBinding;
		if (this.templateBinding != null) {
			SchemaCachedItem schemaCachedItem = ApplicationContextUtils.getInstance().getTemplateSchemaCached().fetch(this.templateBinding.getSchemaPath());
			FileCachedItem fileCachedItem = ApplicationContextUtils.getInstance().getTemplateFileCached().fetch(this.templateBinding.getFilePath());
			if(schemaCachedItem != null && fileCachedItem != null){
				// Re-parsing is skipped when both the cached schema and the cached file changed
				// before the last successful bind; a bindingTime of -1 forces the first parse.
				if(schemaCachedItem.lastModify() < this.bindingTime && fileCachedItem.lastModify() < this.bindingTime){
					log.info("cache is Fresh.Need not upload!");
					return true;
				}
				Schema schema = schemaCachedItem.getContent();
				if (schema != null) {
					// Each component's class name gets its own TemplateClassWrapper, and a
					// repeated name replaces the earlier entry.
					for (SchemaComponent currComp : schema.getComponents()) {
						String className = currComp.getClassName();
						TemplateClassWrapper classWrapper = new TemplateClassWrapper();
						//根据组件的类名加载对应的执行体
						if (classWrapper.load(className)) {
							this.beans.put(className, classWrapper);
						}
					}
				}else{
					// With no schema the page can't be cut into parts, so it isn't bound.
					log.warn("schema not find:"+this.templateBinding.getSchemaPath());
					return false;
				}
				// When the template text is blank, binding fails and bindingTime stays unchanged.
				if (fileCachedItem != null && !StringUtils.isBlank(fileCachedItem.getContent())) {
					//read the template file and set to template component for executor
					this.setTemplate(fileCachedItem.getContent());
					this.resolve(schema.getComponents(), beans);
					// The time is stamped only after resolve, so a parse that throws is retried on
					// the next bind.
					this.bindingTime = System.currentTimeMillis();
					return true;
				}else{
					log.warn("file not find:"+this.templateBinding.getFilePath());
				}
			}else{
				// A missing entry in either cache is a hard error, unlike a null binding, which
				// returns false.
				throw new RuntimeException("cache is losed !where are they?");
			}
		}
		return false;
	
	}

	/**
	 * The parts keep the request and response of the render in progress, so one page renders one
	 * request at a time.
	 */
	@Override
	public synchronized boolean render(HttpServletRequest request, HttpServletResponse response) {
		// Every child must receive request and response before results are collected.
		super.render(request, response);
		//交由ResultProcessor输出渲染结果
		ApiResult result = this.getRenderResult();
		if(result !=null ){
			return ResultProcessor.process(result, request, response);
		}
		return false;
	}
	
	/**
	 * 获取最终渲染结果
	 * @return
	 */
	@Override
	public ApiResult getRenderResult() {
		ApiResult result = super.getRenderResult();
		// Overrides the type on whatever result the parent returns.
		result.setType(3);
		return result;
	}
}
