/*
 * A contract only; the order in which createView, setupView, bindView and refresh are called is
 * left to the implementing section and its host. Widgets added with addWidget come back through
 * getWidgets.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;

/**
 * One row of a detail screen: a group of widgets that builds, sets up and binds its own view.
 */
public interface QMWidgetSectionInterface {

    void addWidget(QMWidget widget);

    /**
     * False when the section must rebuild its view for this recycled view and parent.
     */
    boolean isValid(View view, ViewGroup parent);

    void createView(ViewGroup parent);

    void setupView(View view);

    void bindView();

    View getView();

    void refresh();

    ArrayList<QMWidget> getWidgets();

    String getSectionTitle();

    void setCollapsible(boolean isCollapsible);

    int getSize();
}
