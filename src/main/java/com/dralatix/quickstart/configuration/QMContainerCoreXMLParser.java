/*
 * Reads a container configuration XML file into a QMContainerQuickEventImpl, either one passed in
 * or a freshly built one. getDocument builds a DOM with DOCTYPE and external entity handling
 * turned off, and parse(Document) walks the sections in a fixed order: application attributes,
 * analytics, trusted domains, services, RPC URLs, languages, style, QR code and components. Each
 * step writes straight into the shared qmQuickEvent fields, so later steps see what earlier ones
 * stored. Failures are logged and passed to ActivityUtility.killAppInDebug, and the top-level
 * parse methods then return null instead of throwing.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.configuration.QMContainerComponentRegistryFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;

import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import mf.javax.xml.parsers.DocumentBuilder;
import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

public class QMContainerCoreXMLParser extends QMQuickEventXMLParser<QMContainerQuickEvent> {
    static final String APP_TYPE = "type";
    static final String APP_LEVEL = "level";
    static final String APP_SINGLEEVENT_APPID = "singleEventAppId";
    static final String APP_LOCALIZED = "localized";
    /**
     * Target of every parse step; all section parsers mutate this one instance, and it is what
     * parse returns on success.
     */
    protected QMContainerQuickEventImpl qmQuickEvent;

    public QMContainerCoreXMLParser(Context context, QMContainerQuickEvent qmQuickEvent) {
        super(context);
        // A null argument gets a new event built on the same context; a non-null argument must be
        // a QMContainerQuickEventImpl, or the cast throws ClassCastException.
        if (qmQuickEvent == null) {
            this.qmQuickEvent = new QMContainerQuickEventImpl(context);
        }else {
            this.qmQuickEvent = (QMContainerQuickEventImpl) qmQuickEvent;
        }
    }

    @Override
    public Document getDocument(String filePath) throws Exception {
        // Refusing any DOCTYPE is tried first; if the processor rejects this feature, external
        // general and parameter entities are switched off one by one instead, each failure only
        // logged.
        String feature = "http://apache.org/xml/features/disallow-doctype-decl";
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            dbFactory.setFeature(feature, true);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "ParserConfigurationException was thrown. The feature '" + feature + "' is probably not supported by your XML processor.");
            try {
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            } catch (Exception e1) {
                Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-general-entities");
            }
            try {
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e2) {
                Log.i(QL.LOG_KEY.XML.name(), "Could not disallow doctype decl - external-parameter-entities");
            }
        }
        try {
            // Runs whether or not the DOCTYPE ban succeeded, so external DTD loading is turned off
            // in both paths.
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "Could not disable external DTDs");
        }
        try {
            dbFactory.setXIncludeAware(false);
            dbFactory.setExpandEntityReferences(false);
        } catch (Exception e) {
            Log.i(QL.LOG_KEY.XML.name(), "Could not disable additional items");
        }
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // The FileReader is handed to the parser and is not closed in this method; a missing file
        // throws here and reaches the caller's catch.
        InputSource source = new InputSource(new FileReader(filePath));
        Document doc = dBuilder.parse(source);
        // Merging adjacent text nodes leaves each element with one text child, which
        // parseTrustedDomains relies on when it reads only the first child of a domain element.
        doc.getDocumentElement().normalize();
        return doc;
    }

    @Override
    public QMContainerQuickEvent parse(String filePath) throws IOException {
        try {
            // Any failure while reading, parsing or filling the event ends up in the catch below,
            // so callers get null rather than an exception and must check for it.
            return parse(getDocument(filePath));
        }catch (Exception e){
        	Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing SnapApp Container", e);
            ActivityUtility.killAppInDebug(getContext());
        }
        return null;
    }

    @Override
    public QMContainerQuickEvent parse(Document document) throws IOException {
       // Sections are handled in this order for a reason: application info runs first because it
       // ends by building the user manager from the event, and components run last so that the
       // component parser receives an event whose style, services and languages are already filled
       // in.
       try {
            //application
            Element appInfoNode = (Element)document.getElementsByTagName("application").item(0);
            // A file with no application element gives a null here, the attribute read inside
            // throws, and the catch below makes the whole parse return null.
            parseApplicationInfo(appInfoNode);

            //analytics
            Element analyticsNodeRoot = (Element)document.getElementsByTagName("analytics").item(0);
            // The analytics element is required in the same way: without it analyticsNodeRoot is
            // null and this line throws.
            NodeList analyticsNodeList = analyticsNodeRoot.getElementsByTagName("analytic");
            QMAnalyticsXMLParser qmAnalyticsXMLParser = new QMAnalyticsXMLParser();
            // Analytics already present on a reused event are merged with the new entries rather
            // than replaced.
            if(qmQuickEvent.getAnalytics() != null) {
                qmQuickEvent.getAnalytics().putAll(qmAnalyticsXMLParser.parse(analyticsNodeList));
            }else{
                qmQuickEvent.analytics = qmAnalyticsXMLParser.parse(analyticsNodeList);
            }

            //trusted domains
            NodeList trustedDomainRootNodeList = document.getElementsByTagName("trustedDomains");
            // Trusted domains are optional; when the element is missing the list keeps whatever it
            // already held, and parseServices may still append to it.
            if(trustedDomainRootNodeList.getLength() > 0) {
                Element trustedDomainRootNode = (Element) trustedDomainRootNodeList.item(0);
                NodeList trustedDomainNodeList = trustedDomainRootNode.getElementsByTagName("domain");
                parseTrustedDomains(trustedDomainRootNode, trustedDomainNodeList);
            }

           //services
            parseServices(document);

            //RPC Urls
            parseRPCUrls(document);

            //languages
            parseLanguages(document);

            //style
            parseStyle(document);

            // QRCode support for container
            parserContainerQRCode(document);

            //components
            parseComponents(document);
           
        } catch (Exception e) {
        	Log.e(QL.LOG_KEY.XML.name(), "Failed parsing Container'", e);
            ActivityUtility.killAppInDebug(getContext());
            return null;
        }

        return qmQuickEvent;
    }

    protected void parseApplicationInfo(Element appInfoNode) {
        NamedNodeMap nnm = appInfoNode.getAttributes();
        // Each attribute is matched by exact, case-sensitive name; unknown attribute names are
        // ignored and attributes that are absent leave the existing field values untouched.
        for(int i = 0; i < appInfoNode.getAttributes().getLength(); ++i) {
            Node n = nnm.item(i);
            if(n.getNodeName().equals(APP_TYPE)) {
                qmQuickEvent.appType = n.getNodeValue();
            }else if(n.getNodeName().equals(APP_LEVEL)) {
                qmQuickEvent.appLevel = n.getNodeValue();
            }else if(n.getNodeName().equals(APP_SINGLEEVENT_APPID)) {
                qmQuickEvent.singleEventAppId = n.getNodeValue();
            } else if (n.getNodeName().equals("appKey")) {
                qmQuickEvent.appKey = n.getNodeValue();
            } else if (n.getNodeName().equals("baseURL")) {
                qmQuickEvent.baseUrl = n.getNodeValue();

            }else if (n.getNodeName().equals("baseRestUrl")) {
                qmQuickEvent.baseRESTUrl = n.getNodeValue();
            }else if (n.getNodeName().equals("analyticsURL")) {
                qmQuickEvent.analyticsUrl = n.getNodeValue();
            }else if (n.getNodeName().equals("expiry")) {
                qmQuickEvent.expiry = n.getNodeValue();
            }else if (n.getNodeName().equals("release")) {
                qmQuickEvent.release = n.getNodeValue();
            }else if (n.getNodeName().equals("timezone")) {
                qmQuickEvent.timezone = n.getNodeValue();
            }else if (n.getNodeName().equals("version")) {
                // A version that is not a whole number is logged and stored as 0; for example
                // "1.2" or "abc" both give version 0 instead of failing the parse.
                long version = 0;
                try {
                    version = Long.parseLong(n.getNodeValue());
                } catch(Exception e)
                {
                	Log.e(QL.LOG_KEY.XML.name(), "app version is not a long int - "+n.getNodeValue());
                }
                qmQuickEvent.version = version;
            }else if (n.getNodeName().equals(APP_LOCALIZED)) {
                // Only the exact string "true" enables localization, so "True" or "1" give false.
                qmQuickEvent.localeEnabled = n.getNodeValue().equals("true");
            } else if ("uuid".equals(n.getNodeName())) {
                qmQuickEvent.uuid = n.getNodeValue();
            } else if ("shortname".equals(n.getNodeName())) {
                qmQuickEvent.shortName = n.getNodeValue();
            } else if("androidHeader".equals(n.getNodeName())){
                qmQuickEvent.androidHeader = n.getNodeValue();
            }
        }
        // Called after the attribute loop so the user manager is created once the application
        // fields have been set.
        postParseInfoSetup();
    }

    protected void parseComponents(Document document) {
        // Only the first components element is used; a file without one leaves the component lists
        // and maps as they were.
        Element componentRoot = (Element) document.getElementsByTagName("components").item(0);
        if (componentRoot != null) {
            parseComponents(componentRoot, getContext());
        }
    }

    protected void parseComponents(Element componentRoot, Context context) {
        QMContainerComponentRegistryFactory qmcomponentregistryfactory = new QMContainerComponentRegistryFactory();
        // The factory is stored on the event before parsing, so the component parser and the event
        // share the same registry instance.
        qmQuickEvent.setQPComponentFactory(qmcomponentregistryfactory);

        QMComponentsXMLParserInterface componentParser = new QMComponentsXMLBaseParser(qmcomponentregistryfactory);
        NodeList componentList = componentRoot.getElementsByTagName("component");
        qmQuickEvent.qpComponentsList = componentParser.parse(context, qmQuickEvent, componentList);
        // The three lookup maps are rebuilt from scratch on each parse; when two components share
        // an id, name or key, the one later in the list replaces the earlier entry in that map.
        qmQuickEvent.qpComponentsById = new HashMap<>();
        qmQuickEvent.qpComponentsByName = new HashMap<>();
        qmQuickEvent.qpComponentsByKey = new HashMap<>();
        for (QMComponent component : qmQuickEvent.qpComponentsList) {
            qmQuickEvent.qpComponentsById.put(component.getComponentId(), component);
            qmQuickEvent.qpComponentsByName.put(component.getName(), component);
            qmQuickEvent.qpComponentsByKey.put(component.getKey(), component);
        }

        // onPostSetup runs in a second pass, only after every component is in all three maps, so a
        // component's setup can look up any other component.
        for (QMComponent component : qmQuickEvent.qpComponentsList) {
            component.onPostSetup(context);
        }
    }

    protected void parseStyle(Document document) {
        Element styleNode = (Element)document.getElementsByTagName("style").item(0);
        if (styleNode == null) {
            return;
        }
        parseStyle(styleNode, styleNode.getAttributes());
    }

    protected void parseStyle(Element styleNode, NamedNodeMap nnm) {
        // getStyleSheet creates and initialises the stylesheet on first use, so style attributes
        // are applied on top of its defaults.
        QMStyleSheet stylesheet = qmQuickEvent.getStyleSheet();

        // Each attribute of the style element is passed to setStyleValue; names it does not know
        // are ignored.
        for(int i = 0; i < styleNode.getAttributes().getLength(); ++i) {
            Node n = nnm.item(i);
            String nodeName = n.getNodeName();
            String nodeValue = n.getNodeValue();

            setStyleValue(stylesheet, nodeName, nodeValue);
        }
    }

    protected void setStyleValue(QMStyleSheet stylesheet, String nodeName, String nodeValue) {
        if ("backgroundColor".equals(nodeName)){
            stylesheet.setBackgroundColor(nodeValue);
        }else if ("barTintColor".equals(nodeName)){
            stylesheet.setHeaderBarColor(nodeValue);
        }else if("navigationBackgroundColor".equals(nodeName)){
            stylesheet.setNavigationBackgroundColor(nodeValue);
        }else if("navigationTextColor".equals(nodeName)){
            stylesheet.setNavigationTextColor(nodeValue);
        }else if ("primaryRGBColor".equals(nodeName)) {
            stylesheet.setTitleColor(nodeValue);
        }else if ("secondaryRGBColor".equals(nodeName)) {
            stylesheet.setSubtitleColor(nodeValue);
        }else if ("tertiaryRGBColor".equals(nodeName)) {
            stylesheet.setBodyTextColor(nodeValue);
        }else if ("quaternaryRGBColor".equals(nodeName)) {
            stylesheet.setQuarternaryColor(nodeValue);
        }else if ("quinaryRGBColor".equals(nodeName)) {
            stylesheet.setQuinaryColor(nodeValue);
        }else if ("useTransparentView".equals(nodeName)) {
            // Boolean.valueOf yields true only for "true" ignoring case, so any other value,
            // including a missing or malformed one, turns transparency off.
            stylesheet.setTransparency(Boolean.valueOf(nodeValue));
        }
    }

    protected void parseServices(Document document) {
        NodeList servicesNodeList = document.getElementsByTagName("services");

        // Only the first services element is read; when there is none the services map is left
        // unchanged.
        if((servicesNodeList != null) && (servicesNodeList.getLength() > 0)){
            Element servicesNode = (Element)servicesNodeList.item(0);
            NodeList serviceNodes = servicesNode.getElementsByTagName("service"); //gets service nodes
            // One try covers the whole loop, so a failure such as a non-numeric id stops
            // processing of the remaining services while those already stored stay stored; unlike
            // the other sections this failure is only logged.
            try {
                for (int i = 0; i < serviceNodes.getLength(); ++i) {
                    Element service = (Element) serviceNodes.item(i);
                    NamedNodeMap serviceAttributes = service.getAttributes();


                    QMServices qmServices = new QMServices();
                    for (int j = 0; j < serviceAttributes.getLength(); j++) {
                        Node serviceNode = serviceAttributes.item(j);
                        if (serviceNode.getNodeName().equals("id")) {
                            qmServices.setId(Long.valueOf(serviceNode.getNodeValue()));
                        } else if (serviceNode.getNodeName().equals("name")) {
                            qmServices.setName(serviceNode.getNodeValue());
                        } else if (serviceNode.getNodeName().equals("key")) {
                            qmServices.setKey(serviceNode.getNodeValue());
                        } else if (serviceNode.getNodeName().equals("version")) {
                            qmServices.setVersion(serviceNode.getNodeValue());
                        } else {
                            // Any attribute other than id, name, key and version is kept as a
                            // generic field on the service, which is how caspianAclBaseUrl is
                            // found below.
                            qmServices.addField(serviceNode.getNodeName(), serviceNode.getNodeValue());
                        }
                    }
                    // Services are stored under their key attribute; a service without a key
                    // attribute is stored under whatever getKey returns when it was never set.
                    qmQuickEvent.qmServices.put(qmServices.getKey(), qmServices);
                    if(qmServices.hasField("caspianAclBaseUrl")){
                        String trustedDomain = qmServices.getField("caspianAclBaseUrl");
                        // Trusted domains are stored without the https scheme
                        String domain = trustedDomain.replace("https://","");
                        qmQuickEvent.qpTrustedDomainList.add(domain);
                    }
                }
            }catch (Exception e){
            	Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container Services", e);
            }
        }
    }

    protected void parseRPCUrls(Document document) {
        NodeList rpcUrlsWrapperNodeList = document.getElementsByTagName("rpcurls");

        if(rpcUrlsWrapperNodeList.getLength() > 0) {
            Element rpcUrlsWrapperNode = (Element) rpcUrlsWrapperNodeList.item(0);
            NodeList rpcUrls = rpcUrlsWrapperNode.getElementsByTagName("rpcurl"); /// gets rpcurl elements
            try {
                for (int i = 0; i < rpcUrls.getLength(); ++i) {
                    Element rpcUrl = (Element) rpcUrls.item(i);
                    NamedNodeMap rpcUrlNodeMap = rpcUrl.getAttributes();
                    String method = null;
                    String url = null;
                    for (int j = 0; j < rpcUrlNodeMap.getLength(); j++) {
                        Node rpcURLNode = rpcUrlNodeMap.item(j);
                        if (rpcURLNode.getNodeName().equals("method")) {
                            method = rpcURLNode.getNodeValue();
                        } else if (rpcURLNode.getNodeName().equals("url")) {
                            url = rpcURLNode.getNodeValue();
                        }
                    }
                    // A pair is stored only when both method and url are present and non-empty; an
                    // rpcurl element missing either is silently skipped.
                    if ((method != null) && (!method.equals("")) && (url != null) && (!url.equals(""))) {
                        qmQuickEvent.rpcUrls.put(method, url);
                    }
                }
            }catch (Exception e){
            	Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
                ActivityUtility.killAppInDebug(getContext());
            }
        }
    }
    /**
     * Parse QR code support from xml
     *
     * @param document
     */
    protected void parserContainerQRCode(Document document) {
        NodeList qrcodeNodeList = document.getElementsByTagName("qrcode");
        // A missing qrcode element leaves the current QR code flag untouched rather than setting
        // it to false.
        if(qrcodeNodeList == null || qrcodeNodeList.getLength() == 0) {
            return;
        }
        boolean isEnabled = false;

        Element qrcodeNode = (Element) qrcodeNodeList.item(0);
        if(qrcodeNode != null) {
            NamedNodeMap parsedQRcodeAttributes = qrcodeNode.getAttributes();
            for(int i=0; i < parsedQRcodeAttributes.getLength(); i++) {
                Node languageNode = parsedQRcodeAttributes.item(i);
                if (languageNode.getNodeName().equals("enabled")) {
                    // Only the exact value "true" enables the flag; a qrcode element without an
                    // enabled attribute sets it to false.
                    isEnabled = languageNode.getNodeValue().equals("true");
                    break;
                }
            }
            qmQuickEvent.setContainerQRCodeEnabled(isEnabled);
        }

    }

    protected void parseLanguages(Document document) {
        // The language map is emptied before reading so a reparse does not keep languages from the
        // previous file; defaultLangauages is not cleared here.
        if(qmQuickEvent.languages.size() > 0) {
            qmQuickEvent.languages.clear();
        }
        NodeList detectedLanguagesNodeList = document.getElementsByTagName("languages");

        if(detectedLanguagesNodeList.getLength() > 0) {
            Element detectedLanguages = (Element) detectedLanguagesNodeList.item(0);
            NodeList foundLanguages = detectedLanguages.getElementsByTagName("language");
            try {
                for (int i = 0; i < foundLanguages.getLength(); ++i) {
                    Element parsedLanguage = (Element) foundLanguages.item(i);
                    NamedNodeMap parsedLanguageAttributes = parsedLanguage.getAttributes();
                    String locale = null;
                    String language = null;
                    boolean isDefault = false;
                    for (int j = 0; j < parsedLanguageAttributes.getLength(); j++) {
                        Node languageNode = parsedLanguageAttributes.item(j);
                        if (languageNode.getNodeName().equals("language")) {
                            language = languageNode.getNodeValue();
                        } else if (languageNode.getNodeName().equals("locale")) {
                            locale = languageNode.getNodeValue();
                        } else if(languageNode.getNodeName().equals("isDefault")){
                            // Default is set only by the exact value "true"; several languages may
                            // be marked default and all of them are kept.
                            isDefault = languageNode.getNodeValue().equals("true");
                        }
                    }
                    // Entries missing either a non-empty language or locale are skipped, and the
                    // language name is the map key.
                    if ((locale != null) && (!locale.equals("")) && (language != null) && (!language.equals(""))) {
                        qmQuickEvent.languages.put(language, locale);
                        if(isDefault) {
                          qmQuickEvent.defaultLangauages.put(language, locale);
                        }
                    }
                }
            }catch (Exception e){
            	Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
                ActivityUtility.killAppInDebug(getContext());
            }
        }
    }

    protected void parseTrustedDomains(Document document) {
        NodeList trustedDomainRootNodeList = document.getElementsByTagName("trustedDomains");
        if(trustedDomainRootNodeList.getLength() > 0) {
            Element trustedDomainRootNode = (Element) trustedDomainRootNodeList.item(0);
            NodeList trustedDomainNodeList = trustedDomainRootNode.getElementsByTagName("domain");
            parseTrustedDomains(trustedDomainRootNode, trustedDomainNodeList);
        }
    }

    protected void parseTrustedDomains(Element trustedDomainRootNode, NodeList trustedDomainNodeList) {
        try {
            for (int loopv = 0; loopv < trustedDomainNodeList.getLength(); loopv++) {
                // Reads the first child of the domain element as its text; an empty domain element
                // has no child, so this throws and the catch stops the loop for the remaining
                // domains.
                String domain = ((Element)trustedDomainNodeList.item(loopv)).getChildNodes().item(0).getNodeValue();
                // TextUtils.isEmpty drops null or empty text, so whitespace-only text is still
                // added.
                if(!TextUtils.isEmpty(domain)) {
                    qmQuickEvent.qpTrustedDomainList.add(domain);
                }
            }
        } catch (Exception e) {
        	Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing Container", e);
            ActivityUtility.killAppInDebug(getContext());
        }
    }

    protected void postParseInfoSetup() {
        // Uses the event's QM context, so this must run after the event itself has been
        // constructed; it is called at the end of parseApplicationInfo.
        QMUserManagerCore userManager = new QMUserManagerCore(getContext(), qmQuickEvent.getQMContext());
        qmQuickEvent.setQMUserManager(userManager);
    }
}
