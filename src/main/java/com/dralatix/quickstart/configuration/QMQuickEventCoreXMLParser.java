/*
 * Reads the QuickEvent application XML file into a DOM and fills one QMQuickEventCoreImpl, which
 * is created in the constructor and held in the qmQuickEvent field that every parse call writes
 * into. getDocument builds a parser with DOCTYPE and external entity handling turned off.
 * parse(Document) then walks the top-level sections in a fixed order: application attributes,
 * trusted domains, RPC URLs, services, style, database, layouts, components, home screen
 * containers and analytics. Each section helper writes straight into the shared event object, and
 * some rely on earlier ones, as when services add ACL hosts to the trusted domain list. An
 * exception escaping a section helper makes parse return null instead of the event.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.configuration.QMComponentRegistryFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

/**
 * DOM parser for the QuickEvent application.xml
 * 
 * builds a QMQuickEventCoreImpl object including its style, components and services
 * 
 */
public class QMQuickEventCoreXMLParser extends QMQuickEventXMLParser<QMQuickEventCoreImpl> {

    static final String APP_TYPE = "appType";
    static final String APP_LOG_LEVEL = "mobileLog";
    /**
     * Attribute names on the database element; both values are parsed as longs.
     */
    static final String DB_POLL_INTERVAL = "pollInterval";
    static final String DB_UPDATE_THRESHOLD = "updateThreshold";
    static final String APP_PROJECT_MOD_TIME = "projectModTime";
    /**
     * Has the same value as the base class constant of this name and hides it inside this class.
     */
    static final String APP_UUID = "uuid";
    static final String APP_EVENT_LOCATION = "location";
    static final String APP_EVENT_DATE = "eventDate";

    /**
     * Delegate that turns the home screen's containers nodes into homeScreenContainers.
     */
    private QMHomeScreenContainerParser util;

    /**
     * Event object that all section parsers fill. It is created once per parser instance, so a
     * second parse with the same parser updates the same object rather than starting fresh.
     */
    protected QMQuickEventCoreImpl qmQuickEvent;

    public QMQuickEventCoreXMLParser(Context context, QMHomeScreenContainerParser util) {
        super(context);
        qmQuickEvent = new QMQuickEventCoreImpl(context);
        this.util = util;
    }
    /**
     * Opens xmlFile with a FileReader and parses it into a normalized DOM. Parse errors and I/O
     * failures propagate to the caller.
     */
    public Document getDocument(String xmlFile) throws Exception {
        Document doc = null;

		// Create a new xml document builder instance
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Asks the parser to reject any document that has a DOCTYPE. If the factory does not
        // recognize this feature, the catch falls back to turning off external general and
        // parameter entities, each in its own try.
        try {
            String feature = "http://apache.org/xml/features/disallow-doctype-decl";
            dbf.setFeature(feature, true);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(),
                    "ParserConfigurationException was thrown. The feature 'disallow-doctype-decl' is probably not supported by your XML processor.");
        	try
        	{
        		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	}
        	catch(Exception e1)
        	{
        		Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-general-entities");	
        	}
        	
        	try
        	{
        		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	}
        	catch(Exception e1)
        	{
        		Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-parameter-entities");	
        	}
        }
	
		// Tried whether or not the step above succeeded, so external DTDs are not loaded even when
		// DOCTYPE declarations stay allowed.
		try
		{
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(Exception e)
		{
			Log.i(QL.LOG_KEY.XML.name(), "Could not disable external DTDs");
		}
		
		// Both setters share one try, so if turning off XInclude throws, entity expansion keeps
		// its default.
		try
		{
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
		}
		catch (Exception e)
		{
			Log.i(QL.LOG_KEY.XML.name(), "Could not disable additional items");
		}
		
		// Get new dom object from factory builder
		mf.javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
		
		// Use dom object to create xml document using file stream
		InputSource inStream = new InputSource(new FileReader(xmlFile));
		
		// Parse the stream into a DOM document
		doc = db.parse(inStream);
		
		// Get a normalized version (depth-first pre-order)
		doc.getDocumentElement().normalize();
		
		return doc;
	}
	
    /**
     * Entry point that logs any failure in reading, parsing or building and returns null, so
     * callers check for null rather than catch.
     */
    public QMQuickEventCoreImpl parse(String xmlFile) throws IOException {

        QMQuickEventCoreImpl qmQuickEvent = null;

        try {
            qmQuickEvent = parse(getDocument(xmlFile));

        } catch (Exception se) {
            Log.e(QL.LOG_KEY.XML.name(), "Error parsing the QuickEvent application.xml", se);
        }
        return qmQuickEvent;
    }

