/*
 * Silently logs the current event's user on with the container event's credentials once the
 * handler loader completes. The attempt is skipped when the local user's last logon is more recent
 * than the container user's. Online, it calls the logon component with the helper's QP callback;
 * offline, it resets the current event and restarts the startup flow. The screen shows only the
 * splash background and a loading indicator.
 */
package com.dralatix.conference.logon.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.conference13.R;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class EventSilentLogonFragment extends LogonFragment {


    QMLogonComponent mLogonComponent;

    public static EventSilentLogonFragment newInstance(Bundle bundle){
        EventSilentLogonFragment eventSilentLogonFragment = new EventSilentLogonFragment();
        eventSilentLogonFragment.setArguments(bundle);
        return  eventSilentLogonFragment;
    }

	@Override
	protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Assumes the component is a QMLogonComponent; any other type makes this cast throw
        // ClassCastException.
        mLogonComponent = (QMLogonComponent)qmComponent;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.event_silent_login_fragment;
    }

    @Override
    protected void onHandlerLoaderComplete() {
        QMContainerQuickEvent qmContainerEvent = getMultiEventManager().getContainerQuickEvent();
        // if the local user logged on more recently than the container user, skip the silent logon
        String containerUserAttendeeId = qmContainerEvent.getQMUserManager().getUserAttendeeId();
        String snapUserAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();

        // E.g. a container time of 100 and a local time of 200 returns here; equal times or a
        // newer container logon go on to log on.
        if (qmContainerEvent.getLastLogonTime(containerUserAttendeeId) < getQMQuickEvent().getLastLogonTime(snapUserAttendeeId)) {
            return;
        }

        TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
        TextUtility.setViewVisibility(mListView, View.GONE);

        // Once an adapter exists, the progress bar is hidden again through the base class.
        if (mLoaderHelper.getAdapter() != null) {
            setLoadingProgressBarVisible(false);
        }
        LogonFragmentHelper logonHelper = (LogonFragmentHelper)mDetailViewFragmentHelper;
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // Username and SSO token come from the container event's user manager, and the
            // helper's QP-typed callback receives the outcome.
            mLogonComponent.logOn(mContext, logonHelper.updateUICallback(mContext, LogonNetworkHelper.TYPE.QP),
                    qmMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserUsername(),
                    qmMultiEventManager.getContainerQuickEvent().getQMUserManager().getUserAuthenticationSSOToken(),
                    true, null);
        } else {
            getMultiEventManager().resetCurrentSnapEvent();
            Intent startSnapDiscovery = new Intent(mContext, AppStartupFlowActivity.class);
            // CLEAR_TOP closes any activities above an existing AppStartupFlowActivity in the task
            // instead of stacking another on top.
            startSnapDiscovery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startSnapDiscovery);
        }
    }

	@Override
	protected void styleViews() { 
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
		TextUtility.setViewVisibility(mListView, View.GONE);
        
        ImageView backgroundView = (ImageView) mView.findViewById(R.id.mainBackground);
        Drawable background = qmQuickEvent.getSplash();
        // Without a splash drawable, the layout's own background stays.
        if (background != null) {
            backgroundView.setBackgroundDrawable(background);
        }
	}
}
