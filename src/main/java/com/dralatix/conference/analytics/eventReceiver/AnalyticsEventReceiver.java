/*
 * Connects bus events to the analytics helper. Once registered, it logs report failures, and after
 * an XML update finishes parsing it reloads the helper's ids and writes a fresh start session for
 * the current attendee. Registration and unregistration must be paired on the same instance,
 * because the bus keeps this object between the two calls.
 */
package com.dralatix.conference.analytics.eventReceiver;

import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelperImpl;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.events.OnXMLUpdateParseCompleted;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.squareup.otto.Subscribe;

public class AnalyticsEventReceiver{
	
	QMAnalyticsHelper mAnalyticsHelper;
	QMUserManager mUserManager;
	private QMContext mQMContext;
	
	public AnalyticsEventReceiver(QMContext qmContext, QMQuickEvent quickEvent) {
		mQMContext = qmContext;
    	mAnalyticsHelper = quickEvent.getQMAnalyticsHelper();
    	mUserManager = quickEvent.getQMUserManager();
    }
	
	public void registerToListenForEvents(){
    	QMEventBus.getInstance().register(this);
    }
    
    public void unregisterToListenForEvents(){
    	QMEventBus.getInstance().unregister(this);
    }    
    
    @Subscribe
    public void onAnalyticsReportFailure(onAnalyticsReportFailure data){
    	QL.with(mQMContext, this).e("Failed to send analytics information to server");
    }
    
    /**
     * The helper from the quick event must be a QMAnalyticsHelperImpl, or the cast throws
     * ClassCastException. initializeVariables(true) creates a new session id, and
     * startSession(true, ...) then replaces it again before writing the start record.
     */
    @Subscribe
    public void onXMLUpdateComplete(OnXMLUpdateParseCompleted data){
    	((QMAnalyticsHelperImpl)mAnalyticsHelper).initializeVariables(true);
    	mAnalyticsHelper.startSession(true, mUserManager.getUserAttendeeId());
    }

}
