/*
 * Hosts the contact-exchange detail screen and connects it to QR scanning, QR display and PIN
 * submission. initData pulls the DAO and detail helper from the component, rejects a missing
 * helper, then subscribes to scan and show events on the RxBus. A scan event starts the scanner
 * aimed at this fragment, so its result returns through onActivityResult. There the scanned text
 * is submitted as a code and reported to analytics, while empty text brings up a toast. onDestroy
 * disposes both subscriptions.
 */
package com.dralatix.conference.contactexchange.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.dao.MyContactExchangeDAO;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class ContactExchangeDetailsFragment extends QMDetailsViewFragment {


    /**
     * The injected qmComponent cast to its contact-exchange type, kept so the later callbacks need
     * no cast.
     */
    private QMContactExchangeComponent mContactExchangeComponent;
    private MyContactExchangeDAO mContactExchangeDAO;
    private Disposable mScanQRCodeDisposable;
    private Disposable mShowQRCodeDisposable;

    public static final String TAG = "com.dralatix.conference.contactexchange.view.ContactExchangeDetailsFragment";

    /**
     * Helper creation and attachment errors are logged rather than thrown, so the null check below
     * is what stops the screen when no helper can be obtained.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mContactExchangeComponent = (QMContactExchangeComponent) qmComponent;
        mContactExchangeDAO = mContactExchangeComponent.getMyContactExchangeDAO();
        // Copies the component's isSync value into its should-sync flag each time the fragment
        // initialises its data.
        mContactExchangeComponent.setShouldSync(mContactExchangeComponent.isSync());
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        // Subscriptions come after the helper check, so an IllegalArgumentException leaves no bus
        // registration behind.
        mScanQRCodeDisposable = RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);

        mShowQRCodeDisposable = RxBus.getInstance().register(QMShowQRCodeEvent.class, onShowQRCodeEvent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the DAO when it is still unset on resume, so later code in this fragment can
        // use it.
        if(mContactExchangeDAO == null) {
            mContactExchangeDAO = ((QMContactExchangeComponent)qmComponent).getMyContactExchangeDAO();
        }
    }

    @Override
    public void onDestroy() {
        // Both disposables are assigned one after the other in initData, so the scan one being
        // non-null is used as the test for both.
        if (mScanQRCodeDisposable != null) {
            mScanQRCodeDisposable.dispose();
            mShowQRCodeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Not a pure query: when the component needs login it also starts the log-on activity before
     * returning true.
     */
    protected boolean isLoginRequired() {
        if(mContactExchangeComponent.isLoginRequired()) {
            launchLogOn();
            return true;
        }
        return false;
    }

    private void launchLogOn() {
        startActivity(qmQuickEvent.getQMUserManager().getLogOnView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every activity result is run through the QR parser, and only non-empty parsed contents
        // count as a scan.
        String content = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent).getContents();
        if (!TextUtility.isEmpty(content)) {
            // Scanned codes go through the same submitPin path as typed PINs, but they are
            // reported with the Scan element rather than PIN.
            mContactExchangeComponent.submitPin(getContext(), content);
            QMAnalyticEvent mAnalyticEvent = new QMAnalyticEvent(qmQuickEvent);
            Map<String, String> submittedData = new HashMap<>();
            submittedData.put("Content", content);
            HashMap<String, Object> dataSet = mAnalyticEvent.getExtendedData(
                    "Dictionary",
                    "String",
                    submittedData);

            reportV2Analytics(mContactExchangeComponent.getAnalyticComponentType(), "",
                    QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                    QMAnalyticEvent.ELEMENT_VALUES.Scan.toString(),
                    dataSet);

        } else {
            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_EMPTY_CODE_SUBMIT));
        }
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    /**
     * Passing this fragment to initiateScan routes the scanner's result back to this fragment's
     * onActivityResult.
     */
    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent qmScanQRCodeEvent) throws Exception {
            IntentIntegratorSupportV4.initiateScan(ContactExchangeDetailsFragment.this);
        }
    };

    private Consumer<QMShowQRCodeEvent> onShowQRCodeEvent = new Consumer<QMShowQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMShowQRCodeEvent qmShowQRCodeEvent) throws Exception {
            // The component builds the intent for the screen that shows the user's own QR code.
            mContext.startActivity(mContactExchangeComponent.getShowQRCodeIntent(mContext));
        }
    };
}
