/*
 * Supplies a new SchemaCachedItem with no path on each create call.
 */
package cn.garnotec.framework;

public class SchemaCachedItemCreator implements CachedItemCreator<SchemaCachedItem> {
	@Override
	public SchemaCachedItem create() {
		return new SchemaCachedItem();
	}
}
