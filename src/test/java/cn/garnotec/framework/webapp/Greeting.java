package cn.garnotec.framework.webapp;

/**
 * The Spring bean of the test web app.
 */
public class Greeting {

	private String text = "hello from spring";

	public String getText() {
		return text;
	}
}
