/*
 * Boots the test web application once for the whole class and sends requests through its filter.
 * Each test checks the body, content type, forward or header a request produces. All tests share
 * one app, so state held by singleton services carries over between them. For that reason the
 * scope test compares two consecutive answers rather than fixed numbers.
 */
package cn.garnotec.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.Cookie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * jedi-service rules, jedi-scan type="service" and plain rules, through the filter.
 */
public class ServiceRuleTest {

	private static TestWebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = new TestWebApp("src/test/webapp", null);
	}

	private static String body(MockHttpServletResponse response) throws Exception {
		return response.getContentAsString();
	}

	@Test
	public void verbsReachTheirMethods() throws Exception {
		MockHttpServletResponse response = app.send("POST", "/verbs/7");
		assertEquals("create 7", body(response));
		assertEquals("text/plain;charset=UTF-8", response.getContentType());
		assertEquals("update 7", body(app.send("PUT", "/verbs/7")));
		assertEquals("remove 7", body(app.send("DELETE", "/verbs/7")));
		// HEAD has no matching method, so the app answers with a plain message instead of an
		// error.
		assertEquals("Method of \"HEAD\" not found.", body(app.send("HEAD", "/verbs/7")));
	}

	@Test
	public void methodsNamedDoGetAreRoutedByName() throws Exception {
		// doGet serves GET by its name alone; because there is no doPut, a PUT gets the not-found
		// message.
		assertEquals("count 1", body(app.send("GET", "/scanned/counter")));
		assertEquals("Method of \"PUT\" not found.", body(app.send("PUT", "/scanned/counter")));
	}

	@Test
	public void scopeKeepsSingletonsOnly() throws Exception {
		String first = body(app.send("GET", "/verbs/a"));
		String second = body(app.send("GET", "/verbs/a"));
		// The number after the first seven characters must rise by exactly one, for example 3 then
		// 4. That holds only if both requests reached the same instance.
		assertEquals(Integer.parseInt(first.substring(7)) + 1, Integer.parseInt(second.substring(7)));
		// the scanned counter is a prototype: a new instance on every request
		assertEquals("count 1", body(app.send("GET", "/scanned/counter")));
		assertEquals("count 1", body(app.send("GET", "/scanned/counter")));
	}

	@Test
	public void springBeanIsAutowired() throws Exception {
		assertEquals("hello from spring", body(app.send("POST", "/scanned/counter")));
	}

	@Test
	public void plainRuleStillForwards() throws Exception {
		// getForwardedUrl is set only when the filter forwards instead of writing a body itself.
		assertEquals("/static/page.html", app.send("GET", "/plain/page").getForwardedUrl());
	}

	@Test
	public void eachSourceReachesItsArgument() throws Exception {
		MockHttpServletRequest request = app.request("GET", "/args/42");
		request.addParameter("q", "query");
		request.setCookies(new Cookie("c", "cookie"));
		request.getSession().setAttribute("s", "session");
		request.addHeader("h", "header");
		MockHttpServletResponse response = app.send(request);
		// The body joins one value from each source with a bar, so a wrong binding shows up as a
		// misplaced or null field.
		assertEquals("42|query|cookie|session|header", body(response));
		assertEquals("/args/42", response.getHeader("X-Uri"));

		request = app.request("POST", "/args/1");
		request.addParameter("f", "form");
		assertEquals("form", body(app.send(request)));

		request = app.request("PUT", "/args/1");
		request.setContent("a=1&x=y".getBytes("UTF-8"));
		// For PUT the body is read as form fields: a gives 1, x gives y, and the third field is
		// the whole raw body.
		assertEquals("1|y|a=1&x=y", body(app.send(request)));

		request = app.request("POST", "/args/1");
		request.setContentType("multipart/form-data; boundary=XX");
		request.setContent(("--XX\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nnoted\r\n"
				+ "--XX\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nfile body\r\n--XX--\r\n").getBytes("UTF-8"));
		// The multipart body holds one plain field and one file, and the file arrives with its
		// name, a.txt, and its content, file body.
		assertEquals("a.txt:file body|noted", body(app.send(request)));
	}

	@Test
	public void bodyFieldsAreJoinedAndDecoded() throws Exception {
		MockHttpServletRequest request = app.request("PUT", "/args/1");
		request.setContent("a=1&a=2&x=%E4%B8%AD+%26".getBytes("UTF-8"));
		// Repeated fields are joined with commas, so a=1&a=2 gives 1,2. Values are decoded as
		// UTF-8, so %E4%B8%AD+%26 becomes 中 & while the raw body stays encoded.
		assertEquals("1,2|中 &|a=1&a=2&x=%E4%B8%AD+%26", body(app.send(request)));
		// a blank body gives no fields and no raw body
		request = app.request("PUT", "/args/1");
		request.setContent(" ".getBytes("UTF-8"));
		assertEquals("null|null|null", body(app.send(request)));
	}
}
