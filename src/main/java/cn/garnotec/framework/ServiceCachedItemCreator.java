/*
 * Supplies a new ServiceCachedItem with no class name on each create call.
 */
package cn.garnotec.framework;

public class ServiceCachedItemCreator implements CachedItemCreator<ServiceCachedItem> {
	@Override
	public ServiceCachedItem create() {
		return new ServiceCachedItem();
	}
}
