/*
 * Process-wide singleton that keeps the web application's ServletContext. It stores the
 * framework's shared objects in that context as attributes under fixed names: the URL rewriter,
 * four caches and the bean factory. init must be called before any setter or getter, because the
 * context is null until then. Each getter returns whatever was last stored under its name, or null
 * if nothing was stored yet.
 */
package cn.garnotec.framework.utils;

import cn.garnotec.framework.FileCachedItem;
import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.SchemaCachedItem;
import cn.garnotec.framework.ServiceCachedItem;
import cn.garnotec.framework.SimpleBeanFactory;
import cn.garnotec.framework.TemplateCachedItem;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.UrlRewriter;

public class ApplicationContextUtils {

    private static Logger log = Logger.getLogger(ApplicationContextUtils.class);

    /**
     * These strings are the servlet context attribute names. Any code that reads the context
     * directly must use the same names.
     */
    public static final String FRAMEWORK_URL_REWRITER = "FrameworkUrlRewriter";
    public static final String FRAMEWORK_TEMPLATE_CACHED = "FrameworkTemplateCached";
    public static final String FRAMEWORK_SERVICE_CACHED = "FrameworkServiceCached";
    public static final String FRAMEWORK_FILE_CACHED = "FrameworkFileCached";
    public static final String FRAMEWORK_SCHEMA_CACHED = "FrameworkSchemaCached";
    public static final String SIMPLE_BEAN_FACTORY = "SimpleBeanFactory";
    public static String template_file_extension = "thtml,";

    /**
     * Created lazily by getInstance. After that, every caller shares this one instance.
     */
    private static ApplicationContextUtils instance = null;
    private ServletContext context = null;

    private ApplicationContextUtils(){}

    /**
     * The first caller creates the instance inside the class lock. Later callers receive the same
     * object.
     */
    public static ApplicationContextUtils getInstance(){
        if (instance == null){
            synchronized (ApplicationContextUtils.class){
                if (instance == null){
                    instance = new ApplicationContextUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again points all later setters and getters at the new context. Values stored in
     * the old context are not carried over.
     */
    public void init(ServletContext context){
        this.context = context;
    }

    public ServletContext getContext(){
        return this.context;
    }

    /**
     * Setting an attribute replaces any earlier value stored under the same name.
     */
    public void setUrlRewriter(UrlRewriter rewriter){
        context.setAttribute(FRAMEWORK_URL_REWRITER, rewriter);
    }

    public UrlRewriter getUrlRewriter(){
        // The cast throws ClassCastException if some other object was stored under this name.
        return (UrlRewriter)context.getAttribute(FRAMEWORK_URL_REWRITER);
    }

    public void setTemplateCached(ObjectCached<TemplateCachedItem> cached){
        context.setAttribute(FRAMEWORK_TEMPLATE_CACHED, cached);
    }

    public ObjectCached<TemplateCachedItem> getTemplateCached(){
        // The generic cast is unchecked. The element type of the cache is not verified at runtime.
        return (ObjectCached<TemplateCachedItem>)context.getAttribute(FRAMEWORK_TEMPLATE_CACHED);
    }

    public void setServiceCached(ObjectCached<ServiceCachedItem> cached){
        context.setAttribute(FRAMEWORK_SERVICE_CACHED, cached);
    }

    public ObjectCached<ServiceCachedItem> getServiceCached(){
        return (ObjectCached<ServiceCachedItem>)context.getAttribute(FRAMEWORK_SERVICE_CACHED);
    }

    public void setTemplateFileCached(ObjectCached<FileCachedItem> cached){
        context.setAttribute(FRAMEWORK_FILE_CACHED, cached);
    }

    public ObjectCached<FileCachedItem> getTemplateFileCached(){
        return (ObjectCached<FileCachedItem>)context.getAttribute(FRAMEWORK_FILE_CACHED);
    }

    public void setTemplateSchemaCached(ObjectCached<SchemaCachedItem> cached){
        context.setAttribute(FRAMEWORK_SCHEMA_CACHED, cached);
    }

    public ObjectCached<SchemaCachedItem> getTemplateSchemaCached(){
        return (ObjectCached<SchemaCachedItem>)context.getAttribute(FRAMEWORK_SCHEMA_CACHED);
    }

    public void setSimpleBeanFactory(SimpleBeanFactory factory){
        context.setAttribute(SIMPLE_BEAN_FACTORY, factory);
    }

    /**
     * Returns null until a factory has been stored.
     */
    public SimpleBeanFactory getSimpleBeanFactory(){
        return (SimpleBeanFactory) context.getAttribute(SIMPLE_BEAN_FACTORY);
    }
}
