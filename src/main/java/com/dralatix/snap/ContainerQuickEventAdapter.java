/*
 * Fills a list of container events from a Cursor, inflating each row with data binding and styling
 * it from the quick event's stylesheet. The adapter type decides which DAO builds each item and
 * which click behaviour a row gets: find-event rows launch, re-download or add an event, while
 * my-event rows launch or download on tap and offer delete or cancel on long press. Download state
 * is looked up by app id and the current user's attendee id, and progress text comes from an
 * optional status listener. Expanded descriptions are tracked by row position in a set, and
 * toggling one redraws through the section list widget, which must be set before any toggle.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.conference13.databinding.ContainerEventRowBinding;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.container.QMContainerNotificationProvider;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMContainerQuickEventInterface;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.widget.container.QMContainerSectionListWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.snap.model.QuickEventDownloadingStatusObject;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.HashSet;
import java.util.Locale;

public class ContainerQuickEventAdapter extends BaseAdapter implements
        SnapFactory.OnFragmentDialogClickListener {

    /**
     * Chooses both the DAO used by getItem and the branch of bindView, and so the click listeners
     * a row receives.
     */
    public enum ContainerAdapterType {
        myEvents, findEvents
    }

    /**
     * Cursor column index read as the row id in getItemId.
     */
    static final int ROW_ID = 0;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * These three views are reassigned on every bindView call, so they always point at the views
     * of the most recently bound row; setDescriptionVisible styles mDetailsTV and
     * mDescriptionWebView through these fields.
     */
    protected WebView mDescriptionWebView;
    protected TextView mDetailsTV;
    protected TextView mNotificationView;
    protected QMStyleSheet mStyleSheet;
    protected QMQuickEvent mQuickEvent;
    protected Localer mLocaler;
    private SnapEventStatusListener mStatusListener;
    private ContainerAdapterType mAdapterType;
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyQuickEventDAO;
    private Cursor mCursor;
    /**
     * Positions whose description is expanded, keyed by list position rather than app id.
     */
    private HashSet<Integer> mSelectedSet;
    /**
     * When false, bindView hides every description regardless of mSelectedSet.
     */
    private boolean mShowDetails = true;
    private SnapActionClickCallback mCallback;
    private QuickEventDownloadStateManager mQuickEventFileManager;
    private SnapFactory mFactory;
    /**
     * Replaced on each getView; bindView then sets its my-event and downloaded flags through this
     * field, so it must run right after getView creates it.
     */
    private QuickEventDownloadingStatusObject mQuickEventDownloadingStatusObject;
    private QMContainerComponent mContainerComponent;
    private QMContainerSectionListWidget mListWidget;
    private QMFragment mFragment;
    private QPicQMContext mQPicContext;
    private QMContainerNotificationProvider qmContainerNotificationProvider;

    /**
     * The quick event must be non-null, since its stylesheet, image loader, container component
     * and notification provider are all read here. The SnapFactory gets this adapter as its dialog
     * click listener, which is how onDialogDismiss is reached.
     */
    public ContainerQuickEventAdapter(ContainerAdapterType adapterType,
                                      Context context, Cursor c,
                                      QMQuickEvent quickEvent, Localer localer,
                                      SnapActionClickCallback callback,
                                      SnapEventStatusListener statusListener,
                                      ContainerQuickEventDAO quickEventDAO,
                                      MyContainerQuickEventDAO myQuickEventDAO,
                                      QMFragment fragment) {
        super();
        mAdapterType = adapterType;
        mContext = context;
        mCursor = c;
        mSelectedSet = new HashSet<Integer>();
        mQuickEvent = quickEvent;
        mLocaler = localer;
        mStyleSheet = mQuickEvent.getStyleSheet();
        mStatusListener = statusListener;
        mQuickEventDAO = quickEventDAO;
        mMyQuickEventDAO = myQuickEventDAO;
        mCallback = callback;
        mFragment = fragment;
        mQuickEventFileManager = new QuickEventDownloadStateManager(mContext);
        mQPicContext = mQuickEvent.getQPicContext();
        mFactory = new SnapFactory(mContext, mMyQuickEventDAO, null, null, this);
        // Looked up by component name; getView stores each row's status object in its status map.
        mContainerComponent = (QMContainerComponent) mQuickEvent
                .getQMComponentsByName().get(
                        QMContainerComponent.getComponentName());
        qmContainerNotificationProvider = mQuickEvent
                .getQuickEventComponent().getMultiEventManager()
                .getContainerQuickEvent().getNotificationProvider();
    }

    @Override
    public int getCount() {
        // One list row per cursor row.
        return mCursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // bindView casts find-events items to QMContainerQuickEvent and my-events items to
        // QMMyContainerQuickEvent, so each DAO must build that type from the cursor row at this
        // position.
        if (mAdapterType == ContainerAdapterType.myEvents) {
            return mMyQuickEventDAO.init(mCursor, position);
        } else {
            return mQuickEventDAO.init(mCursor, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Moves the shared cursor first, because getLong reads from its current row.
        mCursor.moveToPosition(position);
        return mCursor.getLong(ROW_ID);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created once on first use and reused for later rows.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        // A new binding is inflated on every call, so convertView is not used.
        ContainerEventRowBinding containerEventRowBinding = ContainerEventRowBinding.inflate(mLayoutInflater, parent, false);
        String appId = ((QMContainerQuickEventInterface) getItem(position)).getAppId();
        // The status object is created, stored in the container component's map under the app id
        // (replacing any earlier one for that id), and bound to the layout before bindView, which
        // then sets its flags.
        mQuickEventDownloadingStatusObject = new QuickEventDownloadingStatusObject(appId);
        mContainerComponent.getQuickEventStatusHashMap().put(appId, mQuickEventDownloadingStatusObject);
        containerEventRowBinding.setStatusObject(mQuickEventDownloadingStatusObject);
        bindView(containerEventRowBinding.getRoot(), position);
        return containerEventRowBinding.getRoot();
    }

    protected void bindView(View root, int position) {
        Object item = getItem(position);
        // Items that do not implement the interface leave the row as inflated, with no data bound.
        if (!(item instanceof QMContainerQuickEventInterface))
            return;
        QMContainerQuickEventInterface quickEventInterface = (QMContainerQuickEventInterface) item;
        // Download state queries below are keyed by this per-app context together with the
        // attendee id.
        QMContext qmContext = new QMContext(quickEventInterface.getAppId());
        LinearLayout mDescription = (LinearLayout) root
                .findViewById(R.id.snap_event_desc);
        mDescription.setVisibility(View.VISIBLE);
        // The tag carries the position for later click handling on the description area.
        mDescription.setTag(position);
        mDescriptionWebView = (WebView) root
                .findViewById(R.id.snap_event_description);
        TextView mNameTV = (TextView) root.findViewById(R.id.snap_event_name);
        mDetailsTV = (TextView) root.findViewById(R.id.snap_event_detail_btn);
        mNotificationView = (TextView) root
                .findViewById(R.id.snap_event_notification);
        TextView mDateTV = (TextView) root.findViewById(R.id.snap_event_date);
        TextView mLocation = (TextView) root
                .findViewById(R.id.snap_event_location);
        ImageView mLogoIV = (ImageView) root
                .findViewById(R.id.snap_event_image);
        ImageView mAction = (ImageView) root
                .findViewById(R.id.snap_event_action);
        ProgressBar mProgressBar = (ProgressBar) root
                .findViewById(R.id.progress_bar);
        TextView mStateTV = (TextView) root
                .findViewById(R.id.snap_event_progress);

        // When the event can be downloaded, the logo background is tinted with
        // event_logo_background_color at the opacity BitmapDrawableUtility derives from 36
        // percent.
        if (mQuickEventFileManager.canDownload(qmContext, getAttendeeID())) {

            int optionLogoColor = mContext.getResources().getColor(
                    R.color.event_logo_background_color);
            LinearLayout backGroundLayout = (LinearLayout) root
                    .findViewById(R.id.event_row_logo_layout);

            double opacityByPercentage = 36;
            int opacityColor = BitmapDrawableUtility
                    .calculateOpacityByPercentage(optionLogoColor,
                            opacityByPercentage);

            backGroundLayout.setBackgroundColor(opacityColor);
        }

        TextUtility.setTextTypeFace(mLocation, Typeface.ITALIC);

        // Layer 1 of the progress drawable is recoloured with the header bar colour, then wrapped
        // in a horizontal ClipDrawable anchored at START so the filled part grows from the start
        // edge as the level rises, and put back under that layer's id.
        final LayerDrawable d = (LayerDrawable) mProgressBar
                .getProgressDrawable();
        Drawable progress = d.getDrawable(1);
        progress.setColorFilter(mStyleSheet.getHeaderBarColor(),
                android.graphics.PorterDuff.Mode.SRC);
        ClipDrawable barLevel = new ClipDrawable(progress, Gravity.START,
                ClipDrawable.HORIZONTAL);
        d.setDrawableByLayerId(d.getId(1), barLevel);
        mProgressBar.setProgressDrawable(d);

        // A transparent theme uses white text and the transparent selector; otherwise text takes
        // the stylesheet's title and body colours and the opaque selector is tinted with the
        // stylesheet background.
        if (mStyleSheet.isThemeTransparent()) {
            TextUtility.setTextColor(mNameTV, Color.WHITE);
            TextUtility.setTextColor(mDateTV, Color.WHITE);
            TextUtility.setTextColor(mDetailsTV, Color.WHITE);
            TextUtility.setTextColor(mStateTV, Color.WHITE);
            TextUtility.setTextColor(mLocation, Color.WHITE);
            mDescription.setBackgroundDrawable(mContext.getResources()
                    .getDrawable(
                            R.drawable.container_transparent_selector));
        } else {
            TextUtility.setTextColor(mNameTV, mStyleSheet.getTitleColor());
            TextUtility.setTextColor(mDateTV, mStyleSheet.getBodyTextColor());
            TextUtility
                    .setTextColor(mDetailsTV, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mStateTV, mStyleSheet.getBodyTextColor());
            TextUtility.setTextColor(mLocation, mStyleSheet.getBodyTextColor());

            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.container_opaque_selector);

            BitmapDrawableUtility.styleDrawable(drawable,
                    mStyleSheet.getBackgroundColor());
            mDescription.setBackgroundDrawable(drawable);
        }

        int notificationValue = qmContainerNotificationProvider
                .getNotificationValueForQuickEvent(quickEventInterface
                        .getAppId());

        // A positive count shows the scaled count in the badge; zero or a negative value hides it.
        if (notificationValue > 0) {
            TextUtility
                    .setText(mNotificationView, TextUtility
                            .getScaledCountInString(notificationValue));
            TextUtility.setViewVisibility(mNotificationView, View.VISIBLE);
        } else {
            TextUtility.setViewVisibility(mNotificationView, View.GONE);
        }

        // Locale built from the selected language and used for the merged date text in both
        // adapter types.
        final Locale locale = new Locale(mQuickEvent.getQMEventLocaleManager()
                .getSelectedLanguage());
        TextUtility.setText(mNameTV, quickEventInterface.getName());
        // The thumbnail loads into the logo view with the default event logo as placeholder.
        mQPicContext.with(mContext)
                .load(quickEventInterface.getThumbnailUrl())
                .placeholder(R.drawable.event_default_logo).into(mLogoIV);
        // Listener codes map to state: -1 shows "pending" with the bar hidden, 0 shows
        // "connecting" with an empty bar, 1 to 100 show "downloading" with that progress, and any
        // other value hides both. For example 45 shows the bar at 45. With no listener, bar and
        // state are hidden.
        if (mStatusListener != null) {
            int progress_status = mStatusListener.onCheckProgressStatus(quickEventInterface
                    .getAppId());
            if (progress_status == -1) {
                mProgressBar.setVisibility(View.GONE);
                TextUtility.setText(mStateTV, mLocaler
                        .getString(L.LABEL_PENDING));
            } else if (progress_status == 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress_status);
                TextUtility.setText(mStateTV, mLocaler
                        .getString(L.ALERT_CONNECTING));
            } else if (progress_status > -1 && progress_status < 101) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress_status);
                TextUtility.setText(mStateTV, mLocaler
                        .getString(L.ALERT_DOWNLOADING));
            } else {
                mProgressBar.setVisibility(View.GONE);
                mStateTV.setVisibility(View.GONE);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            mStateTV.setVisibility(View.GONE);
        }
        if (mAdapterType == ContainerAdapterType.findEvents) {

            // Marks the bound status object as not belonging to the user's events.
            mQuickEventDownloadingStatusObject.setIsMyEvent(false);

            TextUtility.setText(mDateTV, quickEventInterface.getMergedDate(
                    locale, mContext));
            TextUtility.setText(mLocation, quickEventInterface.getLocation());
            TextUtility.setText(mDetailsTV, mQuickEvent.getLocaler().getString(
                    L.LABEL_DETAILS));

            // A ready event shows no action button; an event already in the user's list gets the
            // re-download button; otherwise the add button is shown, enabled only when
            // SnapEventStatusUtil reports its status as active.
            if (mQuickEventFileManager.isReady(qmContext, getAttendeeID())) {
                TextUtility.setViewVisibility(mAction, View.GONE);
            } else {
                if (mMyQuickEventDAO.isMySnapEvent(quickEventInterface
                        .getAppId())) {
                    mAction.setImageResource(R.drawable.button_redownload_selector);
                    TextUtility.setViewVisibility(mAction, View.VISIBLE);
                } else {
                    mAction.setEnabled(SnapEventStatusUtil.getInstance()
                            .isActive(quickEventInterface.getStatus()));
                    TextUtility.setViewVisibility(mAction, View.VISIBLE);
                    mAction.setImageResource(R.drawable.button_add_snap_event_selector);
                }
            }
            // The description area's click is wired to the search listener, which can launch or
            // re-download by app id.
            QMContainerQuickEvent quickEvent = (QMContainerQuickEvent) item;
            mDescription.setOnClickListener(getSearchEventsListener(quickEventInterface
                    .getAppId()));
            // With no description, both the details label and the web view are hidden and no
            // toggle listeners are attached; otherwise name, location and details label each carry
            // the position as tag so getDetailsClickListener can read it back.
            if (TextUtility.isEmpty(quickEvent.getDescription())) {
                TextUtility.setViewVisibility(View.GONE, mDetailsTV,
                        mDescriptionWebView);
            } else {
                mDetailsTV.setOnClickListener(getDetailsClickListener());
                mDetailsTV.setTag(position);
                mLocation.setOnClickListener(getDetailsClickListener());
                mLocation.setTag(position);
                mNameTV.setOnClickListener(getDetailsClickListener());
                mNameTV.setTag(position);
            }

        } else if (mAdapterType == ContainerAdapterType.myEvents) {
            // Marks the bound status object as one of the user's events.
            mQuickEventDownloadingStatusObject.setIsMyEvent(true);
            TextUtility.setText(mDateTV, quickEventInterface.getMergedDate(
                    locale, mContext));
            TextUtility.setText(mLocation, quickEventInterface.getLocation());
            TextUtility.setText(mDetailsTV, mQuickEvent.getLocaler().getString(
                    L.LABEL_DETAILS));

            // My-event rows always use the re-download icon, shown only while the event can be
            // downloaded.
            mAction.setImageResource(R.drawable.button_redownload_selector);

            mDescription.setOnClickListener(getMyEventsListener(quickEventInterface
                    .getAppId()));
            // Long press opens the delete or cancel dialog built in getOnItemLongClickListener.
            mDescription.setLongClickable(true);
            mDescription
                    .setOnLongClickListener(getOnItemLongClickListener(quickEventInterface));

            if (mQuickEventFileManager.canDownload(qmContext, getAttendeeID())) {
                TextUtility.setViewVisibility(mAction, View.VISIBLE);
            } else {
                TextUtility.setViewVisibility(mAction, View.GONE);
            }

            // This runs after the listener-based progress branch, so for my-event rows it decides
            // the final visibility: any state other than inProgress hides bar and state and marks
            // the status object downloaded, while inProgress shows both with "connecting" text.
            QuickEventDownloadStatus quickEventDownloadStatus = mQuickEventFileManager
                    .getDownloadStatus(qmContext, getAttendeeID());

            if (!QuickEventDownloadStatus.inProgress
                    .equals(quickEventDownloadStatus)) {
                mProgressBar.setVisibility(View.GONE);
                mStateTV.setVisibility(View.GONE);

                mQuickEventDownloadingStatusObject.setDownloaded(true);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mStateTV.setVisibility(View.VISIBLE);
                TextUtility.setText(mStateTV, mLocaler
                        .getString(L.ALERT_CONNECTING));
            }

            QMMyContainerQuickEvent qmMyContainerQuickEvent = (QMMyContainerQuickEvent) item;
            // Same rule as for find-event rows: an empty description hides the details label and
            // web view and attaches no toggle listeners.
            if (TextUtility.isEmpty(qmMyContainerQuickEvent.getDescription())) {
                TextUtility.setViewVisibility(View.GONE, mDetailsTV,
                        mDescriptionWebView);
            } else {
                mDetailsTV.setOnClickListener(getDetailsClickListener());
                mDetailsTV.setTag(position);
                mLocation.setOnClickListener(getDetailsClickListener());
                mLocation.setTag(position);
                mNameTV.setOnClickListener(getDetailsClickListener());
                mNameTV.setTag(position);
            }


        }
        // The app id tag is what onActionClickListener reads back to rebuild the event from the
        // DAO.
        mAction.setTag(quickEventInterface.getAppId());
        mAction.setOnClickListener(onActionClickListener);

        // Expansion follows mSelectedSet only while details are shown; otherwise the web view is
        // hidden and the details label loses its arrow drawable.
        if (mShowDetails) {
            setDescriptionVisible(mSelectedSet.contains(position), position,
                    mDescriptionWebView);
        } else {
            mDescriptionWebView.setVisibility(View.GONE);
            mDetailsTV.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Returns a listener that toggles the description of the tapped row.
     */
    private View.OnClickListener getDetailsClickListener() {
        // The position is read from the clicked view's tag at click time, so the view must carry
        // an Integer tag set in bindView.
        return new View.OnClickListener() {
            public void onClick(View view) {
                toggleDescription((Integer) view.getTag());
            }
        };
    }

    /**
     * Checks run in order: a ready event is launched through the host activity, a downloadable one
     * starts a download, one in progress shows a toast, and any other state shows the failure
     * toast. mContext must be a ContainerMainFragmentActivity for the launch and direct download
     * calls.
     */
    private View.OnClickListener getMyEventsListener(final String appID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QMContext mQMContext = new QMContext(appID);
                QuickEventDownloadStatus status = mQuickEventFileManager
                        .getDownloadStatus(mQMContext, getAttendeeID());
                if (mQuickEventFileManager
                        .isReady(mQMContext, getAttendeeID())) {
                    ((ContainerMainFragmentActivity) mContext)
                            .onMyQuickEventLaunch(appID);
                } else if (mQuickEventFileManager.canDownload(mQMContext,
                        getAttendeeID())) {
                    // With a callback, the find-events DAO supplies the event by app id so the
                    // callback gets its numeric id; without one, the host activity downloads
                    // directly with an empty second argument.
                    if (mCallback != null) {
                        QMContainerQuickEvent containerQuickEvent = mQuickEventDAO
                                .init(appID);
                        mCallback.onActionButtonClick(containerQuickEvent
                                .getId());
                    } else {
                        ((ContainerMainFragmentActivity) mContext)
                                .downloadSnapEvent(appID, "");
                    }

                } else if (QuickEventDownloadStatus.inProgress
                        .equals(status)) {
                    // Localized text falls back to the bundled string resource of the same key.
                    ActivityUtility.showShortToastMessage(
                            mContext,
                            mLocaler.getContainerString(
                                    L.ALERT_DATABASE_DOWNLOAD,
                                    mContext.getString(R.string.ALERT_DATABASE_DOWNLOAD)));
                } else {
                    ActivityUtility
                            .showSmartToastMessage(
                                    mContext,
                                    mLocaler.getContainerString(
                                            L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE,
                                            mContext.getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                }
            }
        };
    }

    /**
     * Ready events launch, in-progress ones show a toast, and otherwise a download starts only if
     * the event is already in the user's list; events not in the list are ignored by this
     * listener.
     */
    private View.OnClickListener getSearchEventsListener(final String appID) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QMContext mQMContext = new QMContext(appID);
                QuickEventDownloadStatus status = mQuickEventFileManager
                        .getDownloadStatus(mQMContext, getAttendeeID());
                if (mQuickEventFileManager
                        .isReady(mQMContext, getAttendeeID())) {
                    ((ContainerMainFragmentActivity) mContext)
                            .onMyQuickEventLaunch(appID);
                } else if (QuickEventDownloadStatus.inProgress
                        .equals(status)) {
                    ActivityUtility.showShortToastMessage(
                            mContext,
                            mLocaler.getContainerString(
                                    L.ALERT_DATABASE_DOWNLOAD,
                                    mContext.getString(R.string.ALERT_DATABASE_DOWNLOAD)));
                } else {
                    if (mMyQuickEventDAO.isMySnapEvent(appID)) {
                        ((ContainerMainFragmentActivity) mContext)
                                .downloadSnapEvent(appID, "");
                    }
                }
            }
        };
    }

    /**
     * Attached only in the my-events branch, so the item is cast to QMMyContainerQuickEvent.
     */
    private View.OnLongClickListener getOnItemLongClickListener(
            final QMContainerQuickEventInterface quickEventInterface) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final QMMyContainerQuickEvent quickevent = (QMMyContainerQuickEvent) quickEventInterface;
                final QMContext qmContext = new QMContext(quickevent.getAppId());

                QuickEventDownloadStatus quickEventDownloadStatus = mQuickEventFileManager
                        .getDownloadStatus(qmContext, getAttendeeID());

                // Ready or downloadable events offer deletion, in-progress ones offer cancelling,
                // and any other state does nothing. The method returns true in every case,
                // consuming the long press so no click follows it.
                if (QuickEventDownloadStatus.ready
                        .equals(quickEventDownloadStatus)
                        || QuickEventDownloadStatus.downloadable
                        .equals(quickEventDownloadStatus)) {
                    mFactory.showDeleteEventDialog(quickevent.getAppId());
                } else if (QuickEventDownloadStatus.inProgress
                        .equals(quickEventDownloadStatus)) {
                    mFactory.showCancelDownloadDialog(new ContainerErrorDialogFragment.OnButtonClickListener() {

                        @Override
                        public void onOkButtonClick() {
                            // Cancelling resets the download state, removes the app id from
                            // ContainerMyQuickEventsFragment's static mDownloading set, notifies
                            // the host activity, then redraws the list on the UI thread. The cast
                            // needs mContext to implement QuickEventActionListener; the null check
                            // covers only a null context.
                            mQuickEventFileManager.markInitialState(qmContext,
                                    getAttendeeID());

                            ContainerMyQuickEventsFragment.mDownloading
                                    .remove(quickevent.getAppId());
                            ContainerMyQuickEventsFragment.QuickEventActionListener actionListener = (ContainerMyQuickEventsFragment.QuickEventActionListener) mContext;
                            if (actionListener != null) {
                                actionListener
                                        .onShouldCancelQuickEventDownload(quickevent);
                            }

                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onCancelButtonClick() {
                        }
                    });
                }

                return true;
            }
        };
    }

    /**
     * Acts only when a callback is set. The row's app id tag rebuilds the event; a ready event is
     * just invalidated, while otherwise the callback fires and the event is invalidated only if
     * ActivityUtility reports the device online, so offline taps leave the event untouched.
     */
    View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallback != null) {
                QMContainerQuickEvent containerQuickEvent = mQuickEventDAO
                        .init(v.getTag().toString());
                QMContext mQMContext = new QMContext(
                        containerQuickEvent.getAppId());
                if (mQuickEventFileManager
                        .isReady(mQMContext, getAttendeeID())) {
                    containerQuickEvent.invalidate();
                    return;
                }

                if (ActivityUtility.isOnlineForAction(mContext)) {
                    mCallback.onActionButtonClick(containerQuickEvent.getId());
                    containerQuickEvent.invalidate();
                }
            }
        }
    };

    /**
     * Flips the position in mSelectedSet, then asks the list widget to redraw that position;
     * mListWidget must have been set through setContainerSectionListWidget first or this throws a
     * NullPointerException.
     */
    public void toggleDescription(int position) {
        if (mSelectedSet.contains(position)) {
            mSelectedSet.remove(position);
        } else {
            mSelectedSet.add(position);
        }
        mListWidget.draw(position);
    }

    /**
     * The showing path handles both model types the same way; an item of neither type leaves the
     * view unchanged while visible. bindView passes mDescriptionWebView itself, so the layer type
     * set on the field and the HTML set on the parameter reach the same view.
     */
    private void setDescriptionVisible(boolean visible, int position,
                                       WebView descriptionWebView) {

        if (visible) {
            Object item = getItem(position);
            if (item instanceof QMContainerQuickEvent) {
                QMContainerQuickEvent event = (QMContainerQuickEvent) item;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mDescriptionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                            null);
                }

                // An empty description is replaced by the localized "no details available" label,
                // so the web view never renders blank text.
                String htmlString = TextUtils.isEmpty(event.getDescription()) ?
                        mLocaler.getString(L.LABEL_NO_DETAILS_AVAILABLE) : event.getDescription();

                // Text matches the row: white on a transparent theme, otherwise the stylesheet
                // body colour, both as hex strings for the HTML.
                String bodyTextColor;
                if (mStyleSheet.isThemeTransparent()) {
                    bodyTextColor = mStyleSheet.toHexString(Color.WHITE);
                } else {
                    bodyTextColor = mStyleSheet
                            .toHexString(mStyleSheet.getBodyTextColor());
                }
                TextUtility.setTextInContainerDetailsWebView(
                        descriptionWebView,
                        htmlString,
                        bodyTextColor,
                        mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()));
                descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
                descriptionWebView.setVisibility(View.VISIBLE);
                Drawable leftTurnedArrow = mContext.getResources().getDrawable(
                        R.drawable.button_event_detail);
                mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        leftTurnedArrow, null);
                // Adding again keeps the set in step when a row is shown as expanded; re-adding an
                // existing position leaves the set unchanged.
                mSelectedSet.add(position);
            } else if (item instanceof QMMyContainerQuickEvent) {
                QMMyContainerQuickEvent event = (QMMyContainerQuickEvent) item;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mDescriptionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,
                            null);
                }
                String htmlString = TextUtils.isEmpty(event.getDescription())
                        ? mLocaler.getString(L.LABEL_NO_DETAILS_AVAILABLE) : event.getDescription();
                String bodyTextColor;
                if (mStyleSheet.isThemeTransparent()) {
                    bodyTextColor = mStyleSheet.toHexString(Color.WHITE);
                } else {
                    bodyTextColor = mStyleSheet
                            .toHexString(mStyleSheet.getBodyTextColor());
                }
                TextUtility.setTextInContainerDetailsWebView(
                        descriptionWebView,
                        htmlString,
                        bodyTextColor,
                        mStyleSheet.toHexString(mStyleSheet.getURLLinksColor()));
                descriptionWebView.setBackgroundColor(Color.TRANSPARENT);
                descriptionWebView.setVisibility(View.VISIBLE);
                Drawable leftTurnedArrow = mContext.getResources().getDrawable(
                        R.drawable.button_event_detail);
                mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        leftTurnedArrow, null);
                mSelectedSet.add(position);
            }
        } else {
            // Hiding swaps in the "hide" arrow and drops the position from the set.
            descriptionWebView.setVisibility(View.GONE);
            Drawable leftTurnedArrow = mContext.getResources().getDrawable(
                    R.drawable.button_event_detail_hide);
            mDetailsTV.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    leftTurnedArrow, null);
            mSelectedSet.remove(position);
        }

        // Index 2 of the compound drawables is the right-side arrow set above, tinted to match the
        // details text.
        if (mStyleSheet.isThemeTransparent()) {
            BitmapDrawableUtility.styleDrawable(mDetailsTV
                            .getCompoundDrawables()[2],
                    Color.WHITE);
        } else {
            BitmapDrawableUtility.styleDrawable(mDetailsTV
                            .getCompoundDrawables()[2],
                    mStyleSheet.getBodyTextColor());

        }

        // Keeps the web view from taking focus inside the list row.
        mDescriptionWebView.setFocusable(false);
        mDescriptionWebView.setFocusableInTouchMode(false);
    }

    public void setShowDetails(boolean showDetails) {
        // Takes effect the next time rows are bound.
        mShowDetails = showDetails;
    }

    /**
     * Walks the cursor through mMyQuickEventDAO regardless of adapter type, resetting every
     * existing event stuck in progress to its initial download state. The loop ends only when the
     * cursor is past its last row, so it depends on init moving the cursor to row x.
     */
    public void resetInProgressDownloads() {
        if (mCursor != null) {
            for (int x = 0; !mCursor.isAfterLast(); x++) {
                QMMyContainerQuickEvent event = mMyQuickEventDAO.init(
                        mCursor, x);
                if (event != null && event.exists()) {
                    QMContext qmContext = new QMContext(event.getAppId());
                    QuickEventDownloadStatus quickEventDownloadStatus = mQuickEventFileManager
                            .getDownloadStatus(qmContext, getAttendeeID());
                    if (QuickEventDownloadStatus.inProgress
                            .equals(quickEventDownloadStatus)) {
                        mQuickEventFileManager.markInitialState(qmContext,
                                getAttendeeID());
                    }
                }
            }
        }
    }

    public boolean isValid() {
        // False for a missing or closed cursor.
        return (mCursor != null && !mCursor.isClosed());
    }

    public interface SnapActionClickCallback {
        /**
         * Receives the numeric id of the find-events model, not the app id.
         */
        void onActionButtonClick(long quickEventId);
    }

    public interface SnapEventStatusListener {

        /**
         * Returns -1 for pending, 0 for connecting, 1 to 100 for download percent; any other value
         * hides progress in bindView.
         */
        int onCheckProgressStatus(String appId);

    }

    @Override
    public void onDialogDismiss(String tag) {
        // Only the "deletedialog" tag triggers a fragment refresh; the tag must be non-null.
        if (tag.equals("deletedialog")) {
            mFragment.refresh();
        }
    }

    public void setContainerSectionListWidget(
            QMContainerSectionListWidget widget) {
        // Must be called before toggleDescription, which draws through this widget.
        this.mListWidget = widget;

    }

    private String getAttendeeID() {
        // Every download state query passes this id, so download state is tracked per app id and
        // per attendee.
        return mQuickEvent.getQMUserManager().getUserAttendeeId();
    }

    protected int getRowLayoutResource() {
        return R.layout.container_event_row;
    }

}
