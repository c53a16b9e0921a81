/*
 * Builds the section list for the session check-in screen and reacts to the events that follow a
 * code submission. getWidgetSections assembles three sections in order: a header text chosen by
 * the code type, a PIN/QR entry widget, and a list of the events the current attendee has checked
 * into. The entry widget's submit callback checks the code locally, passes it to the component and
 * records an analytics event. mShouldSync decides whether the component syncs codes before the
 * list is read, and both refresh paths clear it. The @Subscribe handlers redraw the fragment after
 * success or refresh events and show a dialog for alert events.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInAlertEvent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.sessioncheckin.event.SessionMyCheckInsRefreshEvent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SessionCheckInWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMListWidgetWithBackground;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Fields used here but not declared here, such as mFragment, mQuickEvent, mLocaler, mContext,
 * mStyleSheet and mCursorList, come from the inherited pin-code helper.
 */
public class SessionCheckInViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMSessionCheckInComponent.Arguments, SessionCheckInDetailsFragment>{

    /**
     * Bundle key under which an alert event's arguments are passed to the dialog in
     * onSessionCheckInAlert.
     */
    public static final String EXTRA_ARGUMENTS = "sessionCheckInArguments";
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMSessionCheckInComponent mSessionCheckInComponent;
    /**
     * Starts from the component's isSync flag; refresh handlers set it to false so later rebuilds
     * skip the sync unless setShouldSync turns it back on.
     */
    private boolean mShouldSync;
    /**
     * The view last passed to the entry button action; it is used only to hide the keyboard and
     * stays null until that action fires.
     */
    private View mPinText;

    public SessionCheckInViewFragmentHelper(Context context, QMQuickEvent quickEvent, QMSessionCheckInComponent component){
        super(component);
        mQuickEvent = quickEvent;
        mLocaler = quickEvent.getLocaler();
        // This is only a starting context; getWidgetSections replaces it with the fragment context
        // before any widget is built.
        mContext = context;
        mSessionCheckInComponent = component;
        mShouldSync = mSessionCheckInComponent.isSync();
    }

