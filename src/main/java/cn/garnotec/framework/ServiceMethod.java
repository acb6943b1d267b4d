/*
 * Contract for attaching a target bean and one of its methods before invocation.
 */
package cn.garnotec.framework;

import java.lang.reflect.Method;

public interface ServiceMethod {
	
	public boolean bind(Object bean, Method mth);
}
