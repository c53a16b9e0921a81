/*
 * Builds the ordered list of widget sections for an event's detail screen and wires their taps to
 * other screens. getWidgetSections stores the context, style sheet, event and fragment manager in
 * fields, then calls the add and get methods in display order; each builder reads those fields, so
 * none may run before that call. Optional components resolved in the constructor decide which
 * sections can appear, and each linked-content list is added only when a query for the event
 * returns rows. The check methods also fill mEventLandmark, mAttendeeSeatLandmark and
 * mLiveInsights as side effects, which later click handlers and header builders read. The inner
 * LandmarkOptions bitmask decides whether a location tap opens the map, the venue page, or a
 * chooser between them.
 */
package com.dralatix.conference.events.view.details;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.QMSubSessionWidget;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.conference.myschedule.model.QMMyScheduleStatus;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.AuthorsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.DocumentsWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.MyNotesWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.SurveysWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMTextFieldWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMMyNotesListWidget;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMLandmarkLocationWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventDateWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventTimeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleItemIconAndTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

/**
 * Extends the generic detail helper bound to EventDetailsFragment, using its inherited mFragment,
 * mCursorList and mObjectList fields. It also implements the social widget callbacks, so the
 * social row in the info section can ask this helper for the event's status and component name.
 */
public class EventDetailViewFragmentHelper extends QMDetailViewFragmentHelper<EventDetailsFragment> implements QMSocialWidgetInterface {

    /**
     * Each DAO is null when its owning component is absent, so every use is guarded by a check on
     * the component first.
     */
    private AuthorDAO mAuthorDAO;
    private SpeakerDAO mSpeakerDAO;
    private SurveySessionDAO mSurveySessionDAO;
    private DocumentDAO mDocumentDAO;
    private MyNoteDAO mMyNoteDAO;
    private VenueDAO mVenueDAO;
    private EventDAO mEventDao;

    /**
     * These are set on each getWidgetSections call, not in the constructor, so the builder methods
     * only work after that call has stored them.
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;
    private Localer mLocaler;
    private QMContext mQMContext;

    /**
     * The event being shown; it can also be replaced through setDetailObject.
     */
    private QMEvent mDetailObject;
    /**
     * Filled as a side effect of isLandmarkConfigured and read later by the location fallback and
     * by the map launch when the user taps.
     */
    private QMLandmark mEventLandmark;
    /**
     * Filled by isAttendeeSeatLandmarkConfigured and read by the seat row's click handler at tap
     * time.
     */
    private QMLandmark mAttendeeSeatLandmark;
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    private QMSessionQAComponent mSessionQAComponent;
    private QMMyNotesComponent mNotesComponent;
    private QMLiveInsightsComponent mJoinInComponent;
    /**
     * Set by isLumiDiscussionsEnabled and read by getDiscussionHeaderTitle, so the discussion
     * header can only be built after that check found an entry.
     */
    private QMLiveInsight mLiveInsights;
    private QMEventsComponent mEventsComponent;
    private QMSpeakersComponent mSpeakersComponent;
    private QMAuthorsComponent mAuthorsComponent;
    private QMSurveysComponent mSurveysComponent;
    private QMDocumentsComponent mDocumentsComponent;
    private QMVenuesComponent mVenuesComponent;
    private QMSocialComponent mSocialComponent;

    /**
     * Kept as a field so onMyScheduleStatusChanged can toggle its visibility after the screen has
     * been built.
     */
    private QMEditTextWidget mIsAddedToMyScheduleLabel;


    /**
     * Resolves every optional component and DAO once; the event-specific state arrives later
     * through getWidgetSections.
     */
    public EventDetailViewFragmentHelper(QMQuickEvent quickEvent,
                                         QMEventsComponent eventsComponent) {
        super();
        this.mQuickEvent = quickEvent;
        this.mLocaler = mQuickEvent.getLocaler();
        this.mQMContext = mQuickEvent.getQMContext();
        this.mEventsComponent = eventsComponent;

        // Components must be resolved before DAOs, because initializeDAOs reads the component
        // fields; in the other order every DAO would stay null.
        initializeComponents();
        initializeDAOs();
    }

    /**
     * Any of these may come back null when that feature is not part of the configuration;
     * initializeDAOs tests each one before reading its DAO.
     */
    private void initializeComponents() {
        mDocumentsComponent = mQuickEvent.getQuickEventComponent().getDocumentsComponent();
        mInteractiveMapsComponent = mQuickEvent.getQuickEventComponent().getInteractiveMapsComponent();
        mJoinInComponent = mQuickEvent.getQuickEventComponent().getLiveInsightsComponent();
        mNotesComponent = mQuickEvent.getQuickEventComponent().getMyNotesComponent();
        mSessionQAComponent = mQuickEvent.getQuickEventComponent().getSessionQAComponent();
        mSpeakersComponent = mQuickEvent.getQuickEventComponent().getSpeakersComponent();
        mAuthorsComponent = mQuickEvent.getQuickEventComponent().getAuthorsComponent();
        mSurveysComponent = mQuickEvent.getQuickEventComponent().getSurveysComponent();
        mVenuesComponent = mQuickEvent.getQuickEventComponent().getVenuesComponent();
        mSocialComponent = mQuickEvent.getQuickEventComponent().getSocialComponent();
    }

