/*
 * Rewrite result that renders a cached template instead of forwarding the request. It wraps the
 * NormalRewrittenUrl produced by the matching rule and takes its target from it. When the rewrite
 * runs, it uses that target as the cache key to fetch a renderer and lets the renderer write the
 * response.
 */
package cn.garnotec.framework.urlrewrite.extend;

import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.TemplateCachedItem;
import cn.garnotec.framework.TemplateRenderer;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.NormalRewrittenUrl;
import org.tuckey.web.filters.urlrewrite.RewrittenUrl;

public class TemplateRewrittenUrl implements RewrittenUrl {

    private static Logger log = Logger.getLogger(TemplateRewrittenUrl.class);
    private NormalRewrittenUrl normalUrl = null;
    private ObjectCached<TemplateCachedItem> cache = null;

    public TemplateRewrittenUrl(NormalRewrittenUrl normalUrl, ObjectCached<TemplateCachedItem> cache) {
        this.normalUrl = normalUrl;
        this.cache = cache;
    }

    /**
     * Returns whether the request counts as handled. That is the renderer's own result, false when
     * the cache has no renderer for the target, and true when the response is already committed.
     */
    public boolean doRewrite(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        boolean result = false;
        String target = getTarget();
        // A committed response can no longer be redirected to a template. The error is logged and
        // true is returned, so the request is treated as handled.
        if (response.isCommitted()) {
            log.error("response is comitted cannot forward to " + target +
                    " (check you haven't done anything to the response (ie, written to it) before here)");
            result = true;
        } else {
            // The rewritten target is the cache key. A missing renderer leaves the result false.
            TemplateRenderer renderer = cache.fetch(target);
            if (renderer != null) {
                result  = renderer.render(request, response);
            }
        }
        return result;
    }

    /**
     * The target comes from the wrapped normal rewrite.
     */
    public String getTarget() {
        return normalUrl.getTarget();
    }
}
