/*
 * Base click action that stores a Context and an action object for a widget. Both click and
 * longClick throw an Exception until a subclass overrides them, so callers must be ready to catch
 * it.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

public class QMWidgetAction<T> implements QMWidgetActionInterface<T> {

	private Context ctx;
	private T actionObj;

	public QMWidgetAction(Context ctx, T actionObj) {
		this.ctx = ctx;
		this.actionObj = actionObj;
	}

	@Override
	public void click(View v, T obj) throws Exception {
		throw new Exception("please implement short click");

	}

	@Override
	public boolean longClick(View v, T obj) throws Exception {
		throw new Exception("please implement long click");
	}

	/**
	 * Returns the object given to the constructor, which may differ from the obj argument passed
	 * to click.
	 */
	public T getActionObj() {
		return actionObj;
	}

	public Context getContext() {
		return ctx;
	}

}
