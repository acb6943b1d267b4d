package example;

import cn.garnotec.framework.annotations.PathParam;
import cn.garnotec.framework.annotations.QueryParam;
import cn.garnotec.framework.annotations.Render;
import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.HtmlResult;
import cn.garnotec.framework.utils.SimpleDom;

/**
 * Renders the #welcome part of the home page for the visitor named in the URL.
 */
public class Greeter {

	@Render
	public ApiResult greet(@Template String part, @PathParam("$1") String name, @QueryParam("title") String title) {
		String who = title == null ? name : title + " " + name;
		return new HtmlResult(SimpleDom.replaceInnerHtml(part, "Welcome, " + who));
	}
}
