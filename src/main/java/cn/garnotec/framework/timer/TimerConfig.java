/*
 * Gives a timer its name, servlet context and named string parameters.
 */
package cn.garnotec.framework.timer;

import javax.servlet.ServletContext;

public interface TimerConfig {
	public String getTimerName();
    public ServletContext getServletContext();
    public String getInitParameter(String key);
}