    /**
     * Works on the shared qmQuickEvent field. The local is assigned only after the application
     * section, so a failure there returns null, while a later failure also returns null but leaves
     * partial data in the field.
     */
    public QMQuickEventCoreImpl parse(Document xmlDoc) throws IOException {
        QMQuickEventCoreImpl qmQuickEvent = null;
        try {
		
    		Element applicationElement = (Element) xmlDoc.getElementsByTagName("application").item(0);
    		NamedNodeMap attrMap;
    		// Without an application element, no application attributes are read and
    		// postParseInfoSetup is not called, so no user manager is set.
    		if (applicationElement != null) {
    			attrMap = applicationElement.getAttributes();
    			parseApplicationInfo(applicationElement, attrMap);
    		}

	        qmQuickEvent = this.qmQuickEvent;

            // Cleared on every parse so the RPC map holds only this document's entries; the
            // trusted domain list and services are added to without such a reset.
            qmQuickEvent.rpcUrls.clear();

            // Trusted domains are read before services because parseQMServices appends ACL hosts
            // to the same list.
            NodeList trustedDomains = xmlDoc.getElementsByTagName("trustedDomains");
            if (trustedDomains.getLength() > 0) {
                Element trustedDomainsElement = (Element) trustedDomains.item(0);
                final NodeList trustedDomainsNode = trustedDomainsElement.getElementsByTagName("domain");
                parseTrustedDomains(trustedDomainsElement, trustedDomainsNode);
            }
            NodeList rpcUrlElements = xmlDoc.getElementsByTagName("rpcurls");
            if (rpcUrlElements.getLength() > 0) {
                Element RPCUrlsElement = (Element) rpcUrlElements.item(0);
                final NodeList rpcUrlNodes = RPCUrlsElement.getElementsByTagName("rpcurl");
                parseRPCUrls(RPCUrlsElement, rpcUrlNodes);
            }
            parseQMServices(xmlDoc);

            // For style, database, layouts, components, homeScreen and analytics, only the first
            // element with that tag anywhere in the document is used.
            Element styleElement = (Element) xmlDoc.getElementsByTagName("style").item(0);
            if (styleElement != null) {
                attrMap = styleElement.getAttributes();
                parseStyle(styleElement, attrMap);
            }

            Element databaseElement = (Element) xmlDoc.getElementsByTagName("database").item(0);
            if (databaseElement != null) {
                attrMap = databaseElement.getAttributes();
                parseDatabase(databaseElement, attrMap);
            }

            Element layoutsElement = (Element) xmlDoc.getElementsByTagName("layouts").item(0);
            if (layoutsElement != null) {
                parseLayouts(layoutsElement);
            }

            // Components are parsed after services, style and database are set on the event, and
            // their parser receives the event itself.
            Element componentsElement = (Element) xmlDoc.getElementsByTagName("components").item(0);
            if (componentsElement != null) {
                parseComponents(componentsElement, getContext());
            }

            Element homeScreenElement = (Element) xmlDoc.getElementsByTagName("homeScreen").item(0);
            if (homeScreenElement != null) {
                // homescreen containers
                NodeList containerNodeList = homeScreenElement.getElementsByTagName("containers");
                // Replaces any earlier containers instead of merging with them.
                qmQuickEvent.homeScreenContainers = this.util.parse(containerNodeList);
            }

            Element analyticElements = (Element) xmlDoc.getElementsByTagName("analytics").item(0);
            if (analyticElements != null){
                NodeList analyticNodeList = analyticElements.getElementsByTagName("analytic");
                QMAnalyticsXMLParser analyticsParser = new QMAnalyticsXMLParser();

                // Existing analytics are kept, and entries from this document overwrite those with
                // equal keys.
                if(qmQuickEvent.analytics != null) {
                    qmQuickEvent.analytics.putAll(analyticsParser.parse(analyticNodeList));
                } else {
                    qmQuickEvent.analytics = analyticsParser.parse(analyticNodeList);
                }
            }

            
           
        } catch (Exception se) {
            // The result is nulled so callers see failure, but whatever sections already wrote
            // stays in the field.
            Log.e(QL.LOG_KEY.XML.name(), "Error parsing the QuickEvent application.xml", se);
            qmQuickEvent = null;
        }

        return qmQuickEvent;
    }



