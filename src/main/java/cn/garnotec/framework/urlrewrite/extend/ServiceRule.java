/*
 * Rule whose matches are served by a service. The parent class decides whether the path matches.
 * On a match, the rule stores the captured path groups as request attributes and wraps the
 * parent's result in a ServiceRewrittenUrl that shares this rule's service cache.
 */
package cn.garnotec.framework.urlrewrite.extend;

import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.ServiceCachedItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.NormalRewrittenUrl;
import org.tuckey.web.filters.urlrewrite.RewrittenUrl;
import org.tuckey.web.filters.urlrewrite.RuleChain;

public class ServiceRule extends JediRule {

    private static Logger log = Logger.getLogger(ServiceRule.class);
    private ObjectCached<ServiceCachedItem> cache = null;

    public ServiceRule(ObjectCached<ServiceCachedItem> cache){
        this.cache = cache;
    }

    @Override
    public RewrittenUrl matches(String path, HttpServletRequest request, HttpServletResponse response, RuleChain ruleChain) throws IOException, ServletException, InvocationTargetException {
        // The cast below assumes the parent returns a NormalRewrittenUrl whenever it returns a
        // non-null result.
        RewrittenUrl retval = super.matches(path, request, response, ruleChain);
        if (retval != null){
            // The path groups are set before the rewrite runs, so the service can read "$1", "$2"
            // and so on from the request.
            setPathParams(request, path);
            return new ServiceRewrittenUrl((NormalRewrittenUrl)retval, cache);
        }else{
            // No match gives null, and nothing is set on the request.
            return retval;
        }
    }

    /**
     * Overload without a rule chain. It passes null as the chain to the four-argument version.
     */
    public RewrittenUrl matches(String path, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, InvocationTargetException {
        return matches(path, request, response, null);
    }
}
