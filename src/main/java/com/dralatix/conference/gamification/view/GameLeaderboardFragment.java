/*
 * Shows the game leaderboard as a swipe-refreshable list with a search box, plus a pinned row for
 * the signed-in user's own rank, score and picture. initUI makes one unfiltered fetch from the
 * gamification component. After that, swipes, the search button and delayed text changes all call
 * onRefresh, which sends the current search text. Every response goes through one callback that,
 * on the UI thread, rewrites the user's row, refills leaderboardList and hands it to the base list
 * code, which reads it back through getLoaderContents. The own-score row is hidden while any
 * search text is present.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.GameLeaderboardArrayListProvider;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewArrayListFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GameLeaderboardFragment extends QMRecyclerViewArrayListFragment<QMRecyclerViewArrayListAdapter,ArrayList<?>,QMLeaderboardAttendee>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    public final static String TAG = "SearchLeaderboardFragment";

    /**
     * Provider handed to the base list fragment in initData, built from the gamification
     * component, the event and the attendee DAO.
     */
    private GameLeaderboardArrayListProvider gameLeaderboardArrayListProvider;

    private ViewGroup mYourScoreLayout;

    private TextView mYourRank;

    private TextView mYourScore;

    private TextView mYourName;

    private ImageView mYourImage;

    private ImageView mSearchButton;

    private ViewGroup mSearchLayout;

    private EditText mSearchEditText;

    private Localer mLocaler;

    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    private QMGamificationComponent mGamificationComp;

    /**
     * Backing list read through getLoaderContents; updateAdapter clears and refills it in place on
     * each successful response rather than replacing it.
     */
    private ArrayList<QMLeaderboardAttendee> leaderboardList = new ArrayList<>();

    private AttendeeDAO mAttendeeDAO;

    /**
     * Signed-in user's attendee record, loaded in bindContents for the picture and invalidated
     * there once the image request is set up, and again in onDestroy.
     */
    private QMAttendee mAttendee;

    private QPicQMContext mQPicContext;

    private QMAttendeesComponent mAttendeesComponent;
    // delay between a search text change and the search request
    private final long DELAY = 500;  // in ms

    public GameLeaderboardFragment() {
    }

    /**
     * Creates an instance of Fragment
     * @return Fragment - the fragment
     */
    public static GameLeaderboardFragment newInstance(Bundle fragmentArguments) {
        GameLeaderboardFragment f = new GameLeaderboardFragment();
        f.setArguments(fragmentArguments);
        return f;
    }

    public static GameLeaderboardFragment newInstance(String appId, String componentId) {
        // Packs the app and component ids into an arguments bundle and delegates to the bundle
        // factory.
        Bundle b = new Bundle();
        b.putString("snapEventAppId", appId);
        b.putString("component_id", componentId);
        return newInstance(b);
    }

    @Override
    protected int getFragmentLayout(){
        return R.layout.game_leaderboard_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ObservableSubject; any other context makes this cast throw
        // ClassCastException when the fragment attaches.
        mObserverable = (ObservableSubject) context;
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        mLocaler = qmQuickEvent.getLocaler();
        mGamificationComp = (QMGamificationComponent)qmComponent;
        mQPicContext = qmQuickEvent.getQPicContext();

        // Looks up the attendees component by its key in the event's component map; its DAO serves
        // both the provider and the user's own row.
        mAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();

        // The provider is installed before super.initData runs, so it is in place for the base
        // initialisation.
        gameLeaderboardArrayListProvider = new GameLeaderboardArrayListProvider(mGamificationComp, qmQuickEvent, mAttendeeDAO);
        super.setQMStandardListProvider(gameLeaderboardArrayListProvider);

        super.initData(savedInstanceState);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        setupFragment(mView);

        styleViews();

        bindContents();

        // The first load uses the unfiltered leaderboard request; when offline, only a toast is
        // shown and no request is made.
        if (ActivityUtility.isOnline(mContext)) {
            mGamificationComp.getGameLeaderboard(getLeaderboardCallback());
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
        }

    }

    @Override
    protected void setupBaseListFragment(){
        super.setupBaseListFragment();

        mYourScoreLayout = (ViewGroup) mView.findViewById(R.id.yourScoreLayout);

        mYourRank = (TextView) mView.findViewById(R.id.yourRankTV);

        mYourScore = (TextView) mView.findViewById(R.id.yourScoreTV);

        mYourName = (TextView) mView.findViewById(R.id.yourNameTV);

        mYourImage = (ImageView) mView.findViewById(R.id.yourImage);

        mSearchLayout = (ViewGroup) mView.findViewById(R.id.leaderboardSearchLayout);

        mSearchEditText = (EditText) mView.findViewById(R.id.leaderboardEditText);

        mSearchButton = (ImageView) mView.findViewById(R.id.leaderboardSearchButton);

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);

        // Passes this fragment for both listener roles, so pull-to-refresh lands in onRefresh
        // below.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);

        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(),
                styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());

        // Hides the soft keyboard on any touch of the list area; returning false leaves the event
        // unconsumed, so scrolling and the pull gesture still work.
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                TextUtility.hideKeyboardFromTextView(view);
                return false;
            }
        });
    }

    @Override
    protected void onLoaderFinish(ArrayList<?> data) {
        // Rebinds the adapter with the localised no-results label as the empty-list text.
        setListAdapter(mLoaderHelper.getAdapter(), 0, null, "", mLocaler.getString(L.LABEL_SEARCH_NO_RESULTS));
    }

    @UiThread
    @Override
    public void onRefresh() {
        // Even an empty search box goes through searchGameLeaderboard. When offline the spinner is
        // reset at once, because no callback will arrive to reset it.
        if(ActivityUtility.isOnline(mContext)) {
            setLoadingProgressBarVisible(true);
            mGamificationComp.searchGameLeaderboard(getLeaderboardCallback(), mSearchEditText.getText().toString());
        } else{
            ActivityUtility.showMissingInternetToast(mContext);
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset(){
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Clears the swipe spinner after the base loader finishes, in addition to the reset in
        // updateAdapter.
        onActivitySwipeReset();
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        mSearchEditText.setHint(mLocaler.getString(L.LABEL_SEARCH));

        // each search text change triggers a refresh after a short delay
        RxTextView.textChanges(mSearchEditText).delay(DELAY, TimeUnit.MILLISECONDS).subscribe(
                new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // delay shifts each emission by 500 ms without merging them, so typing
                        // four characters sends four requests. RxBinding's textChanges also emits
                        // the current text on subscribe, which triggers one refresh shortly after
                        // binding. delay delivers on a background scheduler, hence the hop to the
                        // UI thread before onRefresh touches views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRefresh();
                            }
                        });
                    }
                }
        );
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        // Placeholders until the first response arrives: rank "-", score "0" and the localised
        // "you" label.
        TextUtility.setText(mYourRank,"-");

        TextUtility.setText(mYourScore,"0");

        TextUtility.setText(mYourName,mLocaler.getString(L.LABEL_GAME_YOU));

        // Loads the signed-in user's attendee record by the id from the user manager, to drive the
        // avatar.
        String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();

        mAttendee = mAttendeeDAO.init(userAttendeeId);

        // With no small image URL and a first name starting with a letter or digit, a circle of
        // the user's initials is the placeholder; otherwise the stock attendee picture is. Both
        // branches crop the loaded image to a circle.
        if (TextUtils.isEmpty(mAttendee.getSmallImageUrl()) && TextUtility.isFirstCharAlphanumeric(mAttendee.getFirstName())) {
            QMCircleTextDrawable qmCircleTextDrawable = new QMCircleTextDrawable(
                    mContext,
                    mAttendee.getInitials(),
                    getStyleSheet().getRowHeaderTextColor(),
                    getStyleSheet().getRowHeaderBackgroundColor());
            mQPicContext
                .with(mContext)
                .load(mAttendee.getSmallImageUrl())
                .placeholder(qmCircleTextDrawable)
                .transform(new CropCircleTransformation())
                .into(mYourImage);
        } else {
            mQPicContext
                .with(mContext)
                .load(mAttendee.getSmallImageUrl())
                .placeholder(R.drawable.image_attendee_default)
                .transform(new CropCircleTransformation())
                .into(mYourImage);
        }

        // The record is invalidated once its fields have been read for the image request.
        mAttendee.invalidate();
    }

    @Override
    protected void styleViews() {

        TextUtility.setTextStyleSecondary(mEmptyListTextView, styleSheet);

        mSearchEditText.setTextColor(styleSheet.getTitleColor());

        mSearchEditText.setHintTextColor(styleSheet.getBodyTextColor());

        TextUtility.setTextStyle(mYourRank, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);

        TextUtility.setTextStyle(mYourScore, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);

        TextUtility.setTextStyle(mYourName, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);

        BitmapDrawableUtility.styleImageView(mSearchButton, styleSheet.getTitleColor());

        // Transparent themes get the translucent background for both the score row and the search
        // bar; other themes get the opaque one.
        if (styleSheet.isThemeTransparent()) {
            mYourScoreLayout.setBackgroundResource(R.drawable.bg_transparent_normal);

            mSearchLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
        } else {
            mYourScoreLayout.setBackgroundResource(R.drawable.bg_opaque_normal);

            mSearchLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
        }
    }

    /**
     * Applies one leaderboard response on the UI thread. A null bundle counts as a failed request:
     * only an error toast is shown and the previous list stays. The spinner is stopped in both
     * cases.
     */
    private void updateAdapter(final ArrayList<QMLeaderboardAttendee> attendeesList, final Bundle bundle){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bundle != null) {
                    leaderboardList.clear();

                    String leaderboardMyScore = bundle.getString("gameMyScore");
                    String leaderboardMyRank = bundle.getString("gameMyRank");

                    // The own-row texts are written only while the fragment is attached; the list
                    // refill below runs regardless.
                    if (isAdded()) {
                        // Rank and score fall back to "-" and "0" when they are missing, empty or
                        // the literal string "null". For example, gameMyRank "null" shows "-",
                        // while "7" shows "7".
                        String rank = (TextUtils.isEmpty(leaderboardMyRank) || TextUtils.equals(leaderboardMyRank,"null")) ? "-" : leaderboardMyRank;
                        TextUtility.setText(mYourRank, rank);

                        String score = (TextUtils.isEmpty(leaderboardMyScore) || TextUtils.equals(leaderboardMyScore,"null")) ? "0" : leaderboardMyScore;
                        TextUtility.setText(mYourScore, score);

                        TextUtility.setText(mYourName, mLocaler.getString(L.LABEL_GAME_YOU));
                    }

                    // Any non-empty search text, even a single space, hides the own-score row.
                    boolean isFiltered = mSearchEditText.getText().length() > 0;
                    mYourScoreLayout.setVisibility(isFiltered ? View.GONE : View.VISIBLE);

                    for (QMLeaderboardAttendee leaderboardAttendee : attendeesList) {
                        leaderboardList.add(leaderboardAttendee);
                    }

                    // Hands the refilled list to onLoaderFinish, which rebinds the adapter.
                    onLoaderFinish(leaderboardList);
                } else {
                    ActivityUtility.showSmartToastMessage(mContext,
                            mLocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                }

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void showEmptyTextView(){
        super.showEmptyTextView();

        // The empty-list message appears only for a search with no hits; an empty unfiltered
        // leaderboard shows nothing.
        boolean isFiltered = mSearchEditText.getText().length() > 0;
        mEmptyListTextView.setVisibility(isFiltered ? View.VISIBLE : View.GONE);

    }

    private QMBundleCallback<ArrayList<QMLeaderboardAttendee>> getLeaderboardCallback() {
        // Shared by the first load and every refresh. The exception argument is not inspected, so
        // a failure reaches updateAdapter only as a null bundle. The progress bar is hidden even
        // when the fragment is detached, but the response is then dropped.
        return new QMBundleCallback<ArrayList<QMLeaderboardAttendee>>() {
            @Override
            public void done(ArrayList<QMLeaderboardAttendee> result, Bundle bundle, Exception e) {
                setLoadingProgressBarVisible(false);

                if (isAdded()) {
                    updateAdapter(result, bundle);
                }
            }
        };
    }

    /**
     * Method called by the LoaderHelper
     *
     * @return ArrayList<QMLeaderboardAttendee> The data
     */
    @Override
    public ArrayList<QMLeaderboardAttendee> getLoaderContents() {
        // Returns the live field, not a copy, so later refills are visible to whatever holds it.
        return leaderboardList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when bindContents never ran, hence the check.
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
    }
}
