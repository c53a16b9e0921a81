/*
 * Lists the user's own quick events in a detail-view fragment and tracks their in-progress
 * downloads by app id. initData takes the DAOs and the detail helper from the container component,
 * and on restore it asks the hosting activity to download again every app id saved in the progress
 * map, which onSaveInstanceState writes back out. updateMyEventProgress records percentages into a
 * status object and the static mDownloading map, dropping an entry once it reaches 100. The
 * adapter reads those values back through onCheckProgressStatus. Action-button clicks start a
 * download through the activity and then refresh the list.
 */
package com.dralatix.snap;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Container My QuickEvents listing page
 */
public class ContainerMyQuickEventsFragment extends QMDetailsViewFragment implements View.OnTouchListener, ContainerQuickEventAdapter.SnapEventStatusListener, ContainerQuickEventAdapter.SnapActionClickCallback {

    public static final String TAG = "com.dralatix.snap.ContainerMyQuickEventsFragment";

    ContainerMyEventsDetailsFragmentHelper mDetailsFragmentHelper;

    /**
     * this is a mapping of a downloading event's app id to the download percentage
     */
    public static HashMap<String, Integer> mDownloading = new HashMap<>();


    private QMContainerComponent mQPContainerComponent;
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    /**
     * Prefix for the tag set on the list view each time a download completes; joined with
     * quickEventCompleteCounter it gives "DONEDOWNLOADING 1", then "DONEDOWNLOADING 2", and so on.
     */
    private String AUTOMATION_PROGRESS_BAR_TAG = "DONEDOWNLOADING";
    /**
     * Starts at 1 and goes up by one after each completed download, so every completion tag is
     * distinct.
     */
    private int quickEventCompleteCounter = 1;

    /**
     * Callbacks for launching a downloaded event by its package name and for cancelling a download
     * in progress.
     */
    public interface QuickEventActionListener {
        void onMyQuickEventLaunch(String packageName);
        void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent myQuickEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "downloads", the same key initData checks when it restores, so progress
        // survives recreation of the fragment.
        outState.putSerializable("downloads", mDownloading);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The component must be a QMContainerComponent; any other type fails here with a
        // ClassCastException.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();

        // The map is static, so restoring replaces it for every user of the class; each restored
        // app id is requested again from the activity, which must be a
        // ContainerMainFragmentActivity.
        if (savedInstanceState != null && savedInstanceState.containsKey("downloads")) {
            mDownloading = (HashMap<String, Integer>) savedInstanceState.getSerializable("downloads");
            for (String key : mDownloading.keySet()) {
                ((ContainerMainFragmentActivity) getActivity()).downloadSnapEvent(key, "");
            }
        } else {
            // Without saved state the shared map starts empty, so no progress carries over from an
            // earlier instance.
            mDownloading = new HashMap<>();
        }

        // A failure here is only logged; the null check below still stops the fragment if no
        // helper was assigned.
        try {
            mDetailViewFragmentHelper = mQPContainerComponent.getMyEventsDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
            mDetailsFragmentHelper = (ContainerMyEventsDetailsFragmentHelper) mDetailViewFragmentHelper;

        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Reached when the component returned no helper or the lookup threw before the assignment.
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // Order matters: the fragment views are set up before contents are bound to them and
        // before they are styled.
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:secondary";
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.container_my_events;
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // The touch listener below returns false, so it observes touches without taking them from
        // the list.
        mListView.setLongClickable(true);
        mListView.setOnTouchListener(this);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> dataList) {
        // Show the section list, with an empty-state message when there is nothing to list
        String containerSubLabel = localer.getString(L.LABEL_EMPTY_CONTAINER_MY_EVENTS_MESSAGE);
        // A null drawable and empty title leave only the background image and the localized
        // sub-label in the empty state.
        setListAdapter(
                mLoaderHelper.getAdapter(),
                R.drawable.bg_container_my_events,
                null,
                "",
                containerSubLabel);
    }

