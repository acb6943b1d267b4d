package cn.garnotec.framework;

/**
 * 模板处理Class接口
 * 
 */
public interface TemplateClass {
	/**
	 * 记录要加载的类名
	 * 实现类：TemplateClassWrapper
	 * @param className:类名称(注册的bean名称)
	 * @return 是否加载成功
	 */
	public boolean load(String className);
}