    /**
     * get the sections for session check in
     * @return list of sections
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context fragmentContext, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        // Stored in fields because the create*Section methods and the submit callback read
        // mContext and mStyleSheet rather than taking parameters.
        mContext = fragmentContext;
        mStyleSheet = styleSheet; 
         mSections = new ArrayList<QMWidgetSectionInterface>();
        //instructions section
        QMWidgetSectionInterface instructionsSection = createInstructionsSection();

        //unlocking section
        QMWidgetSectionInterface unlockingSection = createUnlockingSection();

        //fetch Codes from service to populate events that have been checked in
        if (mShouldSync) mSessionCheckInComponent.syncMyPinCodeEntities(fragmentContext);

        //Check In List
        QMWidgetSectionInterface checkInSection = createCheckedInEventsListSection();

        //Add sections to the list
        mSections.add(instructionsSection);
        // The order of these adds is the display order: instructions first, then the code entry
        // widget, then the checked-in list.
        mSections.add(unlockingSection);
        mSections.add(checkInSection);

        return mSections;

    }

    /**
     * Create the Instructions Section
     * @return section
     */
    protected QMWidgetSection createInstructionsSection(){
        QMWidgetSection instructionSection = new QMWidgetSection(mContext);
        // The header wording depends on the code type, so a QR-only component does not ask for a
        // PIN.
        String instructionsText = getListHeaderMessage();
         instructionSection.addWidget(new QMSingleTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instructionsText));
        return instructionSection;
    }

    /**
     * Creates the unlocking section
     *
     * @return the created section
     */
    protected QMWidgetSection createUnlockingSection(){
       QMWidgetSection unlockingSection = new QMWidgetSection(mContext);

        // Keys name text slots in the entry widget: Text4 holds the "or" separator and Text5 holds
        // the scan button label.
        Hashtable<String, String> sectionLabels = new Hashtable<String, String>();
        sectionLabels.put("Text4", mLocaler.getString(L.LABEL_OR));
        sectionLabels.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

        CodeType codeType = getCodeType();

        // Example: PIN_OR_QR sets both flags and also shows the "or" label; QR shows only the scan
        // slot Text5; PIN shows only the pin slot Text2.
        boolean qr = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
        boolean pin = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);


        //Entry View
        QMMultiTextVisibilityMapper visHashtable = new QMMultiTextVisibilityMapper();
        // Text1 and Text3 are hidden for every code type.
        visHashtable.setVisibility("Text1", false);
        visHashtable.setVisibility("Text3", false);
        visHashtable.setVisibility("Text4", codeType.equals(CodeType.PIN_OR_QR));
        visHashtable.setVisibility("Text2", pin);
        visHashtable.setVisibility("Text5", qr);

        QMMultiTextWithButtonDataMapper labelsHashtable = new QMMultiTextWithButtonDataMapper(sectionLabels, null, null);
        // The action only records the clicked view so hideKeyboard and the refresh handler have
        // something to hide the keyboard from.
        QMWidgetAction entryButtonAction = new QMWidgetAction<QMWidget>(mContext,null){
            @Override
            public void click(View view, QMWidget widget) {
                mPinText = view;
            }
        };
        // Submitted codes reach the component through getSubmitPinCallback rather than through
        // entryButtonAction.
        unlockingSection.addWidget(new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, labelsHashtable, visHashtable, entryButtonAction,
                getSubmitPinCallback(), false));

        return unlockingSection;
    }

    /**
     * returns the callback for when the button is pressed on a code
     * @return callback
     */

    public QMCallback<String> getSubmitPinCallback(){
        return new QMCallback<String>() {
            @Override
            public void done(String s, Exception e) {
                // The keyboard is hidden before validation, so it closes whether the code is
                // rejected or sent.
                TextUtility.hideKeyboardFromTextView(mFragment.getView());
                // Codes shorter than four characters are rejected here with a toast. For example,
                // "abc" is never sent, while "abcd" goes to the component.
                if(TextUtility.isEmpty(s) || s.length() < 4){
                    ActivityUtility.showShortToastMessage(mContext, L.getString(mContext, L.ALERT_EMPTY_CODE_SUBMIT));
                }else {
                    mSessionCheckInComponent.submitPin(mContext, s);
                   QMAnalyticEvent analyticEntry = new QMAnalyticEvent(mQuickEvent);
                   Map<String, String> dataDictionary = new HashMap<String, String>();
                   // The analytics payload carries the raw submitted code under "Content", wrapped
                   // as a Dictionary of String.
                   dataDictionary.put("Content", s);
                   HashMap<String, Object> extendedData = analyticEntry.getExtendedData("Dictionary", "String", dataDictionary);
                    mFragment.reportV2Analytics(mSessionCheckInComponent.getAnalyticComponentType(), "", QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(), QMAnalyticEvent.ELEMENT_VALUES.PIN.toString(), extendedData);

                }
            }
        };
    }

    /**
     * Creates the section that acts as a list view for showing the events consumer has checked into
     * @return section that acts as a list view
     */
    protected QMWidgetSectionInterface createCheckedInEventsListSection(){
        QMWidgetSection listSection = new QMWidgetSection(mContext);

        MySessionCheckInDAO mySessionCheckInDAO = mSessionCheckInComponent.getMySessionCheckInDAO();
        // The cursor is limited to the signed-in user's attendee id and is converted to a list at
        // once. It is then added to mCursorList, so the cursor is not closed here.
        Cursor cursor = mySessionCheckInDAO.getMySessionCheckedInEvents(mQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<QMEvent> attendeeCodeArrayList = mSessionCheckInComponent.getEventDAO().convertToList(cursor);
        mCursorList.add(cursor);
        SessionCheckInWidgetListAdapter checkInAdapter = new SessionCheckInWidgetListAdapter(mQuickEvent, mContext, mySessionCheckInDAO, mSessionCheckInComponent.getEventDAO(),0,0, attendeeCodeArrayList, mStyleSheet);
        Drawable placeholderImage = mSessionCheckInComponent.getPlaceholderDrawable(mContext);
        // The list widget gets the placeholder drawable and the localized empty-check-in title
        // along with the adapter.
        listSection.addWidget(new QMListWidgetWithBackground<>(mContext, mQuickEvent.getQMContext(), checkInAdapter, mStyleSheet, mLocaler, placeholderImage, mLocaler.getString(L.LABEL_EMPTY_SESSION_CHECK_IN_TITLE), null));
        return listSection;
    }

    /**
     * handles when the list on the session check in object should be refreshed
     */
    @Subscribe
    public void onSessionCheckInRefresh(SessionMyCheckInsRefreshEvent sessionCheckInsRefreshEvent){
        // mFragment can be null if the helper receives the event before a fragment is set. The
        // refresh runs on the posting thread, unlike refresh(), which posts to the UI thread.
        if(mFragment != null) {
            mFragment.refresh();
        }
        // Clearing the flag stops the next section rebuild from syncing again.
        mShouldSync = false;
        TextUtility.hideKeyboardFromTextView(mPinText);
    }

    /**
     * Handles when a session is successfully checked in
     */
    @Subscribe
    public void onSessionCheckInSuccess(SessionCheckInSubmissionSuccessEvent event){
        // Delegates to refresh(), which posts the redraw to the UI thread.
        refresh();
    }

    @Override
    protected CodeType getCodeType() {
        // A null component type falls back to PIN_OR_QR; the entry widget's slot visibility and
        // the header text both depend on this.
        CodeType codeType = mSessionCheckInComponent.getComponentCodeType();
        return (codeType == null) ? CodeType.PIN_OR_QR : codeType;
    }

    @Override
    public void hideKeyboard(){
        TextUtility.hideKeyboardFromTextView(mPinText);
    }


    @Override
    public void refresh(){
        // Without a fragment there is nothing to redraw, and mShouldSync is left unchanged.
        if(mFragment == null){
            return;
        }
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFragment.refresh();
                // The flag is cleared inside the posted runnable, so it changes only after the
                // refresh has run on the UI thread.
                mShouldSync = false;
            }
        });

    }

    public String getListHeaderMessage(){
        // a missing component code type falls back to PIN_OR_QR
        CodeType codeType = getCodeType();
        switch (codeType){
            case PIN_OR_QR:
                return mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER);
            case QR:
                return mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER_QR);
            case PIN:
                return mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER_PIN);
            // Any other code type gets the generic header, the same text as PIN_OR_QR.
            default:
                return mLocaler.getString(L.LABEL_SESSION_CHECK_IN_HEADER);

        }
    }

    /**
     * Lets a caller re-enable syncing for the next getWidgetSections call after a refresh has
     * cleared it.
     */
    public void setShouldSync(boolean isSync){
        mShouldSync = isSync;
    }

    @Override
    public void setLoadingProgressBarVisible(boolean visible){
        if (mFragment != null){
            mFragment.setLoadingProgressBarVisible(visible);
        }
    }

    @Subscribe
    public void onSessionCheckInAlert(SessionCheckInAlertEvent alertEvent){
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ARGUMENTS, alertEvent.getArguments());
        // The dialog is tagged with the component's check-in error id and shown through the
        // fragment's child fragment manager, with the event's arguments under EXTRA_ARGUMENTS.
        QMAlertDialogFragment.newInstance(QMSessionCheckInComponent.DIALOG_ALERT_CHECK_IN_ERRORS, args, alertEvent.getTitle(), alertEvent.getMessage(), alertEvent.getOk(), alertEvent.getCancel()).show(mFragment.getChildFragmentManager(), QMAlertDialogFragment.TAG);
    }

}