    /**
     * A missing component leaves its DAO null instead of throwing. Example: with no authors
     * component, mAuthorDAO is null, and the authors section is skipped because its component
     * check fails first.
     */
    private void initializeDAOs() {
        mSpeakerDAO = mSpeakersComponent != null ? mSpeakersComponent.getSpeakerDAO() : null;
        mAuthorDAO = mAuthorsComponent != null ? mAuthorsComponent.getAuthorDAO() : null;
        mSurveySessionDAO = mSurveysComponent != null ? mSurveysComponent.getSurveySessionDAO() : null;
        mDocumentDAO = mDocumentsComponent != null ? mDocumentsComponent.getDocumentDAO() : null;
        mMyNoteDAO = mNotesComponent != null ? mNotesComponent.getMyNoteDAO() : null;
        mVenueDAO = mVenuesComponent != null ? mVenuesComponent.getVenueDAO() : null;
        mEventDao = mEventsComponent != null ? mEventsComponent.getEventDAO() : null;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
                                                                 QMStyleSheet styleSheet, QMObject detailObject,
                                                                 FragmentManager fragmentManager) {
        mContext = context;
        this.mStyleSheet = styleSheet;
        // The cast assumes only events reach this helper; any other QMObject throws
        // ClassCastException here.
        mDetailObject = (QMEvent) detailObject;

        mFragmentManager = fragmentManager;
        // Sections are appended in the order they appear on screen, so moving a block below
        // reorders the page.
        ArrayList<QMWidgetSectionInterface> widgetSections = new ArrayList<>();

        // Only a child event whose parent has a title gets the parent-title section; the title is
        // read once here and handed to the section.
        String parentEventName = mDetailObject.getIsParentEvent() ? null : mEventDao.getParentEventTitle(mDetailObject.getParentEventId());
        // An empty or missing parent title skips the section, so a child of an untitled parent
        // shows no link back to it.
        if (!TextUtility.isEmpty(parentEventName))
            widgetSections.add(addParentEventTitle(parentEventName));

        //Event information section
        widgetSections.add(addEventInfo());

        //add Event description section
        if (!TextUtils.isEmpty(mDetailObject.getDescription()))
            widgetSections.add(addEventDescription());

        // Additional fields 1
        QMWidgetSectionInterface additionalFields1List = getAdditionalFields1List(mDetailObject);
        // Both additional sections are built before being tested; one whose fields were all empty
        // has size zero and is dropped. Example: an event with only additionalField5 set yields an
        // empty first section and a one-widget second section.
        if (additionalFields1List.getSize() != 0) {
            widgetSections.add(additionalFields1List);
        }

        // Additional fields 2
        QMWidgetSectionInterface additionalFields2List = getAdditionalFields2List(mDetailObject);
        if (additionalFields2List.getSize() != 0) {
            widgetSections.add(additionalFields2List);
        }

        //add Event Speakers section
        if (mSpeakersComponent != null && isComponentConfiguredWithData(mSpeakersComponent, mDetailObject))
            widgetSections.add(addEventSpeakersList());

        //add Event Authors section
        if (mAuthorsComponent != null && isComponentConfiguredWithData(mAuthorsComponent, mDetailObject))
            widgetSections.add(addEventAuthorsList());

        // The sub-event list is only offered for parent events, and isComponentConfiguredWithData
        // runs the sub-event query to confirm at least one child exists.
        if (mDetailObject.getIsParentEvent() && mEventsComponent != null && isComponentConfiguredWithData(mEventsComponent, mDetailObject)) {
            widgetSections.add(addSubEventsList());
        }

        //add Event Session QA Component
        if (mSessionQAComponent != null && mSessionQAComponent.isConfigured() &&
                mDetailObject.getAllowSessionQA()) {
            // The login flag only changes what the field shows and how it behaves; the QA section
            // is added either way.
            if (mSessionQAComponent.isLoginRequired()) {
                widgetSections.add(addEventSessionQA(true));
            } else {
                widgetSections.add(addEventSessionQA(false));
            }
        }

        //add Event Survey Component
        if (mSurveysComponent != null && isComponentConfiguredWithData(mSurveysComponent, mDetailObject)) {
            widgetSections.add(addEventSurveysList());
        }
        // add Event Document Component
        if (mDocumentsComponent != null && isComponentConfiguredWithData(mDocumentsComponent, mDetailObject)) {
            widgetSections.add(addEventDocumentsList());
        }

        //add Event Note  Component
        if (mNotesComponent != null && mNotesComponent.isConfigured()) {
            // Unlike the QA flag, this flag switches the section's content: a login prompt field
            // when login is required, otherwise the attendee's existing notes list.
            if (mNotesComponent.isLoginRequired()) {
                widgetSections.add(addEventNote(true));
            } else {
                widgetSections.add(addEventNote(false));
            }
        }
        // isLumiDiscussionsEnabled stores mLiveInsights while checking, and
        // addLumiDiscussionBoards needs that value for its header, so the check must run first.
        if (mJoinInComponent != null && isLumiDiscussionsEnabled(mJoinInComponent, mDetailObject)) {
            widgetSections.add(addLumiDiscussionBoards());
        }

        return widgetSections;
    }

