/*
 * Builds the widget sections of the contact-exchange screen and handles typed PIN submission.
 * getWidgetSections returns three sections in order: an instruction text, a code-entry section
 * whose PIN field and QR buttons depend on the code type, and the list of contacts already
 * exchanged by the current user. A sync of PIN-code entities starts between the second and third
 * sections while mShouldSync is set. mShouldSync starts from the component's isSync value, and
 * refresh clears it. Both the entry section and the QR activity read the user's PIN from the
 * attendee DAO.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.common.QMPinCodeArguments;
import com.dralatix.common.QMPinCodeFragmentViewHelper;
import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.ContactExchangeWidgetListAdapter;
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

public class ContactExchangeViewFragmentHelper extends QMPinCodeFragmentViewHelper<QMPinCodeArguments, ContactExchangeDetailsFragment> {

    private QMContactExchangeComponent mContactExchangeComponent;

    private QMQuickEvent mQuickEvent;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private Context mContext;
    private Localer mLocaler;
    private QMStyleSheet mStyleSheet;
    private View mPinText;
    /**
     * Set from isSync in the constructor, cleared by refresh, and also settable through
     * setShouldSync.
     */
    private boolean mShouldSync;


    public ContactExchangeViewFragmentHelper(QMQuickEvent qmQuickEvent, QMContactExchangeComponent contactExchangeComponent) {
        super(contactExchangeComponent);
        mQuickEvent = qmQuickEvent;
        mLocaler = qmQuickEvent.getLocaler();
        mContactExchangeComponent = contactExchangeComponent;
        mShouldSync = mContactExchangeComponent.isSync();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject parent, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mStyleSheet = styleSheet;

        // A fresh list is built on each call, so sections from an earlier build are not reused.
        mSections = new ArrayList<QMWidgetSectionInterface>();

        mSections.add(createInstructionsSection());
        mSections.add(createUnlockingSection());
        // The sync request goes out before the contact list is queried below.
        if(mShouldSync) {
            mContactExchangeComponent.syncMyPinCodeEntities(context);
        }
        mSections.add(createAttendeesListSection());

        return mSections;
    }

    protected QMWidgetSection createInstructionsSection() {
        QMWidgetSection instructionSection = new QMWidgetSection(mContext);

        String instructions = getListHeaderMessage();
        instructionSection.addWidget(new QMSingleTextWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, instructions));

        return instructionSection;
    }

    protected QMWidgetSection createUnlockingSection() {
        QMWidgetSection pinSection = new QMWidgetSection(mContext);

        CodeType codeType = getCodeType();

        // Trace: PIN shows only the PIN field, QR shows only the scan buttons, and PIN_OR_QR shows
        // both.
        boolean showQrButton = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.QR);
        boolean showPinScanner = codeType.equals(CodeType.PIN_OR_QR) || codeType.equals(CodeType.PIN);

        QMMultiTextVisibilityMapper visibility = new QMMultiTextVisibilityMapper();
        // Text3, which holds the user's own PIN line, is always visible, Text2 follows the PIN
        // field, and Text1 and Text4 stay hidden.
        visibility.setVisibility("Text1", false);
        visibility.setVisibility("Text2", showPinScanner);
        visibility.setVisibility("Text3", true);
        visibility.setVisibility("Text4", false);

        Hashtable<String, String> text = new Hashtable<String, String>();
        String attendeePinText = getAttendeePinCodeText();
        // This is null when the user's attendee record does not exist, and then Text3 is simply
        // left unset.
        if (attendeePinText != null) {
            text.put("Text3", attendeePinText);
        }
        QMMultiTextWithButtonDataMapper pinDataMapper = new QMMultiTextWithButtonDataMapper(text, null, null);

        // The click action only records the view it is handed, so hideKeyboard can later close the
        // keyboard for that view.
        QMWidgetAction pinText = new QMWidgetAction<QMWidget>(mContext, null) {
            @Override
            public void click(View view, QMWidget instance) {
                mPinText = view;
            }
        };

        if (showPinScanner) {
            pinSection.addWidget(new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(),
                    mStyleSheet,
                    0,
                    pinDataMapper,
                    visibility,
                    pinText,
                    getSubmitCallback(), false));
        }

        if(showQrButton) {
            Hashtable<String, String> text2 = new Hashtable<String, String>();
            text2.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

            // Looks up the attendee a second time and offers Show QR only when a PIN line exists
            // and does not contain the unassigned label, so a user without a PIN can scan but has
            // nothing to show.
            String attendeePin = getAttendeePinCodeText();
            if(!TextUtils.isEmpty(attendeePin)
                    && !attendeePin.contains(mLocaler.getString(L.LABEL_PIN_UNASSIGNED))) {
                text2.put("Text6", mLocaler.getString(L.BUTTON_SHOW_QR));
            }
            QMMultiTextWithButtonDataMapper qrDataMapper = new QMMultiTextWithButtonDataMapper(text2, null, null);

            pinSection.addWidget(new QMScannerWidget(mContext, mQMContext, mStyleSheet, qrDataMapper));
        }

        return pinSection;
    }

    protected QMWidgetSectionInterface createAttendeesListSection() {
        QMWidgetSection viewedContactsSection = new QMWidgetSection(mContext);

        // Queries contacts for the signed-in user's attendee id and turns the cursor into a list
        // of attendees.
        Cursor cursor = mContactExchangeComponent.getMyContactExchangeDAO().getMyContactExchangeContacts(mQuickEvent.getQMUserManager().getUserAttendeeId());

        ArrayList<QMAttendee> qmAttendees = mContactExchangeComponent.getAttendeeDAO().convertToList(cursor);

        // The cursor is added to mCursorList, the inherited list, rather than closed here.
        mCursorList.add(cursor);

        ContactExchangeWidgetListAdapter acceptedListAdapter = new ContactExchangeWidgetListAdapter(mQuickEvent, mContext, 0, 0, qmAttendees, mStyleSheet);
        viewedContactsSection.addWidget(new QMListWidgetWithBackground<>(mContext, mQuickEvent.getQMContext(), acceptedListAdapter,
                mStyleSheet, mLocaler, mContactExchangeComponent.getPlaceholderDrawable(mContext),
                mLocaler.getString(L.LABEL_EMPTY_CONTACT_EXCHANGE_TITLE)
                , null
        ));

        return viewedContactsSection;
    }

    /**
     * Returns the localised your-PIN line, using the unassigned label when the PIN is empty, or
     * null when the attendee does not exist.
     */
    protected String getAttendeePinCodeText() {
        String attendeePin = null;

        QMAttendee attendee = mContactExchangeComponent.getAttendeeDAO().init(mQuickEvent.getQMUserManager().getUserAttendeeId());

        if(attendee.exists()) {
            String pin = attendee.getPinId();
            if(TextUtils.isEmpty(pin)) {
                attendeePin = mLocaler.getString(L.LABEL_YOUR_PINCODE, mLocaler.getString(L.LABEL_PIN_UNASSIGNED));
            } else {
                attendeePin = mLocaler.getString(L.LABEL_YOUR_PINCODE, pin);
            }
        }

        // The attendee is invalidated on every path once its PIN has been read.
        attendee.invalidate();

        return attendeePin;
    }

    /**
     * Builds the callback the PIN widget runs when the user submits a code.
     */
    public QMCallback<String> getSubmitCallback() {
        QMCallback<String> submitCallback = new QMCallback<String>() {
            @Override
            public void done(String submissionValue, Exception e) {

                // The keyboard is hidden first, whether or not the code is then accepted.
                TextUtility.hideKeyboardFromTextView(mFragment.getView());

                // Codes need at least four characters: "123" only shows the empty-code toast,
                // while "1234" is submitted and reported to analytics.
                if (!TextUtility.isEmpty(submissionValue) && submissionValue.length() >= 4) {

                    mContactExchangeComponent.submitPin(mContext, submissionValue);

                    QMAnalyticEvent mAnalyticEvent = new QMAnalyticEvent(mQuickEvent);
                    Map<String, String> submittedData = new HashMap<>();
                    submittedData.put("Content", submissionValue);
                    HashMap<String, Object> dataSet = mAnalyticEvent.getExtendedData(
                            "Dictionary",
                            "String",
                            submittedData);

                    mFragment.reportV2Analytics(mContactExchangeComponent.getAnalyticComponentType(), "",
                            QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                            QMAnalyticEvent.ELEMENT_VALUES.PIN.toString(),
                            dataSet);

                } else {
                    ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
                }
            }
        };
        return submitCallback;
    }

    @Override
    public void hideKeyboard() {
        TextUtility.hideKeyboardFromTextView(mPinText);
    }

    /**
     * Both steps run on the fragment's UI thread, and the sync flag is cleared after the fragment
     * refresh, so any later getWidgetSections call skips the sync.
     */
    @Override
    public void refresh() {
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFragment.refresh();
                mShouldSync=false;
            }
        });
    }

    /**
     * Picks the header from the component's code type, and any type not listed gets the same
     * combined header as PIN_OR_QR.
     */
    public String getListHeaderMessage() {
        CodeType codeType = mContactExchangeComponent.getComponentCodeType();
        switch(codeType) {
            case PIN_OR_QR:
                return mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER);
            case QR:
                return mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER_QR);
            case PIN:
                return mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER_PIN);
            default:
                return mLocaler.getString(L.LABEL_CONTACT_EXCHANGE_HEADER);
        }
    }

    public void setShouldSync(boolean sync) {
        mShouldSync = sync;
    }
}
