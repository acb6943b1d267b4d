package cn.garnotec.framework;

/**
 * 缓存的单元接口
 */
public interface CachedItem {
	/**
	 * 载入给定路径内容
	 * @param loadPath
	 * @return
	 */
	public boolean load(String loadPath);

	/**
	 * 当缓存的内容发生变更时，重新加载
	 * @return
	 */
	public boolean reload();
}
