/*
 * Turns a deep-link URI into a stack of activity intents for one component of the current event
 * and launches them. The first path segment picks the component and an optional second one picks a
 * detail object. setupIntents fills the shared mIntents list, which navigate and the login
 * callback both read. goTo launches the whole stack, open launches only its last intent, and a
 * component that needs login waits for the login screen's result.
 */
package com.dralatix.core.conference.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class QMComponentNavigatorImpl implements QMComponentNavigator {

    private QMMultiEventManager multiEventManager;
    /**
     * Holds the intents from the latest navigate call and is rebuilt on each call, so a pending
     * login callback launches whatever the most recent call left here.
     */
    ArrayList<Intent> mIntents;

    @Inject
    public QMComponentNavigatorImpl(QMMultiEventManager multiEventManager){
        this.multiEventManager = multiEventManager;
        this.mIntents = new ArrayList<>();
    }

    @Override
    public void goTo(Context context, Uri uri) {
        navigate(context, uri, true);
    }

    @Override
    public void open(Context context, Uri uri) {
        navigate(context, uri, false);
    }

    void navigate(Context context, Uri uri, boolean goTo){
        List<String> segments = uri.getPathSegments();
        final QMQuickEvent quickEvent = multiEventManager.getCurrentQuickEvent();
        // With no current event the method returns silently, without the unavailable message.
        if(quickEvent == null) {
            return;
        }
        QMDeepLinking component =
                getTargetComponent(quickEvent, segments);
        if(component == null){
            ActivityUtility.showSmartToastMessage(context,
                    quickEvent.getLocaler().getString(L.ALERT_ITEM_UNAVAILABLE_MESSAGE));
            return;
        }
        QMObject detailObject = getDetailObject(component, segments);
        // Goes ahead when the link names no usable object or when the component may show it;
        // otherwise the unavailable message is shown.
        if(detailObject == null ||
                component.isAllowedToDisplayObject(detailObject)) {

            if(component instanceof QMBeaconsComponent){
                ((QMBeaconsComponent)component).getBeaconDetailData(uri.getQueryParameter("Json"));
            }
            setupIntents(context, quickEvent, component, detailObject);

            if(detailObject != null) {
                detailObject.invalidate();
            }
            if(component.isLoginRequired()) {
                startLoginActivity(context, goTo, quickEvent);
            } else if (mIntents.size() > 0) {
                if(goTo) {
                    // Starts the main view and the component screen together, so back from the
                    // component returns to the main view.
                    context.startActivities(mIntents.toArray(new Intent[]{}));
                } else if(!(component instanceof QMBeaconsComponent)){
                    context.startActivity(mIntents.get(mIntents.size() - 1));
                }
            }
        }  else {
            ActivityUtility.showSmartToastMessage(context,
                    quickEvent.getLocaler().getString(L.ALERT_ITEM_UNAVAILABLE_MESSAGE));
            if (detailObject != null) {
                detailObject.invalidate();
            }
        }
    }

    private void startLoginActivity(Context callingContext, boolean goTO, QMQuickEvent quickEvent) {
        Intent loginIntent = quickEvent.getQMUserManager().getLogOnView();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Runs for any result code and reads mIntents as it is when the result arrives.
                if (mIntents.size() > 0) {
                    if (goTO) {
                        callingContext.startActivity(mIntents.get(mIntents.size() -1));
                    } else {
                        callingContext.startActivities(mIntents.toArray(new Intent[]{}));
                    }
                }
            }
        };

        // The receiver travels in the login intent under "loginCallback"; the stored intents start
        // only once it is sent a result.
        loginIntent.putExtra("loginCallback", receiver);
        callingContext.startActivity(loginIntent);
    }

    public String createDeepLinkUrl(QMDeepLinking qmDeepLinking, String detailSegment){
        String urlString;
        if(TextUtility.isEmpty(detailSegment)) {
            urlString = "qmlink://component/"+ qmDeepLinking.getDeepLinkComponentKey();
        } else {
            urlString = "qmlink://component/"+ qmDeepLinking.getDeepLinkComponentKey() + "/" + detailSegment;
        }
        return urlString;
    }

    @Override
    public Uri createDeepLinkUri(QMDeepLinking qmDeepLinking, String detailSegment){
        return Uri.parse(createDeepLinkUrl(qmDeepLinking, detailSegment));
    }

    QMDeepLinking getTargetComponent(
            QMQuickEvent quickEvent, List<String> segments) {
        if(segments != null && segments.size() > 0) {
            String componentIdentifier = segments.get(0).toLowerCase();
            QMComponent component = null;

            // Both spellings go to the event's gallery component instead of a key lookup; if that
            // gives null, the name map is still tried.
            if(TextUtility.equals(componentIdentifier, "gallerys") ||
                    TextUtility.equals(componentIdentifier, "galleries")) {
                component = quickEvent.getQuickEventComponent().getGalleryComponent();
            } else {
                component = quickEvent.getQMComponentsByKey().get(componentIdentifier);
            }
            if(component == null) {
                component = quickEvent.getQMComponentsByName().get(componentIdentifier);
            }
            // A component that is found but not configured, or that cannot take deep links, counts
            // as missing.
            if(component != null && component.isConfigured() &&
                    component instanceof QMDeepLinking) {
                return (QMDeepLinking) component;
            }
        }
        return null;
    }

    private void setupIntents(Context context, QMQuickEvent quickEvent, QMDeepLinking component, QMObject detailObject) {
        // Cleared first so intents from an earlier link never mix into this one.
        mIntents.clear();
        Intent mainIntent = quickEvent.getQMStartComponent().getMainViewIntent(context);
        mainIntent.putExtra("mainEventCurrentComponentShowingName",  component.getComponentDeepLinkingName());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntents.add(mainIntent);

        // Without a usable object the component's main screen is added; if that intent is null
        // only the main view remains, so open starts the main view.
        if(detailObject == null || !detailObject.exists()) {
            Intent mainComponentIntent = component.getMainComponentIntent(context);
                if(mainComponentIntent != null) {
                    mainComponentIntent.removeExtra("activityFragmentAnimation");
                    mIntents.add(mainComponentIntent);
                }

        }else {
            Intent componentIntent = component.getDetailComponentIntent(context, detailObject);
            if(componentIntent != null) {
                // The id goes under "ID" only when the component's intent lacks it, so a value the
                // component set itself is kept.
                if(!componentIntent.hasExtra("ID")) {
                    componentIntent.putExtra("ID", detailObject.getId());
                }
                componentIntent.removeExtra("activityFragmentAnimation");
                mIntents.add(componentIntent);
            }
        }

    }

    @Nullable
    private QMObject getDetailObject(QMDeepLinking component, List<String> segments) {
        // Only exactly two segments count; one segment, or three and more, give no detail object,
        // and the component's main screen is shown.
        if(segments.size() == 2) {
            QMObject object =  component.getQMObject(segments.get(1));
            if(object != null && object.exists()){
                return object;
            }
        }
        return null;
    }
}
