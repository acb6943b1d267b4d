/*
 * Contract for handling one HTTP request and response, returning whether the request was handled.
 */
package cn.garnotec.framework;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServiceExecutor {

    public boolean execute(HttpServletRequest request, HttpServletResponse response);
}
