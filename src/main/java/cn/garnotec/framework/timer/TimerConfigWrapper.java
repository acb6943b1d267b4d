/*
 * Mutable TimerConfig backed by a Hashtable: callers set the name and parameters, then hand it to
 * a timer's init.
 */
package cn.garnotec.framework.timer;

import java.util.Hashtable;

import javax.servlet.ServletContext;

public class TimerConfigWrapper implements TimerConfig {
	private ServletContext context = null;
	private String timerName = "";
	private Hashtable<String, String> params = new Hashtable<String, String>();

	public TimerConfigWrapper(ServletContext context) {
		this.context = context;
	}

	/**
	 * Setting a key again replaces its value; Hashtable rejects null keys and values with a
	 * NullPointerException.
	 */
	public void setInitParameter(String key, String value) {
		params.put(key, value);
	}

	public String getInitParameter(String key) {
		return params.get(key);
	}

	public void setServletContext(ServletContext context) {
		this.context = context;
	}

	public ServletContext getServletContext() {
		return context;
	}

	public void setTimerName(String name) {
		this.timerName = name;
	}

	public String getTimerName() {
		return timerName;
	}
}
