/*
 * Holds a schema file path and lazily parses the file into a Schema, keeping the result until the
 * file's modification time changes. load only records the path, and getContent parses the file
 * while no schema is held. reload parses again only after a successful parse has set hasInit.
 * loadContent skips the work whenever the stored time still matches the file.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.template.Schema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class SchemaCachedItem implements CachedItem, ContentLoader<Schema> {
	
	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(SchemaCachedItem.class);
	private String targetSchemaFile;
	private long lastModified = -1; //最后的修改时间
	private boolean hasInit = false;
	private Schema schema = null;

	@Override
	public boolean load(String targetSchemaFile) {
		this.targetSchemaFile =targetSchemaFile;
		return true;
	}

	@Override
	public boolean reload() {
		if (hasInit){
			return loadContent();
		}
		return true;
	}

	@Override
	public Schema getContent() {
		if (schema == null){
			log.info("缓存相应的schema规则项,path为："+targetSchemaFile);
			this.loadContent();
		}
		return schema;
	}
	
	@Override
	public long lastModify() {
		return lastModified;
	}

	private boolean loadContent(){
		boolean load = false;
		try {
			File file = new File(targetSchemaFile);
			if (!file.exists() || !file.isFile()){
				log.debug("no file exists:" + targetSchemaFile);
				return load;
			}
			// Equal times mean the schema held is current, so this returns false without reading
			// the file.
			if (lastModified==file.lastModified()) return load;
			log.debug("file '" + targetSchemaFile + "' reload!");
			if (file!=null && lastModified!=file.lastModified()){
				FileInputStream source = new FileInputStream(file);
				schema = new Schema(source, targetSchemaFile,"-//garnotec.cn//DTD JediRenderer 0.40//EN");
				IOUtils.closeQuietly(source);
				// The time and hasInit change only after the Schema constructor returns.
				lastModified=file.lastModified();
				load= true;
				hasInit = true;
			}				
		} catch (FileNotFoundException e) {
			schema = null;
			log.error(e.getMessage());
		}
		return load;
	}

}
