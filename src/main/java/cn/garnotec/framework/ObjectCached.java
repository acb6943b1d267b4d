/*
 * Maps string keys, shared across threads, to items made by a CachedItemCreator. cache(key, path)
 * creates an item and calls its load only when the key is absent, then stores it through the
 * synchronized cache(key, obj). That method keeps the first object stored for a key and rejects
 * later ones. update and updateAll call reload on stored values, so they require every value to be
 * a CachedItem.
 */
package cn.garnotec.framework;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ObjectCached<T> {

	/**
	 * Logger for this class
	 */
	private static Logger log = Logger.getLogger(ObjectCached.class);
	
	private CachedItemCreator<T> creator = null;
	
	private Map<String, T> objs = new ConcurrentHashMap<String, T>();
	
	public ObjectCached(CachedItemCreator<T> creator){
		this.creator = creator;
	}
	
	/**
	 * 根据给定的key值，返回对应的缓存内容
	 * @param key
	 * @return
	 */
	public T fetch(String key){
		return objs.get(key);
	}
	
	/**
	 * 根据 给定的路径进行缓存
	 * @param key
	 * @param loadPathName
	 * @return
	 */
	public boolean cache(String key,String loadPathName){
		boolean cacheSuccess = true;
		// The check runs outside the lock, so two threads may each create and load an item. The
		// synchronized put keeps one, and the loser gets false. A key already present, or a load
		// that returns false, gives true.
		if (!objs.containsKey(key)){
			T obj = this.creator.create();
			if (obj instanceof CachedItem){
				CachedItem item = (CachedItem) obj;
				if (item.load(loadPathName)){
					cacheSuccess = this.cache(key,obj);
				}
			}
		}
		return cacheSuccess;
	}
	
	/**
	 * 传递对象
	 * @param key
	 * @param obj
	 * @return
	 */
	public synchronized boolean cache(String key,T obj) {
		if (!objs.containsKey(key)) {
			objs.put(key, obj);
			return true;
		}
		return false;
	}
	
	/**
	 * 当给定的key值在obj list中存在时，调用重新加载
	 * @param key
	 * @return
	 */
	public void update(String key){
		T obj = this.fetch(key);
		if (obj!=null){
			((CachedItem)obj).reload();
		}
	}
	
	public void updateAll(){
		Iterator<Entry<String, T>> it = objs.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, T> objEntry = it.next();
			((CachedItem)objEntry.getValue()).reload();
		}
	}
}
