package cn.garnotec.framework;

/**
 * 缓存单元创建工厂接口
 */
public interface CachedItemCreator<T> {

	/**
	 * 创建一个采用相同参数的对象
	 * @return
	 */
	public T create();
}
