package cn.garnotec.framework;

import static org.junit.Assert.assertEquals;

import cn.garnotec.framework.utils.CssSelector;
import cn.garnotec.framework.utils.SelectResult;
import cn.garnotec.framework.utils.SimpleDom;

import org.junit.Test;

/**
 * The selectors that cut a page into parts, and SimpleDom's inner html.
 */
public class SelectorTest {

	private static final String HTML = "<ul class=\"menu main\"><li class=\"a\">1</li><li>2</li><li>3</li></ul>"
			+ "<div id=\"box\" data-x=\"1\"><div class=\"in\">n</div></div>"
			+ "<pre>c</pre><p><pre>d</pre>e</p><a href=\"/a-b.html\" class=\"nav-bar go\">e</a>";

	private static String select(String selector) {
		StringBuilder sb = new StringBuilder();
		for (SelectResult result : CssSelector.select(HTML, selector)) {
			sb.append(sb.length() > 0 ? "|" : "").append(HTML.substring(result.startIndex, result.endIndex));
		}
		return sb.toString();
	}

	@Test
	public void selectorsFindTheirElements() {
		String box = "<div id=\"box\" data-x=\"1\"><div class=\"in\">n</div></div>";
		// nested same-name tags: the outer div ends at its own closing tag
		assertEquals(box, select("#box"));
		assertEquals(box, select("[data-x]"));
		assertEquals("<div class=\"in\">n</div>", select(".in"));
		assertEquals("<ul class=\"menu main\"><li class=\"a\">1</li><li>2</li><li>3</li></ul>", select(".main"));
		assertEquals("<li class=\"a\">1</li>|<li>2</li>|<li>3</li>", select("li"));
		assertEquals("<li>2</li>", select("li:eq(1)"));
		assertEquals("<li class=\"a\">1</li>|<li>2</li>", select("li:lt(2)"));
		assertEquals("<li>2</li>|<li>3</li>", select("li:gt(0)"));
		assertEquals("<li class=\"a\">1</li>|<li>2</li>|<li>3</li>", select(".main li"));
		// the filter of a descendant step, and a descendant of the same tag as its ancestor
		assertEquals("<li>2</li>", select(".main li:eq(1)"));
		assertEquals("<div class=\"in\">n</div>", select("#box div"));
		// a tag is not the start of a longer one; attributes before class may hold any value
		assertEquals("<p><pre>d</pre>e</p>", select("p"));
		assertEquals("<a href=\"/a-b.html\" class=\"nav-bar go\">e</a>", select(".go"));
	}

	@Test
	public void innerHtmlLiesBetweenTheOuterTags() {
		String html = "<div id=\"box\"><div>n</div></div>";
		assertEquals("<div>n</div>", SimpleDom.getInnerHtml(html));
		assertEquals("<div id=\"box\">new</div>", SimpleDom.replaceInnerHtml(html, "new"));
		assertEquals("<li>new</li>", SimpleDom.replaceInnerHtml("<li>old</li>", "new"));
		assertEquals("old <b>x</b>", SimpleDom.getInnerHtml("<li>old <b>x</b></li>"));
	}
}
