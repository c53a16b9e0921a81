/*
 * Turns analytics XML elements into a map from component name to a map of event key to event name.
 * An element without a name attribute, or with an empty one, is skipped. Every descendant event
 * element of a kept element adds its key and name attributes. Any exception stops parsing, is
 * logged, and the partly filled map is returned.
 */
package com.dralatix.quickstart.configuration;

import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.util.HashMap;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMAnalyticsXMLParser {

	// xml node keys
	protected static final String NAME = "name";
	protected static final String KEY = "key";

	public HashMap<String, HashMap<String, String>> parse(NodeList nl) {

		HashMap<String, HashMap<String, String>> analyticsComponents = new HashMap<String, HashMap<String, String>>();

		try {

			for (int i = 0; i < nl.getLength(); i++) {

				// Each node is cast to Element, so a non-element node throws ClassCastException
				// and ends the whole parse through the catch below.
				Element e = (Element) nl.item(i);
				NamedNodeMap attrs = e.getAttributes();
				String component = "";

				// find the component's name attribute
				for (int j = 0; j < attrs.getLength(); j++) {
					Node node = attrs.item(j);
					if (node.getNodeName().equals(NAME)) {
						component = node.getNodeValue().toString();
					}
				}
				if (component.length() > 0) {
					HashMap<String, String> analyticsEvents = new HashMap<String, String>();

					NodeList eventNodes = e.getElementsByTagName("event");
					for (int j = 0; j < eventNodes.getLength(); j++) {
						NamedNodeMap eventAttrs = ((Element) eventNodes.item(j)).getAttributes();
						String key="";
						String name="";
						for (int k = 0; k < eventAttrs.getLength(); k++) {
							Node eventNode = eventAttrs.item(k);
							if (eventNode.getNodeName().equals(KEY)) {
								key = eventNode.getNodeValue();
							} else if (eventNode.getNodeName().equals(NAME)) {
								name = eventNode.getNodeValue();
							}
						}
						// Missing attributes default to empty strings, and a repeated key
						// overwrites the earlier name.
						analyticsEvents.put(key, name);
					}
					analyticsComponents.put(component, analyticsEvents);
				}
			}

		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing analytics for 'application.xml'", e);
		}

		return analyticsComponents;
	
}
}
