package cn.garnotec.framework;

/**
 * 加载器接口
 */
public interface ContentLoader<T> {

	/**
	 * 返回加载的内容
	 * @return
	 */
	public T getContent();
	
	/**
	 * 返回最后的修改时间
	 * @return
	 */
	public long lastModify();
}
