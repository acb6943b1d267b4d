/*
 * A result fixed at type 1, which ResultProcessor writes as text/plain.
 */
package cn.garnotec.framework.result;

/**
 * 纯文本结果
 */
public class TextResult extends ApiResult {

	public TextResult(String result) {
		super(1, result);
	}
}
