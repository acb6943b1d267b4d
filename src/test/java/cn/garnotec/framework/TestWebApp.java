/*
 * Runs the test web app in memory: the constructor builds a mock servlet context over a folder and
 * a Spring context holding Greeting, then starts the rewrite filter, and each send runs one mock
 * request through that filter and returns its mock response.
 */
package cn.garnotec.framework;

import cn.garnotec.framework.urlrewrite.extend.ExtendUrlRewriteFilter;
import cn.garnotec.framework.webapp.Greeting;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * The test web app under src/test/webapp, started as a servlet container starts it: a Spring root
 * context, then the filter with the given conf.
 */
public class TestWebApp {

	public final MockServletContext context;
	public final ExtendUrlRewriteFilter filter = new ExtendUrlRewriteFilter();

	public TestWebApp(String basePath, String confPath) throws Exception {
		context = new MockServletContext(basePath, new FileSystemResourceLoader());
		AnnotationConfigWebApplicationContext spring = new AnnotationConfigWebApplicationContext();
		spring.setServletContext(context);
		spring.register(Greeting.class);
		spring.refresh();
		// The Spring context is stored under the standard root attribute before filter.init runs,
		// so it is already in the servlet context if the filter looks it up while starting.
		context.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, spring);
		MockFilterConfig config = new MockFilterConfig(context);
		// With a null confPath, no confPath init parameter is set at all.
		if (confPath != null) config.addInitParameter("confPath", confPath);
		filter.init(config);
	}

	/**
	 * The request is bound to the same context, and callers may add parameters to it before
	 * passing it to send.
	 */
	public MockHttpServletRequest request(String method, String uri) {
		return new MockHttpServletRequest(context, method, uri);
	}

	public MockHttpServletResponse send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The empty mock chain only records a request the filter passes on, so the response holds
		// just what the filter wrote.
		filter.doFilter(request, response, new MockFilterChain());
		return response;
	}

	public MockHttpServletResponse send(String method, String uri) throws Exception {
		return send(request(method, uri));
	}
}
