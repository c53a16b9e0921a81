/*
 * Base for the social like and comment lists. It reads the target component name and object id
 * from the arguments, treats the hosting component as a QMSocialComponent, and looks up that
 * target's social status once. It wires the swipe-refresh layout with this fragment as both
 * listeners and tints the header like and comment icons. It reloads on a start that follows a
 * stop, and clears the spinner when a handler load completes, leaving onRefresh and the first load
 * to subclasses.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSocialCommentWidget;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.BitmapDrawableUtility;

import java.util.ArrayList;

public class QMSocialListFragment extends QMStandardListFragment<QMWidgetListAdapter<QMSocialCommentWidget>, ArrayList>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener, QMSocialWidgetInterface {
    protected QMSwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView mLikeBtn;
    private ImageView mCommentBtn;
    private boolean mStopped = false;
    protected QMSocialComponent mSocialComponent;
    protected QMSocialStatusObject mStatusObject;
    protected String mTargetComponent;
    protected String mTargetObjectId;

    @Override
    protected void initData(Bundle savedInstanceState) {

        // All three fields must be set before getSocialStatusObject below, which reads them.
        mSocialComponent = (QMSocialComponent) qmComponent;
        mTargetComponent = getArguments().getString("component_name");
        mTargetObjectId = getArguments().getString("ID");

        super.initData(savedInstanceState);

        // Looked up once here; later status changes are not fetched again by this class.
        mStatusObject = getSocialStatusObject();

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView
                .findViewById(R.id.swipe_container);
        // This fragment serves as both the refresh listener and the swipe listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
        
        
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mLikeBtn = ((ImageView) mView.findViewById(R.id.likeButton));
        mCommentBtn = ((ImageView) mView.findViewById(R.id.commentButton));
    }

    @Override
    protected void styleViews() {        
        // The refresh spinner cycles through these four style colours.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
        BitmapDrawableUtility.styleImageView(mLikeBtn, styleSheet.getTitleColor()); 
        BitmapDrawableUtility.styleImageView(mCommentBtn, styleSheet.getTitleColor()); 
        
    }

    @Override
    protected void setSearchBindings(QMWidgetListAdapter<QMSocialCommentWidget> emptyArrayAdapter) {
    }



    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_swipe_refresh_social_header;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mStopped starts false, so only a start that follows onStop reloads, not the first one.
        if (mStopped) {
            refresh();
            mStopped = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mStopped = true;
    }

    @Override
    protected void onLoaderFinish(ArrayList msgs) {

        super.onLoaderFinish(msgs);

    }

    @Override
    public String getTargetComponentName() {
        return mTargetComponent;
    }

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        return mSocialComponent.getSocialStatusForResource(
                mTargetComponent, mTargetObjectId);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        onActivitySwipeReset();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onActivitySwipeRefreshing() {
        // Posted to the layout's queue, so the spinner is set after the current pass rather than
        // during initData.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onActivitySwipeReset() {
        // Goes through runOnUiThread so loader and handler callbacks can clear the spinner from
        // any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void updateView() {
        
    }
}