    /**
     * Maps each attribute of the application element onto an event field by name and ignores
     * unknown names. attrMap is the same element's attribute map, so the count taken from e
     * matches its items.
     */
    private void parseApplicationInfo(Element e, NamedNodeMap attrMap) {

        final int mx = e.getAttributes().getLength();

        for (int ix = 0; ix < mx; ix++) {
            Node att = attrMap.item(ix);
            if (att.getNodeName().equals(APP_SHORT_NAME)) {
                this.qmQuickEvent.shortName = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_KEY)) {
                this.qmQuickEvent.appKey = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_TYPE)) {
                this.qmQuickEvent.appType = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_ANALYTICS_URL)) {
                this.qmQuickEvent.analyticsUrl = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_TIMEZONE)) {
                this.qmQuickEvent.timezone = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_VERSION)) {
                // A value that is not a float, such as "v2", falls back to 1.0; "2.5" gives 2.5.
                try {
                    this.qmQuickEvent.version = Float.parseFloat(att.getNodeValue());
                } catch (Exception ex) {
                    this.qmQuickEvent.version = 1.0f;
                }
            } else if (att.getNodeName().equals(APP_BASE_URL)) {
                // trim trailing slash
                String baseUrl = att.getNodeValue();
                if (baseUrl.charAt(baseUrl.length() - 1) == '/') {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }
                this.qmQuickEvent.baseUrl = baseUrl;
            } else if (att.getNodeName().equals(APP_BASE_REST_URL)) {
                String baseRestUrl = att.getNodeValue();
                this.qmQuickEvent.baseRESTUrl = baseRestUrl;
            } else if (att.getNodeName().equals(APP_EVENT_LOCATION)) {
                this.qmQuickEvent.eventLocation = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_EVENT_DATE)) {
                this.qmQuickEvent.eventDate = att.getNodeValue();
            } else if (att.getNodeName().equals(APP_LOG_LEVEL)) {
                String logLevelString = att.getNodeValue();
                // Stays -1 when mobileLog is not an integer, for example "debug"; "3" gives 3.
                int logLevel = -1;
                try {
                    logLevel = Integer.valueOf(logLevelString);
                } catch (Exception e1) {
                    // if field is not a valid integer then log a warning and set
                    // log level to -1
                    Log.w(QL.LOG_KEY.XML.name(), "application xml field [INVALID] - mobileLog");
                }
                this.qmQuickEvent.logLevel = logLevel;

            } else if (att.getNodeName().equals(APP_PROJECT_MOD_TIME)) {
                String logLevelString = att.getNodeValue();
                try {
                    // A value such as "123456" is stored as a long, and anything that does not
                    // parse falls back to 1.
                    this.qmQuickEvent.appXMLModTime = Long.parseLong(logLevelString);
                } catch (Exception ex) {
                    // if field is not a valid integer then set time to default
                    // 1
                    Log.w(QL.LOG_KEY.XML.name(), "application xml field [INVALID] - projectModTime");
                    this.qmQuickEvent.appXMLModTime = 1;
                }
            } else if (APP_UUID.equals(att.getNodeName())) {
                this.qmQuickEvent.uuid = att.getNodeValue();
            } else if (APP_TEST_ID.equals(att.getNodeName())) {
                // The androidHeader attribute, matched through APP_TEST_ID, is stored in
                // androidHeader.
                this.qmQuickEvent.androidHeader = att.getNodeValue();
            }
        }
        // Runs after the loop, so the user manager is built once the attributes above are set on
        // the event.
        postParseInfoSetup();
    }

    /**
     * Passes each attribute of the style element to setStyleValue, applying it to the event's own
     * style sheet.
     */
    protected void parseStyle(Element e, NamedNodeMap attrMap) {
        QMStyleSheet ss = this.qmQuickEvent.getStyleSheet();

        final int mx = e.getAttributes().getLength();

        for (int ix = 0; ix < mx; ix++) {
            Node att = attrMap.item(ix);
            setStyleValue(ss, att.getNodeName(), att.getNodeValue());
        }
    }

    /**
     * Routes one style attribute to its setter by name and ignores other names. Colors pass
     * through without normalizeColorString, and useTransparentView is true only for "true" in any
     * letter case.
     */
    protected void setStyleValue(QMStyleSheet ss, String attributeName, String attributeValue) {
        if (STYLE_BACKGROUND_DEFAULT_RGB_COLOR.equals(attributeName))
            ss.setBackgroundColor(attributeValue);
        else if (STYLE_BAR_TINT_RGB_COLOR.equals(attributeName))
            ss.setHeaderBarColor(attributeValue);
        else if (STYLE_NAVIGATION_BACKGROUND_RGB_COLOR.equals(attributeName))
            ss.setNavigationBackgroundColor(attributeValue);
        else if (STYLE_NAVIGATION_TEXT_RGB_COLOR.equals(attributeName))
            ss.setNavigationTextColor(attributeValue);
        else if (STYLE_PRIMARY_RGB_COLOR.equals(attributeName))
            ss.setTitleColor(attributeValue);
        else if (STYLE_SECONDARY_RGB_COLOR.equals(attributeName))
            ss.setSubtitleColor(attributeValue);
        else if (STYLE_TERTIARY_RGB_COLOR.equals(attributeName))
            ss.setBodyTextColor(attributeValue);
        else if (STYLE_QUATERNARY_RGB_COLOR.equals(attributeName))
            ss.setQuarternaryColor(attributeValue);
        else if ("quinaryRGBColor".equals(attributeName))
            ss.setQuinaryColor(attributeValue);
        else if ("useTransparentView".equals(attributeName))
            ss.setTransparency(Boolean.valueOf(attributeValue));
    }

    /**
     * A non-numeric pollInterval or updateThreshold throws NumberFormatException, which reaches
     * parse(Document) and makes it return null.
     */
    protected void parseDatabase(Element e, NamedNodeMap attrMap) {

        final int mx = e.getAttributes().getLength();

        for (int ix = 0; ix < mx; ix++) {
            Node att = attrMap.item(ix);
            if (att.getNodeName().equals(DB_POLL_INTERVAL)) {
                this.qmQuickEvent.dbPollInterval = Long.valueOf(att.getNodeValue());
            } else if (att.getNodeName().equals(DB_UPDATE_THRESHOLD)) {
                this.qmQuickEvent.dbUpdateThreshold = Long.valueOf(att.getNodeValue());
            }
        }
    }

    /**
     * Each layout element takes its type from the value of its first attribute, whatever that
     * attribute is called. Only "small" and "large" are parsed, and each match overwrites
     * qmQuickEvent.layout, so the last match in document order wins.
     */
    private void parseLayouts(final Element layoutsElement) {
        QMLayoutXMLParser layoutParser = new QMLayoutXMLParser();

        NodeList canvasElements = layoutsElement.getElementsByTagName("layout");
        final int nodeLength = canvasElements.getLength();
        for (int ix = 0; ix < nodeLength; ix++) {
            Element layoutElement = (Element) canvasElements.item(ix);

            String canvasType = layoutElement.getAttributes().item(0).getNodeValue();
            // getElementsByTagName searches all descendants, so nested component, splash and
            // background elements are included.
            final NodeList layoutNodes = layoutElement.getElementsByTagName("component");
            final NodeList splashNodes = layoutElement.getElementsByTagName("splash");
            final NodeList backgroundNodes = layoutElement.getElementsByTagName("background");

            if (canvasType.equals("small")) {
                qmQuickEvent.layout = layoutParser.parse(getContext(), layoutNodes, splashNodes, backgroundNodes);
            } else if (canvasType.equals("large")) {
                qmQuickEvent.layout = layoutParser.parse(getContext(), layoutNodes, splashNodes, backgroundNodes);
            }
        }
    }

    /**
     * Puts a new component registry on the event before the components are parsed, then builds id,
     * name and key lookups over the result.
     */
    protected void parseComponents(Element componentsElement, Context context) {

        QMComponentRegistryFactory qmComponentsFactory = new QMComponentRegistryFactory();
        this.qmQuickEvent.setQPComponentFactory(qmComponentsFactory);

        QMComponentsXMLParser componentsParser = new QMComponentsXMLParser(qmComponentsFactory);

        NodeList componentNodes = componentsElement.getElementsByTagName("component");
        qmQuickEvent.qpComponentsList = componentsParser.parse(context,
                this.qmQuickEvent, componentNodes);

        // Fresh maps replace those from an earlier parse. When ids, names or keys repeat, the
        // later component wins in that map, while the list keeps both.
        qmQuickEvent.qpComponentsById = new HashMap<>();
        qmQuickEvent.qpComponentsByName = new HashMap<>();
        qmQuickEvent.qpComponentsByKey = new HashMap<>();

        for (QMComponent component : qmQuickEvent.qpComponentsList) {
            qmQuickEvent.qpComponentsById.put(component.getComponentId(), component);
            qmQuickEvent.qpComponentsByName.put(component.getName(), component);
            qmQuickEvent.qpComponentsByKey.put(component.getKey(), component);
        }

        // This second pass runs only after all three lookups are filled, so onPostSetup can reach
        // any other component.
        for (QMComponent component : qmQuickEvent.qpComponentsList) {
            component.onPostSetup(context);
        }

    }

    /**
     * Adds the text of each domain element's first child and skips blank entries. A domain with no
     * child throws on the null child; the exception is logged, the remaining domains are skipped
     * and killAppInDebug is called.
     */
    protected void parseTrustedDomains(Element trustedDomains, NodeList trustedDomainsNodeList) {
        try {
            int domainSize = trustedDomainsNodeList.getLength();
            for (int ix = 0; ix < domainSize; ix++) {
                Element trustedDomain = (Element) trustedDomainsNodeList.item(ix);
                String trustedDomainSplit = trustedDomain.getChildNodes().item(0).getNodeValue();
                if (!TextUtils.isEmpty(trustedDomainSplit)) {
                    this.qmQuickEvent.qpTrustedDomainList.add(trustedDomainSplit);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method parseTrustedDomains", e);
            ActivityUtility.killAppInDebug(getContext());
        }
    }

    /**
     * An rpcurl is kept only if both method and url are non-empty. A repeated method overwrites
     * the earlier url, so two entries for "login" keep the second.
     */
    protected void parseRPCUrls(Element RPCUrls, NodeList rpcUrlNodeList) {
        try {

            int domainSize = rpcUrlNodeList.getLength();
            for (int ix = 0; ix < domainSize; ix++) {
                final Element rpcUrl = (Element) rpcUrlNodeList.item(ix);

                String method = null;
                String url = null;

                final NamedNodeMap attrMap = rpcUrl.getAttributes();
                final int max = attrMap.getLength();
                for (int jx = 0; jx < max; jx++) {
                    Node att = attrMap.item(jx);
                    if (att.getNodeName().equals("method")) {
                        method = att.getNodeValue();
                    } else if (att.getNodeName().equals("url")) {
                        url = att.getNodeValue();
                    }
                }
                if (method != null && !method.equals("") && url != null && !url.equals("")) {
                    this.qmQuickEvent.rpcUrls.put(method, url);
                }
            }
        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing application.xml", e);
            ActivityUtility.killAppInDebug(getContext());
        }
    }

    /**
     * Builds one QMServices per service element. id, name, key and version go to their setters,
     * and every other attribute goes into the field bag. Errors are caught here, so a bad id such
     * as "abc" stops the remaining services but not the overall parse.
     */
    protected void parseQMServices(Document doc) {
        try {
            NodeList serviceRoot = doc.getElementsByTagName("services");
            if (serviceRoot.getLength() > 0) {
                Element serviceElement = (Element) serviceRoot.item(0);
                final NodeList serviceNodeList = serviceElement.getElementsByTagName("service");
                final int numServices = serviceNodeList.getLength();
                for (int ix = 0; ix < numServices; ix++) {
                    final NamedNodeMap attrMap = ((Element) serviceNodeList
                            .item(ix)).getAttributes();
                    QMServices tempServices = new QMServices();
                    final int mx = attrMap.getLength();
                    for (int jx = 0; jx < mx; jx++) {
                        Node att = attrMap.item(jx);
                        if (att.getNodeName().equals("id")) {
                            tempServices.setId(Long.valueOf(att
                                    .getNodeValue()));
                        } else if (att.getNodeName().equals("name")) {
                            tempServices.setName(att.getNodeValue());
                        } else if (att.getNodeName().equals("key")) {
                            tempServices.setKey(att.getNodeValue());
                        } else if (att.getNodeName().equals("version")) {
                            tempServices.setVersion(att.getNodeValue());
                        } else {
                            tempServices
                                    .addField(att.getNodeName(), att.getNodeValue());
                        }
                    }
                    // Keyed by the service key, so a later service with the same key replaces the
                    // earlier one.
                    qmQuickEvent.qmServices.put(tempServices.getKey(),
                            tempServices);
                    
                    if (tempServices.hasField("caspianAclBaseUrl"))
                    {
                    	String tempAclBaseUrl = tempServices.getField("caspianAclBaseUrl");
                  	  	tempAclBaseUrl = tempAclBaseUrl.replace("https://", "");
                  	  	qmQuickEvent.qpTrustedDomainList.add(tempAclBaseUrl);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container Services",
                    e);
        }
    }

    /**
     * Attaches a new user manager built from the event's QM context.
     */
    private void postParseInfoSetup() {
        QMUserManagerCore qmUserManager = new QMUserManagerCore(getContext(), qmQuickEvent.getQMContext());
        qmQuickEvent.setQMUserManager(qmUserManager);
    }
}
