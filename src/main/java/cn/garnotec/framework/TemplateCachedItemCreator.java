/*
 * Supplies new TemplateCachedItem instances built with no binding or page.
 */
package cn.garnotec.framework;

/**
 * 创建TemplateCachedItem
 *
 */
public class TemplateCachedItemCreator implements CachedItemCreator<TemplateCachedItem>{

	@Override
	public TemplateCachedItem create() {
		return new TemplateCachedItem();
	}

}
