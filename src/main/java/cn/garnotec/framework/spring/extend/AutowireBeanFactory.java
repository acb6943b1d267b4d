/*
 * Declares a public class that has no fields or methods.
 */
package cn.garnotec.framework.spring.extend;

public class AutowireBeanFactory {

}
