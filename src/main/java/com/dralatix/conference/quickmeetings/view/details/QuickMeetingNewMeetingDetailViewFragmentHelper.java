/*
 * Builds and tracks the form for creating a quick meeting: one section holds an auto-complete
 * invitee field, and another holds title, location, start date and time, and end date and time
 * fields. getWidgetSections must run first, because it stores the context and style sheet that the
 * section builders read and creates every widget that the getters, update methods and restore
 * method later use. Clicking a date or time field parses its current text and asks the fragment to
 * open a date or time picker for it. The update methods write chosen values back into the fields
 * and mark them changed, and hasNewInputData combines those flags with the other fields' text and
 * a sent flag. The nested SaveState snapshot carries the seven text values through a Bundle.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.quickmeetings.adapter.QuickMeetingInviteeAutoCompleterAdapter;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMMultiAutoCompleteTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuickMeetingNewMeetingDetailViewFragmentHelper extends QMDetailViewFragmentHelper<QuickMeetingNewMeetingDetailsFragment> {

    /**
     * Ids naming the four date and time fields; getDateTimePickerAction picks the parse format and
     * fallback offset from them and passes the same id on to the fragment's picker launch methods.
     */
    public static final int START_DATE_WIDGET_ID = 1;
    public static final int START_TIME_WIDGET_ID = 2;
    public static final int END_DATE_WIDGET_ID = 3;
    public static final int END_TIME_WIDGET_ID = 4;
    /**
     * Widget references are assigned only while getWidgetSections builds the sections and stay
     * null before that, so the text getters, save and restore must not run earlier.
     */
    private QMMultiAutoCompleteTextWidget mAutoCompleteWidget;
    private QMEditTextWidget mTitleWidget;
    private QMEditTextWidget mLocationWidget;
    private QMEditTextWidget mStartDateTextWidget;
    private QMEditTextWidget mStartTimeTextWidget;
    private QMEditTextWidget mEndDateTextWidget;
    private QMEditTextWidget mEndTimeTextWidget;
    private QuickMeetingInviteeAutoCompleterAdapter mAutoCompleteAdapter;
    private QMAutoCompleteTextWidgetDataMapper mAutoCompleteTextDataMapper;
    /**
     * Set as the invitee mapper's first text view data when the invitee section is built.
     */
    protected String mInitialAttendeeName;

    //Detection for if the dateTime widgets have changed
    boolean hasStartDateChanged = false;
    /**
     * Each of the four change flags is set only by its matching update method and is never reset
     * within this class; they are needed because the date and time fields start prefilled, so
     * non-empty text there does not by itself show user input.
     */
    boolean hasStartTimeChanged = false;
    boolean hasEndDateChanged = false;
    boolean hasEndTimeChanged = false;
    /**
     * Set through setHasSentData; while true, hasNewInputData returns false whatever the fields
     * hold.
     */
    boolean hasSentCurrentData = false;
    /**
     * Supplies the title that is embedded in the invitee field's hint.
     */
    private QMAttendeesComponent mAttendeesComponent;

    /**
     * Copies the quick event's context and localizer into the inherited fields up front, since the
     * section builders read mQMContext, mLocaler and mQuickEvent rather than taking them as
     * parameters.
     */
    public QuickMeetingNewMeetingDetailViewFragmentHelper(QMQuickEvent quickEvent, QuickMeetingInviteeAutoCompleterAdapter autoCompleteAdapter, String initialAttendeeName, QMAttendeesComponent attendeesComponent) {
        super();
        this.mQuickEvent = quickEvent;
        this.mQMContext = quickEvent.getQMContext();
        this.mLocaler = quickEvent.getLocaler();
        this.mAutoCompleteAdapter = autoCompleteAdapter;
        this.mInitialAttendeeName = initialAttendeeName;
        this.mAttendeesComponent = attendeesComponent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qMStyleSheet, QMObject object, FragmentManager fragmentManager) {
        // Stored on the helper because the section and date-time builders read mContext and
        // mStyleSheet as fields; the object and fragment manager arguments are not used here.
        mContext = context;
        mStyleSheet = qMStyleSheet;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

        //Invitees section
        sections.add(addInviteesSection());
        //Meeting information section
        sections.add(addMeetingInformation());

        return sections;
    }

    protected QMWidgetSectionInterface addInviteesSection() {
        // Section with a built-in header titled by the localized invitees label.
        QMWidgetSectionWithBuiltInHeader mInviteesSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_INVITEES_TITLE), false, "");
        // The mapper is kept in a field and carries both the initial attendee name and a localized
        // hint that includes the attendees component's title.
        mAutoCompleteTextDataMapper = new QMAutoCompleteTextWidgetDataMapper(mStyleSheet);
        mAutoCompleteTextDataMapper.setTextView1Data(mInitialAttendeeName);
        mAutoCompleteTextDataMapper.setEditTextHint(mLocaler.getString(L.LABEL_ADD_ATTENDEE, mAttendeesComponent.getTitle()));
        // The adapter given to the constructor is handed to the widget together with the event's
        // picture context.
        mAutoCompleteWidget = new QMMultiAutoCompleteTextWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), mAutoCompleteAdapter, mAutoCompleteTextDataMapper);

        mInviteesSection.addWidget(mAutoCompleteWidget);
        return mInviteesSection;
    }

    protected QMWidgetSectionInterface addMeetingInformation() {
        QMWidgetSection infoSection = new QMWidgetSection(mContext);

        //Title Data
        QMEditTextDataMapper titleEditTextDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_TITLE), "", mLocaler.getString(L.LABEL_TITLE));
        // The title mapper takes a resource string, empty initial text and a localized label; the
        // widget is created with 0 and gets its mapper only afterwards.
        mTitleWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        // Plain text input that capitalizes the first letter of each sentence and turns on
        // auto-correct; the location field uses the same flags.
        titleEditTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        mTitleWidget.setDataMapper(titleEditTextDataMapper);
        infoSection.addWidget(mTitleWidget);

        //Location Data
        QMEditTextDataMapper locationTextDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_LOCATION), "", mLocaler.getString(L.LABEL_LOCATION));
        mLocationWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        locationTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        mLocationWidget.setDataMapper(locationTextDataMapper);
        infoSection.addWidget(mLocationWidget);

        //Start Date
        infoSection.addWidget(addStartDateTimeWidget());
        //End Date
        infoSection.addWidget(addEndDateTimeWidget());

        return infoSection;
    }

    protected QMHorizontalLayoutWidget addStartDateTimeWidget() {
        // The default start is 30 minutes after now in the configured time zone, e.g. built at
        // 14:10 the fields show today's date and 14:40, and at 23:50 the date moves to the next
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(DateTimeExtensions.getCurrentTimeZone(mContext));
        calendar.add(Calendar.MINUTE, 30);
        Date date = calendar.getTime();
        // Date and time are formatted into separate strings so each half lives in its own field
        // with its own picker.
        String startDate = DateTimeExtensions.formatLocaleDate(mContext, date, 1);
        String startTime = DateTimeExtensions.formatTime(mContext, date, DateTimeExtensions.getCurrentTimeFormat(mContext));

        QMHorizontalLayoutWidget startDateTimeWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);
        // Both start halves share the localized starts label and differ only in resource string
        // and text.
        QMEditTextDataMapper startDateMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_DATE), startDate, mLocaler.getString(L.LABEL_STARTS));
        mStartDateTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        mStartDateTextWidget.setDataMapper(startDateMapper);
        // Clicking either half opens a picker seeded from that field's text at click time.
        mStartDateTextWidget.setOnClickListener(getDateTimePickerAction(mStartDateTextWidget, START_DATE_WIDGET_ID));

        QMEditTextDataMapper startTimeMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_START_TIME), startTime, mLocaler.getString(L.LABEL_STARTS));
        mStartTimeTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        mStartTimeTextWidget.setDataMapper(startTimeMapper);
        mStartTimeTextWidget.setOnClickListener(getDateTimePickerAction(mStartTimeTextWidget, START_TIME_WIDGET_ID));

        startDateTimeWidget.addWidget(mStartDateTextWidget);
        startDateTimeWidget.addWidget(mStartTimeTextWidget);

        return startDateTimeWidget;
    }

    protected QMHorizontalLayoutWidget addEndDateTimeWidget() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(DateTimeExtensions.getCurrentTimeZone(mContext));
        // The default end is 60 minutes after now, so a fresh form describes a 30-minute meeting,
        // e.g. 14:40 to 15:10 when built at 14:10.
        calendar.add(Calendar.MINUTE, 60);
        Date date = calendar.getTime();
        String endDate = DateTimeExtensions.formatLocaleDate(mContext, date, 1);
        String endTime = DateTimeExtensions.formatTime(mContext, date, DateTimeExtensions.getCurrentTimeFormat(mContext));

        QMHorizontalLayoutWidget endDateTimeWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);
        QMEditTextDataMapper endDateMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_DATE), endDate, mLocaler.getString(L.LABEL_ENDS));
        mEndDateTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        mEndDateTextWidget.setDataMapper(endDateMapper);
        mEndDateTextWidget.setOnClickListener(getDateTimePickerAction(mEndDateTextWidget, END_DATE_WIDGET_ID));

        QMEditTextDataMapper endTimeMapper = new QMEditTextDataMapper(mContext.getString(R.string.QUICKMEETING_NEW_DETAIL_END_TIME), endTime, mLocaler.getString(L.LABEL_ENDS));
        mEndTimeTextWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        mEndTimeTextWidget.setDataMapper(endTimeMapper);
        mEndTimeTextWidget.setOnClickListener(getDateTimePickerAction(mEndTimeTextWidget, END_TIME_WIDGET_ID));

        endDateTimeWidget.addWidget(mEndDateTextWidget);
        endDateTimeWidget.addWidget(mEndTimeTextWidget);

        return endDateTimeWidget;
    }

    /**
     * Returns a listener bound to one field; the widget and id are captured, so each click
     * re-reads that field's current text instead of the value present at build time.
     */
    protected View.OnClickListener getDateTimePickerAction(final QMEditTextWidget widget, final int widgetId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Time fields parse with the current time format, and date fields with a fixed
                // pattern of full month name, day, comma and four-digit year in the default
                // locale.
                SimpleDateFormat format = (widgetId == START_TIME_WIDGET_ID || widgetId == END_TIME_WIDGET_ID) ? new SimpleDateFormat(DateTimeExtensions.getCurrentTimeFormat(mContext)) : new SimpleDateFormat("MMMM d, yyyy");
                String currentDateString = widget.getDataMapper().getText();
                Date currentDate;
                // Any parse failure, including text that does not match the pattern or null text,
                // falls back to the device clock plus the builders' offsets: 60 minutes for end
                // fields and 30 for start fields, using a default Calendar rather than the
                // configured time zone.
                try {
                    currentDate = format.parse(currentDateString);
                } catch (Exception e) {
                    Date onLoadDate = new Date();
                    Calendar onLoadCal = Calendar.getInstance();
                    onLoadCal.setTime(onLoadDate);
                    if (widgetId == END_TIME_WIDGET_ID || widgetId == END_DATE_WIDGET_ID) {
                        onLoadCal.add(Calendar.MINUTE, 60);
                    } else {
                        onLoadCal.add(Calendar.MINUTE, 30);
                    }
                    currentDate = onLoadCal.getTime();
                }
                // Time ids open the time picker and date ids the date picker, each called with the
                // same id; any other id does nothing.
                switch (widgetId) {
                    case START_TIME_WIDGET_ID:
                        mFragment.launchTimePickerDialog(START_TIME_WIDGET_ID, currentDate);
                        break;
                    case END_TIME_WIDGET_ID:
                        mFragment.launchTimePickerDialog(END_TIME_WIDGET_ID, currentDate);
                        break;
                    case START_DATE_WIDGET_ID:
                        mFragment.launchDatePickerDialog(START_DATE_WIDGET_ID, currentDate);
                        break;
                    case END_DATE_WIDGET_ID:
                        mFragment.launchDatePickerDialog(END_DATE_WIDGET_ID, currentDate);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Marks the start date as changed before writing it, so hasNewInputData counts it even when
     * the write is skipped because the widget or mapper is null.
     */
    public void updateStartDate(String date) {
        hasStartDateChanged = true;
        updateDate(mStartDateTextWidget, date);
    }

    public void updateStartTime(String time) {
        hasStartTimeChanged = true;
        updateDate(mStartTimeTextWidget, time);
    }

    public void updateEndDate(String date) {
        hasEndDateChanged = true;
        updateDate(mEndDateTextWidget, date);
    }

    public void updateEndTime(String time) {
        hasEndTimeChanged = true;
        updateDate(mEndTimeTextWidget, time);
    }

    /**
     * Writes into the existing mapper, sets it back and calls bindView(null) so the widget is
     * bound again with the new text; a null widget or mapper leaves the field as it was.
     */
    protected void updateDate(QMEditTextWidget editTextWidget, String date) {
        if (editTextWidget != null) {
            QMEditTextDataMapper dataMapper = editTextWidget.getDataMapper();
            if (dataMapper != null) {
                dataMapper.setText(date);
                editTextWidget.setDataMapper(dataMapper);

                editTextWidget.bindView(null);
            }
        }
    }

    public void setHasSentData(boolean hasSentData) {
        this.hasSentCurrentData = hasSentData;
    }

    /**
     * Checks run in order and the first match returns true. Title, location and invitee text count
     * whenever non-empty; a date or time field counts only after its update method has run. E.g. a
     * form where only the end time was picked returns true, an untouched form returns false, and
     * any form returns false after setHasSentData(true).
     */
    public boolean hasNewInputData() {
        if (hasSentCurrentData) {
            return false;
        }
        if (!TextUtils.isEmpty(getTitleText())) {
            return true;
        }
        if (!TextUtils.isEmpty(getLocationText())) {
            return true;
        }
        if (!TextUtils.isEmpty(getStartDateText()) && hasStartDateChanged) {
            return true;
        }
        if (!TextUtils.isEmpty(getStartTimeText()) && hasStartTimeChanged) {
            return true;
        }
        if (!TextUtils.isEmpty(getEndDateText()) && hasEndDateChanged) {
            return true;
        }
        if (!TextUtils.isEmpty(getEndTimeText()) && hasEndTimeChanged) {
            return true;
        }
        if (!TextUtils.isEmpty(getAutoCompleteInputText())) {
            return true;
        }

        return false;
    }

    public String getTitleText() {
        return mTitleWidget.getDataMapper().getText();
    }

    public String getLocationText() {
        return mLocationWidget.getDataMapper().getText();
    }

    /**
     * Joins the start date and time texts with one space; the result is only as parseable as the
     * formats used to fill the two fields.
     */
    public String getStartDateTimeText() {
        return getStartDateText() + " " + getStartTimeText();
    }

    public String getStartDateText() {
        return mStartDateTextWidget.getDataMapper().getText();
    }

    public String getStartTimeText() {
        return mStartTimeTextWidget.getDataMapper().getText();
    }

    /**
     * Same joining as the start pair, for the end date and time fields.
     */
    public String getEndDateTimeText() {
        return getEndDateText() + " " + getEndTimeText();
    }

    public String getEndDateText() {
        return mEndDateTextWidget.getDataMapper().getText();
    }

    public String getEndTimeText() {
        return mEndTimeTextWidget.getDataMapper().getText();
    }

    /**
     * Reads the invitee text through the widget's own getInputText rather than through a data
     * mapper.
     */
    public String getAutoCompleteInputText() {
        return mAutoCompleteWidget.getInputText();
    }

    @Override
    public void saveWidgetSections(Bundle bundle) {
        bundle.putSerializable(SaveState.KEY, new SaveState(this));
    }

    @Override
    public void restoreWidgetSections(Bundle bundle) {
        // A missing key, a null value or a value of another type returns early and leaves the
        // freshly built defaults in place.
        if (!bundle.containsKey(SaveState.KEY)) {
            return;
        }

        Serializable serializable = bundle.getSerializable(SaveState.KEY);
        if (serializable == null) {
            return;
        }
        if (serializable instanceof SaveState) {
            SaveState saveState = (SaveState) serializable;
            if (saveState != null) {
                // Restored texts go straight to the widgets through setText; the change flags and
                // the sent flag are not stored in the snapshot.
                mAutoCompleteWidget.setInputText(saveState.attendees);
                mTitleWidget.setText(saveState.title);
                mStartDateTextWidget.setText(saveState.startDate);
                mStartTimeTextWidget.setText(saveState.startTime);
                mEndDateTextWidget.setText(saveState.endDate);
                mEndTimeTextWidget.setText(saveState.endTime);
                mLocationWidget.setText(saveState.location);
            }
        }
    }

    /**
     * Holds the form's text as plain strings so it can be put into a Bundle as a Serializable.
     */
    private static class SaveState implements Serializable {

        public static final String KEY = "helperSaveState";

        public String attendees;
        public String title;
        public String startDate;
        public String startTime;
        public String endDate;
        public String endTime;
        public String location;

        /**
         * Reads each value through the helper's getters, so it can only be built from a helper
         * whose widgets exist.
         */
        public SaveState(QuickMeetingNewMeetingDetailViewFragmentHelper helper) {
            attendees = helper.getAutoCompleteInputText();
            title = helper.getTitleText();
            startDate = helper.getStartDateText();
            startTime = helper.getStartTimeText();
            endDate = helper.getEndDateText();
            endTime = helper.getEndTimeText();
            location = helper.getLocationText();
        }
    }
}
