/*
 * Contract for writing output for one request, returning whether it succeeded.
 */
package cn.garnotec.framework;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TemplateRenderer {
	public boolean render(HttpServletRequest request,HttpServletResponse response);
}
