/*
 * Writes schema, page and conf files into a fresh temporary folder for each test and boots an app
 * from it, so files can be edited between requests. The first test shows that edits to a page or
 * to its schema stay unseen until TemplateCachedUpdateTimer runs. The second shows that two
 * schemas naming their templates by absolute path get separate rules and separate output.
 */
package cn.garnotec.framework;

import static org.junit.Assert.assertEquals;

import cn.garnotec.framework.timer.TemplateCachedUpdateTimer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Template apps written to a temporary folder: edited files are applied after the timer runs, and
 * templates named by their full path.
 */
public class TemplateReloadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A schema with one component whose selector is filled in by String.format; it declares no
	 * path element.
	 */
	private static final String SCHEMA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<!DOCTYPE schema PUBLIC \"-//garnotec.cn//DTD JediRenderer 0.40//EN\" \"jedirenderer0.40.dtd\">\n"
			+ "<schema><component><selector>%s</selector>"
			+ "<class>cn.garnotec.framework.webapp.Greeter</class></component></schema>";

	@Test
	public void editedFilesShowOnceAfterTheTimerRuns() throws Exception {
		File root = folder.getRoot();
		FileUtils.copyFile(new File("src/test/webapp/WEB-INF/urlrewrite.xml"), new File(root, "WEB-INF/urlrewrite.xml"));
		File schema = new File(root, "WEB-INF/templates/page.schema");
		File page = new File(root, "WEB-INF/templates/page.thtml");
		FileUtils.write(schema, String.format(SCHEMA, "#greeting"), "UTF-8");
		FileUtils.write(page, "<b id=\"greeting\">x</b><i id=\"other\">y</i>", "UTF-8");
		// Moving both files a minute into the past makes every later rewrite carry a newer
		// modification time, even on file systems with coarse timestamps.
		schema.setLastModified(System.currentTimeMillis() - 60000);
		page.setLastModified(System.currentTimeMillis() - 60000);
		TestWebApp app = new TestWebApp("file:" + root.getPath(), null);
		// Only the element matching the schema's selector is rendered; the rest of the page passes
		// through as written.
		assertEquals("<b id=\"greeting\">Hello Al null</b><i id=\"other\">y</i>", app.send("GET", "/hello/Al").getContentAsString());

		Thread.sleep(20);
		FileUtils.write(page, "<b id=\"greeting\">x</b>|<i id=\"other\">z</i>", "UTF-8");
		// The timer's run is called directly on this thread, so the very next request already sees
		// the reloaded page.
		new TemplateCachedUpdateTimer().run();
		assertEquals("<b id=\"greeting\">Hello Al null</b>|<i id=\"other\">z</i>", app.send("GET", "/hello/Al").getContentAsString());

		Thread.sleep(20);
		FileUtils.write(schema, String.format(SCHEMA, "#other"), "UTF-8");
		new TemplateCachedUpdateTimer().run();
		// With the selector now #other, the rendered text moves to the other element and #greeting
		// shows x again, which shows the schema was reloaded as well as the page.
		assertEquals("<b id=\"greeting\">x</b>|<i id=\"other\">Hello Al null</i>", app.send("GET", "/hello/Al").getContentAsString());
	}

	@Test
	public void templatesNamedByTheirFullPathStayApart() throws Exception {
		File root = folder.getRoot();
		FileUtils.copyFile(new File("src/test/webapp/WEB-INF/urlrewrite.xml"), new File(root, "WEB-INF/urlrewrite.xml"));
		for (String tag : new String[] {"b", "i"}) {
			File page = new File(root, tag + ".thtml");
			FileUtils.write(page, "<" + tag + " id=\"greeting\">x</" + tag + ">", "UTF-8");
			// Both pages differ only in their tag, so the tag in each response shows which
			// template that route used.
			FileUtils.write(new File(root, "WEB-INF/scan/" + tag + ".schema"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<!DOCTYPE schema PUBLIC \"-//garnotec.cn//DTD JediRenderer 0.40//EN\" \"jedirenderer0.40.dtd\">\n"
					+ "<schema><path>^/" + tag + "/(\\w+)$</path><template>" + page.getAbsolutePath() + "</template><component>"
					+ "<selector>#greeting</selector><class>cn.garnotec.framework.webapp.Greeter</class></component></schema>", "UTF-8");
		}
		TestWebApp app = new TestWebApp("file:" + root.getPath(), null);
		assertEquals("<b id=\"greeting\">Hello Al null</b>", app.send("GET", "/b/Al").getContentAsString());
		assertEquals("<i id=\"greeting\">Hello Al null</i>", app.send("GET", "/i/Al").getContentAsString());
	}
}
