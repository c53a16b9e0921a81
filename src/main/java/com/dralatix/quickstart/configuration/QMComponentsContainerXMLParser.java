/*
 * Parser for a container's component list that adds nothing to its base: the constructor hands the
 * factory to QMComponentsXMLBaseParser, and parse returns the base parser's result for the node
 * list unchanged.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.configuration.QMComponentFactory;

import java.util.ArrayList;

import mf.org.w3c.dom.NodeList;

public class QMComponentsContainerXMLParser extends QMComponentsXMLBaseParser {
    @SuppressWarnings("unused")
    private static final String TAG = QMComponentsContainerXMLParser.class.getName();

    public QMComponentsContainerXMLParser(QMComponentFactory qmComponentFactory) {
        super(qmComponentFactory);
    }

    @Override
    public ArrayList<QMComponent> parse(Context context, QMQuickEvent qmQuickEvent, NodeList list) {

        return super.parse(context, qmQuickEvent, list);
    }
}
