package cn.garnotec.framework.webapp;

import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;
import cn.garnotec.framework.utils.Serialization;

/**
 * A component bound by its doRender name: its part is a FreeMarker template of a Profile.
 */
public class ProfileComponent {

	public ApiResult doRender(@Template String part) {
		return new TextResult(Serialization.serialize(new Profile("Ann", 30), part));
	}
}
