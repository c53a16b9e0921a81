/*
 * Builds the widget sections of the lead-generation details screen. getWidgetSections adds an
 * instructions text, an unlocking section and a list of the user's collected leads. It stores the
 * context and style sheet that the create methods need, so those methods work only after it has
 * run. The unlocking section shows a PIN entry field, a QR scanner row or both, depending on the
 * component's code type. The sync flag is read from the component once at construction. When it is
 * set, each build also syncs PIN-code entities, and refresh clears the flag after reloading the
 * fragment so later rebuilds skip the sync.
 */
package com.dralatix.conference.leadgeneration.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.LeadGenerationWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMScannerWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMListWidgetWithBackground;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class LeadGenerationViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMPinCodeArguments,LeadGenerationDetailsFragment> {

    private boolean mShouldSync;
    private QMLeadGenerationComponent mLeadGenerationComponent;
    private QMQuickEvent mQuickEvent;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private Localer mLocaler;
    private View mPinText;

    /**
     * The sync flag is copied here only once; later changes reach this helper only through
     * setShouldSync.
     */
    public LeadGenerationViewFragmentHelper(QMQuickEvent qmQuickEvent, QMLeadGenerationComponent qmComponent){
        super(qmComponent);
        mQuickEvent = qmQuickEvent;
        mLocaler = qmQuickEvent.getLocaler();
        mLeadGenerationComponent = qmComponent;

        // Pull sync info off the LeadGenerationComponent
        mShouldSync = mLeadGenerationComponent.isSync();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qmStyleSheet,QMObject entity, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = qmStyleSheet;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();

        sections.add(createInstructionsSection());
        sections.add(createUnlockingSection());

        // The sync is started after the unlocking section is built and before the leads list is
        // read.
        if(mShouldSync){
            mLeadGenerationComponent.syncMyPinCodeEntities(context);
        }

        sections.add(createAttendeesListSection());

        return sections;
    }

    protected QMWidgetSection createInstructionsSection(){
        QMWidgetSection textSection = new QMWidgetSection(mContext);
        String listHeaderMessage = getListHeaderMessage();
        textSection.addWidget(new QMSingleTextWidget(mContext,
                mQuickEvent.getQMContext(), mStyleSheet,
                listHeaderMessage));
        return textSection;
    }

    protected QMWidgetSection createUnlockingSection(){
        QMWidgetSection unlockingSection = new QMWidgetSection(mContext);


        CodeType codeType = getCodeType();
        // Maps the code type to widgets: PIN_OR_QR shows both the camera row and the PIN field, QR
        // shows only the camera row, and PIN shows only the PIN field.
        boolean showCamera = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
        boolean showPinWidget = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
        // Inside the PIN widget, Text2 is shown only when PIN entry is allowed, and Text3 always
        // shows the user's own PIN text.
        visibilityMapper.setVisibility("Text1", false);
        visibilityMapper.setVisibility("Text2", showPinWidget);
        visibilityMapper.setVisibility("Text3", true);
        visibilityMapper.setVisibility("Text4", false);

        Hashtable<String, String> mutliWidgetTextValues = new Hashtable<>();
        String attendeePinText = getAttendeePinCodeText();
        // The PIN text is null when the user's attendee record does not exist; Text3 is then left
        // out of the table, which does not accept null values.
        if (attendeePinText != null) {
            mutliWidgetTextValues.put("Text3", attendeePinText);
        }

        QMMultiTextWithButtonDataMapper pinMultiText = new QMMultiTextWithButtonDataMapper(mutliWidgetTextValues, null, null);
        // A click stores the clicked view, so hideKeyboard can later use it; until the first
        // click, mPinText stays null.
        QMWidgetAction pinAction = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget object) {
                mPinText = view;
            }
        };

        if(showPinWidget) {
            unlockingSection.addWidget(new QMPinScannerWidget(mContext,
                    mQuickEvent.getQMContext(), mStyleSheet, 0,
                    pinMultiText, visibilityMapper,
                    pinAction, getSubmitCallback(),
                    false));
        }

        if(showCamera) {
            Hashtable<String, String> mutliWidgetValues = new Hashtable<>();
            mutliWidgetValues.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

            String pinString = getAttendeePinCodeText();
            // The Show QR button is added only when the user has a PIN. With no pinId,
            // getAttendeePinCodeText builds its text from LABEL_PIN_UNASSIGNED, so the contains
            // check hides the button.
            if(!TextUtils.isEmpty(pinString) && !pinString.contains(mLocaler.getString(L.LABEL_PIN_UNASSIGNED))) {
                mutliWidgetValues.put("Text6", mLocaler.getString(L.BUTTON_SHOW_QR));
            }

            QMMultiTextWithButtonDataMapper cameraMultiText = new QMMultiTextWithButtonDataMapper(mutliWidgetValues, null, null);
            unlockingSection.addWidget(new QMScannerWidget(mContext, mQMContext, mStyleSheet, cameraMultiText));
        }
        return unlockingSection;
    }

    protected QMWidgetSectionInterface createAttendeesListSection(){
        QMWidgetSection attendeesListSection = new QMWidgetSection(mContext);

        MyLeadGenerationDAO myLeadGenerationDAO = mLeadGenerationComponent.getMyLeadGenerationDAO();

        String mAttendeeID = mQuickEvent.getQMUserManager().getUserAttendeeId();

        // The cursor holds the current user's lead contacts. It is turned into a list of attendees
        // and then kept in mCursorList, not closed here.
        Cursor myLeadGenerationCursor = myLeadGenerationDAO.getMyLeadGenerationContacts(mAttendeeID);

        ArrayList<QMAttendee> myLeadsGenerationContacts = mLeadGenerationComponent.getAttendeeDAO().convertToList(myLeadGenerationCursor);

        mCursorList.add(myLeadGenerationCursor);

        LeadGenerationWidgetListAdapter attendeeAdapterListView = new LeadGenerationWidgetListAdapter(mQuickEvent,
                mContext, 0, 0,
                myLeadsGenerationContacts, mStyleSheet);


        // An empty leads list shows the component's placeholder drawable and the empty-state
        // title.
        QMListWidgetWithBackground attendeesListWidget = new QMListWidgetWithBackground<QMAttendee>(mContext,
                mQuickEvent.getQMContext(),attendeeAdapterListView,
                mStyleSheet,
                mLocaler,
                mLeadGenerationComponent.getPlaceholderDrawable(mContext),
                mLocaler.getString(L.LABEL_EMPTY_LEAD_GENERATION_TITLE),null);

        attendeesListSection.addWidget(attendeesListWidget);
        return attendeesListSection;
    }

    @Override
    protected CodeType getCodeType() {
        CodeType codeType = mLeadGenerationComponent.getComponentCodeType();
        // A component with no code type is treated as PIN_OR_QR, so both the PIN field and the
        // camera row are shown.
        if(codeType == null){
            codeType = CodeType.PIN_OR_QR;
        }
        return codeType;
    }

    @Override
    public void hideKeyboard() {
        TextUtility.hideKeyboardFromTextView(mPinText);
    }

    @Override
    public void refresh() {
        // The fragment is refreshed on the UI thread, and the sync flag is cleared there. The
        // rebuild that follows therefore does not start another sync.
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFragment.refresh();
                mShouldSync = false;
            }
        });
    }

    protected String getAttendeePinCodeText(){
        // Loads the attendee for the current user's id and formats LABEL_YOUR_PINCODE with the
        // pinId, or with the unassigned label when pinId is empty.
        QMAttendee userAttendee = mLeadGenerationComponent.getAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());
        String attendeePinCode = null;
        if (userAttendee.exists()){
            String pinId = userAttendee.getPinId();
            if (TextUtils.isEmpty(pinId)) {
                attendeePinCode = mLocaler.getString(L.LABEL_YOUR_PINCODE, mLocaler.getString(L.LABEL_PIN_UNASSIGNED));
            } else {
                attendeePinCode = mLocaler.getString(L.LABEL_YOUR_PINCODE, pinId);
            }
        }
        if (userAttendee != null){
            // Invalidates the loaded attendee once its PIN has been read, because only the
            // formatted text is returned.
            userAttendee.invalidate();
        }
        return attendeePinCode;
    }

    public QMCallback<String> getSubmitCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String pinCode, Exception e) {
                TextUtility.hideKeyboardFromTextView(mFragment.getView());

                // PINs must have at least four characters: "123" or empty input shows the
                // empty-code toast, while "1234" is submitted and reported.
                if(!TextUtility.isEmpty(pinCode) && pinCode.length() >= 4) {
                    mLeadGenerationComponent.submitPin(mContext, pinCode);

                    QMAnalyticEvent qmAnalyticEvent = new QMAnalyticEvent(mQuickEvent);
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("Content", pinCode);
                    HashMap map = qmAnalyticEvent.getExtendedData("Dictionary", "String", stringMap);

                    // Reports the typed PIN with the PIN element, so analytics can tell it apart
                    // from a camera scan.
                    mFragment.reportV2Analytics(mLeadGenerationComponent.getAnalyticComponentType(),
                            "",
                            QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                            QMAnalyticEvent.ELEMENT_VALUES.PIN.toString(),
                            map);
                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                }
            }
        };
    }

    public String getListHeaderMessage(){
        CodeType codeType = getCodeType();
        // Each code type gets its own header. PIN_OR_QR and any other value share the generic
        // header.
        switch (codeType) {
            case QR:{
                return mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER_QR);
            }
            case PIN:{
                return mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER_PIN);
            }
            case PIN_OR_QR:{
                return mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER);
            }
            default:{
                return mLocaler.getString(L.LABEL_LEAD_GENERATION_HEADER);
            }
        }
    }

    /**
     * Replaces the flag read at construction; the next getWidgetSections call uses the new value
     * to decide whether to sync.
     */
    public void setShouldSync(boolean shouldSync) {
        mShouldSync = shouldSync;
    }
}