    /**
     * If event is child of a parent then that information is displayed here.
     *
     */
    protected QMWidgetSectionInterface addParentEventTitle(String parentEventName) {
        // An empty initial text is passed because the visible title comes from the data mapper
        // attached below.
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        QMSingleTextWidget parentEventTitleWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, "");
        QMWidgetStyle parentEventTitleStyle = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getTitleColor())
                .setTextSize(mContext.getResources().getInteger(R.integer.sub_session_parent_title_size));
        QMPresentationWidgetDataMapper presentationWidgetDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        presentationWidgetDataMapper.setTextView1Data(parentEventName);
        // The style sets the title colour from the style sheet and the size from the integer
        // resource for sub-session parent titles.
        presentationWidgetDataMapper.setTextView1Style(parentEventTitleStyle);
        parentEventTitleWidget.setDataMapper(presentationWidgetDataMapper);
        // The action is bound to the child event; the parent is only loaded when the user taps.
        parentEventTitleWidget.setItemClick(new QMWidgetAction<QMEvent>(mContext, mDetailObject) {
            @Override
            public void click(View view, QMEvent item) {
                // The intent is built from the events component for the child, then its "ID" extra
                // is overwritten with the parent's id, so the detail screen that opens shows the
                // parent instead.
                Intent detailIntent = mEventsComponent.getDetailIntent(mContext, item);
                QMEvent parentEvent = mEventDao.init(item.getParentEventId());
                Bundle bundle = new Bundle();
                bundle.putLong("ID", parentEvent.getId());
                detailIntent.putExtras(bundle);
                mContext.startActivity(detailIntent);
            }
        });
        section.addWidget(parentEventTitleWidget);
        return section;
    }

    /**
     * Add Session Information section.
     */
    protected QMWidgetSectionInterface addEventInfo() {
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        //title
        QMTitleBlockWidget titleWidget = new QMTitleBlockWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getTitle());

        /**
         * Layout for both Start date and Start Time
         */
        QMHorizontalLayoutWidget linearLayoutWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);

        /**
         * date added with first widget
         */
        QMEventDateWidget dateWidget = new QMEventDateWidget(mContext, mQMContext, mStyleSheet,
                mQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), mDetailObject.getEventDate());
        // Added before the time widget so the date comes first in the shared row.
        linearLayoutWidget.addWidget(dateWidget);

        /**
         * time added to second widget
         */
        QMEventTimeWidget timeWidget = new QMEventTimeWidget(mContext, mQMContext, mStyleSheet, mDetailObject.getStartTime(),
                mDetailObject.getEndTime());
        linearLayoutWidget.addWidget(timeWidget);

        //adding to my schedule
        mIsAddedToMyScheduleLabel =
                new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        // The label text inserts the My Schedule component's title into the localized
        // added-to-schedule string.
        QMEditTextDataMapper dataMapper = new QMEditTextDataMapper(
                QMMyScheduleStatus.class.getSimpleName(),
                mLocaler.getString(
                        L.LABEL_MY_SCHEDULE_ADDED,
                        mQuickEvent.getQuickEventComponent().getMyScheduleComponent().getTitle()),
                null, false);
        mIsAddedToMyScheduleLabel.setDataMapper(dataMapper);
        // The label is always added to the section but hidden with GONE, which takes no space,
        // when the event is not in the schedule; onMyScheduleStatusChanged repeats this same test
        // later.
        mIsAddedToMyScheduleLabel.setVisible(mEventsComponent.isEventInMySchedule(mDetailObject.getObjectId()) ?
                View.VISIBLE : View.GONE);

        // Called before the location lookup because it fills mEventLandmark, whose name is the
        // second fallback below.
        boolean isLandmarkConfigured = isLandmarkConfigured();
        String eventLocation = null;
        // Location text is chosen in priority order: the venue-based location, then the event
        // landmark's name, then the event's own location field. Example: no venue text but a
        // landmark named "Hall B" gives "Hall B"; with neither, the event's location string is
        // used.
        if (mVenuesComponent.isConfigured()) {
            eventLocation = mVenueDAO.getEventLocationWithVenue(mDetailObject);
        }
        if (TextUtility.isEmpty(eventLocation) && isLandmarkConfigured) {
            eventLocation = mEventLandmark.getName();
        }
        if (TextUtility.isEmpty(eventLocation)) {
            eventLocation = mDetailObject.getLocation();
        }


        QMLandmarkLocationWidget locationWidget = null;
        // The location row appears when there is text to show or a landmark to open, so a landmark
        // alone still produces the row.
        if (!TextUtility.isEmpty(eventLocation) || isLandmarkConfigured) {
            locationWidget = new QMLandmarkLocationWidget(mContext, mQMContext, mStyleSheet, eventLocation,
                    getLocationPinGraphicResource(), getLocationPinGraphicResource(),
                    mQuickEvent.getQPicContext());

            // The options object collects which destinations apply; the action reads it only at
            // tap time, after both flags below have been set.
            final LandmarkOptions options = new LandmarkOptions();
            QMWidgetAction<QMWidget> landmarkAction = new QMWidgetAction<QMWidget>(
                    mContext, locationWidget) {
                @Override
                public void click(View v, QMWidget item) {
                    options.showLandmark();
                }
            };
            // A landmark makes the row tappable through both click hooks and sets the map bit.
            if (isLandmarkConfigured) {
                locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
                locationWidget.setLandmarkItemClickListener(landmarkAction);
                locationWidget.setItemClick(landmarkAction);
                options.setInteractiveMap();
            }

            QMVenue venue = mVenueDAO.findByEventId(mDetailObject.getEventId());
            // A stored venue also makes the row tappable and sets the venue bit; with the map bit
            // already set, a tap then shows a chooser.
            if (mVenuesComponent.isConfigured() && venue != null && venue.exists()) {
                venue.invalidate();
                locationWidget.setBackgroundResource(locationWidget.getActionBackgroundDrawableResource());
                locationWidget.setLandmarkItemClickListener(landmarkAction);
                locationWidget.setItemClick(landmarkAction);

                options.setVenues();
            } else {
                // Otherwise the row takes the disabled background matching whether the theme is
                // transparent.
                locationWidget.setBackgroundResource(!mStyleSheet.isThemeTransparent() ?
                        R.drawable.bg_opaque_rounded_bottom_disabled
                        : R.drawable.bg_transparent_rounded_bottom_disabled);
            }
        }


        QMSingleItemIconAndTextWidget seatLocationWidget = null;
        // The seat row appears only when the current attendee has a seat landmark for this event;
        // the check stores it in mAttendeeSeatLandmark.
        if (isAttendeeSeatLandmarkConfigured()) {
            seatLocationWidget = new QMSingleItemIconAndTextWidget<>(mContext, mQMContext, mStyleSheet, mAttendeeSeatLandmark.getName(),
                    getLocationSeatGraphicResource(),
                    getLocationSeatGraphicResource(), mQuickEvent.getQPicContext(), true);
            // The seat icon is tinted and the row gets the action background because the whole row
            // is tappable.
            seatLocationWidget.setShouldTintLeftImage(true);
            seatLocationWidget.setBackgroundResource(seatLocationWidget.getActionBackgroundDrawableResource());
            seatLocationWidget.setItemClick(new QMWidgetAction<QMWidget>(mContext, seatLocationWidget) {

                @Override
                public void click(View v, QMWidget item) {
                    // When maps need login, the login screen opens with a ResultReceiver under
                    // "loginCallback"; whatever result code comes back, the callback opens the map
                    // at the seat. Without the login requirement the map opens at once.
                    if (mInteractiveMapsComponent.isLoginRequired()) {
                        Intent loginIntent = mQuickEvent.getQMUserManager().getLogOnView();
                        loginIntent.putExtra("loginCallback", new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                Intent intent = mInteractiveMapsComponent.launchMapWithLandmark(
                                        mContext, mAttendeeSeatLandmark);
                                mContext.startActivity(intent);
                            }
                        });
                        mContext.startActivity(loginIntent);
                    } else {
                        Intent intent = mInteractiveMapsComponent.launchMapWithLandmark(
                                mContext, mAttendeeSeatLandmark);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        // The addWidget order sets the on-screen order: title, date and time row, schedule label,
        // location, seat, additional field 1, then social.
        section.addWidget(titleWidget);
        section.addWidget(linearLayoutWidget);
        section.addWidget(mIsAddedToMyScheduleLabel);

        if (locationWidget != null) {
            section.addWidget(locationWidget);
        }
        if (seatLocationWidget != null) {
            section.addWidget(seatLocationWidget);
        }

        // additionalField1 is shown inside the info section rather than in the additional
        // sections, rendered as a text block by getAdditionalFieldWidget.
        String additionalField1 = mDetailObject.getAdditionalField1();
        if (!TextUtility.isEmpty(additionalField1)) {
            QMWidget additionalFieldWidget = getAdditionalFieldWidget("additionalField1", additionalField1);
            section.addWidget(additionalFieldWidget);
        }

        // The social row needs both the social component and the events component's social flag;
        // it receives this helper as its callback, which supplies getSocialStatusObject.
        if (mSocialComponent != null && mEventsComponent.isSocialEnabled()) {
            QMSocialWidget socialWidget = new QMSocialWidget(mContext, mQMContext,
                    mStyleSheet,
                    mStyleSheet.getURLLinksColor(),
                    mStyleSheet.getBodyTextColor(),
                    mStyleSheet.getBackgroundColor(),
                    mSocialComponent,
                    this,
                    true,
                    true,
                    mSocialComponent.isSessionLikesEnabled(),
                    mSocialComponent.isSessionCommentsEnabled()
            );
            section.addWidget(socialWidget);
        }
        return section;
    }


    /**
     * Maps a field name to its widget type: fields 1 to 3 become text blocks, fields 4 and 5
     * expandable web views. Any other name returns null, so callers pass only these literal names.
     */
    private QMWidget getAdditionalFieldWidget(String fieldName, String fieldValue) {
        QMWidget additionalField = null;
        if ("additionalField1".equals(fieldName)
                || "additionalField2".equals(fieldName)
                || "additionalField3".equals(fieldName)) {
            additionalField = new QMTextBlockWidget(mContext,
                    mQuickEvent.getQMContext(),
                    mStyleSheet,
                    fieldValue,
                    mQuickEvent.getQPicContext(),
                    null);
        } else if ("additionalField4".equals(fieldName)
                || "additionalField5".equals(fieldName)) {
            additionalField = new QMExpandableWebViewWidget(mContext,
                    mQMContext,
                    mStyleSheet,
                    fieldValue,
                    mQuickEvent.getQPicContext(),
                    mLocaler);
        }

        return additionalField;
    }

    /**
     * Add Event Description  section.
     */
    protected QMWidgetSectionInterface addEventDescription() {
        // The section header carries the localized description label.
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mLocaler.getString(L.LABEL_DESCRIPTION), "");
        String description = mDetailObject.getDescription();
        // Checked again here, so a direct call with an empty description returns a section holding
        // only its header.
        if (!TextUtility.isEmpty(description)) {
            QMWidget descriptionWidget;
            // With dot matching newlines, the pattern is true when anything of the form <...>
            // appears anywhere. Example: "Join us <b>today</b>" goes to the web view; "a < b" has
            // no closing bracket and stays a plain expandable text block.
            if (description.matches("(?s:.*<[^>]*>.*)")) {
                descriptionWidget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet,
                        description, mQuickEvent.getQPicContext(), mLocaler);
            } else {
                descriptionWidget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet,
                        description, true, mQuickEvent.getQPicContext(), mLocaler);
            }
            widgetSection.addWidget(descriptionWidget);
        }
        return widgetSection;
    }

    /*
     * Add Event Additional Fields section 1
     * */
    protected QMWidgetSectionInterface getAdditionalFields1List(QMEvent event) {
        // Groups fields 2 to 4 under one header and skips each empty field, so the section's size
        // counts only the non-empty ones, which getWidgetSections uses to drop it at zero.
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION1), "");
        String additionalField2 = event.getAdditionalField2();
        String additionalField3 = event.getAdditionalField3();
        String additionalField4 = event.getAdditionalField4();
        if (!TextUtility.isEmpty(additionalField2)) {
            widgetSection.addWidget(getAdditionalFieldWidget("additionalField2", additionalField2));
        }
        if (!TextUtility.isEmpty(additionalField3)) {
            widgetSection.addWidget(getAdditionalFieldWidget("additionalField3", additionalField3));
        }
        if (!TextUtility.isEmpty(additionalField4)) {
            widgetSection.addWidget(getAdditionalFieldWidget("additionalField4", additionalField4));
        }
        return widgetSection;
    }

    /*
     * Add Event Additional Fields section 2
     * */
    protected QMWidgetSectionInterface getAdditionalFields2List(QMEvent event) {
        // Holds only field 5, so its size is 0 or 1.
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mLocaler.getString(L.LABEL_EVENT_ADDITIONAL_SECTION2), "");
        String additionalField5 = event.getAdditionalField5();
        if (!TextUtility.isEmpty(additionalField5)) {
            widgetSection.addWidget(getAdditionalFieldWidget("additionalField5", additionalField5));
        }
        return widgetSection;
    }


    /*
     * Add Event Speakers section
     * */
    protected QMWidgetSectionInterface addEventSpeakersList() {
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mSpeakersComponent.getTitle(), "");
        // The cursor feeds the adapter directly and is not closed here; it is registered in the
        // inherited mCursorList instead.
        Cursor speakersCursor = mSpeakerDAO.getSpeakersByEventId(mDetailObject.getObjectId());
        mCursorList.add(speakersCursor);
        SpeakersWidgetCursorAdapter lvAdapter =
                new SpeakersWidgetCursorAdapter(mContext, speakersCursor,
                        mQuickEvent, mStyleSheet, mSpeakerDAO, false);
        QMBaseListWidget<SpeakersWidgetCursorAdapter> widget =
                new QMBaseListWidget<>(mContext, mQMContext, lvAdapter, mStyleSheet, mLocaler);
        widgetSection.addWidget(widget);
        return widgetSection;
    }

    /*
     * Add Event Author Section
     * */
    protected QMWidgetSectionInterface addEventAuthorsList() {
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mAuthorsComponent.getTitle(), "");
        // Same pattern as the speakers list, using the author DAO and adapter.
        Cursor authorsCursor = mAuthorDAO.getAuthorsByEventId(mDetailObject.getObjectId());
        mCursorList.add(authorsCursor);
        AuthorsWidgetCursorAdapter lvAdapter =
                new AuthorsWidgetCursorAdapter(mContext, authorsCursor,
                        mQuickEvent, mStyleSheet, mAuthorDAO, false);
        QMBaseListWidget<AuthorsWidgetCursorAdapter> widget =
                new QMBaseListWidget<>(mContext, mQMContext, lvAdapter, mStyleSheet, mLocaler);
        widgetSection.addWidget(widget);
        return widgetSection;
    }

    /*
     * Add Event List of SubSession
     */
    protected QMWidgetSectionInterface addSubEventsList() {
        // The cursor is queried first because its row count feeds the header text. Example: three
        // sub-events pass a count of 3 to QMSubSessionWidget.
        Cursor subEventsCursor = mEventDao.getSubEventsListByEventId(mDetailObject.getObjectId());
        mCursorList.add(subEventsCursor);

        QMWidgetSectionInterface widgetSection = new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet,
                QMSubSessionWidget.displaySubSessionCount(mLocaler, subEventsCursor.getCount()), "");
        EventsWidgetCursorAdapter lvAdapter =
                new EventsWidgetCursorAdapter(mContext, subEventsCursor,
                        mQuickEvent, mStyleSheet, mEventDao, QMEventWidget.EventWidgetViewType.DETAIL,false);
        QMBaseListWidget<EventsWidgetCursorAdapter> widget =
                new QMBaseListWidget<>(mContext, mQMContext, lvAdapter, mStyleSheet, mLocaler);
        widgetSection.addWidget(widget);
        return widgetSection;
    }


    /*
     * Add Event Surveys Component
     * */
    protected QMWidgetSectionInterface addEventSurveysList() {
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(
                mContext, mStyleSheet, mSurveysComponent.getTitle(), "");
        Cursor surveys =
                mSurveySessionDAO.getSurveyEventLinksByEventId(mDetailObject.getObjectId());
        // Surveys are copied into a list before the adapter is made, so the adapter holds
        // QMSurveySession objects rather than the cursor; the cursor is still registered in
        // mCursorList.
        ArrayList<QMSurveySession> surveysList = mSurveySessionDAO.convertToList(surveys);
        mCursorList.add(surveys);

        SurveysWidgetListAdapter lvAdapter =
                new SurveysWidgetListAdapter(mQuickEvent, mContext,
                        0, 0, surveysList, mStyleSheet);
        QMBaseListWidget<SurveysWidgetListAdapter> widget =
                new QMBaseListWidget<>(mContext, mQMContext, lvAdapter, mStyleSheet, mLocaler);
        widgetSection.addWidget(widget);
        return widgetSection;
    }

    /**
     * Add Event Documents Component
     */
    protected QMWidgetSectionInterface addEventDocumentsList() {
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet, mDocumentsComponent.getTitle(), "");
        Cursor documentsCursor =
                mDocumentDAO.getDocumentsByEventId(mDetailObject.getObjectId());
        // As with surveys, documents are converted to a list of QMDocument before the adapter is
        // built.
        ArrayList<QMDocument> documentsList = mDocumentDAO.convertToList(documentsCursor);
        mCursorList.add(documentsCursor);
        DocumentsWidgetListAdapter lvAdapter =
                new DocumentsWidgetListAdapter(mQuickEvent, mContext, 0,
                        0, documentsList, mStyleSheet);
        QMBaseListWidget<DocumentsWidgetListAdapter> widget =
                new QMBaseListWidget<>(mContext, mQMContext, lvAdapter, mStyleSheet, mLocaler);
        widgetSection.addWidget(widget);
        return widgetSection;
    }

    /*
     * Add Event Session QA Component
     * */
    protected QMWidgetSectionInterface addEventSessionQA(boolean isLoggedRequired) {
        QMWidgetSectionInterface widgetSection =  new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mSessionQAComponent.getTitle(), "");
        // The receiver refreshes the fragment whenever the widget sends any result, so the page is
        // rebuilt with current data.
        ResultReceiver refreshReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mFragment.refresh();
            }
        };
        // isLoggedRequired picks the placeholder, the login-required label or the type-a-question
        // label, and is passed through to the widget along with the event's id.
        QMTextFieldWidget newSessionQAWidget = new QMTextFieldWidget(mContext, mQMContext,
                isLoggedRequired ? mLocaler.getString(L.LABEL_LOGIN_REQUIRED)
                        : mLocaler.getString(L.LABEL_TYPE_A_QUESTION),
                mStyleSheet, mFragmentManager, QMSessionQAComponent.getComponentKey(),
                null, mDetailObject.getId(), isLoggedRequired,
                mSessionQAComponent,
                null,  refreshReceiver);
        newSessionQAWidget.setBackgroundResource(newSessionQAWidget.getActionBackgroundDrawableResource());
        widgetSection.addWidget(newSessionQAWidget);
        return widgetSection;
    }


    /**
     * Addes the My Notes widget to the Session Detail screen
     * @param isLoggedRequired If the user needs to log in or not
     * @return The QMWidgetSection
     */
    protected QMWidgetSectionInterface addEventNote(boolean isLoggedRequired) {
        QMWidgetSectionInterface widgetSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet,
                mNotesComponent.getTitle(), "");
        // Same refresh hook as the QA section, used only by the login-prompt branch below.
        ResultReceiver refreshReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                mFragment.refresh();
            }
        };
        if (isLoggedRequired) {
            QMTextFieldWidget newMyNotesWidget = new QMTextFieldWidget(mContext, mQMContext,
                    mLocaler.getString(L.LABEL_LOGIN_REQUIRED), mStyleSheet, mFragmentManager,
                    QMMyNotesComponent.getComponentKey(),
                    null, mDetailObject.getId(), isLoggedRequired,
                    mNotesComponent, null, refreshReceiver);
            newMyNotesWidget.setBackgroundResource(
                    newMyNotesWidget.getActionBackgroundDrawableResource());
            widgetSection.addWidget(newMyNotesWidget);
        } else {
            // The notes query is scoped to the signed-in attendee's id, this event's object id and
            // the event note type, so only that user's notes for this event are listed.
            Cursor cursor = mMyNoteDAO.getListingDataForAttendeeAndObject(
                    mQuickEvent.getQMUserManager().getUserAttendeeId(),
                    mDetailObject.getObjectId(),
                    QMMyNotesComponent.NoteType.EVENT_TYPE);
            ArrayList<QMMyNote> myNotesList = mMyNoteDAO.convertToList(cursor);
            mCursorList.add(cursor);
            MyNotesWidgetListAdapter lvAdapter =
                    new MyNotesWidgetListAdapter(mQuickEvent, mContext,
                            0, 0, myNotesList, mStyleSheet);
            QMMyNotesListWidget widget = new QMMyNotesListWidget(mContext, lvAdapter,
                    mStyleSheet,
                    mQuickEvent, mDetailObject,
                    QMMyNotesComponent.NoteType.EVENT_TYPE);
            widgetSection.addWidget(widget);
        }
        return widgetSection;
    }

    protected QMWidgetSectionInterface addLumiDiscussionBoards() {
        // The header comes from getDiscussionHeaderTitle, which needs mLiveInsights already set by
        // isLumiDiscussionsEnabled.
        QMWidgetSectionInterface widgetSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                getDiscussionHeaderTitle(), "");

        // Taps go to the fragment's joinLumiDiscussionBoards, so the field below gets this
        // listener, a false login flag and no result receiver.
        View.OnClickListener discussionBoardsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.joinLumiDiscussionBoards();
            }
        };

        QMTextFieldWidget newDiscussionWidget = new QMTextFieldWidget(mContext, mQMContext,
                mLocaler.getString(L.LABEL_LUMI_SHARE_YOUR_THOUGHTS), mStyleSheet, mFragmentManager,
                QMLiveInsightsComponent.getComponentKey(),
                null, mDetailObject.getId(), false,
                mJoinInComponent,
                discussionBoardsClickListener,
                null);
        newDiscussionWidget.setBackgroundResource(newDiscussionWidget.getActionBackgroundDrawableResource());
        widgetSection.addWidget(newDiscussionWidget);

        return widgetSection;
    }

    // --------- Landmark methods --------------

    protected boolean isLandmarkConfigured() {
        // Looks up the first landmark tied to this event on the configured map, stores it and
        // tracks it in mObjectList. When the maps component is missing or unconfigured,
        // mEventLandmark keeps whatever it held before, such as a value from setEventLandmark, and
        // that decides the result.
        String eventId = mDetailObject.getObjectId();
        if (mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()) {
            LandmarkDAO landmarkDao = mInteractiveMapsComponent.getLandmarkDAO();
            mEventLandmark = landmarkDao.getFirstLandmarkForObject(QMEventsComponent.getComponentName(),
                    eventId, mInteractiveMapsComponent.getLandmarkMap());
            mObjectList.add(mEventLandmark);
        }
        return mEventLandmark != null;
    }

    protected boolean isAttendeeSeatLandmarkConfigured() {
        String eventId = mDetailObject.getObjectId();
        if (mInteractiveMapsComponent != null && mInteractiveMapsComponent.isConfigured()) {
            LandmarkDAO landmarkDao = mInteractiveMapsComponent.getLandmarkDAO();
            // The query uses the current attendee id and this event id; when it returns rows, the
            // string in column 0 is passed to landmarkDao.init to load the seat landmark.
            Cursor cursor = landmarkDao.getLandmarkAssociatedWithAttendeeEvent(mQuickEvent.getQMUserManager().getUserAttendeeId(), eventId);
            mCursorList.add(cursor);
            if (cursor.getCount() > 0) {
                mAttendeeSeatLandmark = landmarkDao.init(cursor.getString(0));
            }
            cursor.close();
        }
        return mAttendeeSeatLandmark != null;
    }

    /**
     * Fetches this event's live insights entry into mLiveInsights; the result is true only when an
     * entry exists and is marked as a discussion.
     */
    protected boolean isLumiDiscussionsEnabled(QMLiveInsightsComponent mLumiComponent, QMEvent detailObject) {
        if (mLumiComponent != null) {
            mLiveInsights = mLumiComponent.getLiveInsightsForEvent(detailObject.getObjectId());
            mObjectList.add(mLiveInsights);
        }
        return mLiveInsights != null && mLiveInsights.getIsDiscussion();
    }


    /**
     * Checks whether the component is configured and has data
     * for the event. This only applies to Documents, Speakers,
     * Authors, Surveys and sub-events.
     *
     * @param component the component to check
     * @param detailObject the event whose data is looked up
     * @return true or false
     */
    protected boolean isComponentConfiguredWithData(QMComponent component, QMEvent detailObject) {
        // An unconfigured component returns before any query is run.
        if (!component.isConfigured()) return false;
        String eventId = detailObject.getEventId();
        Cursor cursor = null;
        // Dispatches on which field the component equals; a component matching none of the five
        // leaves the cursor null and yields false.
        if (component.equals(mDocumentsComponent)) {
            cursor = mDocumentDAO.getDocumentsByEventId(eventId);
        } else if (component.equals(mSpeakersComponent)) {
            cursor = mSpeakerDAO.getSpeakersByEventId(eventId);
        } else if (component.equals(mAuthorsComponent)) {
            cursor = mAuthorDAO.getAuthorsByEventId(eventId);
        } else if (component.equals(mSurveysComponent)) {
            cursor = mSurveySessionDAO.getSurveyEventLinksByEventId(eventId);
        } else if (component.equals(mEventsComponent)) {
            cursor = mEventDao.getSubEventsListByEventId(eventId);
        }
        mCursorList.add(cursor);

        // Only the row count matters here, so the cursor is closed as soon as it is read; the list
        // builders run their own query later.
        boolean hasData = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return hasData;
    }


    /**
     * Replaces the event normally set by getWidgetSections; builders called afterwards use this
     * value.
     */
    void setDetailObject(QMEvent detailObject) {
        mDetailObject = detailObject;
    }

    /**
     * The stored landmark is what isLandmarkConfigured reports when the maps component is missing
     * or unconfigured.
     */
    void setEventLandmark(QMLandmark sessionLandmark) {
        mEventLandmark = sessionLandmark;
    }


    /**
     * Picks the header label by whether the entry also includes polls; calling this before
     * isLumiDiscussionsEnabled has stored an entry throws a NullPointerException.
     */
    String getDiscussionHeaderTitle() {
        return mLiveInsights.getIsPoll()
                ? mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_AND_POLLS_HEADER)
                : mLocaler.getString(L.LABEL_LUMI_DISCUSSIONS_ONLY_HEADER);
    }

    // -- QMSocialWidgetInterface Methods  --

    @Override
    public QMSocialStatusObject getSocialStatusObject() {
        // Posts an init event on the shared bus with this component's name, the event id and true
        // before returning the status; with no social component nothing is posted and null is
        // returned.
        if (mSocialComponent != null) {
            QMEventBus.getInstance().post(new QMSocialStatusInitEvent(getTargetComponentName(), mDetailObject.getObjectId(), true));
        }
        // "Events" is the same literal that getTargetComponentName returns.
        return mSocialComponent == null ? null :
                mSocialComponent.getSocialStatusForResource("Events", mDetailObject.getObjectId());
    }

    @Override
    public void updateView() {

    }

    // -- My Schedule methods --
    protected void onMyScheduleStatusChanged(){
        // Needs addEventInfo to have run first; before that, mIsAddedToMyScheduleLabel is null and
        // this throws.
        mIsAddedToMyScheduleLabel.setVisible(mEventsComponent.isEventInMySchedule(mDetailObject.getObjectId()) ?
                View.VISIBLE : View.GONE);
    }

    /**************************************************************************
     * ----------------------HELPER METHODS--------------------------
     **************************************************************************/

    private int getLocationPinGraphicResource() {
        // The same pin icon is passed as both image arguments of the location widget.
        return R.drawable.icon_location_pin_opaque;
    }

    /**
     * The same seat icon is passed as both image arguments of the seat row.
     */
    private int getLocationSeatGraphicResource() {
        return R.drawable.icon_seat_location_pin_opaque;
    }

    @Override
    public String getTargetComponentName() {
        return "Events";
    }

    /**
     * Bit flags for the destinations a location tap can open: 1 for the interactive map, 2 for the
     * venue, 3 for both. A new instance is made for each info section and captured by its click
     * action.
     */
    private class LandmarkOptions {
        private final int INTERACTIVE_MAP = 1;
        private final int VENUES = 2;
        private final int ALL = INTERACTIVE_MAP | VENUES;
        /**
         * Starts at 0; only the two setters add bits and nothing clears them.
         */
        int option;

        void setInteractiveMap() {
            option = option | INTERACTIVE_MAP;
        }

        void setVenues() {
            option = option | VENUES;
        }

        /**
         * With both bits set a dialog lets the user choose; with one, that destination opens
         * directly.
         */
        void showLandmark() {
            if (isNeedSelection()) {
                selectLandmarkOptions();
            } else {
                executeLandmarkOptions(getOption());
            }
        }


        /**
         * Turns the single set bit into the index used by executeLandmarkOptions. Example: option
         * 1 gives (1|1)==1, index 0, the map; option 2 gives 3, not 1, so index 1, the venue.
         * Option 0 also gives index 0.
         */
        private int getOption() {
            return (option | INTERACTIVE_MAP) == INTERACTIVE_MAP ? 0 : 1;
        }

        private boolean isNeedSelection() {
            return (option & ALL) == ALL;
        }

        /**
         * Item order must match executeLandmarkOptions: position 0 is the map title, 1 the venues
         * title, and the chosen index is passed straight through.
         */
        private void selectLandmarkOptions(){
            ActivityUtility.getAlertDialogBuilder(mContext)
                    .setItems(new CharSequence[]{mInteractiveMapsComponent.getTitle(),
                            mVenuesComponent.getTitle()}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    executeLandmarkOptions(which);
                                }
                            }).show();
        }

        private void executeLandmarkOptions(int position){
            switch (position) {
                case 0:
                    // The map intent is built before any login, so the callback can launch it
                    // unchanged later.
                    final Intent intent =
                            mInteractiveMapsComponent.launchMapWithLandmark(
                                    mContext, mEventLandmark);
                    // If maps need login, the login view is shown with a callback that starts the
                    // prepared map intent on any result code.
                    if (mInteractiveMapsComponent.isLoginRequired()) {
                        Intent login = mQuickEvent.getQMUserManager().getLogOnView();
                        login.putExtra("loginCallback", new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                mContext.startActivity(intent);
                            }
                        });
                        mContext.startActivity(login);
                    } else {
                        mContext.startActivity(intent);
                    }
                    break;
                case 1:
                    // The venue is fetched again at tap time and its detail intent is built before
                    // invalidate is called on it.
                    QMVenue venue = mVenueDAO.findByEventId(mDetailObject.getEventId());
                    final Intent detailsIntent = mVenuesComponent.getDetailIntent(mContext, venue);
                    venue.invalidate();
                    // Same login gate as the map case, using the venues component's own login
                    // flag.
                    if (mVenuesComponent.isLoginRequired()) {
                        Intent login = mQuickEvent.getQMUserManager().getLogOnView();
                        login.putExtra("loginCallback", new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                mContext.startActivity(detailsIntent);
                            }
                        });
                        mContext.startActivity(login);
                    } else {
                        mContext.startActivity(detailsIntent);
                    }
                    break;
            }
        }
    }
}
