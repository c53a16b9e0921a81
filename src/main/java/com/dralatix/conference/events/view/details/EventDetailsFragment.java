/*
 * Detail screen for a single session. initData loads the session by the long "ID" argument, then
 * gets the detail helper from the component and attaches it; without a helper, setup stops with an
 * exception. joinLumiDiscussionBoards hands the session id to the live-insights component,
 * remembers the joined Session from its callbacks, and opens the discussion or poll screen with a
 * bundle built around that Session.
 */
package com.dralatix.conference.events.view.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.sdkui.messaging.LumiSdkDiscussionsListActivity;
import com.drabevan.sdkui.polling.LumiSdkPollActivity;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.lumi.QMLumiBundleGenerator;
import com.dralatix.conference.liveinsights.lumi.QMLumiDiscussionsCallbackListener;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

/**
 * Shows one session's details. The session is loaded by the "ID" argument and the widgets come
 * from the events component's detail helper. From here the user can join the session's live
 * discussion boards (and its polls while joined).
 */
public class EventDetailsFragment extends QMDetailsViewFragment {
    public static final String TAG = EventDetailsFragment.class.getName();
    private EventDAO mEventDAO;
    /**
     * Set on connect and cleared on disconnect; each new screen's bundle is built from its value
     * at that moment, which may be null.
     */
    private Session mJoinedSession;

    public EventDetailsFragment() {
        super();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The superclass runs first, so qmComponent and qmContext are in place before they are
        // used below.
        super.initData(savedInstanceState);
        Bundle argsBundle = getArguments();
        mEventDAO = ((QMEventsComponent) qmComponent).getEventDAO();
        if (argsBundle != null) {
            // Without arguments mDetailObject is not set here.
            mDetailObject = mEventDAO.init(argsBundle.getLong("ID"));
        }
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            // A failure here is only logged; the null check below then decides whether setup
            // continues.
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() +
                    " must be provided by the " + QMComponent.class.getSimpleName());
        }
        // Attached last, after the session is loaded, so the helper sees the detail object.
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
    }

    /**
     * Joins the live-insights session of this event; once connected the discussion boards list
     * opens, and a poll that starts while joined opens the poll screen.
     */
    public void joinLumiDiscussionBoards() {
        final Activity activity = getActivity();
        final QMLiveInsightsComponent liveInsights = getQMQuickEvent().getQuickEventComponent().getLiveInsightsComponent();
        // Any missing piece ends the call silently, without feedback.
        if (activity == null || liveInsights == null || mDetailObject == null) {
            return;
        }
        liveInsights.joinLumiMessageBoards(mDetailObject.getObjectId(), activity, new QMLumiPollCallbackListener() {
            @Override
            public void connected(Session session) {
                mJoinedSession = session;
            }

            @Override
            public void failedToConnect() {
                // The only user-visible feedback on a failed join; it is posted to the UI thread.
                showToast(activity, L.ALERT_CONNECTION_ERROR_MESSAGE);
            }

            @Override
            public void disconnected() {
                mJoinedSession = null;
            }

            @Override
            public void startPoll() {
                // A poll that starts while joined opens the poll screen with the current joined
                // session.
                startLumiActivity(activity, LumiSdkPollActivity.class);
            }
        }, new QMLumiDiscussionsCallbackListener() {
            @Override
            public void loadDiscussionBoardsList() {
                startLumiActivity(activity, LumiSdkDiscussionsListActivity.class);
            }
        });
    }

    private void startLumiActivity(Activity activity, Class<?> screen) {
        Intent intent = new Intent(activity, screen);
        // The bundle carries localization, context, style sheet and the joined session, so the
        // opened screen matches the app and knows the session.
        intent.putExtras(new QMLumiBundleGenerator(activity, getQMQuickEvent().getLocaler(), getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getStyleSheet(), mJoinedSession).getLumiBundle());
        activity.startActivity(intent);
    }

    private void showToast(final Activity activity, final L key) {
        // Run on the UI thread, so the toast is shown from the main thread whichever thread calls
        // this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, getQMQuickEvent().getLocaler().getString(key), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String[] getAnalyticsParams() {
        // The analytics parameter is the session's object id.
        return new String[]{mDetailObject.getObjectId()};
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
