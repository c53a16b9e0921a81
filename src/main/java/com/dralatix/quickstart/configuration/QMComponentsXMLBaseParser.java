/*
 * Turns a list of component elements from the application XML into QMComponent objects and orders
 * them by the icon order in the event layout. For each element the factory creates a component
 * from its name and key attributes. Known attributes go to setters and the rest into a field map.
 * The component then gets either community children, built from boolean attributes, or nested
 * listItem elements, which are parsed as child components or as plain QMListItem entries. Three
 * instance fields carry Twitter, Facebook and community data between elements, so results depend
 * on every element parsed so far on this instance.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMComponentsXMLBaseParser implements QMComponentsXMLParserInterface {

    private static final String TAG = QMComponentsXMLParser.class.getName();

    /**
     * Attribute names that parseIndividualComponent(component, element) maps to dedicated setters;
     * URL is instead the field key under which weblink children store their address.
     */
    static final String ID = "id";
    static final String TITLE = "title";
    static final String NAME = "name";
    static final String KEY = "key";
    static final String VERSION = "version";
    static final String VISIBLE = "visible";
    static final String URL = "url";
    static final String TITLE_STRING_KEY = "titleStringKey";
    static final String REQUIRE_LOGIN = "requireLogin";

    /**
     * Used both as component names passed to the factory and as attribute names on the community
     * element whose value "true" switches that child on.
     */
    private static final String TWITTER = "Twitter";
    private static final String FACEBOOK = "Facebook";
    private static final String WEBLINK1 = "Weblink1";
    private static final String WEBLINK2 = "Weblink2";

    /**
     * Attributes on the community element that give each weblink child its fallback title,
     * localisation key and address.
     */
    private static final String WEBLINK_ONE_TITLE = "weblinkOneTitle";
    private static final String WEBLINK_TWO_TITLE = "weblinkTwoTitle";
    private static final String WEBLINK_ONE_URL = "weblinkOneUrl";
    private static final String WEBLINK_TWO_URL = "weblinkTwoUrl";
    private static final String WEBLINK_ONE_TITLE_STRING_KEY = "weblinkOneTitleStringKey";
    private static final String WEBLINK_TWO_TITLE_STRING_KEY = "weblinkTwoTitleStringKey";

    /**
     * Shared across elements and never reset between parse calls: componentsInCommunity holds the
     * children of the last community element, and the two maps hold fields copied from the last
     * Twitter or Facebook component. Whichever of the pair is parsed second picks up the other's
     * data, so either XML order ends with the community item carrying the fields.
     */
    ArrayList<QMComponentBase> componentsInCommunity = null;
    Map<String, String> twitterFields = null;
    Map<String, String> faceBookFields = null;

    QMComponentFactory componentFactory;

    public QMComponentsXMLBaseParser(QMComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    @Override
    public ArrayList<QMComponent> parse(Context context, QMQuickEvent quickEvent, NodeList nodeList) {

        ArrayList<QMComponent> list = new ArrayList<QMComponent>();

        // One failing element ends the loop; components parsed before it are still sorted and
        // returned. A node that is not an Element fails the cast here.
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element nodeListElement = (Element) nodeList.item(i);

                QMComponentBase component = parseIndividualComponent(context, quickEvent, nodeListElement);

                if (component != null) {
                    list.add(component);
                }
            }

        } catch (Exception e) {

            // After logging and calling killAppInDebug, execution carries on with the partial
            // list.
            Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method 'parse' - Can't give the Component Detail", e);
            ActivityUtility.killAppInDebug(context);
        }

        // Sort Components List using the Element orderindex from the layout
        if (list.size() > 1 && quickEvent.getLayout() != null) {
            // Collections.sort is stable, so equal orders keep XML order. A component with no icon
            // in the layout counts as 0, e.g. orders 3, none, 1 sort as none, 1, 3.
            Collections.sort(list, new Comparator<QMComponent>() {

                @Override
                public int compare(QMComponent lhs, QMComponent rhs) {

                    // Reads the layout through the left component's own event rather than the
                    // quickEvent parameter, so both components are looked up in that one icon map.
                    Map<String, QMIcon> componentIcons = lhs.getQMQuickEvent().getLayout().getComponentIcons();
                    QMIcon icon1 = componentIcons.get(lhs.getComponentId());
                    QMIcon icon2 = componentIcons.get(rhs.getComponentId());

                    int order1 = icon1 == null ? 0 : icon1.getOrder();
                    int order2 = icon2 == null ? 0 : icon2.getOrder();

                    //Sorting conditions
                    if (order1 > order2) {
                        return 1;
                    } else if (order1 < order2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        return list;
    }

    /**
     * Parse the supplied element and set the attributes on the Component
     */
    protected void parseIndividualComponent(QMComponentBase component, Element eElement) {
        // Null component or element leaves the component unchanged, so reparseComponent can pass
        // through unmatched input.
        if (component == null || eElement == null) return;

        NamedNodeMap componentAttr = eElement.getAttributes();
        // Every attribute without a dedicated setter ends up here, e.g. twitterHashCode, which
        // addCommunityInfo later reads back with getField.
        Map<String, String> fields = new HashMap<String, String>();

        for (int i = 0; i < componentAttr.getLength(); i++) {
            Node attribute = componentAttr.item(i);

            if (attribute.getNodeName().equals(ID)) {
                component.setComponentId(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(TITLE)) {
                component.setTitle(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(NAME)) {
                component.setName(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(KEY)) {
                component.setKey(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(VERSION)) {
                component.setVersion(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(TITLE_STRING_KEY)) {
                component.setStringKey(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(VISIBLE)) {

                // Only the exact lowercase text "true" sets the flag; "TRUE" or "1" give false.
                if (attribute.getNodeValue().equals("true")) {
                    component.setVisible(true);
                } else {
                    component.setVisible(false);
                }
            } else if (attribute.getNodeName().equals(REQUIRE_LOGIN)) {

                if (attribute.getNodeValue().equals("true")) {
                    component.setRequireLogin(true);
                } else {
                    component.setRequireLogin(false);
                }
            } else {
                fields.put(attribute.getNodeName(), attribute.getNodeValue());
            }
        }

        // Replaces the component's field map with this call's map, so a second pass drops fields
        // that the new element lacks.
        component.setFields(fields);
    }

    /**
     * Create and parse the supplied element into a Component
     */
    private QMComponentBase parseIndividualComponent(Context context, QMQuickEvent quickEvent, Element componentElement) {
        // Set only from the key attribute; the name plays no part in deciding whether the element
        // is the community component.
        boolean isCommunity = false;

        NamedNodeMap componentAttr = componentElement.getAttributes();
        Node compName = componentAttr.getNamedItem(NAME);
        Node compKey = componentAttr.getNamedItem(KEY);

        QMComponentBase component = null;

        //Name and Key could be empty. So defaulting it to empty value, before using them
        if (compName != null || compKey != null) {

            // A missing attribute becomes "", e.g. an element with only a key passes name "" to
            // the factory.
            String name = compName == null ? "" : compName.getNodeValue();
            String key = compKey == null ? "" : compKey.getNodeValue();

            isCommunity = key.equals(QMCommunityComponent.getComponentKey());
            // The factory decides whether a name and key pair is known; a null result makes the
            // element be skipped.
            component = (QMComponentBase) componentFactory.createQMComponent(context, quickEvent, name, key);
        }

        // Elements without name and key also end here; in parseComponentAndGeneralListItems this
        // null is what turns a listItem into a plain QMListItem.
        if (component == null) return null;

        // Allow all components to parse the Attribute value from the XML
        parseIndividualComponent(component, componentElement);

        // Component may have properties relevant to the community
        // component, so handle the creation of it.
        // Otherwise handle all other general components
        if (isCommunity) {
            // Overwrites the shared list, so a later community element replaces the children that
            // addCommunityInfo will search.
            componentsInCommunity = parseCommunityComponent(context, quickEvent, component, componentElement);
            component.setComponentListItems(componentsInCommunity);
        } else {
            component.setComponentListItems(parseComponentAndGeneralListItems(context, quickEvent, component, componentElement, component.getName()));

            // Save Facebook/Twitter fields for the community items
            if (component.getName().equals(TWITTER) || component.getName().equals(FACEBOOK)) {
                // Needed when the community element came first; otherwise parseCommunityComponent
                // picks up the saved maps itself.
                addCommunityInfo(component);
            }
        }

        return component;
    }

    /**
     * Copies only twitterHashCode and twitterTweetTags, or only url, into a fresh map. That map
     * replaces the whole field map of the first community child with the same name.
     */
    private void addCommunityInfo(QMComponentBase component) {

        String name = component.getName();

        if (name.equals(TWITTER)) {
            twitterFields = new HashMap<String, String>();
            twitterFields.put("twitterHashCode", component.getField("twitterHashCode"));
            twitterFields.put("twitterTweetTags", component.getField("twitterTweetTags"));

            //set fields into the twitter item created in the community
            if (componentsInCommunity != null) {

                for (QMComponentBase componentInCommunity : componentsInCommunity) {
                    if (name.equals(componentInCommunity.getName())) {
                        componentInCommunity.setFields(twitterFields);
                        break;
                    }
                }
            }

        } else if (name.equals(FACEBOOK)) {
            faceBookFields = new HashMap<String, String>();
            faceBookFields.put("url", component.getField("url"));

            if (componentsInCommunity != null) {

                for (QMComponentBase componentInCommunity : componentsInCommunity) {
                    if (name.equals(componentInCommunity.getName())) {
                        componentInCommunity.setFields(faceBookFields);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds up to four children, Twitter, Facebook, Weblink1 and Weblink2, in that fixed order,
     * each only when its attribute is "true". Each child gets the parent's componentId. The index
     * counts only enabled children, e.g. Twitter="false", Facebook="true", Weblink1="true" gives
     * Facebook 0 and Weblink1 1.
     */
    private ArrayList<QMComponentBase> parseCommunityComponent(Context context, QMQuickEvent quickEvent, QMComponentBase component, Element communityComponent) {

        ArrayList<QMComponentBase> listItems = new ArrayList<QMComponentBase>();

        NamedNodeMap componentAttr = communityComponent.getAttributes();
        // Flattens every attribute so the switches, titles and URLs below can be read by name.
        Map<String, String> fieldsMap = new HashMap<String, String>();

        for (int i = 0; i < componentAttr.getLength(); i++) {
            Node attribute = componentAttr.item(i);

            fieldsMap.put(attribute.getNodeName(), attribute.getNodeValue());
        }

        int index = 0;

        // Add Twitter to Community
        if (fieldsMap.containsKey(TWITTER) && fieldsMap.get(TWITTER).equals("true")) {

            //default fields in community
            QMComponentBase communityComp = (QMComponentBase) componentFactory.createQMComponent(context, quickEvent, TWITTER);

            // Present only if a Twitter component was parsed before this community element.
            if (twitterFields != null) {
                communityComp.setFields(twitterFields);
            }

            //defaults fields in community
            communityComp.setName(TWITTER);
            communityComp.setTitle(TWITTER);

            communityComp.setListItemIndex(index);
            communityComp.setComponentId(component.getComponentId());
            listItems.add(communityComp);

            index++;
        }

        // Add Facebook to Community
        if (fieldsMap.containsKey(FACEBOOK) && fieldsMap.get(FACEBOOK).equals("true")) {

            //default fields in community
            QMComponentBase communityComp = (QMComponentBase) componentFactory.createQMComponent(context, quickEvent, FACEBOOK);

            if (faceBookFields != null) {
                communityComp.setFields(faceBookFields);
            }

            //defaults fields in community
            communityComp.setName(FACEBOOK);
            communityComp.setTitle(FACEBOOK);

            communityComp.setListItemIndex(index);
            communityComp.setComponentId(component.getComponentId());
            listItems.add(communityComp);

            index++;
        }

        // Add Icon weblink 1 to Community
        if (fieldsMap.containsKey(WEBLINK1) && fieldsMap.get(WEBLINK1).equals("true")) {

            QMComponentBase communityComp = (QMComponentBase) componentFactory.createQMComponent(context, quickEvent, WEBLINK1);

            // Default Community Name
            communityComp.setName(WEBLINK1);

            // Check if Weblink 1 has a value for the titleStringKey
            String titleKey = fieldsMap.get(WEBLINK_ONE_TITLE_STRING_KEY);
            // Prefers the localised string for the key attribute. It falls back to weblinkOneTitle
            // when the lookup is empty or returns the text weblinkOneTitleStringKey.
            String title = quickEvent.getLocaler().getString(titleKey);

            //check whether there is keyed item or not
            if (TextUtility.isEmpty(title) || WEBLINK_ONE_TITLE_STRING_KEY.equals(title)) {
                //set the default title
                title = fieldsMap.get(WEBLINK_ONE_TITLE);
            }
            communityComp.setTitle(title);

            // Set Field URL for Weblink 1
            Map<String, String> urlMap = new HashMap<String, String>();
            // The URL map becomes the child's only fields.
            urlMap.put(URL, fieldsMap.get(WEBLINK_ONE_URL));
            communityComp.setFields(urlMap);
            communityComp.setListItemIndex(index);
            communityComp.setComponentId(component.getComponentId());
            listItems.add(communityComp);

            index++;
        }

        // Add Iconweblink 2 to Community
        if (fieldsMap.containsKey(WEBLINK2) && fieldsMap.get(WEBLINK2).equals("true")) {

            QMComponentBase communityComp = (QMComponentBase) componentFactory.createQMComponent(context, quickEvent, WEBLINK2);

            // Default Community Name
            communityComp.setName(WEBLINK2);

            // Check if Weblink 2 has a value for the titleStringKey
            String titleKey = fieldsMap.get(WEBLINK_TWO_TITLE_STRING_KEY);
            // Same title fallback as Weblink1, using the weblinkTwo attributes.
            String title = quickEvent.getLocaler().getString(titleKey);

            //check whether there is keyed item or not
            if (TextUtility.isEmpty(title) || WEBLINK_TWO_TITLE_STRING_KEY.equals(title)) {
                //set the default title
                title = fieldsMap.get(WEBLINK_TWO_TITLE);
            }
            communityComp.setTitle(title);

            // Set Field URL for the Weblink 2
            Map<String, String> urlMap = new HashMap<String, String>();
            urlMap.put(URL, fieldsMap.get(WEBLINK_TWO_URL));
            communityComp.setFields(urlMap);
            communityComp.setListItemIndex(index);
            communityComp.setComponentId(component.getComponentId());
            listItems.add(communityComp);
        }

        return listItems;
    }

    /**
     * Attempt to parse all ListItems at the supplied componentElement
     */
    private ArrayList<QMComponentBase> parseComponentAndGeneralListItems(Context context, QMQuickEvent quickEvent, QMComponentBase component, Element componentElement, String componentType) {

        ArrayList<QMComponentBase> listItems = new ArrayList<QMComponentBase>();
        NodeList componentSubItems = componentElement.getElementsByTagName("listItem");

        try {
            for (int i = 0; i < componentSubItems.getLength(); i++) {
                Element componentSubItem = (Element) componentSubItems.item(i);
                QMComponentBase component2 = parseIndividualComponent(context, quickEvent, componentSubItem);

                if (component2 == null && componentSubItem != null) {
                    addGeneralListItemsToComponent(component, componentSubItem);
                }

                if (component2 != null) {
                    // i counts all listItem matches, including those that became plain items, so
                    // indexes can skip, e.g. a plain item then a component gives the component
                    // index 1.
                    component2.setListItemIndex(i);
                    component2.setComponentId(component.getComponentId());
                    listItems.add(component2);
                }
            }
        } catch (Exception e) {

            // Only logs; the children added before the failure are still returned.
            throwExceptionXmlParsing("parseListItems", componentType, e);
        }

        return listItems;
    }

    /**
     * Adds general list items to a component. This method is for list items
     * that are not components, but still need to be created.
     */
    private void addGeneralListItemsToComponent(QMComponentBase component, Element subComponent) {

        NamedNodeMap componentAttr = subComponent.getAttributes();
        QMListItem listItem = new QMListItem();

        for (int i = 0; i < componentAttr.getLength(); i++) {
            Node attribute = componentAttr.item(i);

            if (attribute.getNodeName().equals(NAME)) {
                listItem.setName(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(TITLE)) {
                listItem.setTitle(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals(TITLE_STRING_KEY)) {
                listItem.setTitleStringKey(attribute.getNodeValue());
            } else {
                listItem.addField(attribute.getNodeName(), attribute.getNodeValue());
            }
        }

        component.addToComponentGeneralListItem(listItem);
    }

    /**
     * Log the exception that caused a parsing error for a componentType
     */
    private void throwExceptionXmlParsing(String parseMethod, String componentType, Exception e) {

        // Logs and returns without throwing, so the caller goes on with what it has.
        Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method '" + parseMethod + "' - ERROR in the Component with Type : '" + componentType , e);
    }
}
