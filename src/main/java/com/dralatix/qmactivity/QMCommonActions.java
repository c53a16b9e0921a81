/*
 * Holds no per-instance state; the only state is a static count of started screens. Event lookup
 * goes from the bundle's app id to the multi-event manager, falling back to the current event and
 * then to the container, and findQuickEvent also matches the container's own id. initActivity and
 * onDestroy pair up for the screen receiver. initApplicationStatus and resetApplicationStatus must
 * be called in matching start/stop pairs for the foreground count to stay right.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DrawableUtility;

/**
 * What every base activity does on create, start, stop and destroy: resolve its event and
 * component from the extras ("snapEventAppId", "component_id", "component_name"), register the
 * screen receiver, set the window background, open the universal search, and track whether the
 * app is in the foreground.
 */
public class QMCommonActions {

    /**
     * Started base activities; the app is in the foreground while this is above 0. Static, because
     * the application component hands out a new instance on every request.
     */
    private static int sStartedActivities = 0;

    /**
     * Registers the screen on/off receiver, and loads the event named in the bundle when it is not
     * in memory (the process was restarted while the screen was open).
     */
    public void initActivity(Bundle bundle, Activity activity, BroadcastReceiver screenReceiver,
                             QMMultiEventManager multiEventManager) {
        // Only screen on/off actions are registered. A null receiver skips registration, which
        // onDestroy tolerates.
        if (screenReceiver != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(screenReceiver, filter);
        }
        // A null bundle is allowed and means no specific event was asked for.
        String appId = bundle == null ? null : bundle.getString("snapEventAppId");
        // Reload when nothing is loaded at all, or when a specific event was requested and is
        // neither loaded nor the container. Example: after a process restart the container is
        // null, so loadQuickEvents runs with the saved id, which may be null.
        if (multiEventManager.getContainerQuickEvent() == null
                || (!TextUtils.isEmpty(appId) && findQuickEvent(appId, multiEventManager) == null)) {
            multiEventManager.loadQuickEvents(activity, appId);
        }
    }

    /**
     * The event named by "snapEventAppId"; without one, the current event, else the container.
     */
    public QMQuickEvent initQMQuickEvent(Context context, Bundle extras, QMMultiEventManager multiEventManager) {
        // A null extras bundle means no specific event, the same as in initActivity.
        String appId = extras == null ? null : extras.getString("snapEventAppId");
        QMQuickEvent quickEvent = null;
        if (!TextUtils.isEmpty(appId)) {
            quickEvent = findQuickEvent(appId, multiEventManager);
            // A missing event is loaded once, and it is looked up again only when loading reports
            // success; otherwise the code falls through to the defaults.
            if (quickEvent == null && multiEventManager.loadQuickEvents(context, appId)) {
                quickEvent = findQuickEvent(appId, multiEventManager);
            }
        }
        // Fallback order is the requested event, then the current one, then the container. The
        // result is null only when all three are missing.
        if (quickEvent == null) {
            quickEvent = multiEventManager.getCurrentQuickEvent();
        }
        if (quickEvent == null) {
            quickEvent = multiEventManager.getContainerQuickEvent();
        }
        return quickEvent;
    }

    /**
     * The component named by "component_id" (or "component_name") in the event of the extras;
     * "list_item_index" picks one of its list items. Null when the extras name none.
     */
    public QMComponent initQMComponent(Bundle extras, QMMultiEventManager multiEventManager) {
        // Unlike initQMQuickEvent, this never calls loadQuickEvents. A component of an event that
        // is not in memory is therefore looked up in the current or container event instead.
        if (extras == null) {
            return null;
        }
        String appId = extras.getString("snapEventAppId");
        QMQuickEvent quickEvent = TextUtils.isEmpty(appId) ? null : findQuickEvent(appId, multiEventManager);
        if (quickEvent == null) {
            quickEvent = multiEventManager.getCurrentQuickEvent();
        }
        if (quickEvent == null) {
            quickEvent = multiEventManager.getContainerQuickEvent();
        }
        if (quickEvent == null) {
            return null;
        }
        QMComponent component = null;
        String componentId = extras.getString("component_id");
        // Lookup by id wins; the name is tried only when no id was given or the id matched
        // nothing.
        if (!TextUtils.isEmpty(componentId)) {
            component = quickEvent.getQMComponentsById().get(componentId);
        }
        String componentName = extras.getString("component_name");
        if (component == null && !TextUtils.isEmpty(componentName)) {
            component = quickEvent.getQMComponentsByName().get(componentName);
        }
        // The default of -1 means no item was requested. Example: with 3 list items, index 2
        // returns the third item, while index 3 or -1 keeps the component itself.
        int listItemIndex = extras.getInt("list_item_index", -1);
        if (component != null && listItemIndex > -1 && listItemIndex < component.getComponentListItems().size()) {
            component = component.getComponentListItems().get(listItemIndex);
        }
        return component;
    }

