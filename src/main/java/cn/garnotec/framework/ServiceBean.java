/*
 * Contract for objects that attach to a bean through bind and report success as a boolean.
 */
package cn.garnotec.framework;

/**
 * 服务业务bean
 *
 */
public interface ServiceBean {

	public boolean bind(Object bean);
}
