/*
 * Replaces the filter's conf loading. It first fills the shared ApplicationContextUtils singleton
 * with fresh template, service, file and schema caches and a bean factory. It then reads the conf
 * from the servlet context and parses it as an ExtendConf. The resulting rewriter is also stored
 * on the singleton. If the conf resource is missing, the method logs an error and returns before
 * any rewriter is built.
 */
package cn.garnotec.framework.urlrewrite.extend;

import cn.garnotec.framework.FileCachedItemCreator;
import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.SchemaCachedItemCreator;
import cn.garnotec.framework.ServiceCachedItemCreator;
import cn.garnotec.framework.SimpleBeanFactory;
import cn.garnotec.framework.TemplateCachedItemCreator;
import cn.garnotec.framework.utils.ApplicationContextUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.UrlRewriteFilter;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;

/**
 * The filter a web application registers. It sets up the framework's caches and bean factory and
 * reads the conf (init parameter confPath, default /WEB-INF/urlrewrite.xml) as an ExtendConf.
 */
public class ExtendUrlRewriteFilter extends UrlRewriteFilter {

    private static Logger log = Logger.getLogger(ExtendUrlRewriteFilter.class);

    @Override
    protected void loadUrlRewriter(FilterConfig filterConfig) throws ServletException {
        ServletContext context = filterConfig.getServletContext();
        ApplicationContextUtils instance = ApplicationContextUtils.getInstance();
        instance.init(context);
        instance.setTemplateCached(new ObjectCached<>(new TemplateCachedItemCreator()));
        instance.setServiceCached(new ObjectCached<>(new ServiceCachedItemCreator()));
        instance.setTemplateFileCached(new ObjectCached<>(new FileCachedItemCreator()));
        instance.setTemplateSchemaCached(new ObjectCached<>(new SchemaCachedItemCreator()));
        // The caches and bean factory are in place before the ExtendConf is built below, so
        // anything reached through the singleton while parsing finds them set.
        instance.setSimpleBeanFactory(new SimpleBeanFactory());

        String confPath = filterConfig.getInitParameter("confPath");
        // An empty or whitespace-only init parameter is treated the same as an absent one.
        if (StringUtils.isBlank(confPath)) confPath = DEFAULT_WEB_CONF_PATH;
        InputStream inputStream = context.getResourceAsStream(confPath);
        if (inputStream == null) {
            log.error("unable to find urlrewrite conf file at " + confPath);
            return;
        }
        // The system id lets the XML parser resolve relative references, such as the conf's DTD,
        // against the conf's own URL. If no URL can be formed it stays null, and parsing goes
        // ahead without it.
        String confSystemId = null;
        try {
            URL confUrl = context.getResource(confPath);
            if (confUrl != null) confSystemId = confUrl.toString();
        } catch (MalformedURLException e) {
            log.debug(e.getMessage());
        }
        // checkConf validates the conf and builds the rewriter that getUrlRewriter hands back for
        // the singleton.
        checkConf(new ExtendConf(context, inputStream, confPath, confSystemId));
        instance.setUrlRewriter(getUrlRewriter(null, null, null));
    }
}
