/*
 * Loads a template schema from an XML stream. The constructor parses the stream with a validating,
 * namespace-aware DOM parser, which sends entity lookups and parse messages to SchemaHandler. It
 * then reads a path, a top-level template and a list of SchemaComponent entries from the result.
 * When the stream is null or parsing fails, the failure is only logged, and path and template stay
 * empty with no components.
 */
package cn.garnotec.framework.template;

import cn.garnotec.framework.utils.XmlNodeUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class Schema {
	
	private static Logger log = Logger.getLogger(Schema.class);
	
	private String schemaFile ;
	private String schemaSystemId;
	
	private String path = "";
	private String template = "";
	
	private List<SchemaComponent> components = new ArrayList<SchemaComponent>();
	
	public Schema(InputStream inputStream, String schemaFile, String schemaSystemId) {
		
		this.schemaFile = schemaFile;
		this.schemaSystemId = schemaSystemId;
		
		loadDom(inputStream);
	}
	
	/**
	 * The one name serves as both the schema file name and the system id used for parsing and
	 * relative entity resolution.
	 */
	public Schema(InputStream inputStream, String schemaName) {
		this(inputStream, schemaName, schemaName);
	}
	
	protected synchronized void loadDom(InputStream inputStream) {
		if(inputStream == null) {
			log.error("inputStream is null");
			return;
		}
		
		SchemaHandler handler = new SchemaHandler(schemaSystemId);
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		log.debug("XML builder factory is: " + domFactory.getClass().getName());
		// With validation on, the declared DTD is loaded through SchemaHandler.resolveEntity and
		// validation messages go to its handler methods.
		domFactory.setValidating(true);
		domFactory.setNamespaceAware(true);
		domFactory.setIgnoringComments(true);
		domFactory.setIgnoringElementContentWhitespace(true);
		
		
		DocumentBuilder domBuilder;
		try {
			domBuilder = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			log.error("Unable to setup XML parser for reading schema", e1);
			return;
		}
		log.debug("XML Parser: " + domBuilder.getClass().getName());
		domBuilder.setErrorHandler(handler);
		domBuilder.setEntityResolver(handler);
		
		try {
			log.debug("about to parse schema");
			// The system id is the base for relative references; exceptions are caught below and
			// only logged, so the constructor never throws them.
			Document document = domBuilder.parse(inputStream, schemaSystemId);
			processSchemaDoc(document);
		} catch (SAXParseException e) {
			log.error("Parse error on line " + e.getLineNumber() +" "+ e.getMessage(), e);
		} catch (Exception e) {
			log.error("Exception loading schema  " + e.getMessage(), e);
		}
	}
	
	protected void processSchemaDoc(Document document) {
		Element docElem = document.getDocumentElement();
		
		// getElementsByTagName searches all descendants in document order, and only the first path
		// and the first template directly under schema are kept (a component has its own template).
		NodeList nodeList = docElem.getElementsByTagName("path");
		if(nodeList.getLength()>0) this.path = XmlNodeUtils.getValue(nodeList.item(0));
	
		nodeList = docElem.getElementsByTagName("template");
		for(int i = 0; i < nodeList.getLength(); i++) {
			// A schema with no direct-child template keeps template as the empty string.
			if(nodeList.item(i).getParentNode() == docElem) {
				this.template = XmlNodeUtils.getValue(nodeList.item(i));
				break;
			}
		}
		
		// Every component descendant is processed in document order, nested ones included, each as
		// its own entry.
		nodeList = docElem.getElementsByTagName("component");
		if(nodeList.getLength()>0) 
			for(int i = 0;i < nodeList.getLength(); i++) {
				processComponent((Element)nodeList.item(i));
			}
	}
	
	/**
	 * Reads only direct child elements named selector, class and template; a repeated child
	 * overwrites the earlier value, and a missing one leaves the SchemaComponent default.
	 */
	protected void processComponent(Element element) {
		SchemaComponent component;
		component = new SchemaComponent();
		Node next;
		NodeList list =  element.getChildNodes();
		for(int i = 0; i < list.getLength(); i++ ){
			next = list.item(i);
			if(next.getNodeType() == Node.ELEMENT_NODE && ((Element)next).getTagName().equals("selector")) {
				String selectType =  XmlNodeUtils.getAttr(next, "type");
				// A blank type means css; SchemaComponent maps anything but exactly xpath to CSS,
				// so XPath also ends up as CSS.
				if(StringUtils.isBlank(selectType)) selectType = "css";
				component.setSelectType(selectType);
				component.setSelector(XmlNodeUtils.getValue(next));
			}else if(next.getNodeType() == Node.ELEMENT_NODE && ((Element)next).getTagName().equals("class") ) {
				component.setClassName(XmlNodeUtils.getValue(next));
			}else if(next.getNodeType() == Node.ELEMENT_NODE && ((Element)next).getTagName().equals("template") ) {
				component.setTemplate(XmlNodeUtils.getValue(next));
			}
		}
		// The component is appended even if it had none of the three children.
		this.components.add(component);
	}

	public String getSchemaFile() {
		return schemaFile;
	}

	public String getPath() {
		return path;
	}

	public String getTemplate() {
		return template;
	}


	/**
	 * Returns the field itself, so a caller's changes are seen by every other user of this Schema.
	 */
	public List<SchemaComponent> getComponents() {
		return components;
	}

}
