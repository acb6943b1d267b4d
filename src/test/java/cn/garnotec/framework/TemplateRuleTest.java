package cn.garnotec.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.garnotec.framework.utils.Serialization;
import cn.garnotec.framework.webapp.Profile;

import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * jedi-template rules and jedi-scan type="template", through the filter.
 */
public class TemplateRuleTest {

	private static TestWebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = new TestWebApp("src/test/webapp", null);
	}

	@Test
	public void pageRendersEachPartByItsComponent() throws Exception {
		MockHttpServletRequest request = app.request("GET", "/hello/Bob");
		request.addParameter("mood", "glad");
		MockHttpServletResponse response = app.send(request);
		assertEquals("text/html;charset=UTF-8", response.getContentType());
		assertEquals("<html><body>\n<h1 id=\"greeting\" class=\"title\">Hello Bob glad</h1>\n"
				+ "<div class=\"profile\">Name: Ann, age 30</div>\n</body></html>\n", response.getContentAsString());
	}

	@Test
	public void scannedSchemasAnswerAtTheirPath() throws Exception {
		// the template beside the schema, by name
		assertEquals("<p class=\"profile\">About Ann</p>\n", app.send("GET", "/about").getContentAsString());
		// the template named by <template>, in a sub-folder
		assertEquals("<div id=\"greeting\">Hello Sue null</div>\n", app.send("GET", "/news/Sue").getContentAsString());
		// the same name in another folder is another file
		assertEquals("<p id=\"greeting\">Hello Kim null</p>\n", app.send("GET", "/notice/Kim").getContentAsString());
		// a rule whose schema is missing renders nothing
		assertEquals("", app.send("GET", "/lost").getContentAsString());
	}

	@Test
	public void pagesRenderedTogetherKeepTheirOwnRequests() throws Exception {
		// the first request is still in its paused part when the second comes in
		FutureTask<String> first = new FutureTask<String>(() -> app.send("GET", "/slow/Ann").getContentAsString());
		new Thread(first).start();
		Thread.sleep(100);
		String second = app.send("GET", "/slow/Bob").getContentAsString();
		assertEquals("<i class=\"wait\">.</i><b id=\"greeting\">Hello Ann null</b>\n", first.get());
		assertEquals("<i class=\"wait\">.</i><b id=\"greeting\">Hello Bob null</b>\n", second);
	}

	@Test
	public void serializationGivesTheValues() {
		Profile profile = new Profile("Ann", 30);
		assertEquals("Ann is 30\n", Serialization.serialize(profile));
		assertEquals("{\"name\":\"Ann\",\"age\":30}", Serialization.serializeToJson(profile));
		String xml = Serialization.serializeToXml(profile);
		assertTrue(xml, xml.contains("<string>Ann</string>") && xml.contains("<int>30</int>"));
	}
}
