/*
 * SAX handler for reading the framework's configuration XML. It resolves entities and logs parse
 * problems. Its constructor takes the system id of the configuration document, which is used to
 * resolve relative references beside that document. One known DTD public id is mapped to a bundled
 * classpath resource. Warnings, errors and fatal errors are written at debug level and not thrown.
 */
package cn.garnotec.framework.urlrewrite.extend;

import java.util.Hashtable;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.ConfHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtendConfHandler extends DefaultHandler {

    private static Logger log = Logger.getLogger(ExtendConfHandler.class);
    /**
     * Matches a leading scheme such as "file:" or "http:". A system id that has one is used as
     * given and is not joined to the configuration's directory.
     */
    private static final Pattern HAS_PROTOCOL = Pattern.compile("^\\w+:");
    private String confSystemId;
    /**
     * Maps a public id to a classpath resource path. It is static, filled once when the class
     * loads, and shared by every handler instance.
     */
    private static Hashtable<String, String> dtdPaths = new Hashtable<String, String>();

    static {
        dtdPaths.put("-//garnotec.cn//DTD JediFramework 0.40//EN", "/cn/garnotec/framework/dtds/jediframework0.40.dtd");
    }

    public ExtendConfHandler(String confSystemId) {
        this.confSystemId = confSystemId;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        // With no public id, a relative system id is resolved against the directory of
        // confSystemId.
        if (publicId == null) {
            if (log.isDebugEnabled()) {
                log.debug("Couldn't resolve entity with no publicId, system id is " + systemId);
            }
            if (confSystemId != null && !hasProtocol(systemId)) {
                // Example: "file:/app/WEB-INF/urlrewrite.xml" with "extra.xml" gives
                // "file:/app/WEB-INF/extra.xml"; a confSystemId with no '/' gives "extra.xml".
                int lastSlash = confSystemId.lastIndexOf('/');
                return new InputSource(confSystemId.substring(0, lastSlash + 1) + systemId);
            } else {
                return new InputSource(systemId);
            }
        } else {
            // For an unknown public id this returns null, which under SAX tells the parser to open
            // the system id itself.
            String resolvesTo = dtdPaths.get(publicId);
            if (resolvesTo == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Couldn't resolve DTD: " + publicId + ", " + systemId);
                }
                return null;
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Resolving to DTD " + resolvesTo);
                }
                // The absolute resource path is looked up through ConfHandler's class.
                return new InputSource(ConfHandler.class.getResourceAsStream(resolvesTo));
            }
        }
    }

    private static boolean hasProtocol(String systemId) {
        return systemId != null && HAS_PROTOCOL.matcher(systemId).find();
    }

    /**
     * The three handlers below only log the message, so the parser's report does not raise an
     * exception here.
     */
    @Override
    public void warning(SAXParseException e) {
        log.debug("error: " + e.getMessage());
    }

    @Override
    public void error(SAXParseException e) {
        log.debug("error: " + e.getMessage());
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        log.debug("error: " + e.getMessage());
    }
}
