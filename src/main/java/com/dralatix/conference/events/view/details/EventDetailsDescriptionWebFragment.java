/*
 * Web fragment for an event's description, built by a factory that passes the caller's arguments
 * bundle through unchanged, with fragment-active analytics reporting turned off.
 */
package com.dralatix.conference.events.view.details;

import android.os.Bundle;

import com.dralatix.qmactivity.QMWebFragment;

public class EventDetailsDescriptionWebFragment extends QMWebFragment{

	   public static EventDetailsDescriptionWebFragment newInstance(Bundle arguments) {
	      EventDetailsDescriptionWebFragment newInstance = new EventDetailsDescriptionWebFragment();
	      newInstance.setArguments(arguments);
	      return newInstance;
	   }

	    @Override
	    public boolean shouldReportFragmentIsActiveAnalytics() {
	        return false;
	    }
	
}
