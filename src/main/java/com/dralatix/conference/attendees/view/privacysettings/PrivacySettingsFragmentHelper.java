/*
 * Builds a screen of on/off switches for the signed-in attendee's privacy fields, plus a Continue
 * button that saves only the switches the user changed. getWidgetSections has to run before the
 * Continue click is handled, because it sets up the localizer, the helpers, the list of editable
 * widgets and the starting-value map that the click reads. On Continue, getAttendeeFieldMap
 * compares each editable switch with its starting value. An empty result exits at once; otherwise
 * saveMyProfile is called, and its callback writes the values into the local attendee record
 * before exiting. Exiting marks the settings as submitted and notifies an optional ResultReceiver.
 */
package com.dralatix.conference.attendees.view.privacysettings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ResultReceiver;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.AttendeeViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PrivacySettingsFragmentHelper extends QMWidgetDetailViewFragmentHelper  {
    
    private QMQuickEvent mQuickEvent;
    private QMAttendeesComponent mQMAttendeesComponent;
    private QMContext mQMContext;
    private Localer mLocaler;
    private AttendeeViewHelper mAttendeeHelper;
    /**
     * This list and mPreviousValues are filled together by addToggleWidget and recreated on each
     * getWidgetSections call, so state from an earlier build never leaks into the comparison.
     */
    private ArrayList<QMWidget> mEditableItemList;
    /**
     * Keyed by the list item name, which is also the data mapper id that getAttendeeFieldMap uses
     * to look values up.
     */
    private Map<String, Boolean> mPreviousValues;

    @Override
    public QMObject getQMObject(long id) {
        // No object lookup by id is used; the sections are always built from the current user's
        // attendee record.
        return null;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet stylesheet, QMObject object, FragmentManager fm) {
        mQMContext = mFragment.getQMQuickEvent().getQMContext();
        mQuickEvent = mFragment.getQMQuickEvent();
        mLocaler = mQuickEvent.getLocaler();
        mQMAttendeesComponent = mQuickEvent.getQuickEventComponent().getAttendeesComponent();
        mAttendeeHelper = mQMAttendeesComponent.getAttendeeViewHelper();
        mEditableItemList = new ArrayList<QMWidget>();
        mPreviousValues = new HashMap<String, Boolean>();
        
        // Loads the current user's attendee record; it is invalidated at the end of this method,
        // once every switch value has been read from it.
        QMAttendee userAttendee = mQMAttendeesComponent.getQPAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());

        ArrayList<QMWidgetSectionInterface> sectionList = new ArrayList<QMWidgetSectionInterface>();

        QMWidgetSection privacySection = new QMWidgetSection(context);
        QMSmartTextBlockWidget descriptionWidget = new QMSmartTextBlockWidget(context, mQMContext, stylesheet, mQuickEvent.getQPicContext());
        QMPresentationWidgetDataMapper descriptionDataMapper = new QMPresentationWidgetDataMapper(stylesheet);
        descriptionDataMapper.setTextView1Data(mLocaler.getString(L.LABEL_PRIVACY_SETTINGS_DESCRIPTION));
        QMWidgetStyle descriptionStyle = new QMWidgetStyle().setTextColor(stylesheet.getTitleColor())
                .setTextTypeface(Typeface.BOLD).setTextSize((int)stylesheet.getDefaultTextSize());
        descriptionDataMapper.setTextView1Style(descriptionStyle);
        descriptionWidget.setDataMapper(descriptionDataMapper);
        privacySection.addWidget(descriptionWidget);

        // Only fields present in this map get a switch, so a missing key simply leaves that option
        // off the screen.
        Map<String, QMListItem> attendeeFieldMap = mAttendeeHelper.parseAttendeeListItems(userAttendee);

        if (attendeeFieldMap.containsKey(AttendeeDetailsAttributeTitle.publish.name())) {
            QMListItem listItem = attendeeFieldMap.get(AttendeeDetailsAttributeTitle.publish.name());
            boolean publishSwitchValue = userAttendee.getPublish();
            addToggleWidget(context, stylesheet, privacySection, listItem, publishSwitchValue);
        }
        
        if (attendeeFieldMap.containsKey(AttendeeDetailsAttributeTitle.allowMessage.name())) {
            QMComponent messagingComponent = mQuickEvent.getQuickEventComponent().getMessagingComponent();
            // The allow-message switch also needs a messaging component that exists and is
            // visible; without one it is skipped even when the field is configured.
            if (messagingComponent != null && messagingComponent.isVisible()) {
                QMListItem listItem = attendeeFieldMap.get(AttendeeDetailsAttributeTitle.allowMessage.name());
                boolean allowMessageSwitchValue = userAttendee.getAllowMessage();
                addToggleWidget(context, stylesheet, privacySection, listItem, allowMessageSwitchValue);
            }
        }
        
        if (attendeeFieldMap.containsKey(AttendeeDetailsAttributeTitle.allowEmail.name())) {
            QMListItem listItem = attendeeFieldMap.get(AttendeeDetailsAttributeTitle.allowEmail.name());
            boolean allowEmailSwitchValue = userAttendee.getAllowEmail();
            addToggleWidget(context, stylesheet, privacySection, listItem, allowEmailSwitchValue);
        }
        
        if (attendeeFieldMap.containsKey(AttendeeDetailsAttributeTitle.allowPhone.name())) {
            QMListItem listItem = attendeeFieldMap.get(AttendeeDetailsAttributeTitle.allowPhone.name());
            boolean allowPhoneSwitchValue = userAttendee.getAllowPhone();
            addToggleWidget(context, stylesheet, privacySection, listItem, allowPhoneSwitchValue);
        }
        
        userAttendee.invalidate();

        sectionList.add(privacySection);

        return sectionList;
    }
    
    private void addToggleWidget(Context context, QMStyleSheet stylesheet, QMWidgetSection section, QMListItem listItem, boolean booleanValue) {
        String title = mLocaler.getString(listItem.getTitleStringKey());
        // Non-editable items are still shown, with isEditable passed to the widget, but they are
        // not tracked, so they can never reach the saved map.
        boolean isEditable = mAttendeeHelper.getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
        QMToggleWidget toggleWidget = new QMToggleWidget(context, mQMContext, stylesheet, title, isEditable, booleanValue);
        // The mapper id is the list item name, which links the widget to its mPreviousValues
        // entry.
        QMBooleanDataMapper dataMapper = new QMBooleanDataMapper(listItem.getName(), booleanValue);
        toggleWidget.setDataMapper(dataMapper);
        if (isEditable) {
            mEditableItemList.add(toggleWidget);
            mPreviousValues.put(listItem.getName(), booleanValue);
        }
        section.addWidget(toggleWidget);
    }

    @Override
    public QMWidgetSectionInterface getFooterSection(Context context, QMStyleSheet stylesheet, QMObject object, FragmentManager fm) {
        QMWidgetSection footerSection = new QMWidgetSection(context);
        
        QMButtonWidgetDataMapper continueButtonDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CONTINUE));
        QMWidgetAction continueButtonAction = new QMWidgetAction<QMWidget>(context, null) {
            @Override
            public void click(View view, QMWidget item) {
                QMSettingsComponent settingsComponent = mQuickEvent.getQuickEventComponent().getSettingsComponent();
                final Map<String, String> map = getAttendeeFieldMap();
                // An empty map means no switch changed, so the save call and the saving dialog are
                // skipped and the screen exits directly.
                if (map.size() > 0) {
                    ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_SAVING));
                    settingsComponent.saveMyProfile(getSaveMyProfileCallback(map), map, null);
                } else {
                    exitPrivacySettings();
                }
            }
        };
        
        QMButtonWidget continueButtonWidget = new QMButtonWidget(context, mQMContext, stylesheet);
        continueButtonWidget.setDataMapper(continueButtonDataMapper);
        continueButtonWidget.setItemClick(continueButtonAction);
        footerSection.addWidget(continueButtonWidget);
        
        return footerSection;
    }
    
    /**
     * The callback ignores both queuedForSync and the exception, so the local record is updated
     * and the screen exits whatever the save outcome was.
     */
    private QMCallback<Boolean> getSaveMyProfileCallback(final Map<String, String> myProfileInfo) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean queuedForSync, Exception e) {
                // Loads a fresh attendee record, because the one read in getWidgetSections has
                // already been invalidated.
                QMAttendee userAttendee = mQMAttendeesComponent.getQPAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());
                
                Set<Entry<String, String>> changedAttributes = myProfileInfo.entrySet();
                for(Entry<String, String> entry : changedAttributes) {
                    String value = entry.getValue();
                    // Decodes the "1"/"0" strings produced by getAttendeeFieldMap; any other
                    // string would be stored as false.
                    boolean boolValue = "1".equals(value) ? true : false;
                    mAttendeeHelper.setAttendeeField(entry.getKey(), boolValue, userAttendee);
                }
                
                // A failed local save is only logged, and the dialog is still dismissed and the
                // screen still exits afterwards.
                try {
                    userAttendee.save();
                } catch (Exception e1) {
                    QL.with(mQMContext, this).e("Failed to save attendee to database.");
                }
                
                userAttendee.invalidate();
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                
                exitPrivacySettings();
            }
        };
    }
    
    private Map<String, String> getAttendeeFieldMap() {
        Map<String, String> mergeFieldMap = new HashMap<String, String>();
        for (QMWidget widget : mEditableItemList) {
            // Every entry is a QMToggleWidget, because addToggleWidget is the only code that adds
            // to this list.
            QMToggleWidget toggleWidget = (QMToggleWidget)widget;
            QMBooleanDataMapper dataMapper = toggleWidget.getDataMapper();
            boolean booleanValue = toggleWidget.getToggledStatus();
            if (dataMapper != null) {
                String key = dataMapper.getId();
                // The previous value is always present, because addToggleWidget stored it under
                // the same name. For example, a switch that started true and is now false yields
                // name→"0", while one left at true is omitted.
                if (booleanValue != mPreviousValues.get(key)) {
                    mergeFieldMap.put(key, (booleanValue ? "1" : "0"));
                }
            }
        }
        return mergeFieldMap;
    }
    
    private void exitPrivacySettings() {
        // Mark the privacy settings as submitted and leave the screen
        mQuickEvent.getQMUserManager().setUserHasSubmittedPrivacySettings(true);
        // The receiver comes from the fragment arguments and is only present when the caller is
        // waiting for a result; it is sent result code 0 with no data.
        ResultReceiver receiver = (ResultReceiver)mFragment.getArguments().getParcelable("activityIsCalledForReturn");
        if (receiver != null) {
            receiver.send(0, null);
        }
        
        // Called on both the no-change path and the post-save path, after the submitted flag is
        // set, so a caller returning here sees the settings as done.
        mFragment.requestReturnToPreviousState();
    }

}
