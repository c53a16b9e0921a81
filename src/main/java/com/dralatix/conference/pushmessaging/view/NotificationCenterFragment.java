/*
 * Shows the stored push messages as a full-screen dialog list read through the push component's
 * DAO. The adapter shares one list instance that refresh empties and refills in place, then
 * toggles an empty-state message. While resumed, the fragment listens on the event bus: a new-push
 * event re-runs refresh on the UI thread, and a session check-in alert whose title matches the
 * duplicate check-in text opens an alert dialog. Long-pressing a row offers a delete action that
 * removes the message and refreshes.
 */
package com.dralatix.conference.pushmessaging.view;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference.pushmessaging.dao.PushMessageDAO;
import com.dralatix.conference.pushmessaging.event.NewPushMessageEvent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMDataMapperException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterFragment extends QMDialogFragment {

    private PushMessageAdapter mNotificationAdapter;

    /**
     * The adapter is built over this exact instance, so it must only be changed in place.
     * Reassigning the field would leave the adapter showing a stale list.
     */
    private List<QMPushMessage> mPushMessageList = new ArrayList<>();
    private Toolbar mToolbar;
    private View.OnClickListener mNavigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private PushMessageDAO mPushMessageDAO;
    protected QMPushMessagingComponent mQMPushMessagingComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog and its view are built, so the fragment
        // fills the screen without a frame.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notification_list_view, container, false);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        // The toolbar is kept here because onActivityCreated and styleViews configure it later.
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLocaler = qmQuickEvent.getLocaler();
        mToolbar.setTitle(mLocaler.getString(L.LABEL_NOTIFICATION_CENTER_TITLE));
        mToolbar.setNavigationIcon(com.drabevan.sdkui.R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(mNavigationClickListener);
        // mPushMessageDAO must be assigned before refresh runs below, and refresh also needs
        // mNotificationAdapter from initUI to exist by then.
        mQMPushMessagingComponent = qmQuickEvent.getQuickEventComponent().getPushMessagingComponent();
        mPushMessageDAO = mQMPushMessagingComponent.getPushMessageDAO(qmQuickEvent);

        styleViews();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the pair balanced, so bus
        // events reach this fragment only while it is in the foreground.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onNewPushReceived(NewPushMessageEvent event) {
        // Posted to the UI thread because refresh changes views and notifies the adapter, and the
        // bus event may not arrive on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void initUI() {
        super.initUI();
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.rv_notification);
        final LinearLayoutManager visibleAgendaSpeakerLayoutManager = new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the fragment itself, which lets rows connect to the context menu
        // handled in onCreateContextMenu.
        mNotificationAdapter = new PushMessageAdapter(this, qmQuickEvent, mPushMessageList);
        recyclerView.setLayoutManager(visibleAgendaSpeakerLayoutManager);
        recyclerView.addItemDecoration(new QMRecyclerViewFragment.SeparatorDecoration(getActivity(), 0, 2f));
        recyclerView.setAdapter(mNotificationAdapter);
    }

    @Override
    protected void styleViews() {
        QMStyleSheet styleSheet = getStyleSheet();
        // With no style sheet the layout's default colors, background and empty-state text stay as
        // inflated.
        if (styleSheet == null) {
            return;
        }
        Drawable backgroundImage = DrawableUtility.getDrawable(getActivity(), styleSheet.getMainBackground(), R.drawable.bg_views_default, qmQuickEvent.getQMContext());
        mView.findViewById(R.id.background).setBackground(backgroundImage);
        mToolbar.setBackgroundColor(styleSheet.getHeaderBarColor());
        mToolbar.setTitleTextColor(styleSheet.getHeaderTitleColor());

        int statusBarColor = styleSheet.getHeaderBarColor();
        // The task description colors this task's entry in the recents screen with the undarkened
        // header color.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, statusBarColor);
        // Set the status bar to dark version of primary color
        getActivity().setTaskDescription(taskDescription);
        Window window = getActivity().getWindow();
        // The status bar color set below only shows while the window draws system bar backgrounds
        // and the status bar is not translucent.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        float[] hsv = new float[3];
        Color.colorToHSV(statusBarColor, hsv);
        // Darkening scales only the brightness channel. For example, a header color with value 0.8
        // becomes 0.6, and hue and saturation are kept.
        hsv[2] = (float) Math.max(hsv[2] * 0.75, 0.f);
        window.setStatusBarColor(Color.HSVToColor(hsv));
        mView.findViewById(R.id.empty_container).setBackgroundResource(styleSheet.getWidgetBackground(WidgetBackgroundRoundedType.none, true));
        TextView emptyTextView = (TextView) mView.findViewById(R.id.empty_textView);
        TextUtility.setTextStyle(emptyTextView, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.NORMAL);
        Localer localer = qmQuickEvent.getLocaler();
        // The notifications label is inserted into the generic empty-list text, so the message
        // reads as having no notifications.
        emptyTextView.setText(localer.getString(L.LABEL_EMPTY_ARTICLES, localer.getString(L.LABEL_NOTIFICATIONS)));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
        int id = v.getId();
        // Only views with the row id ll_root get the delete entry; any other view falls back to
        // the default menu.
        if (id != R.id.ll_root) {
            super.onCreateContextMenu(menu, v, menuInfo);
        } else {
            menu.setHeaderTitle(mLocaler.getString(L.LABEL_EDIT));
            menu.add(0, 0, 0, mLocaler.getString(L.BUTTON_DELETE)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        // The row's tag must be its QMPushMessage. A failed cast or a mapper error
                        // is logged, and returning false leaves the list unchanged without a
                        // refresh.
                        QMPushMessage pushMessage = (QMPushMessage) v.getTag();
                        pushMessage.delete(pushMessage.getPushMessageId());
                    } catch (ClassCastException | QMDataMapperException e) {
                        e.printStackTrace();
                        QL.with(mQMPushMessagingComponent.getQMQuickEvent().getQMContext(), NotificationCenterFragment.this).
                                e(e.getMessage());
                        return false;
                    }
                    refresh();
                    return true;
                }
            });

        }
    }

    private void refresh() {
        // The list is cleared and refilled in place rather than replaced, so the adapter keeps
        // seeing the same instance. The empty message is updated before the adapter is notified.
        mPushMessageList.clear();
        mPushMessageList.addAll(mPushMessageDAO.getPushMessageList());
        toggleEmptyListMessage(mPushMessageList.isEmpty());
        mNotificationAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent alertEvent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sessionCheckInArguments", alertEvent.getArguments());
        // Alerts are compared by their localized title, so only the duplicate check-in alert opens
        // a dialog here. Its arguments go under the "sessionCheckInArguments" key for the dialog
        // to use.
        if (TextUtils.equals(alertEvent.getTitle(), mLocaler.getString(L.ALERT_DUPLICATE_CHECK_IN_MESSAGE))) {
            QMAlertDialogFragment.newInstance(QMSessionCheckInComponent.DIALOG_ALERT_CHECK_IN_ERRORS, bundle, alertEvent.getTitle(), alertEvent.getMessage(), alertEvent.getOk(), alertEvent.getCancel())
                    .show(getFragmentManager(), QMAlertDialogFragment.TAG);
        }
    }

    private void toggleEmptyListMessage(boolean visible) {
        // INVISIBLE keeps the empty container's layout space when it is hidden instead of
        // collapsing it.
        mView.findViewById(R.id.empty_container).setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }
}
