/*
 * Contract for a parser that builds the app's components from the component nodes of one quick
 * event and returns them in a list.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import java.util.ArrayList;

import mf.org.w3c.dom.NodeList;

/**
 * Turns the &lt;component&gt; elements of an application XML into the components of an app.
 */
public interface QMComponentsXMLParserInterface {

	/**
	 * Receives the quick event that owns the components and a Context to build them with.
	 */
	public ArrayList<QMComponent> parse(Context context, QMQuickEvent quickEvent, NodeList nodeList);

}
