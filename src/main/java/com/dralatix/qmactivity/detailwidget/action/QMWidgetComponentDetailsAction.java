/*
 * Click action that opens the details of its stored object through a QMComponent, passing an
 * optional Bundle and a third-panel flag; a long click is not supported and throws.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;

public class QMWidgetComponentDetailsAction<T extends QMObject> extends QMWidgetAction<T> {

	QMComponent component;
	Bundle bundle;
	boolean thirdPanel;

	public QMWidgetComponentDetailsAction(Context context, QMComponent component, Bundle bundle, T persistableObject, boolean thirdPanel) {
		super(context, persistableObject);
		this.component = component;
		this.bundle = bundle;
		this.thirdPanel = thirdPanel;
	}

	/**
	 * The shorter constructors set thirdPanel to false, and the three-argument one also passes a
	 * null bundle.
	 */
	public QMWidgetComponentDetailsAction(Context context, QMComponent component, Bundle bundle, T persistableObject) {
		this(context, component, bundle, persistableObject, false);
	}

	public QMWidgetComponentDetailsAction(Context context, QMComponent component, T persistableObject) {
		this(context, component, null, persistableObject, false);
	}

	@Override
	public void click(View v, T obj) throws Exception {
		// With no component, a click is only logged and returns, so no exception reaches the
		// caller.
		if (component == null) {
			Log.d("WidgetDetailsClick", "No component");
			return;
		}
		// Shows the object stored at construction, not the obj argument passed to this method.
		component.showDetails(getContext(), bundle, getActionObj(), thirdPanel);
	}
	
	@Override
	public boolean longClick(View v, T obj) throws  Exception {
		throw new Exception("please implement long click");
	}

	public QMComponent getComponent() {
		return component;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public boolean isThirdPanel() {
		return thirdPanel;
	}

}
