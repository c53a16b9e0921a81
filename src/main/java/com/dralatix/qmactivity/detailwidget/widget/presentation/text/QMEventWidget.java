/*
 * Renders one event as a row widget in lists, check-in lists or a detail screen. It fills the
 * time, title and location text through a presentation data mapper, and adds social status,
 * my-schedule status and sub-session info through a data binding. The view type chosen at
 * construction decides the date format, whether sub sessions appear as a nested widget or as a
 * count after the title, and whether the overflow menu shows. createView inflates the binding and
 * tags the root with a view holder; setupView reads that holder back, then setDataMapper and
 * bindView fill the row. The overflow menu adds or removes the event from the user's schedule, and
 * the result comes back through a callback that updates the events component, posts a bus event or
 * shows a toast.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.BindingAdapter;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSubSessionWidget;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.social.binding.QMEventSocialStatusBinding;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMEventWidget extends QMStandardRowWidget<QMEvent> {

    /**
     * Joins the title and the sub-session label: a title "Keynote" with a label "3 sub-sessions"
     * becomes "Keynote (3 sub-sessions)".
     */
    private static final String PARENT_SESSION_LABEL_FORMAT = "%s (%s)";

    /**
     * Item ids for the single popup entry; the menu click listener switches on them, so the two
     * values must stay distinct.
     */
    private static final int ADD_TO_MY_SCHEDULE_ID = 0;
    private static final int REMOVE_FROM_MY_SCHEDULE_ID = 1;

    //Components
    @Nullable
    protected QMMyScheduleComponent mMyScheduleComponent;
    @Nullable
    protected QMQuickMeetingsComponent mQuickMeetingsComponent;
    /**
     * When passed as null, this is looked up from the what's-on component in the constructor, if
     * one is given.
     */
    @Nullable
    protected QMEventsComponent qmEventsComponent;
    /**
     * When non-null, enables the "on now" label and supplies any missing events or schedule
     * component.
     */
    @Nullable
    private QMWhatsOnNowComponent mWhatsOnComponent;

    /**
     * Consulted for the on-now check only when the view type is neither LIST nor EVENT_LIST.
     */
    @Nullable
    private EventDAO mEventDAO;
    private Localer mLocaler;
    private QMUserManager mUserManager;

    /**
     * Chosen at construction; it drives the date format, the sub-session display and the overflow
     * menu visibility.
     */
    protected EventWidgetViewType mViewType;
    private String mLanguage;

    /**
     * LIST and EVENT_LIST can show sub sessions and the overflow menu. DETAIL and
     * SESSION_CHECK_IN_LIST put a date before the time range.
     */
    public enum EventWidgetViewType {
        LIST, DETAIL, SESSION_CHECK_IN_LIST, EVENT_LIST
    }

    private Resources mResources;

    private QMPresentationWidgetDataMapper mDataMapper;
    protected QMEventSocialStatusBinding qmSocialStatusBinding;
    private LinearLayout subSessionParent;

    /**
     * Gates whether setDataMapper looks up like and comment status for the event.
     */
    private Boolean shouldShowSocialStatus = false;
    /**
     * Last status read from the events component in setDataMapper and pushed into the binding.
     */
    private QMMyScheduleStatus mMyScheduleStatus;

    //simple constructor without components
    public QMEventWidget(Context context,
                         QMContext qmContext,
                         QMStyleSheet styleSheet,
                         QPicQMContext picContext,
                         String language,
                         QMEvent data,
                         EventWidgetViewType viewType,
                         Localer localer,
                         Boolean shouldShowSocialStatus) {
        // Passes null for every component, the DAO and the user manager. As a result the overflow
        // menu stays hidden, on-now is always false and no social status is set.
        this(context, qmContext, styleSheet, picContext, language, data, viewType, null, null, null, null,
                null, localer, null, shouldShowSocialStatus);
    }

    public QMEventWidget(Context context,
                         QMContext qmContext,
                         QMStyleSheet styleSheet,
                         QPicQMContext picContext,
                         String language,
                         QMEvent data,
                         EventWidgetViewType viewType,
                         @Nullable QMMyScheduleComponent myScheduleComponent,
                         @Nullable QMQuickMeetingsComponent quickMeetingsComponent,
                         @Nullable QMEventsComponent eventsComponent,
                         @Nullable QMWhatsOnNowComponent whatsOnComponent,
                         @Nullable EventDAO eventDAO,
                         Localer localer,
                         QMUserManager userManager,
                         Boolean shouldShowSocialStatus) {
        super(context, qmContext, styleSheet, picContext, data);
        mStyleSheet = styleSheet;
        mResources = context.getResources();
        mViewType = viewType;
        mMyScheduleComponent = myScheduleComponent;
        mQuickMeetingsComponent = quickMeetingsComponent;
        qmEventsComponent = eventsComponent;
        mWhatsOnComponent = whatsOnComponent;
        mEventDAO = eventDAO;
        mLocaler = localer;
        mUserManager = userManager;
        mLanguage = language;
        this.shouldShowSocialStatus = shouldShowSocialStatus;

        // Extract the myschedule and events components from the whatsOnComponent.
        if (mWhatsOnComponent != null) {
            if (qmEventsComponent == null) {
                qmEventsComponent = (QMEventsComponent) mWhatsOnComponent.getQMQuickEvent().getQMComponentsByKey().get(QMEventsComponent.getComponentKey());
            }
            if (mMyScheduleComponent == null) {
                mMyScheduleComponent = (QMMyScheduleComponent) mWhatsOnComponent.getQMQuickEvent().getQMComponentsByKey().get(QMMyScheduleComponent.getComponentKey());
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_event_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        // The holder wraps the binding inflated in createView. Each child is registered by id so
        // later code can fetch it from the view tag, as setupView does for subSessionParent.
        BindingViewHolder widgetViewHolder = new BindingViewHolder(qmSocialStatusBinding);
        widgetViewHolder.putViewFromParent(getView(), R.id.subSessionParent);
        widgetViewHolder.putViewFromParent(getView(), R.id.widgetBackground);
        widgetViewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
        widgetViewHolder.putViewFromParent(getView(), R.id.textViewsLayout);
        widgetViewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
        widgetViewHolder.putViewFromParent(getView(), R.id.multiTextRow2);
        widgetViewHolder.putViewFromParent(getView(), R.id.multiTextRow3);
        widgetViewHolder.putViewFromParent(getView(), R.id.multiTextRow4);
        widgetViewHolder.putViewFromParent(getView(), R.id.multiTextRow5);
        widgetViewHolder.putViewFromParent(getView(), R.id.rightBadge);
        widgetViewHolder.putViewFromParent(getView(), R.id.leftImage);
        widgetViewHolder.putViewFromParent(getView(), R.id.rightOverflowMenu);
        widgetViewHolder.putViewFromParent(getView(), R.id.topRightImage);
        widgetViewHolder.putViewFromParent(getView(), R.id.rowRightAction);
        widgetViewHolder.putViewFromParent(getView(), R.id.socialStatusLikeView);
        widgetViewHolder.putViewFromParent(getView(), R.id.socialStatusCommentView);
        widgetViewHolder.putViewFromParent(getView(), R.id.socialStatusHyphenText);
        return widgetViewHolder;
    }

    /**
     * Sub sessions appear only in the two list types, and only for events with at least one child
     * session.
     */
    private boolean hasSubSessionsInWidget() {
        return (mViewType == EventWidgetViewType.LIST || mViewType == EventWidgetViewType.EVENT_LIST)
                && mQMObject.getSubSessionCount() > 0;
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        // createView sets this tag. A view without a tag keeps the binding and sub-session
        // container from the previous setup.
        if ((mView != null) && (mView.getTag() != null)) {
            BindingViewHolder bindingViewHolder = ((BindingViewHolder) mView.getTag());
            qmSocialStatusBinding = (QMEventSocialStatusBinding) bindingViewHolder.getLayoutBinding();
            subSessionParent = (LinearLayout) bindingViewHolder.get(R.id.subSessionParent);
        }
    }

    @Override
    public void setDataMapper() {
        // The mapper is created once and reused on every rebind; only its data and styles are
        // replaced.
        if (mDataMapper == null) {
            mDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        }

        if (mQMObject != null) {
            String timeStart = DateTimeExtensions.formatTime(mContext, mQMObject.getStartTime());
            String timeEnd = DateTimeExtensions.formatTime(mContext, mQMObject.getEndTime());
            // DETAIL formats the date with style 0 and SESSION_CHECK_IN_LIST with style 1, before
            // the time range. Other types show only the range: times formatted as "10:00" and
            // "11:00" give "10:00 - 11:00".
            if (EventWidgetViewType.DETAIL == mViewType) {
                String date = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(),
                        0, mLanguage);
                mDataMapper.setTextView1Data(date + ", " + timeStart + " - " + timeEnd);
            } else if (EventWidgetViewType.SESSION_CHECK_IN_LIST == mViewType) {
                String date = DateTimeExtensions.formatLocaleDate(mQMObject.getEventDate(),
                        1, mLanguage);
                mDataMapper.setTextView1Data(date + ", " + timeStart + " - " + timeEnd);
            } else {
                mDataMapper.setTextView1Data(timeStart + " - " + timeEnd);
            }
            mDataMapper.setTextView2Data(mQMObject.getTitle());
            // The title is bold with at most 3 lines, and the location below is italic with at
            // most 2. The colors and sizes match those that styleView applies.
            mDataMapper.setTextView2Style(new QMWidgetStyle()
                    .setTextColor(mStyleSheet.getTitleColor())
                    .setTextSize(mResources.getInteger(R.integer.large_text_size))
                    .setTextTypeface(Typeface.BOLD)
                    .setMaxLines(3)
            );
            mDataMapper.setTextView3Data(mQMObject.getLocation());
            mDataMapper.setTextView3Style(new QMWidgetStyle()
                    .setTextColor(mStyleSheet.getBodyTextColor())
                    .setTextSize(mResources.getInteger(R.integer.normal_text_size))
                    .setTextTypeface(Typeface.ITALIC)
                    .setMaxLines(2)
            );
        }
        // The schedule component's social data wins over the events component's. Either way the
        // status is looked up by that component's name and the event's object id.
        if(shouldShowSocialStatus){
            if (mMyScheduleComponent != null && mMyScheduleComponent.isSocialEnabled()){
                qmSocialStatusBinding.setSocialStatus(mMyScheduleComponent.getSocialComponent().getSocialStatusForResource(mMyScheduleComponent.getName(),mQMObject.getObjectId()));
                qmSocialStatusBinding.setStylesheet(mStyleSheet);
            }else if(qmEventsComponent != null && qmEventsComponent.isSocialEnabled()){
                qmSocialStatusBinding.setSocialStatus(qmEventsComponent.getSocialComponent().getSocialStatusForResource(qmEventsComponent.getName(),mQMObject.getObjectId()));
                qmSocialStatusBinding.setStylesheet(mStyleSheet);
            }
        }
        //Add MyScheduleStatus Data to Social Status
        if(qmEventsComponent != null){
            mMyScheduleStatus = qmEventsComponent.getMyScheduleStatusObject(mQMObject.getEventId());
            if(mMyScheduleStatus != null && qmSocialStatusBinding != null ){
                qmSocialStatusBinding.setMyScheduleStatus(mMyScheduleStatus);
            }
        }
        if (qmSocialStatusBinding != null) {
            // Events that are not parents set the sub-session margin flag. notifyChange then
            // refreshes every bound expression at once.
            qmSocialStatusBinding.setSubSessionMargin(!mQMObject.getIsParentEvent());
            qmSocialStatusBinding.notifyChange();
        }
        // Hands the filled mapper to the one-argument overload.
        setDataMapper(mDataMapper);
    }

    @Override
    public void bindView(View v) {
        // appendSubSessionCount formats around whatever textView2 holds after this call, so the
        // sub-session work must follow it.
        super.bindView(v);
        // EVENT_LIST nests a sub-session widget, while LIST appends a count to the title. Without
        // sub sessions, EVENT_LIST detaches any nested widget left from a recycled row.
        if (hasSubSessionsInWidget()) {
            switch (mViewType) {
                case EVENT_LIST:
                    addSubSessionWidget();
                    break;
                default:
                    appendSubSessionCount();
                    break;
            }
        } else {
            switch (mViewType) {
                case EVENT_LIST:
                    removeSubSessionWidget();
                    break;
            }
        }
    }

    /**
     * The nested widget is cached in widgetLayout's tag so a recycled row reuses it. The reuse
     * path first detaches its view, because Android rejects adding a child that already has a
     * parent.
     */
    private void addSubSessionWidget() {
        QMSubSessionWidget subSessionWidget;
        if (widgetLayout.getTag() instanceof QMSubSessionWidget) {
            subSessionWidget = (QMSubSessionWidget) widgetLayout.getTag();
            subSessionWidget.setData(mQMObject);
            subSessionParent.removeView(subSessionWidget.getView());
        } else {
            subSessionWidget = new QMSubSessionWidget(
                    mContext,
                    qmEventsComponent,
                    mQMObject
            );
            widgetLayout.setTag(subSessionWidget);
            subSessionWidget.createView(subSessionParent);
        }
        subSessionParent.addView(subSessionWidget.getView());
        // setupView and bindView run only after the view is attached to subSessionParent.
        subSessionWidget.setupView(subSessionParent);
        subSessionWidget.bindView();
    }

    /**
     * Only detaches the view; the widget stays in the tag so a later addSubSessionWidget can reuse
     * it.
     */
    private void removeSubSessionWidget() {
        if (widgetLayout.getTag() instanceof QMSubSessionWidget) {
            QMSubSessionWidget subSessionWidget = (QMSubSessionWidget) widgetLayout.getTag();
            subSessionParent.removeView(subSessionWidget.getView());
        }
    }

    private void appendSubSessionCount() {
        // An empty label leaves the title as it is, so no empty parentheses appear.
        String subSessionCount = QMSubSessionWidget.displaySubSessionCount(mLocaler, mQMObject.getSubSessionCount());
        if (TextUtility.isEmpty(subSessionCount)) {
            return;
        }
        textView2.setText(String.format(
                PARENT_SESSION_LABEL_FORMAT,
                textView2.getText(),
                subSessionCount
        ));
    }

    @Override
    public View createView(ViewGroup rootContainer, LayoutInflater layoutInflater) {
        // Inflated without attaching to rootContainer; the root is returned for the caller to
        // attach.
        qmSocialStatusBinding = QMEventSocialStatusBinding.inflate(layoutInflater, rootContainer, false);
        updateView(qmSocialStatusBinding.getRoot());
        // Falls back to the inflated view's context when the widget was built without one.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder widgetViewHolder = createWidgetViewHolder();
        // The holder is stored as the root's tag, and setupView reads it back from there.
        widgetViewHolder.putParent(mView);
        if (widgetViewHolder != null) {
            mView.setTag(widgetViewHolder);
        }
        return qmSocialStatusBinding.getRoot();
    }

    /**
     * The menu needs a list view type and a schedule component that is publicly available.
     */
    protected boolean isOverflowMenuVisible() {
        return (mViewType == EventWidgetViewType.LIST
                || mViewType == EventWidgetViewType.EVENT_LIST)
                && mMyScheduleComponent != null
                && mMyScheduleComponent.isPubliclyAvailable();
    }

    /**
     * Without a what's-on component the label is always hidden. With one, non-list types that have
     * a DAO ask the DAO, with an offset of 0; list types and rows without a DAO ask the event
     * itself.
     */
    protected void bindMyScheduleWhatsOnViews(QMEvent eventObject) {
        boolean isOnNow;
        if (mWhatsOnComponent != null) {
            if (mEventDAO != null
                    && mViewType != EventWidgetViewType.EVENT_LIST
                    && mViewType != EventWidgetViewType.LIST) {
                isOnNow = mEventDAO.isEventOnNow(mContext, eventObject.getEventId(), 0);
            } else {
                isOnNow = mQMObject.isOnRightNow(mContext);
            }
        } else {
            isOnNow = false;
        }

        if (isOnNow) {
            TextUtility.setText(rightTextView, mLocaler.getString(L.LABEL_ON_NOW));
            TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
            rightTextView.setVisibility(View.VISIBLE);
        } else {
            // Clears and hides the label so a recycled row does not keep an old "on now".
            TextUtility.setText(rightTextView, "");
            rightTextView.setVisibility(View.GONE);
        }
        // Reattached on every bind, so the listener always reads the tag of the row's current
        // event.
        rightMenuView.setOnClickListener(onRightContextMenuOnClick);
    }

    private View.OnClickListener onRightContextMenuOnClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Posting runs showPopupMenu on a later pass of the view's message queue instead of
            // inside the click dispatch.
            view.post(new Runnable() {
                @Override
                public void run() {
                    showPopupMenu(view);
                }
            });
        }
    };

    private void showPopupMenu(final View view) {
        // The event comes from the tag that showRightView sets, so it matches the row as currently
        // bound.
        final QMEvent event = (QMEvent) view.getTag();

        boolean isInMySchedule = false;
        // Membership is checked only when both components exist. Otherwise the event counts as not
        // scheduled, so "add" is offered.
        if(mMyScheduleComponent != null && qmEventsComponent != null) {
            isInMySchedule = qmEventsComponent.isEventInMySchedule(event.getEventId());
        }

        String scheduleName;

        // Without a schedule component no menu is shown.
        if (mMyScheduleComponent != null) {
            scheduleName = mMyScheduleComponent.getTitle();
        } else {
            return;
        }

        // An unavailable component falls back to the generic localized schedule label.
        if (!mMyScheduleComponent.isAvailable()) {
            scheduleName = mLocaler.getString(L.LABEL_MY_SCHEDULE);
        }

        L key;
        if (isInMySchedule) {
            key = L.BUTTON_REMOVE_SCHEDULE;

        } else {
            key = L.BUTTON_ADD_TO_MYSCHEDULE;
        }
        final String eventUid = event.getEventId();
        // The schedule name fills the localized add or remove label.
        String localedOpt = mLocaler.getString(key, scheduleName);
        int textId = Menu.NONE;
        PopupMenu popup = new PopupMenu(mContext, view);
        // Exactly one item is added, and its id selects the action in the click listener.
        if (isInMySchedule) {
            textId = REMOVE_FROM_MY_SCHEDULE_ID;
        } else {
            textId = ADD_TO_MY_SCHEDULE_ID;
        }
        popup.getMenu().add(
                Menu.NONE,
                textId,
                Menu.NONE,
                localedOpt
        );
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ADD_TO_MY_SCHEDULE_ID:
                        // Both actions run only when isOnlineForAction allows them. The item
                        // counts as handled either way.
                        if(ActivityUtility.isOnlineForAction(mContext)) {
                            mMyScheduleComponent.addToMySchedule(event, addRemoveMyScheduleCallback(eventUid, true));
                        }
                        return true;
                    case REMOVE_FROM_MY_SCHEDULE_ID:
                        if (ActivityUtility.isOnlineForAction(mContext)) {
                            // Builds the schedule record for this event and the current attendee.
                            // A record that may not be deleted gets the read-only toast and no
                            // delete call.
                            QMMySchedule mySchedule = mMyScheduleComponent.getMyScheduleDAO().init(event.getEventId(), mUserManager.getUserAttendeeId());

                            if (mMyScheduleComponent.isAllowedToDeleteMySchedule(mySchedule)) {
                                mMyScheduleComponent.deleteFromMySchedule(mySchedule, addRemoveMyScheduleCallback(eventUid, false));
                            } else {
                                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                            }
                        }
                        return true;
                    default:

                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Returns a callback bound to one event id and to the direction of the change, add or remove.
     */
    private QMCallback<Boolean> addRemoveMyScheduleCallback(final String eventUid, final boolean isAddAction) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(final Boolean success, final Exception e) {
                // The local in-schedule flag changes only when the result is true and no exception
                // came back.
                if (success && e == null) {
                    qmEventsComponent.setIsInMySchedule(eventUid, isAddAction);
                }

                // Toasts and bus posts run through runOnUiThread.
                ActivityUtility.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        MyScheduleChangeFromListEvent myScheduleChangeFromListEvent = new MyScheduleChangeFromListEvent(eventUid);
                        if (e == null) {
                            QMEventBus.getInstance().post(myScheduleChangeFromListEvent);
                        } else {
                            // An exception whose message equals the cached-alert key is treated as
                            // queued: it shows the cached toast and still posts the change event.
                            // A read-only exception shows its toast. A network exception with
                            // response headers shows the component's mapped error text. Any other
                            // error posts nothing and shows no toast.
                            if (L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
                                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MESSAGE_CACHED));
                                QMEventBus.getInstance().post(myScheduleChangeFromListEvent);
                            } else {
                                if (e instanceof QMMyScheduleReadOnlyException) {
                                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                                } else if (e instanceof NetworkManagerException && !((NetworkManagerException) e).getResponseHeaders().isEmpty()) {
                                    L errorKey = mMyScheduleComponent.getErrorStringKey((NetworkManagerException) e);
                                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(errorKey));
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void styleView() {
        super.styleView();
        // Keeps the base text views in step with the mapper styles; the on-now label uses the
        // subtitle color.
        TextUtility.setTextColor(textView1, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(textView1, mResources.getInteger(R.integer.subtitle_text_size));

        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextSize(textView2, mResources.getInteger(R.integer.large_text_size));
        TextUtility.setTextTypeFace(textView2, Typeface.DEFAULT_BOLD);

        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView3, mResources.getInteger(R.integer.normal_text_size));
        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);

        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
    }

    @Override
    public void showRightView() {
        // The tag set here is what showPopupMenu reads to find the event, and the content
        // description labels the menu button.
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        rightMenuView.setVisibility(isOverflowMenuVisible() ? View.VISIBLE : View.GONE);
        rightMenuView.setTag(mQMObject);
        rightMenuView.setContentDescription(mLocaler.getString(L.ALERT_EVENT_OPTIONS_TITLE));
        bindMyScheduleWhatsOnViews(mQMObject);

        // Tinting of the menu icon and the corner indicator is skipped on transparent themes.
        if(mStyleSheet.isThemeTransparent() == false) {
            ImageViewCompat.setImageTintList(rightMenuView, ColorStateList.valueOf(mStyleSheet.getSubtitleColor()));
            ImageViewCompat.setImageTintList(rightTopCornerIndicator, ColorStateList.valueOf(mStyleSheet.getSubtitleColor()));
        }
    }

    /**
     * Sets leftMargin, truncating the float, so 16.7 becomes 16. The cast needs the view's parent
     * to supply MarginLayoutParams.
     */
    @BindingAdapter("android:layout_marginStart")
    public static void setLayoutMarginStart(View view, float marginStart) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) marginStart;
        view.setLayoutParams(layoutParams);
    }
}
