/*
 * GET reports the user cookie, the Accept-Language header and the avatar name kept in the session.
 * POST takes an uploaded avatar, stores its file name in the session and reports its size. An
 * upload is therefore what a later GET reads back as avatar. Any source given as null is written
 * as the word null by the string concatenation.
 */
package example;

import cn.garnotec.framework.UploadedFile;
import cn.garnotec.framework.annotations.CookieParam;
import cn.garnotec.framework.annotations.FileParam;
import cn.garnotec.framework.annotations.HeaderParam;
import cn.garnotec.framework.annotations.Path;
import cn.garnotec.framework.annotations.Scope;
import cn.garnotec.framework.annotations.SessionParam;
import cn.garnotec.framework.result.ApiResult;
import cn.garnotec.framework.result.TextResult;

import javax.servlet.http.HttpServletRequest;

/**
 * Found by jedi-scan: answers at /profile by its doGet/doPost names, a new instance each request.
 */
@Path("^/profile$")
@Scope("prototype")
public class ProfileService {

	public ApiResult doGet(@CookieParam("user") String user, @HeaderParam("Accept-Language") String language,
			@SessionParam("avatar") String avatar) {
		return new TextResult("user=" + user + " language=" + language + " avatar=" + avatar);
	}

	public ApiResult doPost(@FileParam("avatar") UploadedFile avatar, HttpServletRequest request) {
		// The session key matches the one that doGet's SessionParam reads, which is what links the
		// two requests.
		request.getSession().setAttribute("avatar", avatar.getFileName());
		return new TextResult("received " + avatar.getFileName() + " (" + avatar.getBytes().length + " bytes)");
	}
}
