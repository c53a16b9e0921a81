/*
 * Wraps a single lookup of the multi-event manager: the constructor fetches it once through
 * AppComponentAccessor for the given context, and the getter returns that same instance
 * afterwards.
 */
package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public class MultiEventManagerAccessor {
	QMMultiEventManager multiEventManager;
	
	public MultiEventManagerAccessor(Context context){
		multiEventManager = new AppComponentAccessor(context).getMultiEventManager();
		
	}
	
	public QMMultiEventManager getMultiEventManager(){
		return multiEventManager;
	}
}
