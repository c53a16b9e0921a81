/*
 * Shows a searchable list of container events. When online it fetches all public events for the
 * signed-in attendee; when offline it clears the stored list. Fetches go through
 * QMContainerComponent.getEventsByString with callbacks from a SnapFactory that has this fragment
 * as its callback, and the getAllPublicEventsList, getMatchedEventsList and
 * getEventsDidFailWithMessage overrides refresh the list on the UI thread or report a problem. The
 * host activity must implement SnapEventDownloadListener, which is passed on to the details
 * helper. The fragment stays registered on the event bus from attach to detach, and
 * swipe-to-refresh is turned off while update() loads and turned back on when the loader handler
 * completes.
 */
package com.dralatix.snap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.events.OnContainerRefreshCompleteEvent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerSettingsDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeInfo;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEventImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.QMPersistenceSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Set;

/**
 * Fragment used to create the SeachEvents list and retrieve SearchEvents widget
 * data if necessary
 * 
 */
public class ContainerSearchEventsFragment extends QMDetailsViewFragment implements SnapFactory.SnapFactoryGetSnapEventsCallback, SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Fully qualified class name of this fragment, for use as a tag.
     */
    public static final String TAG = ContainerSearchEventsFragment.class
            .getName();

    /**
     * Set from the app component in onCreate.
     */
    AppUpgradeInfo mAppUpgradeInfo;

    /**
     * Built in initData around the my-events DAO, with this fragment as its callback; every fetch
     * on this screen takes a callback from it.
     */
    private SnapFactory mFactory;

    /**
     * The host activity, cast in onAttach and handed to the details helper in initData.
     */
    private SnapEventDownloadListener mSnapEventDownloadListener;

    /**
     * The component this fragment was created for, cast in initData; it supplies the DAOs and the
     * events search.
     */
    private QMContainerComponent mQPContainerComponent;

    /**
     * Backs the displayed list; it is cleared when offline and looked up by row id on item clicks.
     */
    private ContainerQuickEventDAO mContainerQuickEventDAO;

    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;

    /**
     * Its refresh listener is this fragment; swiping is disabled during update() and re-enabled in
     * onHandlerLoaderComplete.
     */
    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Stores the time of the last manual data update (see onRefresh).
     */
    private ContainerSettingsDAO mContainerSettingsDAO;

    /**
     * Holds the progress bar and loading text; shown while update() fetches and hidden again when
     * loading completes or fails.
     */
    private ViewGroup loadingViewGroup = null;

    private EditText mSearchEditText;
    private LinearLayout mSearchContainer;
    private ImageView mScanIV;
    /**
     * Visible only while the search field holds text (see the TextWatcher in bindContents).
     */
    private ImageView mClearIV;

    private TextView mLoadingTv;
    private ProgressBar mProgressBar;
    private ContainerSearchEventsDetailsFragmentHelper mDetailsFragmentHelper;

    /**
     * Must be implemented by the hosting activity; onAttach fails otherwise.
     */
    public interface SnapEventDownloadListener {

        void downloadSnapEvent(String quickEventUUID, String sourceAttendeeId);

    }

    @Override
    public void onAttach(Context context) {
        // The base class attaches first, so the cast below and the bus registration happen on an
        // attached fragment.
        super.onAttach(context);
        // Any failure of the cast, normally a ClassCastException, is rethrown as
        // IllegalArgumentException naming the host class. This makes a wrong host fail at attach
        // time rather than later.
        try {
            this.mSnapEventDownloadListener = (SnapEventDownloadListener) context;
        } catch (Exception e) {
            throw new IllegalArgumentException(context.getClass()
                    .getSimpleName()
                    + " must implement "
                    + SnapEventDownloadListener.class.getSimpleName());
        }
        // Needed for the @Subscribe method onRefreshComplete; it is matched by the unregister call
        // in onDetach.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void startContentLoader() {

        // Callbacks are created lazily, once, and kept for later loader use.
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallbacks();
        }
        // No loader is started here. An existing loader with id 0 is destroyed while the fragment
        // is added, so list content on this screen comes from update() and the refresh paths.
        if (isAdded()) {
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public void onDetach() {
        // Unregisters so the bus stops delivering refresh-complete events to a detached fragment.
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the screen resumes, the previous query is cleared. Through the TextWatcher in
        // bindContents this also hides the clear button, and the localized placeholder is applied
        // again.
        mSearchEditText.setText("");
        mSearchEditText.setHint(localer.getString(L.LABEL_CONTAINER_SEARCH_PLACEHOLDER));

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.container_find_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the upgrade-restore flow at the end of the class.
        mAppUpgradeInfo = getAppComponent().getAppUpgrade();

        // Override the analytics name for this screen
        qComponentAnalyticsNameOverride = "SnapApp";

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The cast assumes the component is a QMContainerComponent and throws otherwise; every DAO
        // below comes from it.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
        mContainerSettingsDAO = mQPContainerComponent.getSnapSettingsDAO();

        // The two trailing arguments are passed as null.
        mFactory = new SnapFactory(mContext, mMyContainerQuickEventDAO, this, null, null);

        // An exception in any step of this block is only logged. The check below then throws only
        // if no helper was obtained at all.
        try {
            mDetailViewFragmentHelper = mQPContainerComponent.getSearchEventsDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
            mDetailsFragmentHelper = (ContainerSearchEventsDetailsFragmentHelper)mDetailViewFragmentHelper;
            // Gives the details helper the host's download listener captured in onAttach.
            mDetailsFragmentHelper.setSnapEventDownloadListener(mSnapEventDownloadListener);
        } catch (Exception e) {
            QL.with(qmContext, this).e(
                    "Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class
                    .getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        // Starts the first fetch as soon as the UI is initialized.
        update();
    }

    @Override
    protected void styleViews() {
        // A transparent theme gets a blurred container background; any other theme gets the fixed
        // app background drawable.
        if (getStyleSheet().isThemeTransparent()) {
            Drawable background = BitmapDrawableUtility
                    .getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(background);
        } else {
            Drawable background = getResources().getDrawable(
                    R.drawable.bg_master_app);
            mView.setBackgroundDrawable(background);
        }
    }

    @Override
    public void setupBaseListFragment() {
        super.setupBaseListFragment();

        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment is both the standard refresh listener and the QMSwipeRefreshListener, so
        // it receives onRefresh and the activity's refreshing/reset calls.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);

        mSearchContainer = (LinearLayout) mView
                .findViewById(R.id.textfield_bg);
        mSearchEditText = (EditText) mView
                .findViewById(R.id.search_editText);

        loadingViewGroup = (ViewGroup) mView.findViewById(R.id.loader_viewgroup);
        mLoadingTv = (TextView) mView.findViewById(R.id.progressBarTV);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        mScanIV = (ImageView) mView
                .findViewById(R.id.button_scan);
        mClearIV = (ImageView) mView
                .findViewById(R.id.button_clear);

        // Paints the search bar white at 80 percent opacity so the background shows through
        // slightly.
        mSearchContainer.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.WHITE, 80));

        // Uses the container-localized loading message, falling back to the bundled string
        // resource.
        mLoadingTv.setText(localer.getContainerString(
                L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));
        mLoadingTv.setTextColor(getStyleSheet().getTitleColor());

        // SRC_IN tints the spinner drawable to the stylesheet title color while keeping its shape.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                getStyleSheet().getTitleColor(),
                PorterDuff.Mode.SRC_IN);


        BitmapDrawableUtility.styleDrawable(mClearIV.getBackground(),
                mContext.getResources()
                        .getColor(R.color.search_bar_text_color));

        mSearchEditText.setHintTextColor(mContext.getResources()
                        .getColor(R.color.search_bar_text_color));

        mSearchEditText.setTextColor(Color.BLACK);

        // Index 0 of getCompoundDrawables() is the left drawable of the search field, tinted to
        // match the hint color.
        BitmapDrawableUtility.styleDrawable(mSearchEditText.getCompoundDrawables()[0],
                mContext.getResources()
                        .getColor(R.color.search_bar_text_color));

    }


    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {

        String emptyListMessage = localer.getString(L.LABEL_EMPTY_CONTAINER_SEARCH_TITLE);
        String emptyListDetailsMessage = localer.getString(L.LABEL_EMPTY_CONTAINER_SEARCH_MESSAGE);
        // Installs the loader helper's adapter together with the search background and the
        // localized empty-state title and message shown when no events match.
        setListAdapter(mLoaderHelper.getAdapter(),
                R.drawable.bg_container_search, null, emptyListMessage,
                emptyListDetailsMessage);

    }

    public void update() {

        // Online, the full list of public events is requested; offline, the stored list is wiped
        // so the screen shows no stale events.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            TextUtility.setViewVisibility(loadingViewGroup, View.VISIBLE);
            TextUtility.setViewVisibility(mProgressBar, View.VISIBLE);
            TextUtility.setViewVisibility(mLoadingTv, View.VISIBLE);
            // Disabled user from performing gestures while loading
            mSwipeRefreshLayout.setEnabled(false);
            // Fetch all public events for the current attendee
            String myAtendeeId = getQMQuickEvent().getQMUserManager()
                    .getUserAttendeeId();
            ((QMContainerComponent) qmComponent).getEventsByString(
                    mFactory.getAllPublicEventsCallback(myAtendeeId), null);
        } else {
            // If you're offline then delete the current list and refresh it
            mContainerQuickEventDAO.deleteAll();
            // The refresh is posted to the UI thread and skipped if the fragment is no longer
            // added, since refreshing a detached fragment would touch views that are gone.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refresh();
                    }
                }
            });
        }
    }

    @Override
    protected void showListView() {
        // The list replaces the loading group, and every empty-state view is hidden.
        TextUtility.setViewVisibility(mListView, View.VISIBLE);
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);

        TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    @Override
    protected void showEmptyTextView() {
        // The reverse of showListView: the empty title and details are shown in place of the list,
        // and the loading group is hidden.
        TextUtility.setViewVisibility(mListView, View.GONE);
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.VISIBLE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.VISIBLE);
        // The list loading progress bar is hidden together with the empty message, as in
        // showListView.
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    @Override
    protected void bindContents() {

        // The scan button appears only when the current quick event is a QMContainerQuickEventImpl
        // with container QR codes enabled; otherwise it stays gone.
        if (qmQuickEvent instanceof QMContainerQuickEventImpl
                && ((QMContainerQuickEventImpl) qmQuickEvent).isContainerQRCodeEnabled()) {
            mScanIV.setVisibility(View.VISIBLE);
            mScanIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // launch barcode scanner
                    IntentIntegrator.initiateScan(getActivity(), getLocaler());
                    // Sends the "details:tertiary" analytics key with an empty value.
                    ContainerSearchEventsFragment.this.reportAnalytics("details:tertiary", "");
                }
            });
        } else {
            mScanIV.setVisibility(View.GONE);
        }

        mClearIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text hides the clear button through the TextWatcher. When online,
                // the full public list is fetched again; when offline, the current list is left as
                // it is.
                TextUtility.hideKeyboardFromTextView(mSearchEditText);
                mSearchEditText.setText("");

                if (ActivityUtility.isOnlineForAction(mContext)) {
                    String myAtendeeId = getQMQuickEvent()
                            .getQMUserManager().getUserAttendeeId();
                    ((QMContainerComponent) qmComponent).getEventsByString(
                            mFactory.getAllPublicEventsCallback(myAtendeeId),
                            null);
                }
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This reads the field rather than the CharSequence s, but both hold the new text
                // at this point.
                if (TextUtility.isEmpty(mSearchEditText.getText().toString())) {
                    mClearIV.setVisibility(View.GONE);
                } else {
                    mClearIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEditText
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Consumes both actions and hides the keyboard. The keyword search runs
                        // only when online, so offline the key press only dismisses the keyboard.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == KeyEvent.KEYCODE_ENTER) {
                            TextUtility.hideKeyboardFromTextView(mSearchEditText);
                            if (ActivityUtility.isOnlineForAction(mContext)) {
                                showEventsBySearch(mSearchEditText.getText().toString());
                            }
                            // Returning true stops the IME from applying its default handling to
                            // the action.
                            return true;
                        }
                        // Any other action is left to the default handling.
                        return false;
                    }

                });

        // Any touch on the refresh layout hides the keyboard. Returning false lets the touch
        // continue, so scrolling and pull-to-refresh still work.
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextUtility.hideKeyboardFromTextView(mSearchEditText);
                return false;
            }
        });

    }

    @Override
    protected String getAnalyticsViewKey() {
        // Analytics key for viewing this list screen.
        return "listing:primary";
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos,
                                    long id) {

                // Expands or collapses the description of the tapped row in place.
                ContainerQuickEventAdapter adapterList = (ContainerQuickEventAdapter) mListView.getAdapter();
                adapterList.toggleDescription(pos);

                // Loads the event by the row id. Analytics with the event's app id are sent only
                // when a stored event exists, and the object is invalidated after every click
                // whether or not it existed.
                QMContainerQuickEvent quickEvent = mContainerQuickEventDAO.init(id);
                if(quickEvent.exists()){
                    ContainerSearchEventsFragment.this.reportAnalytics("details:primary", quickEvent.getAppId());
                }

                quickEvent.invalidate();
            }
        };
    }

    @Override
    public void getEventsDidFinishWithLists(
            final ArrayList<QMContainerQuickEvent> events, Bundle bundle) {

    }

    @Override
    public void getEventsDidFailWithMessage(String message, Bundle bundle) {
        // Runs on the UI thread because it changes views and shows toasts.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingViewGroup.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                // The bundle flag "appDeletedFromQP" selects the "event not available" toast. A
                // null bundle, or a missing or false flag, gives the generic error toast.
                if (bundle != null
                        && bundle
                        .getBoolean("appDeletedFromQP")) {
                    ActivityUtility
                            .showShortToastMessage(
                                    mContext,
                                    localer.getContainerString(
                                            L.ALERT_EVENT_NOT_AVAILABLE,
                                            getString(R.string.ALERT_EVENT_NOT_AVAILABLE)));
                } else {
                    ActivityUtility
                            .showShortToastMessage(
                                    mContext,
                                    localer.getContainerString(
                                            L.ALERT_ERROR_MESSAGE, getString(R.string.ALERT_ERROR_MESSAGE)));
                }
                // After the failure is reported, the list is refreshed only if the fragment is
                // still added.
                if (isAdded()) {
                    refresh();
                }
            }
        });

    }

    @Override
    public void getAllPublicEventsList() {
        // The upgrade restore runs only while the stored flag is true. It copies saved events into
        // the my-events table before the list is refreshed and then turns the flag off, so it
        // happens at most once.
        if (canRestoreMyQuickEventsFromUpgrade()) {
            restoreMyQuickEventsFromUpgrade();
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    refresh();
                }
            }
        });

    }

    @Override
    public void getMatchedEventsList() {
        // A search that stored at least one event refreshes the list. An empty result shows an
        // error dialog instead, and the previous list stays on screen.
        if (mContainerQuickEventDAO.getQuickEventsList().getCount() > 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            ContainerErrorDialogFragment qmDialogFrag = ContainerErrorDialogFragment.newInstance(
                    localer.getString(L.ALERT_EVENT_SEARCH_TITLE),
                    localer
                            .getString(L.ALERT_EVENT_SEARCH_MESSAGE), null, false);
            qmDialogFrag
                    .setCallbackListener(new ContainerErrorDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onOkButtonClick() {
                            // Both buttons put the keyboard back on the search field so the user
                            // can type another keyword right away.
                            TextUtility.forceKeyboardFrom(mSearchEditText);
                        }

                        @Override
                        public void onCancelButtonClick() {
                            TextUtility.forceKeyboardFrom(mSearchEditText);
                        }
                    });
            // Shown through the child fragment manager, so the dialog is tied to this fragment.
            qmDialogFrag.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
        }
    }

    @Override
    protected void setListHeaderMessage(int backgroundDrawableResId,
                                        Drawable imageDrawable, String title, String details,
                                        boolean showButton) {
        // Passes false for showButton whatever the caller asked, so the empty header never shows a
        // button here.
        super.setListHeaderMessage(backgroundDrawableResId, imageDrawable, title,
                details, false);

        // Set the empty background.
        ImageView backgroundIcon = (ImageView) mEmptyDetailsView.findViewById(R.id.background_icon_imageView);
        TextView titleTextView = (TextView) mEmptyDetailsView
                .findViewById(R.id.title_textView);
        TextView subtitleTextView = (TextView) mEmptyDetailsView
                .findViewById(R.id.subtitle_textView);

        // Title, subtitle and icon all take the stylesheet title color.
        TextUtility.setTextColor(titleTextView, getStyleSheet().getTitleColor());
        TextUtility.setTextColor(subtitleTextView, getStyleSheet().getTitleColor());
        BitmapDrawableUtility.styleImageView(backgroundIcon, getStyleSheet().getTitleColor());
        // A transparent theme gets a 50 percent black backdrop behind the empty message; any other
        // theme uses the stylesheet background color.
        if (getStyleSheet().isThemeTransparent()) {
            //calculate opacity
            mEmptyDetailsView.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(Color.BLACK, 50));
        } else {
            mEmptyDetailsView.setBackgroundColor(getStyleSheet().getBackgroundColor());
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh also clears any active search before reloading.
        mSearchEditText.setText("");

        // Online, this does three things: it fetches the full public list, starts a data update
        // through the quick event's update manager, and records the current epoch milliseconds
        // under "lastContainerDataUpdate". Offline, it clears the stored list exactly as update()
        // does.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            String myAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();

            ((QMContainerComponent) qmComponent).getEventsByString(
                    mFactory.getAllPublicEventsCallback(myAttendeeId), null);

            // Initiate a data update manually
            qmQuickEvent.getDataUpdateManager().triggerUpdate();

            mContainerSettingsDAO.setLongValue(
                    "lastContainerDataUpdate",
                    System.currentTimeMillis());
        } else {
            // If you're offline then delete the current list and refresh it
            mContainerQuickEventDAO.deleteAll();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        refresh();
                    }
                }
            });
        }

    }

    @Override
    public void onActivitySwipeRefreshing() {
        // The null check covers calls that arrive before setupBaseListFragment has found the
        // layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onActivitySwipeReset() {
        // Same guard as onActivitySwipeRefreshing; this stops the refreshing indicator.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void onRefreshComplete(OnContainerRefreshCompleteEvent refreshEvent) {
        // Delivered by the event bus this fragment joins in onAttach; it ends the swipe spinner
        // when the container refresh finishes.
        onActivitySwipeReset();
    }



    @Override
    protected void onHandlerLoaderComplete() {
        // Undoes the loading state set by update(): it hides the loader views, stops the spinner
        // and re-enables the swipe gesture.
        super.onHandlerLoaderComplete();
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mProgressBar, View.GONE);
        TextUtility.setViewVisibility(mLoadingTv, View.GONE);
        onActivitySwipeReset();
        mSwipeRefreshLayout.setEnabled(true);
    }


    /**
     * Shows only events that match keyword
     *
     * @param keyword
     */
    private void showEventsBySearch(String keyword) {
        ((QMContainerComponent) qmComponent).getEventsByString(
                mFactory.getEventsByStringCallback(), keyword);
    }

    @Override
    public void refresh() {
        // The null checks allow refresh before views or localization exist, for example when a
        // fetch callback posts it. The placeholder is re-applied before the base class refresh.
        if (localer != null && mSearchEditText != null) {
            mSearchEditText.setHint(localer.getString(L.LABEL_CONTAINER_SEARCH_PLACEHOLDER));
        }
        super.refresh();

    }

    /* BEGIN EVENT RESTORE CODE - only needed for app upgrades */

    private void restoreMyQuickEventsFromUpgrade() {
        // Stays empty when the container quick event or its user manager is missing. The empty id
        // then also becomes part of the preference key below.
        String attendeeId = "";
        QMQuickEvent quickEvent = getMultiEventManager().getContainerQuickEvent();
        if(quickEvent != null && quickEvent.getQMContainerUserManager() != null) {
            attendeeId = quickEvent.getQMContainerUserManager().getUserAttendeeId();
        }

        QMPersistenceSharedPreferenceManager persistenceSharedPreferences = quickEvent.getPersistenceSharedPreferences(mContext);
        // The UUIDs to restore are stored under a key built from "applicationUpgradeRestoreUuids"
        // and the attendee id, so each attendee has a separate set.
        Set<String> applicationUpgradeRestoreUuids = persistenceSharedPreferences.getStringSetSharedPreferences(TextUtility
                .makeContainerUpgradeKey("applicationUpgradeRestoreUuids", attendeeId));
        QMContainerComponent containerComp = (QMContainerComponent) quickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
        QMContainerQuickEvent myQuickEventStub;

        // Only UUIDs that still match an event in the container's event table are saved to the
        // attendee's my-events table. Each matched stub is invalidated after saving, and the rest
        // are skipped.
        for (String uuid : applicationUpgradeRestoreUuids) {
            //Get the quick event stub to determine if this event exists in the container
            myQuickEventStub = containerComp.getSnapEventDAO().getQuickEventByUuid(uuid);
            if (myQuickEventStub == null) {
                //Event does not exists in the container, continue on to next
                continue;
            } else {
                //Event exists, save to mySnapEvents table
                containerComp.getMySnapEventDAO().saveToMySnapEvent(myQuickEventStub, attendeeId);
                myQuickEventStub.invalidate();
            }
        }

        // Turn off the property
        persistenceSharedPreferences.putBooleanSharedPreferences("applicationUpgradeRestore", false);

        //Show alert dialog indicating events were restored
        final String okButtonTitle = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
        Bundle args = null;
        // Informs the user through a dialog with the localized app-update title, message and OK
        // button, shown on the activity's fragment manager.
        QMAlertDialogFragment qmDialogFrag = QMAlertDialogFragment.newInstance(
                236,
                args,
                localer.getContainerString(L.LABEL_APP_UPDATE_TITLE, getString(R.string.LABEL_APP_UPDATE_TITLE)),
                localer.getContainerString(L.LABEL_APP_UPDATE_MESSAGE, getString(R.string.LABEL_APP_UPDATE_MESSAGE)),
                okButtonTitle, null);
		FragmentActivity activity = getActivity();
		qmDialogFrag.show(activity.getSupportFragmentManager(),
				QMAlertDialogFragment.TAG);
    }

    private boolean canRestoreMyQuickEventsFromUpgrade() {
        // Reads the same "applicationUpgradeRestore" flag that the restore clears, defaulting to
        // false when it was never set.
        QMQuickEvent quickEvent = getMultiEventManager().getContainerQuickEvent();
        QMPersistenceSharedPreferenceManager persistenceSharedPreferences = quickEvent.getPersistenceSharedPreferences(mContext);
        return persistenceSharedPreferences.
                getBooleanSharedPreferences("applicationUpgradeRestore", false);
    }
    /* END EVENT RESTORE CODE */


	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		// Always true, so this screen opts in to the base class's analytics report that the
		// fragment is active.
		return true;}
}
