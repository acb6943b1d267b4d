/*
 * Echoes what each binding source supplies: each HTTP verb joins its bound arguments with bars
 * into a text result, so a test can read every binding at once.
 */
package cn.garnotec.framework.webapp;

import cn.garnotec.framework.UploadedFile;
import cn.garnotec.framework.annotations.BodyParam;
import cn.garnotec.framework.annotations.CookieParam;
import cn.garnotec.framework.annotations.FileParam;
import cn.garnotec.framework.annotations.FormParam;
import cn.garnotec.framework.annotations.HeaderParam;
import cn.garnotec.framework.annotations.PathParam;
import cn.garnotec.framework.annotations.QueryParam;
import cn.garnotec.framework.annotations.SessionParam;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Echoes the arguments that each binding source gives.
 */
public class ArgsService {

	public ApiResult doGet(@PathParam("$1") String id, @QueryParam("q") String q, @CookieParam("c") String c,
			@SessionParam("s") String s, @HeaderParam("h") String h, HttpServletRequest request,
			HttpServletResponse response) {
		response.setHeader("X-Uri", request.getRequestURI());
		// String concatenation prints an unbound value as null, so path id 7 and query q=x with
		// nothing else give "7|x|null|null|null".
		return new TextResult(id + "|" + q + "|" + c + "|" + s + "|" + h);
	}

	public ApiResult doPost(@FormParam("f") String f, @FileParam("upload") UploadedFile upload,
			@FileParam("note") String note) {
		if (upload != null) {
			// The file's bytes are decoded with the platform default charset.
			return new TextResult(upload.getFileName() + ":" + new String(upload.getBytes()) + "|" + note);
		}
		// Without an upload named upload, only the form field f is returned.
		return new TextResult(f);
	}

	public ApiResult doPut(@BodyParam("a") String a, @BodyParam("x") String x, @BodyParam String body) {
		// a and x are single body fields, while the unnamed BodyParam receives the whole body.
		return new TextResult(a + "|" + x + "|" + body);
	}
}
