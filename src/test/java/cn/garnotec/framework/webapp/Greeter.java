package cn.garnotec.framework.webapp;

import cn.garnotec.framework.annotations.PathParam;
import cn.garnotec.framework.annotations.QueryParam;
import cn.garnotec.framework.annotations.Render;
import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.HtmlResult;
import cn.garnotec.framework.utils.SimpleDom;

/**
 * A component bound by @Render: it greets the rule's $1 inside its part's tag.
 */
public class Greeter {

	@Render
	public ApiResult greet(@Template String part, @PathParam("$1") String name, @QueryParam("mood") String mood) {
		return new HtmlResult(SimpleDom.replaceInnerHtml(part, "Hello " + name + " " + mood));
	}
}
