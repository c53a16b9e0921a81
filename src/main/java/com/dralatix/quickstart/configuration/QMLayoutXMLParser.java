/*
 * Builds a QMLayout from three node lists: icon elements become QMIcon entries keyed by id, splash
 * elements supply the portrait and landscape splash names, and background elements supply the
 * background name from their portrait attribute. Any exception is logged and passed to
 * killAppInDebug, and the partly filled layout is still returned.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.util.Log;

import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

public class QMLayoutXMLParser {

	private static final String ID = "id";
	private static final String ORDER = "order";
	private static final String ICON = "icon";
	
	private static final String SPLASH = "splash";
	private static final String LANDSCAPE = "landscape";
	private static final String PORTRAIT = "portrait";
	
	private static final String BACKGROUND = "background";
	
	public QMLayout parse(Context ctx, NodeList iconLayoutNodes, NodeList splashNodes, NodeList backgroundNode){
		QMLayout layout = new QMLayout();
		
		Element iconElement;
		NamedNodeMap iconAttributes;
		try {
			for(int i=0; i<iconLayoutNodes.getLength(); i++){
				iconElement = (Element) iconLayoutNodes.item(i);
				Node att;
				iconAttributes = iconElement.getAttributes();
				
				QMIcon iconLayout = new QMIcon();
				
				for (int j=0; j<iconAttributes.getLength(); j++){
					
					att = iconAttributes.item(j);
					
					if(att.getNodeName().equals(ICON)){
						iconLayout.setIcon(att.getNodeValue());
					} else if(att.getNodeName().equals(ORDER)){
						// A non-numeric order makes parseInt throw NumberFormatException, which
						// jumps to the catch and leaves the remaining icons, splashes and
						// background unset.
						int order = Integer.parseInt(att.getNodeValue());
						iconLayout.setOrder(order);
					} else if(att.getNodeName().equals(ID)){
						iconLayout.setId(att.getNodeValue());
					}
				}
				// An icon without an id attribute is stored under the empty string, and a later
				// icon with the same id replaces the earlier one.
				layout.getComponentIcons().put(iconLayout.getId(), iconLayout);
			}
			
			for(int i=0; i<splashNodes.getLength(); i++){
				
				iconElement = (Element) splashNodes.item(i);
				NamedNodeMap element = iconElement.getAttributes();
				
				Node att = null;
				String splashAsset = null;
				// With several splash elements, the last portrait and landscape values read win.
				for (int j=0; j<element.getLength(); j++){
					att = element.item(j);
					if(att.getNodeName().equals(PORTRAIT)){
						splashAsset = att.getNodeValue();
						layout.setSplashPortrait(splashAsset);
					}
					
					else if(att.getNodeName().equals(LANDSCAPE)){
						splashAsset = att.getNodeValue();
						layout.setSplashLandscape(splashAsset);
					}
				}
			}
			
			for(int i=0; i<backgroundNode.getLength(); i++){
				iconElement = (Element) backgroundNode.item(i);
				NamedNodeMap element = iconElement.getAttributes();
				
				Node att = null;
				String bgAsset = "";
				for (int j=0; j<element.getLength(); j++){
					att = element.item(j);
					// Only the portrait attribute is read for backgrounds.
					if(att.getNodeName().equals(PORTRAIT)){
						bgAsset = att.getNodeValue();
						layout.setBackground(bgAsset);
					}
				}
			}
		}catch(Exception e){
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing layouts", e);
			ActivityUtility.killAppInDebug(ctx);
		}
		
		return layout;
	}
}
