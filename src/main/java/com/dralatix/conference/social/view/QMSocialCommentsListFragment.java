/*
 * Shows the comments of one target object. On creation and on pull-to-refresh, when online, it
 * posts a status init event and reloads. After each load it rebuilds the footer with a comment
 * input widget and scrolls to the last comment. While attached it listens on the event bus, so a
 * refresh event, such as the one the post screen sends after submitting, reloads the list and
 * scrolls down.
 */
package com.dralatix.conference.social.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialTextInputWidget;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class QMSocialCommentsListFragment extends QMSocialListFragment {

    public static QMSocialCommentsListFragment newInstance(Bundle bundle){
        QMSocialCommentsListFragment qmSocialCommentsFragment = new QMSocialCommentsListFragment();
        if(bundle != null){
            qmSocialCommentsFragment.setArguments(bundle);
        }
        return qmSocialCommentsFragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Marks this list as the current "commentsList" view for the target in the social
        // component.
        mSocialComponent.setCurrentFragmentTag("commentsList", mTargetComponent, mTargetObjectId);
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // The spinner is started before the load and cleared in onLoaderFinish; offline, no
            // spinner or event is produced.
            onActivitySwipeRefreshing();
            QMEventBus .getInstance().post(
                    new QMSocialStatusInitEvent(mTargetComponent, mTargetObjectId,
                            true));
        }
    }

    @Override
    public void onRefresh() {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            QMEventBus.getInstance()
                    .post(new QMSocialStatusInitEvent(
                            mTargetComponent, mTargetObjectId, true));
            refresh();
        } else {
            // Offline, a pull only stops the spinner the swipe started.
            onActivitySwipeReset();
        }
    }

    @Override
    protected void onLoaderFinish(ArrayList msgs) {
        super.onLoaderFinish(msgs);
        onActivitySwipeReset();

        ViewGroup footer = (ViewGroup) mView
                .findViewById(R.id.footer);

        QMWidgetSectionInterface mSection = new QMWidgetSection(
                mContext);

        mSection.addWidget(new QMSocialTextInputWidget(mContext, qmContext,
                styleSheet, mSocialComponent, this, qmQuickEvent
                .getLocaler().getString(L.LABEL_TYPE_A_COMMENT), Color.DKGRAY, Color.LTGRAY));

        // Clearing first keeps a single input widget, even though this runs after every load.
        footer.removeAllViews();
        // The widget's view is created, set up and bound in this order before it is added to the
        // footer.
        mSection.createView(null);
        mSection.setupView(mSection.getView());
        mSection.bindView();
        footer.addView(mSection.getView(),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(View.VISIBLE);
        scrollToBottom();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here pairs with unregistration in onDetach, so bus events arrive only while
        // the fragment is attached.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onSocialCommentsListRefreshEvent(QMSocialCommentsListRefreshEvent e){
        refresh();
        scrollToBottom();
    }


    private void scrollToBottom(){
        // The count check avoids selecting position -1 on an empty list.
        if (mListView.getAdapter().getCount() > 0) {
            // Posting defers the selection until the list view has processed the new rows.
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                }
            });
        }

    }
}