    /**
     * appId must be non-null here, since it is dereferenced; both callers check it with
     * TextUtils.isEmpty first.
     */
    private QMQuickEvent findQuickEvent(String appId, QMMultiEventManager multiEventManager) {
        QMQuickEvent quickEvent = multiEventManager.getQuickEvent(appId);
        QMQuickEvent container = multiEventManager.getContainerQuickEvent();
        // When the manager has nothing under appId but the container carries that id, the
        // container is returned.
        if (quickEvent == null && container != null && appId.equals(container.getAppId())) {
            quickEvent = container;
        }
        return quickEvent;
    }

    /**
     * Opens the universal search of the event, when the event has that component.
     */
    public void launchSearchView(Activity activity, QMQuickEvent quickEvent) {
        // Without an event there is nothing to search, so the call does nothing.
        if (quickEvent == null) {
            return;
        }
        // A missing search component and a component with no main intent both end the same way: a
        // warning and no navigation.
        QMComponent search = quickEvent.getQMComponentsByKey().get(QMSearchComponent.getComponentKey());
        Intent intent = search == null ? null : search.getMainViewIntent(activity);
        if (intent == null) {
            QL.with(quickEvent.getQMContext(), this).w("No search component in this event");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Unregisters the receivers that initActivity (or the screen itself) registered.
     */
    public void onDestroy(Activity activity, BroadcastReceiver screenReceiver, BroadcastReceiver otherReceiver) {
        // Both receivers are handled alike, and either may be null.
        for (BroadcastReceiver receiver : new BroadcastReceiver[]{screenReceiver, otherReceiver}) {
            if (receiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. Catching it lets every destroy call this, whichever receivers
                // actually got registered.
                try {
                    activity.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    // never registered
                }
            }
        }
    }

    public void setBackground(Activity activity, Drawable drawable) {
        activity.getWindow().setBackgroundDrawable(drawable);
    }

    /**
     * The event layout's background image (from the event's artifacts), or the default one.
     */
    public void setBackground(Activity activity, String componentName, QMLayout layout, QMQuickEvent quickEvent) {
        // A null layout passes a null background name on with the default resource. quickEvent
        // must be non-null, since it supplies both the log context and the drawable context.
        String background = layout == null ? null : layout.getBackground();
        QL.with(quickEvent.getQMContext(), this).d("Background for " + componentName + ": " + background);
        setBackground(activity, DrawableUtility.getDrawable(activity, background, R.drawable.bg_views_default, quickEvent.getQMContext()));
    }

    /**
     * A background resource; 0 falls back to the style sheet's background colour.
     */
    public void setBackground(Activity activity, int background, QMStyleSheet styleSheet) {
        // 0 means no resource. With no style sheet either, the window background is left as it
        // was.
        if (background != 0) {
            activity.getWindow().setBackgroundDrawableResource(background);
        } else if (styleSheet != null) {
            setBackgroundColor(activity, styleSheet.getBackgroundColor());
        }
    }

    public void setBackgroundColor(Activity activity, int color) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * A screen started. When the app comes back to the foreground and the screen-off receiver had
     * stopped the analytics session, a new session is started for the event.
     */
    public void initApplicationStatus(Activity activity, QMQuickEvent quickEvent) {
        // The count is incremented before the check, so the first screen to start after the count
        // was 0 sees 1.
        sStartedActivities++;
        if (sStartedActivities == 1 && quickEvent != null) {
            QMAnalyticsHelper analyticsHelper = quickEvent.getQMAnalyticsHelper();
            // Starting only when the session id is empty avoids opening a second session while the
            // previous one is still running.
            if (analyticsHelper != null && TextUtils.isEmpty(analyticsHelper.getSessionId())) {
                analyticsHelper.startSession(true, quickEvent.getQMUserManager().getUserAttendeeId());
            }
        }
    }

    /**
     * A screen stopped. When the last one stops (the app goes to the background), the recorded
     * analytics are sent.
     */
    public void resetApplicationStatus(Activity activity, QMQuickEvent quickEvent) {
        // Clamped at 0, so a stop without a matching start cannot make the count negative.
        if (sStartedActivities > 0) {
            sStartedActivities--;
        }
        // During a rotation the activity is stopped and restarted, and isChangingConfigurations
        // skips the send because the app is not leaving the foreground. Example: two screens
        // started gives 2; one stop gives 1 and sends nothing; the next stop gives 0 and sends the
        // session.
        if (sStartedActivities == 0 && quickEvent != null && !activity.isChangingConfigurations()) {
            QMAnalyticsHelper analyticsHelper = quickEvent.getQMAnalyticsHelper();
            if (analyticsHelper != null) {
                analyticsHelper.sendAnalyticsSession();
            }
        }
    }
}
