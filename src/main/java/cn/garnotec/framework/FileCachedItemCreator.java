/*
 * Supplies a new FileCachedItem with no path on each create call.
 */
package cn.garnotec.framework;

public class FileCachedItemCreator implements CachedItemCreator<FileCachedItem> {
	@Override
	public FileCachedItem create() {
		return new FileCachedItem();
	}
}
