/*
 * Each of the four verb methods echoes the path's $1 with a verb word, and only reads also counts
 * how many times it has run.
 */
package cn.garnotec.framework.webapp;

import cn.garnotec.framework.annotations.DELETE;
import cn.garnotec.framework.annotations.GET;
import cn.garnotec.framework.annotations.POST;
import cn.garnotec.framework.annotations.PUT;
import cn.garnotec.framework.annotations.PathParam;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;

/**
 * A singleton service whose verbs are marked by annotation; it counts its GETs.
 */
public class VerbService {

	private int reads = 0;

	@GET
	public ApiResult read(@PathParam("$1") String id) {
		// The pre-increment counts this call before printing, so two GETs of /7 on one instance
		// give "read 7 1" and then "read 7 2".
		return new TextResult("read " + id + " " + (++reads));
	}

	@POST
	public ApiResult create(@PathParam("$1") String id) {
		return new TextResult("create " + id);
	}

	@PUT
	public ApiResult update(@PathParam("$1") String id) {
		return new TextResult("update " + id);
	}

	@DELETE
	public ApiResult remove(@PathParam("$1") String id) {
		return new TextResult("remove " + id);
	}
}
