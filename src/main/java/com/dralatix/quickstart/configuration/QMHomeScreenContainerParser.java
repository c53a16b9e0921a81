/*
 * Turns the home screen section of the XML into a table of containers keyed by screen position.
 * parse picks one home screen node whose platform attribute fits the device, parseForPhone builds
 * a container for each container element inside it, and createPhoneContainer and createConfigs
 * read each element's attributes and its first configs block into maps. Failures at each level are
 * logged and passed to killAppInDebug, and whatever was built so far is returned instead of
 * throwing.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.drabevan.sdkui.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer.HOME_SCREEN_TYPE;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMHomeScreenContainerParser {
	private static final String TAG = QMHomeScreenContainerParser.class.getName();
	private Context context;
	
	public QMHomeScreenContainerParser(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Copies every attribute into a name-to-value map, so a config element with type="image" and
	 * position="top" yields {type=image, position=top}.
	 */
	private Map<String, String> createChildConfig(NamedNodeMap childAttributes) {

		Map<String, String> result = new HashMap<String, String>();

		Node itemNode;
		for(int i=0; i<childAttributes.getLength(); i++){
			itemNode = childAttributes.item(i);
			result.put(itemNode.getNodeName(), itemNode.getNodeValue());
		}
		return result;
	}

	/**
	 * One attribute map per config element, in document order.
	 */
	private ArrayList<Map<String, String>> createListOfConfigs(
			NodeList configElements) {

		ArrayList<Map<String, String>> configs = new ArrayList<Map<String, String>>();

		NamedNodeMap config;
		Element configElement;
		for(int i=0; i<configElements.getLength(); i++){
			configElement = (Element) configElements.item(i);
			config = configElement.getAttributes();
			configs.add(createChildConfig(config));
		}

		return configs;
	}

	/**
	 * Only the first configs element is read; with none the result is null, which setConfigs
	 * accepts, leaving top and bottom configs unset.
	 */
	private ArrayList<Map<String, String>> createConfigs(NodeList configsElements) {

		NodeList configElements;
		Element configElement;

		ArrayList<Map<String, String>> configs = null;

		try {
			
			if(configsElements.getLength() > 0){
				configElement = (Element) configsElements.item(0);
				configElements = configElement.getElementsByTagName(QMHomeScreenContainer.ELEMENT_CONFIG);
				configs = createListOfConfigs(configElements);
			}
			
		} catch(Exception e){
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '" + TAG + "' in the method 'parseConfigs'", e);
			ActivityUtility.killAppInDebug(context);
		}
		return configs;	
	}

	/**
	 * A key or type value outside its enum makes valueOf throw, and the catch sets invalid or
	 * none, the same values an element without that attribute keeps.
	 */
	private QMHomeScreenContainer createPhoneContainer(NamedNodeMap attributes,
			NodeList configsElements) {
		QMHomeScreenContainer container = new QMHomeScreenContainer();

        Node att = null;

		for(int i=0; i<attributes.getLength(); i++){
			att = attributes.item(i);
			if(att.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_KEY)){
                try{
				    container.containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.valueOf(att.getNodeValue());
                } catch (Exception e) {
                    container.containerPosition = HOME_SCREEN_CONTAINER_POSITION_TYPE.invalid;
                }
			}

			else if(att.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_TYPE)){
                try{
				    container.containerType = HOME_SCREEN_CONTAINER_TYPE.valueOf(att.getNodeValue());
                } catch (Exception e) {
                    container.containerType = HOME_SCREEN_CONTAINER_TYPE.none;
                }
			}

			else if(att.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_COMPONENT_REF)){
				container.qpComponentId = att.getNodeValue();
			}

			else if(att.getNodeName().equals(QMHomeScreenContainer.ATTR_CONTAINER_COMPONENT_NAME)){
				container.qpComponentName = att.getNodeValue();
			}

		}

		container.setConfigs(createConfigs(configsElements));

		return container;
	}
	
	/**
	 * Parse for Home Screen Containers
	 */
	private Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parseForPhone(
			NodeList configControllers) {

		Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> containers = new Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();

		try{

			Element element;
			NodeList configsElements;
			QMHomeScreenContainer container;
			for(int i=0; i<configControllers.getLength(); i++){
                element = (Element) configControllers.item(i);

                configsElements = element.getElementsByTagName(QMHomeScreenContainer.ELEMENT_CONFIGS);
                container = createPhoneContainer(element.getAttributes(), configsElements);
                // Containers are keyed by position, so two with the same key, or several with
                // unknown keys sharing invalid, leave only the last one in the table.
                containers.put(container.containerPosition, container);
            }
		} catch(Exception e){
			e.printStackTrace();
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '" + TAG + "' in the method 'parseForPhone'", e);
			ActivityUtility.killAppInDebug(context);
		}
		
		return containers;
	}
	
	/**
	 * Returns an empty table rather than null when no node matches or parsing fails before a node
	 * is chosen.
	 */
	public Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> parse(NodeList homeScreenContainerNodes) {
		// Tablets and devices with the nine-icon screen disabled use the tablet layout
		boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
		boolean isNineIcon = context.getResources().getBoolean(R.bool.disable9icon);
		boolean hasMobileNineIcon = isNineIcon;
		// The first assignment from isNineIcon is always overwritten here; for example isTablet
		// false and disable9icon false give false, so the loop below looks for platform="mobile".
		if(isTablet || isNineIcon){
			hasMobileNineIcon = true;
		} else {
			hasMobileNineIcon = false;
		}


		Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> containers = null;

		try{
            Element nodeElenment;
			NamedNodeMap attributes;
			for(int i=0; i<homeScreenContainerNodes.getLength(); i++){
                nodeElenment = (Element) homeScreenContainerNodes.item(i);
                // getElementsByTagName searches all descendants, not only direct children, so
                // nested container elements are included.
                NodeList containerNodes = nodeElenment.getElementsByTagName("container");
                attributes = nodeElenment.getAttributes();
                Node node = attributes.getNamedItem(QMHomeScreenContainer.ATTR_PLATFORM);
                // Nodes without a platform attribute are skipped, and the break keeps only the
                // first matching node even if later ones also match.
                if(node != null) {
                    String platform = node.getNodeValue();
                    if ((!hasMobileNineIcon && HOME_SCREEN_TYPE.mobile.name().equals(platform)) || (hasMobileNineIcon && HOME_SCREEN_TYPE.tablet.name().equals(platform))) {
                        containers = parseForPhone(containerNodes);
                        break;
                    }
                }
			}
		} catch(Exception e){
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing '" + TAG + "' in the method 'parse'", e);
			ActivityUtility.killAppInDebug(context);
		}
		return containers != null ? containers : new Hashtable<HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer>();
	}

}
