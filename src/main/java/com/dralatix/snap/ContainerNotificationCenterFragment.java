/*
 * Shows stored push notifications in a vertical RecyclerView and reloads them whenever a new push
 * arrives. initUI builds the list and an adapter around the shared mPushMessageList, hides the
 * toolbar and background views, styles the empty message and starts the first load. loadData
 * cancels any unfinished LoadPushMessageAsyncTask before it starts a new one, which is handed that
 * list and the adapter. The fragment listens on the event bus only between onResume and onPause. A
 * long-press Delete on a row removes that message and reloads.
 */
package com.dralatix.snap;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.adapter.PushMessageAdapter;
import com.dralatix.conference.pushmessaging.event.NewPushMessageEvent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference.pushmessaging.service.LoadPushMessageAsyncTask;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMDataMapperException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ContainerNotificationCenterFragment extends QMFragment{

    public static final String TAG = "com.dralatix.snap.ContainerNotificationCenterFragment";

    /**
     * Set in initUI; used to get the context for logging when a delete fails.
     */
    protected QMPushMessagingComponent qmPushMessagingComponent;
    /**
     * A single list instance shared by the adapter and by each loader task, so it must stay the
     * same object.
     */
    private ArrayList<QMPushMessage> mPushMessageList = new ArrayList<>();
    private PushMessageAdapter mNotificationAdapter;
    /**
     * The latest loader, kept so that a new load can cancel it first.
     */
    private LoadPushMessageAsyncTask mLoaderTask;

    @Override
    protected int getFragmentLayout() {
        return R.layout.notification_list_view;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        RecyclerView notificationList = (RecyclerView) mView.findViewById(R.id.rv_notification);

        //SetupFragment
        notificationList.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a 2.0f separator between rows.
        notificationList.addItemDecoration(new QMRecyclerViewFragment.SeparatorDecoration(getActivity(), 0, 2.0f));

        //Setup Adapter
        mNotificationAdapter = new PushMessageAdapter(this, qmQuickEvent, mPushMessageList);
        notificationList.setAdapter(mNotificationAdapter);
        qmPushMessagingComponent = qmQuickEvent.getQuickEventComponent().getPushMessagingComponent();

        // hide title bar view
        mView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // hide background view
        mView.findViewById(R.id.background).setVisibility(View.GONE);
        styleViews();
        // Loading runs last, once the adapter and the views exist.
        loadData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, final View anchorView, ContextMenu.ContextMenuInfo menuInfo) {
        // Only rows whose root view is ll_root get the Edit menu with Delete; every other view
        // falls through to the default menu.
        if (anchorView.getId() == R.id.ll_root) {
            menu.setHeaderTitle(localer.getString(L.LABEL_EDIT));
            MenuItem item = menu.add(0, 0, 0, localer.getString(L.BUTTON_DELETE));
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    try {
                        // The row's tag must hold its QMPushMessage; a wrong tag or a failed
                        // delete is logged, returns false and skips the reload.
                        QMPushMessage pushMessage = ((QMPushMessage) anchorView.getTag());
                        pushMessage.delete(pushMessage.getPushMessageId());
                    } catch (ClassCastException | QMDataMapperException e) {
                        e.printStackTrace();
                        QL.with(qmPushMessagingComponent.getQMQuickEvent().getQMContext(), ContainerNotificationCenterFragment.this).e(e.getMessage());
                        return false;
                    }

                    // Reloads so the deleted message leaves the list.
                    loadData();
                    return true;
                }
            });
        } else {
            super.onCreateContextMenu(menu, anchorView, menuInfo);
        }
    }

    @Override
    protected void styleViews() {
        if (getStyleSheet().isThemeTransparent()) {
            Drawable background = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(background);
        } else {
            Drawable background = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(background);
        }

        TextView empty_msg = (TextView) mView.findViewById(R.id.empty_textView);
        // The empty message uses the default text size plus 2 in the title color.
        TextUtility.setTextStyle(empty_msg,qmQuickEvent.getStyleSheet().getDefaultTextSize()+2f,
                qmQuickEvent.getStyleSheet().getTitleColor(),Typeface.NORMAL);
        Localer mLocaler = qmQuickEvent.getLocaler();
        // The empty text is the "empty" label formatted with the localized Notifications label.
        empty_msg.setText(mLocaler.getString(L.LABEL_EMPTY_ARTICLES, mLocaler.getString(L.LABEL_NOTIFICATIONS)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the bus from calling a fragment that
        // is not shown.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onNewPushReceived(NewPushMessageEvent event) {
        // The bus may deliver on a background thread; loadData runs on the UI thread because
        // AsyncTask.execute must be called there and the adapter is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //reload
                loadData();
            }
        });
    }

    private void loadData(){
        // A running or pending task is cancelled with interruption; a finished one is left alone.
        if(mLoaderTask != null && mLoaderTask.getStatus() != AsyncTask.Status.FINISHED){
            mLoaderTask.cancel(true);
        }
        mLoaderTask = new LoadPushMessageAsyncTask(getActivity(), getMultiEventManager(), getQMQuickEvent(), mPushMessageList, mNotificationAdapter);
        // An AsyncTask can run only once, so every load builds a new task.
        mLoaderTask.execute();
    }
}