    @Override
    public void onDestroy() {
        // In-progress downloads are reset on the helper before the cursor is closed and the base
        // class tears down.
        if(mDetailViewFragmentHelper != null) {
            ((ContainerMyEventsDetailsFragmentHelper)mDetailViewFragmentHelper).resetInProgressDownloads();
        }
        if (mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the event unconsumed, so scrolling, clicks and long clicks still
        // reach the list.
        return false;
    }

    /*
    * Updates the tracked download progress for the item
    *
    * @param progress percentage of the download complete
    * @param packageName the app id of the event that is being downloaded
    */
    public void updateMyEventProgress(int progress, final String packageName, QMContainerComponent qpComponent) {
        // An empty app id is only logged; the update still goes ahead with that key.
        if(TextUtils.isEmpty(packageName)){
            QL.with(getMultiEventManager().getContainerQuickEvent().getQMContext(),this).d("--------appId is empty");
        }
        // Falls back to a fresh status object when the component holds none for this app id.
        QuickEventDownloadingStatusObject status = qpComponent.getQuickEventStatusHashMap().get(packageName);
        if (status == null) {
            status = new QuickEventDownloadingStatusObject(packageName);
        }
        status.setProgressPercentage(progress);
        // Example: progress 40 stores {id: 40}; a later 100 removes the entry, marks the status
        // downloaded and sets the tag to "DONEDOWNLOADING 1".
        if (progress == 100) {
            // download complete remove from queue
            mListView.setTag(AUTOMATION_PROGRESS_BAR_TAG + " " + quickEventCompleteCounter);
            quickEventCompleteCounter++;
            mDownloading.remove(packageName);
            status.setDownloaded(true);
        } else {
            mDownloading.put(packageName, progress);
        }
    }

    /**
     * Hands the app id to the hosting activity with an empty second argument.
     */
    private void downloadQuickEvent(String appId) {
        ((ContainerMainFragmentActivity) getActivity()).downloadSnapEvent(appId,"");
    }


    @Override
    protected void styleViews() {
        // Transparent themes get a blurred container background; all others get the bundled app
        // background.
        if (getStyleSheet().isThemeTransparent()) {
            Drawable background = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(background);
        } else {
            Drawable background = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void setListHeaderMessage(int imageRes, Drawable imageDrawable, String title, String subtitle, boolean isEllipsized) {
        // Ellipsizing is always turned off here, whatever the caller asked for.
        super.setListHeaderMessage(imageRes, imageDrawable, title, subtitle, false);

        //Get access to the empty details view image
        ImageView image = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
        TextView titleView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
        TextView subtitleView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);

        // Title and subtitle both use the stylesheet's title color, and the icon is tinted to
        // match.
        TextUtility.setTextColor(titleView, getStyleSheet().getTitleColor());
        TextUtility.setTextColor(subtitleView, getStyleSheet().getTitleColor());

        BitmapDrawableUtility.styleImageView(image, getStyleSheet().getTitleColor());

        if (getStyleSheet().isThemeTransparent()) {
            // On transparent themes the empty view gets black at 50% opacity, so the text stays
            // readable over the blur.
            mEmptyDetailsView.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.BLACK, 50.0));
        } else {
            mEmptyDetailsView.setBackgroundColor(getStyleSheet().getBackgroundColor());
        }
    }

    @Override
    public int onCheckProgressStatus(String appId) {
        // Returns the stored percentage, or -2 when there is no entry; both never-started and
        // finished downloads give -2, since completion removes the entry.
        return mDownloading.get(appId) != null ?  mDownloading.get(appId) : -2;
    }

    @Override
    public void onActionButtonClick(long id) {
        // Loads the event by row id, starts the download for its app id, invalidates the loaded
        // object and refreshes the list so the row redraws.
        QMContainerQuickEvent quickEvent = mQuickEventDAO.init(id);
        downloadQuickEvent(quickEvent.getAppId());
        quickEvent.invalidate();
        refresh();
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        // Always true, so this fragment reports that it is active to analytics.
        return true;
    }
}
