/*
 * Turns screen-off broadcasts into the end of an analytics session: the session is sent and then
 * stopped once. A static flag, shared by every instance, blocks repeats until a screen-on
 * broadcast rearms it.
 */
package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Static, so the screen state is shared by every instance of this receiver rather than kept
     * per object.
     */
    private static boolean IS_SCREEN_ON = true;

    private QMAnalyticsHelper mAnalyticsHelper;

    QMMultiEventManager multiEventManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        injectFields(context);
        // Resolved once per instance: the current event's helper is used, or else the container
        // event's.
        if (mAnalyticsHelper == null){
            QMQuickEvent mQuickEvent = multiEventManager.getCurrentQuickEvent();
            if (mQuickEvent == null)
                mQuickEvent  = multiEventManager.getContainerQuickEvent();
            mAnalyticsHelper = mQuickEvent.getQMAnalyticsHelper();
        }

        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            if(IS_SCREEN_ON){
                IS_SCREEN_ON = false;
                // send analytics data
                mAnalyticsHelper.sendAnalyticsSession();
                // stop the current user session
                // so when the user arrives back at the app, a new session is started
                mAnalyticsHelper.stopCurrentSession();
            }
        }
        else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // Only rearms the flag; nothing is sent when the screen comes on.
            if(!IS_SCREEN_ON){
                IS_SCREEN_ON = true;
            }
        }
    }

    private void injectFields(Context context){
        multiEventManager = new AppComponentAccessor(context).getMultiEventManager();
    }

}
