/*
 * Rewrite result that runs a cached service instead of forwarding the request. It wraps the
 * NormalRewrittenUrl produced by the matching rule and takes its target from it. When the rewrite
 * runs, it uses that target as the cache key to fetch an executor and lets the executor handle the
 * request and response.
 */
package cn.garnotec.framework.urlrewrite.extend;

import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.ServiceCachedItem;
import cn.garnotec.framework.ServiceExecutor;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.NormalRewrittenUrl;
import org.tuckey.web.filters.urlrewrite.RewrittenUrl;

public class ServiceRewrittenUrl implements RewrittenUrl {

    private static Logger log = Logger.getLogger(ServiceRewrittenUrl.class);
    private NormalRewrittenUrl normalUrl = null;
    private ObjectCached<ServiceCachedItem> cache = null;

    public ServiceRewrittenUrl(NormalRewrittenUrl normalUrl, ObjectCached<ServiceCachedItem> cache){
        this.normalUrl = normalUrl;
        this.cache = cache;
    }

    /**
     * Returns whether the request counts as handled. That is the executor's own result, false when
     * the cache has nothing for the target, and true when the response is already committed.
     */
    public boolean doRewrite(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        boolean result = false;
        String target = getTarget();
        // A committed response cannot be sent anywhere else. The error is logged and true is
        // returned, so the request is treated as handled.
        if (response.isCommitted()) {
            log.error("response is comitted cannot forward to " + target +
                    " (check you haven't done anything to the response (ie, written to it) before here)");
            result = true;
        } else {
            // The rewritten target string is the cache key. If no executor is found, the result
            // stays false.
            ServiceExecutor executor = cache.fetch(target);
            if (executor != null) {
                result = executor.execute(request, response);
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
