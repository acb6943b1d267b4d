/*
 * Acts as entity resolver and error handler for the schema parser. DTDs with a known public id
 * come from a classpath resource, entities without one are found from their system id, and parse
 * messages are only logged at debug level.
 */
package cn.garnotec.framework.template;

import java.util.Hashtable;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.ConfHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaHandler extends DefaultHandler {
	
	private static Logger log = Logger.getLogger(SchemaHandler.class);
	/**
	 * Matches a leading scheme such as http: or file:, that is, word characters followed by a
	 * colon.
	 */
	private static final Pattern HAS_PROTOCOL = Pattern.compile("^\\w+:");
	
	private String schemaSystemId;
	
	/**
	 * Maps DTD public ids to classpath resource paths; the map is shared by all instances and
	 * filled once at class load.
	 */
	private static Hashtable<String, String> dtdPaths = new Hashtable<String, String>();
	
	static {
		dtdPaths.put("-//garnotec.cn//DTD JediRenderer 0.40//EN",
				"/cn/garnotec/framework/dtds/jedirenderer0.40.dtd");
	}
	
	
	public SchemaHandler(String schemaSystemId) {
		this.schemaSystemId = schemaSystemId;
	}
	
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException {
		// Without a public id, a system id carrying no scheme is made relative to schemaSystemId's
		// directory.
		if (publicId == null) {
            if (log.isDebugEnabled())
                log.debug("Couldn't resolve entity with no publicId, system id is " + systemId);
            // For example, schemaSystemId conf/schema.xml with systemId t.dtd gives conf/t.dtd; a
            // schemaSystemId with no slash gives index -1, so the prefix is empty and systemId is
            // used as is.
            if (schemaSystemId != null && !hasProtocol(systemId)) {
            	// relative system id: resolve against the directory of schemaSystemId
            	return new InputSource(schemaSystemId.substring(0, schemaSystemId.lastIndexOf('/') + 1) + systemId);
            }else
            	return new InputSource(systemId);
        }
        String resourcePath = dtdPaths.get(publicId);
        if (resourcePath == null) {
            if (log.isDebugEnabled())
                log.debug("Couldn't resolve DTD: " + publicId + ", " + systemId);
            // Returning null lets the parser resolve the system id itself.
            return null;
        }
        if (log.isDebugEnabled())
            log.debug("Resolving to DTD " + resourcePath);
        InputSource source = new InputSource(ConfHandler.class.getResourceAsStream(resourcePath));
        return source;
        
	}
	private static boolean hasProtocol(String systemId) {
        return systemId != null && HAS_PROTOCOL.matcher(systemId).find();
    }

	/**
	 * None of the three handlers throws; each only writes the message to the debug log.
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
