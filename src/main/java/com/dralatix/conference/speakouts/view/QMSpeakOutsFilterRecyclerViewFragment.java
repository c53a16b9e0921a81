/*
 * Shows speak-out posts narrowed to one topic and one clicked hashtag, using the list provider
 * held by the speak-outs component. initData takes the topic id from the arguments and falls back
 * to "Generalposts" when no topic matches it. It then writes the topic and hashtag into that
 * provider, which the base list fragment reads from. While resumed, the fragment listens on the
 * event bus, so a hashtag tapped inside this filtered list opens another filtered fragment for the
 * same topic.
 */
package com.dralatix.conference.speakouts.view;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.Nullable;

import com.dralatix.conference.speakouts.QMSpeakOutsRecyclerViewStandardListProvider;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.model.QMSpeakOutTopic;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

public class QMSpeakOutsFilterRecyclerViewFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMSpeakOut> {

    private QMSpeakoutsComponent mQPSpeakOutsComponent;
    private String mTopicId;

    @Override
    protected int getFragmentLayout() {
        return R.layout.hashtag_filter_list;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The cast assumes the base class supplied a speak-outs component; any other type fails
        // here with ClassCastException.
        mQPSpeakOutsComponent = (QMSpeakoutsComponent) qmComponent;

        // Arguments are required because the hashtag filter can only come from them; a missing
        // bundle is logged and then rejected.
        if (getArguments() == null) {
            QL.with(qmContext, this).e("missing argument bundle");
            throw new IllegalArgumentException("missing argument bundle");
        }

        //if we don't have a topic id, default to general posts
        mTopicId = getArguments().getString("speakOutTopicId", "Generalposts");

        //confirm topic is valid
        QMSpeakOutTopic topic = mQPSpeakOutsComponent.getSpeakOutTopicDAO().init(mTopicId);
        // The topic id is checked against the DAO, so an id that matches no record still ends up
        // as "Generalposts".
        if (!topic.exists()) {
            mTopicId = "Generalposts";
        } else {
            mTopicId = topic.getSpeakoutTopicId();
        }

        topic.invalidate();


        // The provider is reached through the component, so these setters change what any list
        // reading it shows. A missing "clickedHashtag" sets the hashtag to null.
        QMSpeakOutsRecyclerViewStandardListProvider provider = (QMSpeakOutsRecyclerViewStandardListProvider) mQPSpeakOutsComponent.getRecyclerViewFragmentInterface();
        provider.setTopic(mTopicId);
        provider.setHashtag(getArguments().getString("clickedHashtag"));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarCustomView(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause means hashtag events are only handled between resume
        // and pause.
        QMEventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onHashtagClicked(QMHashtagClickEvent event) {
        // Instances that are not visible ignore the event, so only the list on screen replaces
        // itself.
        if (!isVisible()) {
            return;
        }
        QMSpeakOutsFilterRecyclerViewFragment fragment = new QMSpeakOutsFilterRecyclerViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("activity_title", event.mTag);
        bundle.putString("clickedHashtag", event.mTag);
        // The tag serves as both the title and the filter, and the current topic is passed on so
        // the new list stays within it.
        bundle.putString("speakOutTopicId", mTopicId);

        fragment.setArguments(bundle);
        ActivityUtility.setActivityFragmentContent(getActivity(), fragment);
    }


    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }
}
