/*
 * Extends the base parse by appending a Start component and a Beacon Message component after the
 * layout sort, so these two always sit at the end of the list when the factory creates them. Each
 * gets an id derived from its name's hash. reparseComponent reapplies attributes from a document
 * to an existing component, found by matching key.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.conference.beacons.QMBeaconMessageComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.Element;
import mf.org.w3c.dom.NodeList;

public class QMComponentsXMLParser extends QMComponentsXMLBaseParser {

	
	private static final String TAG = QMComponentsXMLParser.class.getName();	
	
	public QMComponentsXMLParser(QMComponentFactory componentFactory) {
		super(componentFactory);
	}
		
	@Override
	public ArrayList<QMComponent> parse(Context context, QMQuickEvent quickEvent, NodeList nodeList) {
		
		
		// The base class has already sorted this list, so anything added below is placed after all
		// layout-ordered components.
		ArrayList<QMComponent> list = super.parse(context, quickEvent, nodeList);
	
		//get the Start Component from quick start
		try{						
					
			QMComponentBase component = (QMComponentBase)componentFactory.createQMComponent(context,quickEvent, QMStartComponent.getComponentName());
			if(component != null) {

                component.setName(QMStartComponent.getComponentName());
				// String.hashCode is defined by the language, so the id text is the same on every
				// run.
				component.setComponentId(""+QMStartComponent.getComponentName().hashCode());
				
				list.add( component );
			}			
			
			//get the Beacon Message Component from quick start
					
			component = (QMComponentBase)componentFactory.createQMComponent(context,quickEvent, QMBeaconMessageComponent.getComponentName() , QMBeaconMessageComponent.getComponentKey());
			if(component != null) {
				
				// Unlike Start, the Beacon component is created with both name and key and gets
				// both set.
				component.setName(QMBeaconMessageComponent.getComponentName());
				component.setKey(QMBeaconMessageComponent.getComponentKey());
				component.setComponentId(""+QMBeaconMessageComponent.getComponentName().hashCode());

				list.add( component );
			}			
		
			
			
		} catch(Exception e) {

			// An exception while creating Start also skips the Beacon component, but the parsed
			// list is still returned.
			Log.e(QL.LOG_KEY.XML.name(), "Failed Parsing 'application.xml' in the method 'parse' - Can't give the Component Detail", e);
			ActivityUtility.killAppInDebug(context);
		}
		
		return list;
	}
	
	
	/**
	 * Only the first component element whose key attribute equals the component's key is applied.
	 * Listitems and community children are not rebuilt, and a null key never matches.
	 */
	public void reparseComponent(QMComponentBase component,Document document) {

		if(component == null || document == null) {
			return;
		}

		NodeList componentNode = document.getElementsByTagName("component");
		if(componentNode == null) {
			return;
		}

		for(int i=0;i < componentNode.getLength();i++) {

			Element componentElement = (Element)componentNode.item(i);

			String key = componentElement.getAttribute("key");
			if(TextUtils.equals(key,component.getKey())) {

				parseIndividualComponent(component, componentElement);
				break;
			}

		}
	}


}
