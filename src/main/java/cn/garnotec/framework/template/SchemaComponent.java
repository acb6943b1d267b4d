/*
 * Holds one schema component: how its selector is written, the selector text, a class name and a
 * template, defaulting to empty strings and a CSS selector.
 */
package cn.garnotec.framework.template;

public class SchemaComponent {
	public final static int CSS_SELECTOR = 0, XPATH_SELECTOR = 1;
	private int selectType = CSS_SELECTOR;
	private String selector = "";
	private String className = "";
	private String template = "";
	
	/**
	 * Only the exact string xpath selects XPATH_SELECTOR; null, other case or any other text gives
	 * CSS_SELECTOR.
	 */
	public void setSelectType(String type) {
		selectType = ("xpath".equals(type)? XPATH_SELECTOR : CSS_SELECTOR );
	}
	
	public int getSelectType() {
		return selectType;
	}
	public void setSelector(String selector) {
		this.selector = selector;
	}

	public String getSelector() {
		return selector;
	}

	public void setClassName(String className) {
		this.className = className;
	}


	public String getClassName() {
		return className;
	}
	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}
}
