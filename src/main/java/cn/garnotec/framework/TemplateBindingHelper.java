package cn.garnotec.framework;

import cn.garnotec.framework.template.Schema;
import cn.garnotec.framework.utils.ApplicationContextUtils;

import java.io.File;

import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

/**
 * 模版绑定辅助类
 * 将schema和模版文件放入缓存,
 * 并返回两者的绑定信息
 */
public class TemplateBindingHelper {

	/**
	 * 
	 * Cache Template to ApplicationContextUtils's Cacheds
	 * And return TemplateBinding
	 * 
	 * @param appUtils
	 * @param schemaPathForKey
	 * @param templateFileForKey
	 * @return
	 */
	public static TemplateBinding cacheAndBindingTemplate(ApplicationContextUtils appUtils,String schemaPathForKey,String templateFileForKey){
		//添加schema到缓存中
		appUtils.getTemplateSchemaCached().cache(schemaPathForKey,templateFileForKey);
		//读取缓存的schema,解析出schema对应的template
		SchemaCachedItem schemaCachedItem = appUtils.getTemplateSchemaCached().fetch(schemaPathForKey);
		// The schema cache is read straight back so that its parsed template attribute decides
		// where the template file lives.
		Schema schema = null;
		if(schemaCachedItem != null){
			schema =schemaCachedItem.getContent();
		}
		String templateCacheKey = null;
		String templateFileInCache = null;
		if(schema != null && !StringUtils.isBlank(schema.getTemplate())){
			File file = new File(schema.getTemplate());
			//判断Template属性是否为文件
			if (file.exists() &&file.isFile()) {
				// When the template attribute names an existing file, that path is cached as-is
				// under its own name.
				templateCacheKey = schema.getTemplate();
				templateFileInCache = schema.getTemplate();
			}else{
				templateCacheKey = schema.getTemplate();
				//使用相对路径析出全路径
				File schemaFile = new File(schema.getSchemaFile());
				// Otherwise the template path is relative to the schema's folder and slashes are
				// normalised, e.g. "a\b" + "/" + "x.thtml" gives "a/b/x.thtml". The full path is the
				// key, so the same name in two folders stays apart.
				templateFileInCache = (schemaFile.getParent()+"/"+templateCacheKey).replaceAll("\\\\", "/").replaceAll("//", "/");
				templateCacheKey = templateFileInCache;
			}
		}else{
			// With no template attribute, the template sits beside the schema, e.g. "page.schema"
			// becomes "page.thtml".
			templateCacheKey = schemaPathForKey.replace(".schema", ".thtml");
			templateFileInCache = templateFileForKey.replaceAll("\\\\", "/").replace(".schema", ".thtml");
		}
		//添加template到缓存中(模版)
		appUtils.getTemplateFileCached().cache(templateCacheKey, templateFileInCache);
		
		//最后生成绑定信息,此处不做验证,绑定时会再次检查缓存
		return new TemplateBinding(schemaPathForKey,templateCacheKey);
	}
	
}
