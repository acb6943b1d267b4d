/*
 * Registers a template rule for each schema file that declares a path. The schema is loaded
 * through the schema cache, and the template it names is bound and cached under the schema's own
 * file path. A rule then maps the declared path to that key. Schemas whose content is null or
 * whose path is blank stay in the schema cache but get no rule.
 */
package cn.garnotec.framework.scanning;

import cn.garnotec.framework.SchemaCachedItem;
import cn.garnotec.framework.TemplateBinding;
import cn.garnotec.framework.TemplateBindingHelper;
import cn.garnotec.framework.TemplateCachedItem;
import cn.garnotec.framework.template.Schema;
import cn.garnotec.framework.urlrewrite.extend.ExtendConf;
import cn.garnotec.framework.urlrewrite.extend.TemplateRule;
import cn.garnotec.framework.utils.ApplicationContextUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

/**
 * 为声明了path的schema生成模板规则
 */
public class TemplateScanner {

	private static Logger log = Logger.getLogger(TemplateScanner.class);

	public static void scan(List<File> schemaFiles, ExtendConf conf, ApplicationContextUtils instance) {
		for (File file : schemaFiles) {
			String schemaFile = file.getPath();
			// schema经缓存读取,绑定模版时直接使用
			instance.getTemplateSchemaCached().cache(schemaFile, schemaFile);
			SchemaCachedItem schemaCachedItem = instance.getTemplateSchemaCached().fetch(schemaFile);
			Schema schema = schemaCachedItem.getContent();
			if (schema == null || StringUtils.isBlank(schema.getPath())) continue;
			log.debug("template '" + schemaFile + "' at " + schema.getPath());
			TemplateBinding tb = TemplateBindingHelper.cacheAndBindingTemplate(instance, schemaFile, schemaFile);
			// One file path serves as the schema key, the template cache key and the rule's to, so
			// the rule and this entry refer to the same item.
			instance.getTemplateCached().cache(schemaFile, new TemplateCachedItem(tb));
			TemplateRule rule = new TemplateRule(instance.getTemplateCached());
			rule.setFrom(schema.getPath());
			rule.setTo(schemaFile);
			conf.addRule(rule);
		}
	}
}
