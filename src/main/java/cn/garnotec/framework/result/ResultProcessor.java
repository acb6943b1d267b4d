/*
 * Writes an ApiResult's text to the servlet response under a UTF-8 content type chosen from the
 * result's type.
 */
package cn.garnotec.framework.result;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 将结果按UTF-8写入response
 */
public class ResultProcessor {

	private static Logger log = Logger.getLogger(ResultProcessor.class);

	/**
	 * Type 3 goes out as text/html, any other as text/plain. Returns false when writing fails.
	 */
	public static boolean process(ApiResult result, HttpServletRequest request, HttpServletResponse response) {
		// This must run before getWriter, because a charset set after the writer is obtained no
		// longer affects its encoding.
		response.setContentType(result.getType() == 3 ? "text/html;charset=UTF-8" : "text/plain;charset=UTF-8");
		try {
			// A null text writes nothing, but the writer is still flushed, so the response goes
			// out with an empty body.
			if (result.getResult() != null) {
				response.getWriter().write(result.getResult());
			}
			response.getWriter().flush();
		} catch (IOException e) {
			log.error(e.getMessage());
			return false;
		}
		return true;
	}
}
