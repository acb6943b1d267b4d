/*
 * A result fixed at type 3, which ResultProcessor writes as text/html.
 */
package cn.garnotec.framework.result;

/**
 * HTML结果
 */
public class HtmlResult extends ApiResult {

	public HtmlResult(String result) {
		super(3, result);
	}
}
