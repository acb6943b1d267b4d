/*
 * Extends the URL-rewrite configuration with custom elements read from a validated XML stream. A
 * constructor keeps the stream in a field, gives none to the superclass, then calls loadDom and
 * initialise; loadDom parses the stream and hands the document to processConfDoc. That method
 * turns jedi-scan, jedi-template, jedi-service and jedi-timer elements into scans, cached entries,
 * rules and started timers. Only then does the superclass process the same document.
 */
package cn.garnotec.framework.urlrewrite.extend;

import cn.garnotec.framework.ObjectCached;
import cn.garnotec.framework.TemplateBinding;
import cn.garnotec.framework.TemplateBindingHelper;
import cn.garnotec.framework.TemplateCachedItem;
import cn.garnotec.framework.scanning.ClassScanner;
import cn.garnotec.framework.scanning.SchemaScanner;
import cn.garnotec.framework.scanning.ServiceScanner;
import cn.garnotec.framework.scanning.TemplateScanner;
import cn.garnotec.framework.timer.TimerConfigWrapper;
import cn.garnotec.framework.timer.TimerService;
import cn.garnotec.framework.utils.ApplicationContextUtils;
import cn.garnotec.framework.utils.XmlNodeUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.Condition;
import org.tuckey.web.filters.urlrewrite.Conf;
import org.tuckey.web.filters.urlrewrite.RuleBase;
import org.tuckey.web.filters.urlrewrite.Run;
import org.tuckey.web.filters.urlrewrite.SetAttribute;
import org.tuckey.web.filters.urlrewrite.gzip.GzipFilter;
import org.tuckey.web.filters.urlrewrite.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class ExtendConf extends Conf {

	private static Logger log = Logger.getLogger(ExtendConf.class);

	/**
	 * Maps configured paths to real file paths and is passed to each timer. It is null with the
	 * (InputStream, String) constructor, so with that constructor every configured path must exist
	 * on disk.
	 */
	private ServletContext servCtx = null;

	private InputStream inputStream = null;

	private String confSystemId = "";

	public ExtendConf() {
		super();
	}

	public ExtendConf(ServletContext servletContext, InputStream inputStream,
			String confSystemName, String confSystemId) {
		// The superclass gets a null stream; the stream is stored below and parsed by loadDom,
		// which reads the field and ignores its argument.
		super(servletContext, null, confSystemName, confSystemId, false);

		this.inputStream = inputStream;

		this.servCtx = servletContext;
		this.confSystemId = confSystemId;
		loadDom(null);
		initialise();
	}

	public ExtendConf(ServletContext servletContext, InputStream inputStream,
			String confSystemName, String confSystemId, boolean watchDog) {
		super(servletContext, null, confSystemName, confSystemId, watchDog);

		this.inputStream = inputStream;

		this.servCtx = servletContext;
		this.confSystemId = confSystemId;
		loadDom(null);
		initialise();
	}

	/**
	 * Builds through the superclass URL constructor alone; no stream is stored and loadDom is not
	 * called here.
	 */
	public ExtendConf(URL confURL) {
		super(confURL);
	}

	/**
	 * The system id doubles as the configuration name, and no servlet context is set.
	 */
	public ExtendConf(InputStream inputStream, String confSystemId) {
		this(null, inputStream, confSystemId, confSystemId);
	}

	/**
	 * Parses this.inputStream, not the argument, with a validating, namespace-aware DOM parser
	 * that uses ExtendConfHandler for entities and errors. Every failure is logged and not
	 * rethrown, so no custom rules are added when loading fails.
	 */
	protected synchronized void loadDom(InputStream inputStream) {
		if (this.inputStream == null) {
			log.error("inputstream is null");
			return;
		}

		ExtendConfHandler handler = new ExtendConfHandler(confSystemId);
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
				.newInstance();

		log.debug("XML builder factory is: " + domFactory.getClass().getName());
		domFactory.setValidating(true);
		domFactory.setNamespaceAware(true);
		domFactory.setIgnoringComments(true);
		domFactory.setIgnoringElementContentWhitespace(true);

		DocumentBuilder domBuilder;
		try {
			domBuilder = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			log.error("Unable to setup XML parser for reading conf", e1);
			return;
		}
		log.debug("XML Parser: " + domBuilder.getClass().getName());
		domBuilder.setErrorHandler(handler);
		domBuilder.setEntityResolver(handler);

		try {
			log.debug("about to parse conf");
			// confSystemId is the base for resolving relative references, including the DTD.
			Document document = domBuilder.parse(this.inputStream,
					this.confSystemId);
			processConfDoc(document);
		} catch (SAXParseException e) {
			log.error("Parse error on line " + e.getLineNumber() + " "
					+ e.getMessage(), e);
		} catch (Exception e) {
			log.error("Exception loading conf  " + e.getMessage(), e);
		}

	}

	/**
	 * Custom elements are handled in a fixed order: scans, template rules, service rules, then
	 * timers. Their rules are added before the superclass sees the document.
	 */
	@Override
	protected void processConfDoc(Document document) {
		ApplicationContextUtils instance = ApplicationContextUtils
				.getInstance();
		ObjectCached templateCached = instance.getTemplateCached();
		ObjectCached serviceCached = instance.getServiceCached();
		Element docElem = document.getDocumentElement();
		//处理scan路径
		NodeList list = docElem.getElementsByTagName("jedi-scan");
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// A blank type means service; any type other than template or service is skipped.
			String type = XmlNodeUtils.getAttr(node, "type");
			if (StringUtils.isBlank(type))
				type = "service";
			if ("template".equals(type)) {// 模板扫描
				String realPath = "";
				String path = XmlNodeUtils.getValue(node);
				// An existing local directory is used as given; otherwise the path is taken as
				// relative to the web application and mapped with getRealPath, for example
				// /WEB-INF/templates to its location under the deployed root.
				File file = new File(path);
				if (file.exists() && file.isDirectory())
					realPath = path;
				else
					realPath = servCtx.getRealPath(path);
				if (!StringUtils.isBlank(realPath)) {
					// Schemas found under realPath feed the template scanner, which also receives
					// this configuration and the application context.
					TemplateScanner.scan(SchemaScanner.scan(realPath), this,
							instance);
				}
			} else if ("service".equals(type)) {// 服务扫描
				// The element text goes to class scanning, and the classes found go to the service
				// scanner with this configuration and the service cache.
				ServiceScanner
						.scan(ClassScanner.scan(XmlNodeUtils.getValue(node)),
								this, serviceCached);
			}
		}

		//处理模板路径
		list = docElem.getElementsByTagName("jedi-template");
		TemplateRule rule;
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			// Each jedi-template becomes a TemplateRule backed by the shared template cache.
			rule = new TemplateRule(templateCached);
			processRuleBasics(element, rule);
			processConditions(element, rule);
			processRuns(element, rule);
			// to
			NodeList to = element.getElementsByTagName("to");
			// Only the first to element, found at any depth inside the rule, is used.
			Node node = to.item(0);
			// 往模板缓存中添加模板
			String realPath = "";
			String path = XmlNodeUtils.getValue(node);
			File file = new File(path);
			// Unlike the scan path, this must be an existing file, not a directory, to be used
			// directly.
			if (file.exists() && file.isFile())
				realPath = path;
			else
				realPath = servCtx.getRealPath(path);
			// The cache key and the rule target are both the configured path, not realPath, so a
			// rule finds its template by the same string it was stored under.
			TemplateBinding tb = TemplateBindingHelper
					.cacheAndBindingTemplate(instance, path, realPath);
			templateCached.cache(path, new TemplateCachedItem(tb));
			rule.setTo(path);
			rule.setToType(XmlNodeUtils.getAttr(node, "type"));
			rule.setToContextStr(XmlNodeUtils.getAttr(node, "context"));
			rule.setToLast(XmlNodeUtils.getAttr(node, "last"));
			rule.setQueryStringAppend(XmlNodeUtils.getAttr(node, "qsappend"));
			// Encoding is turned on only for a case-insensitive true; otherwise it is left at the
			// rule's default.
			if ("true".equalsIgnoreCase(XmlNodeUtils.getAttr(node, "encode"))) {
				rule.setEncodeToUrl(true);
			}
			processSetAttributes(element, rule);

			this.addRule(rule);
		}

		//处理服务路径
		list = docElem.getElementsByTagName("jedi-service");
		ServiceRule serviceRule;
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			// Service rules are built the same way, but the target path is cached with itself as
			// the value and no file lookup happens.
			serviceRule = new ServiceRule(serviceCached);
			processRuleBasics(element, serviceRule);
			processConditions(element, serviceRule);
			processRuns(element, serviceRule);
			// to
			NodeList to = element.getElementsByTagName("to");
			Node node = to.item(0);
			// 往服务缓存中添加服务路径
			String path = XmlNodeUtils.getValue(node);
			serviceCached.cache(path, path);
			serviceRule.setTo(path);
			serviceRule.setToType(XmlNodeUtils.getAttr(node, "type"));
			serviceRule.setToContextStr(XmlNodeUtils.getAttr(node, "context"));
			serviceRule.setToLast(XmlNodeUtils.getAttr(node, "last"));
			serviceRule.setQueryStringAppend(XmlNodeUtils.getAttr(node,
					"qsappend"));
			if ("true".equalsIgnoreCase(XmlNodeUtils.getAttr(node, "encode"))) {
				serviceRule.setEncodeToUrl(true);
			}
			processSetAttributes(element, serviceRule);

			this.addRule(serviceRule);
		}
		
		list = docElem.getElementsByTagName("jedi-timer");
		for (int i=0;i <list.getLength(); i++) {
			Element element = (Element) list.item(i);
			// Only direct children named name, class and init-param are read; a repeated name or
			// class keeps the last one, and a repeated parameter name replaces the earlier value.
			NodeList nodeList = element.getChildNodes();
			Node node = null;
			String classValue = null;
			TimerConfigWrapper timerConfigWrapper = new TimerConfigWrapper(servCtx);
			for(int j=0; j< nodeList.getLength(); j++) {
				node = nodeList.item(j);
				if(node.getNodeType() == Node.ELEMENT_NODE && ((Element)node).getTagName().equals("name") ) {
					timerConfigWrapper.setTimerName(XmlNodeUtils.getValue(node));
				}else if(node.getNodeType() == Node.ELEMENT_NODE && ((Element)node).getTagName().equals("class") ) {
					classValue = XmlNodeUtils.getValue(node);
				}else if(node.getNodeType() == Node.ELEMENT_NODE && ((Element)node).getTagName().equals("init-param") ) {
					Element init_param = (Element) node;
					Node param_name = init_param.getElementsByTagName("param-name").item(0);//第一个param-name
					Node param_value = init_param.getElementsByTagName("param-value").item(0);//第一个param-value
					timerConfigWrapper.setInitParameter(XmlNodeUtils.getValue(param_name), XmlNodeUtils.getValue(param_value));
				}
			}
			// A timer without a class is skipped. The class needs a public no-argument constructor
			// and must implement TimerService; init runs before doTimer so parameters such as the
			// period are in place before scheduling.
			if(!StringUtils.isBlank(classValue))
				try {
					TimerService timerService =  (TimerService)Class.forName(classValue).newInstance();
					timerService.init(timerConfigWrapper);
					timerService.doTimer();
				} catch (InstantiationException e) {
					log.error(e.getMessage());
				} catch (IllegalAccessException e) {
					log.error(e.getMessage());
				} catch (ClassNotFoundException e) {
					log.error(e.getMessage());
				}
		}
		// The superclass then reads the standard elements from the same document.
		super.processConfDoc(document);
	}

	/**
	 * Process basics. These are the nodes that are common to most types of
	 * RuleBase rule like name, note, match-type
	 * 
	 * @param element
	 *            The rule element.
	 * @param rule
	 *            The rule to populate.
	 */
	private void processRuleBasics(Element element, RuleBase rule) {

		// Only a case-insensitive false disables the rule; a missing or other value leaves it as
		// it was.
		if ("false".equalsIgnoreCase(XmlNodeUtils.getAttr(element, "enabled"))) {
			rule.setEnabled(false);
		}

		String matchType = XmlNodeUtils.getAttr(element, "match-type");
		// A blank match-type falls back to the inherited defaultMatchType.
		if (StringUtils.isBlank(matchType))
			matchType = defaultMatchType;
		rule.setMatchType(matchType);

		// Name and note come from the first matching descendant, which may sit deeper than a
		// direct child.
		rule.setName(XmlNodeUtils.getValue(element.getElementsByTagName("name").item(0)));
		rule.setNote(XmlNodeUtils.getValue(element.getElementsByTagName("note").item(0)));

		Node fromNode = element.getElementsByTagName("from").item(0);
		rule.setFrom(XmlNodeUtils.getValue(fromNode));
		// Case sensitivity is set only for true; otherwise the rule keeps its default.
		if ("true".equalsIgnoreCase(XmlNodeUtils
				.getAttr(fromNode, "casesensitive"))) {
			rule.setFromCaseSensitive(true);
		}

	}

	private void processSetAttributes(Element element, RuleBase rule) {

		// Every set descendant becomes a SetAttribute, with its text as the value and type and
		// name taken from attributes.
		NodeList list = element.getElementsByTagName("set");
		SetAttribute set;
		Node node;
		for (int i = 0; i < list.getLength(); i++) {
			node = list.item(i);
			if (node != null) {
				set = new SetAttribute();
				set.setValue(XmlNodeUtils.getValue(node));

				set.setType(XmlNodeUtils.getAttr(node, "type"));
				set.setName(XmlNodeUtils.getAttr(node, "name"));
				rule.addSetAttribute(set);
			}
		}

	}

	private void processRuns(Element element, org.tuckey.web.filters.urlrewrite.Runnable runnable) {

		// All run elements are added before any gzip element, whatever their order in the
		// document.
		NodeList list = element.getElementsByTagName("run");
		Run run;
		Node node;
		for (int i = 0; i < list.getLength(); i++) {
			node = list.item(i);
			if (node != null) {
				run = new Run();
				processInitParams(node, run);
				run.setClassStr(XmlNodeUtils.getAttr(node, "class"));
				run.setMethodStr(XmlNodeUtils.getAttr(node, "method"));
				run.setJsonHandler("true".equalsIgnoreCase(XmlNodeUtils.getAttr(
						node, "jsonhandler")));
				run.setNewEachTime("true".equalsIgnoreCase(XmlNodeUtils
						.getAttr(node, "neweachtime")));
				runnable.addRun(run);
			}
		}

		list = element.getElementsByTagName("gzip");
		for (int i = 0; i < list.getLength(); i++) {
			node = list.item(i);
			if (node != null) {
				run = new Run();
				// Each gzip element becomes a Run that calls GzipFilter's doFilter method with the
				// element's init-params.
				run.setClassStr(GzipFilter.class.getName());
				run.setMethodStr("doFilter(ServletRequest, ServletResponse, FilterChain)");
				processInitParams(node, run);
				runnable.addRun(run);
			}
		}

	}

	private void processInitParams(Node topNode, Run run) {
		// Non-element nodes carry no parameters and are skipped.
		if (topNode.getNodeType() != Node.ELEMENT_NODE)
			return;
		NodeList list = ((Element) topNode).getElementsByTagName("init-param");
		Node next, paramNameNode, paramValueNode;
		Element element;
		for (int i = 0; i < list.getLength(); i++) {
			next = list.item(i);
			if (next != null && next.getNodeType() == Node.ELEMENT_NODE) {
				element = (Element) next;
				// Only the first param-name and param-value inside each init-param are used.
				paramNameNode = element.getElementsByTagName("param-name")
						.item(0);
				paramValueNode = element.getElementsByTagName("param-value")
						.item(0);
				run.addInitParam(XmlNodeUtils.getValue(paramNameNode),
						XmlNodeUtils.getValue(paramValueNode));
			}
		}
	}

	private void processConditions(Element element, RuleBase rule) {

		// Every condition descendant becomes a Condition; casesensitive is true only for a
		// case-insensitive true, and the other attributes are passed on as read.
		NodeList list = element.getElementsByTagName("condition");
		Condition condition;
		Node node;
		for (int i = 0; i < list.getLength(); i++) {
			node = list.item(i);
			if (node != null) {
				condition = new Condition();
				condition.setValue(XmlNodeUtils.getValue(node));

				condition.setType(XmlNodeUtils.getAttr(node, "type"));
				condition.setName(XmlNodeUtils.getAttr(node, "name"));
				condition.setNext(XmlNodeUtils.getAttr(node, "next"));

				condition.setCaseSensitive("true".equalsIgnoreCase(XmlNodeUtils
						.getAttr(node, "casesensitive")));
				condition.setOperator(XmlNodeUtils.getAttr(node, "operator"));
				rule.addCondition(condition);
			}

		}

	}

}
