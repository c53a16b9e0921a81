/*
 * Shows the current user's like-minded attendees in a sticky list with a search box and
 * pull-to-refresh. initData fetches the components. initUI styles the views, attaches the search
 * watcher and starts a first retrieval. Every retrieval or search passes the callback from
 * getMyLikeMindedCallback, which records success and emptiness flags, copies the sorted result
 * into mLikeMindedDisplayList and rebuilds the adapter on the UI thread through onLoaderFinish.
 * Typing that pauses for 500 ms, and each swipe, both end in onRefresh, which searches with the
 * current text. Responses whose search criteria no longer match the box are dropped.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.SortedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.adapter.LikeMindedAttendeeWidgetListAdapter;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference13.R;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LikeMindedAttendeesListFragment extends QMStickyListLoaderFragment<QMWidgetListAdapter<QMAttendeeLikeMindedness>, ArrayList<QMAttendeeLikeMindedness>> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    protected QMLikeMindedAttendeeListHelper mLikeMindedAttendeeListHelper;
    protected QMLikeMindedAttendeesComponent qmLikeMindedAttendeesComponent;
    private ArrayList<QMAttendeeLikeMindedness> mLikeMindedDisplayList = new ArrayList<>();
    protected Localer mLocaler;
    /**
     * Both flags start true and are written only by the retrieval callback. onLoaderFinish reads
     * them to pick the list header message.
     */
    protected boolean retrievalSuccess = true;
    protected boolean hasResults = true;
    protected EditText mSearchEditText;
    protected ImageView mSearchButton;
    protected ViewGroup mSearchLayout;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private QMAttendeesComponent mAttendeesComponent;
    private AttendeeDAO mAttendeeDAO;

    /**
     * Stamped before every text change. Pending timer tasks compare against it, so only the task
     * from the latest edit triggers a search.
     */
    private long mLastKeyPressedTime = 0;
    /**
     * Serves as both the timer delay and the quiet period a task requires before it searches.
     */
    private final long DELAY = 500;// in ms

    public static LikeMindedAttendeesListFragment newInstance(){
        return new LikeMindedAttendeesListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements ObservableSubject is stored. Otherwise mObserverable is left
        // as it was.
        if (context instanceof ObservableSubject) {
            mObserverable = (ObservableSubject)context;
        }
    }

    @Override
    protected void initData(Bundle data){
        super.initData(data);
        mLocaler = qmQuickEvent.getLocaler();
        qmLikeMindedAttendeesComponent = qmQuickEvent.getQuickEventComponent().getLikeMindedAttendeesComponent();
        mLikeMindedAttendeeListHelper = qmLikeMindedAttendeesComponent.getLikeMindedAttendeeListHelper();

        mAttendeesComponent = qmQuickEvent.getQuickEventComponent().getAttendeesComponent();
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
    }

    @Override
    protected void initUI(Bundle data) {
        super.initUI(data);
        setupFragment(mView);
        setupLikeMindedAttendeeUI();
    }

    /**
     * Styling and binding run before the first retrieval, so the search hint and watcher are in
     * place when results arrive.
     */
    protected void setupLikeMindedAttendeeUI(){
        styleViews();
        bindContents();
        retrieveLikeMindedAttendees();
    }

    /**
     * When offline, no request is made and no progress bar is shown. Unlike a search, this path
     * does not reset the swipe spinner.
     */
    protected void retrieveLikeMindedAttendees(){
        if(ActivityUtility.isOnlineForAction(mContext)) {
            setLoadingProgressBarVisible(true);
            qmLikeMindedAttendeesComponent.getMyLikeMindedAttendees(getMyLikeMindedCallback());
        }
    }

    /**
     * Offline searches show a toast and stop the refresh spinner themselves, because no callback
     * will arrive to clear it.
     */
    protected void searchLikeMindedAttendees(String searchCriteria){
        if(ActivityUtility.isOnline(mContext)) {
            setLoadingProgressBarVisible(true);
            qmLikeMindedAttendeesComponent.searchMyLikeMindedAttendees(getMyLikeMindedCallback(), searchCriteria);
        }else{
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    protected void setupBaseListFragment(){
        super.setupBaseListFragment();
        mSearchLayout = (ViewGroup)mView.findViewById(R.id.listViewSearchHeader);
        mSearchEditText = (EditText)mView.findViewById(R.id.searchEditText);
        mSearchButton = (ImageView)mView.findViewById(R.id.searchButton);
        mSwipeRefreshLayout = (SwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(),
                styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(),
                styleSheet.getHeaderTitleColor()
        );
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false hides the keyboard without consuming the touch, so the swipe
                // gesture still proceeds.
                TextUtility.hideKeyboardFromTextView(v);
                return false;
            }
        });
    }

    @Override
    protected ListAdapterLoaderHelper<QMWidgetListAdapter<QMAttendeeLikeMindedness>, ArrayList<QMAttendeeLikeMindedness>> getLoaderHelper(){
        return new ArrayWidgetListLoaderHelper<>(true);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMAttendeeLikeMindedness> attendees){
        // Picks the header text. A failed retrieval gives the fail message. On success, any search
        // text gives the no-results label. With no search text, an empty result while interests
        // are selected gives the calculating message, and anything else gives the standard header.
        // Example: empty box, zero results and interests selected gives the calculating message.
        String listHeaderMessage = retrievalSuccess ? !TextUtils.isEmpty(getEditTextString()) ? mLocaler.getString(L.LABEL_SEARCH_NO_RESULTS) :
                (!hasResults && qmLikeMindedAttendeesComponent.hasSelectedInterests() ?
                        mLikeMindedAttendeeListHelper.getCalculatingMessage(mContext) :
                        mLikeMindedAttendeeListHelper.getListHeaderMessage(mContext)) :
                mLikeMindedAttendeeListHelper.getListHeaderFailMessage(mContext);
        setListAdapter(mLoaderHelper.getAdapter(),
                mLikeMindedAttendeeListHelper.getPlaceholderResourceId(),
                mLikeMindedAttendeeListHelper.getPlaceholderDrawable(mContext),
                mLikeMindedAttendeeListHelper.getListTitle(mContext),
                listHeaderMessage);
    }

    @Override
    protected QMWidgetListAdapter<QMAttendeeLikeMindedness> createListAdapter(ArrayList<QMAttendeeLikeMindedness> initialData){
        return new LikeMindedAttendeeWidgetListAdapter(qmQuickEvent, mContext, 0, 0, initialData, getStyleSheet(), mAttendeeDAO);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(mLocaler.getString(L.LABEL_SEARCH));
        // Debounces typing. Each edit stamps a time, and qualifying edits schedule a delayed check
        // that searches only if no later edit happened.
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mLastKeyPressedTime = System.currentTimeMillis();
            }

            @Override
            public void afterTextChanged(Editable searchCriteria) {
                // when no search text and the soft keyboard backspace is pressed, refresh the adapter with no filter
                if (searchCriteria.length() == 0 || searchCriteria.length() >= 2) {
                    // Each qualifying edit gets its own Timer. Example: "ab" at t=0 and "abc" at
                    // t=300. The first task runs near t=500, sees 300+500 > 500 and skips. The
                    // second runs near t=800 and searches.
                    Timer timer = new Timer();
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            long currentTime = System.currentTimeMillis();
                            if (mLastKeyPressedTime + DELAY <= currentTime) {
                                // The task runs on the timer's thread, so onRefresh is posted to
                                // the EditText to run on the UI thread.
                                mSearchEditText.post(new Runnable() {
                                    public void run() {
                                        onRefresh();
                                    }
                                });
                            }
                        }
                    };
                    timer.schedule(task, DELAY);
                }
            }
        });
    }

    /**
     * Returns the current search text. It is used both as the search criteria and to check whether
     * a response is still current.
     */
    protected String getEditTextString() {
        return mSearchEditText.getText().toString();
    }

    @Override
    protected void styleViews(){
        mSearchEditText.setTextColor(getStyleSheet().getTitleColor());
        mSearchEditText.setHintTextColor(getStyleSheet().getBodyTextColor());
        BitmapDrawableUtility.styleImageView(mSearchButton, styleSheet.getTitleColor());
        if(getStyleSheet().isThemeTransparent()){
            mSearchLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
        } else {
            mSearchLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
        }
    }

    /**
     * @return Callback for retrieving like minded attendees of the current user
     */
    protected QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> getMyLikeMindedCallback(){
        // Builds the callback that both the first retrieval and searches use to deliver results.
        return new QMBundleCallback<SortedList<QMAttendeeLikeMindedness>>(){
            @Override
            public void done(SortedList<QMAttendeeLikeMindedness> result, Bundle resultInfo, Exception e) {
                // A response that arrives after the fragment is detached is ignored entirely.
                if(!isAdded()){
                    return;
                }
                if(e == null){
                    retrievalSuccess = true;
                    // On error, only retrievalSuccess changes, so hasResults keeps its value from
                    // the last successful response.
                    hasResults = result.size() > 0;
                }else{
                    retrievalSuccess = false;
                }
                String likeMindedSearchCriteria = resultInfo.getString("likeMindedSearchCriteria");

                // The comparison ignores case. A response for older text is discarded without
                // hiding the progress bar, leaving the newer request to finish the update.
                if(getEditTextString().equalsIgnoreCase(likeMindedSearchCriteria)) {
                    setLoadingProgressBarVisible(false);
                    updateAdapter(result);
                }
            }
        };
    }

    protected void updateAdapter(SortedList<QMAttendeeLikeMindedness> result){
        // Refills the same list instance that getLoaderContents returns, so the loader and the
        // adapter share one list.
        mLikeMindedDisplayList.clear();
        for (int i = 0; i < result.size(); i++) {
            QMAttendeeLikeMindedness attendee = result.get(i);
            mLikeMindedDisplayList.add(attendee);
        }

        // The adapter rebuild and the spinner stop touch views, so they are posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoaderFinish(mLikeMindedDisplayList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        searchLikeMindedAttendees(getEditTextString());
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Loader completion also clears the spinner, so a refresh does not keep spinning after
        // loading.
        onActivitySwipeReset();
    }

    @Override
    protected int getFragmentLayout(){
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // The list itself installs no item click handler.
        return null;
    }

    @Override
    public ArrayList<QMAttendeeLikeMindedness> getLoaderContents() {
        return mLikeMindedDisplayList;
    }
}
