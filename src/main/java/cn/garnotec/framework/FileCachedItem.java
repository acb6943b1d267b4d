/*
 * Holds a file path and serves the file's UTF-8 text lazily. load only records the path. The first
 * getContent reads the file, and later reload calls read it again only when the file's
 * modification time differs from the one last read. A failed read clears the text and resets the
 * time to -1, so the next attempt reads the file again.
 */
package cn.garnotec.framework;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * 文本缓存单元
 */
public class FileCachedItem implements CachedItem, ContentLoader<String> {
	
	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(FileCachedItem.class);
	private String path;
	/**
	 * -1 means nothing has been read yet, so the first comparison with a real file time triggers a
	 * read.
	 */
	private long lastModified = -1; //最后的修改时间
	private boolean hasInit = false;
	private String source = null;
	
	@Override
	public boolean load(String loadPath) {
		this.path = loadPath;
		return true;
	}

	@Override
	public boolean reload() {
		// Until getContent has run once, reload does nothing and reports true, so a bulk refresh
		// does not read entries that were never requested.
		if (hasInit){
			return setContent();
		}
		return true;
	}

	@Override
	public String getContent() {
		if (source == null){
			hasInit= true;
			log.debug("文件内容缓存,path为："+path);
			setContent();
		}
		return source;
	}
	
	private boolean setContent(){
		boolean load = false;
		if (!StringUtils.isBlank(path)){
			File file = new File(path);
			if (file.exists() && file.isFile()){
				if (lastModified!=file.lastModified()){
					log.debug("file '" + path + "' reload!");
	                try {	                	
	                	lastModified=file.lastModified();
	                	source = FileUtils.readFileToString(new File(path), "utf-8");
	                	load= true;
					} catch (IOException e) {						
						source = null;
						lastModified = -1;
						log.error(e);
					}
				}
			} else {
				log.debug("no file exists:" + path);
			}
		} else {
			// A blank path clears the text and returns false.
			source = null;
		}
		return load;
	}

	@Override
	public long lastModify() {
		return lastModified;
	}

}
