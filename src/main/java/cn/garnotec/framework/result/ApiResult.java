/*
 * Pairs a numeric type with the response text; ResultProcessor sends type 3 as HTML and any other
 * type as plain text.
 */
package cn.garnotec.framework.result;

/**
 * 服务或模版方法的返回结果
 * type 3 为HTML,其他按纯文本输出
 */
public class ApiResult {

	private int type;

	private String result;

	public ApiResult(int type, String result) {
		this.type = type;
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}
}
