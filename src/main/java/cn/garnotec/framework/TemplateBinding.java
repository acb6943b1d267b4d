/*
 * An immutable pair of cache keys, set once in the constructor: one for the schema cache and one
 * for the template file cache.
 */
package cn.garnotec.framework;

/**
 * schema与template的绑定信息
 * 两个路径分别为schema缓存及模版文件缓存的key
 */
public class TemplateBinding {

	private String schemaPath;

	private String filePath;

	public TemplateBinding(String schemaPath, String filePath) {
		this.schemaPath = schemaPath;
		this.filePath = filePath;
	}

	public String getSchemaPath() {
		return schemaPath;
	}

	public String getFilePath() {
		return filePath;
	}
}
