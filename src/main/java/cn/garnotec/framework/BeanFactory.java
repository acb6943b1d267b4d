package cn.garnotec.framework;

/**
 * 缺省的订制的工厂
 */
public interface BeanFactory {

	/**
	 * 根据给定的名称返回对应的bean对象
	 * @param beanName
	 * @return
	 */
	public Object getBean(String beanName);

}
