/*
 * A GET counts calls on the current instance, and a POST returns the text of the injected Greeting
 * bean.
 */
package cn.garnotec.framework.webapp;

import cn.garnotec.framework.annotations.Path;
import cn.garnotec.framework.annotations.Scope;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A scanned prototype service routed by method name, with a Spring bean.
 */
@Path("^/scanned/counter$")
@Scope("prototype")
public class CounterService {

	@Autowired
	private Greeting greeting;

	/**
	 * The counter is kept per instance, so the first GET on a new instance answers "count 1".
	 */
	private int calls = 0;

	public ApiResult doGet() {
		return new TextResult("count " + (++calls));
	}

	public ApiResult doPost() {
		return new TextResult(greeting.getText());
	}
}
