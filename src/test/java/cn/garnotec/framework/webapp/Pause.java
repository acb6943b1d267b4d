package cn.garnotec.framework.webapp;

import cn.garnotec.framework.annotations.Template;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;

/**
 * A component that keeps its part as it is, after a pause, so that a second request comes in
 * while a page renders.
 */
public class Pause {

	public ApiResult doRender(@Template String part) throws InterruptedException {
		Thread.sleep(300);
		return new TextResult(part);
	}
}
