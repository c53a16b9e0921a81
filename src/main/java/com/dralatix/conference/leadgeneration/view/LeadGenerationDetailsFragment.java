/*
 * Hosts the lead-generation details screen and handles its QR scan results. initData gets the
 * lead-generation component and its DAO, sets the component to sync, and attaches the detail
 * helper the component provides, failing fast when there is none. It then subscribes to two bus
 * events. A scan event starts the QR scanner for this fragment, whose result comes back through
 * onActivityResult. There the scanned text is submitted as a PIN and reported to analytics, or a
 * toast is shown when it is empty. A show event starts the activity that displays the user's own
 * QR code.
 */
package com.dralatix.conference.leadgeneration.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.leadgeneration.dao.MyLeadGenerationDAO;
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

public class LeadGenerationDetailsFragment extends QMDetailsViewFragment {

    public static final String TAG =
            "com.dralatix.conference.leadgeneration.view.LeadGenerationDetailsFragment";

    private QMLeadGenerationComponent qmLeadGenerationComponent;

    private MyLeadGenerationDAO myLeadGenerationDAO;

    private Disposable scanQRCodeDisposable;

    private Disposable showQRCodeDisposable;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Assumes the injected component is always a QMLeadGenerationComponent; any other type
        // fails here with a ClassCastException.
        qmLeadGenerationComponent = (QMLeadGenerationComponent) qmComponent;

        myLeadGenerationDAO = qmLeadGenerationComponent.getMyLeadGenerationDAO();

        qmLeadGenerationComponent.setShouldSync(true);

        // If getting or attaching the helper throws, the exception is only logged, so the null
        // check below still decides whether setup can go on.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // A null helper means no detail view can be built, so setup stops with an
        // IllegalArgumentException instead of failing later on.
        final boolean detailViewCreationFailed = mDetailViewFragmentHelper == null;
        if (detailViewCreationFailed) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        // Both subscriptions happen on every initData call; onDestroy disposes the latest pair.
        scanQRCodeDisposable = RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
        showQRCodeDisposable = RxBus.getInstance().register(QMShowQRCodeEvent.class, onShowQRCodeEvent);
    }

    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent QMScanQRCodeEvent) throws Exception {
            // Passing the fragment, not the activity, sends the scanner's result back to this
            // fragment's onActivityResult.
            IntentIntegratorSupportV4.initiateScan(LeadGenerationDetailsFragment.this);
        }
    };

    private Consumer<QMShowQRCodeEvent> onShowQRCodeEvent = new Consumer<QMShowQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMShowQRCodeEvent QMShowQRCodeEvent) throws Exception {
            // The component builds the intent, so this fragment does not depend on which screen
            // shows the QR code.
            mContext.startActivity(qmLeadGenerationComponent.getShowQRCodeIntent(mContext));
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Fetches the DAO again from the component when it is null on resume, so later code can
        // keep using the field.
        if(myLeadGenerationDAO==null){
            myLeadGenerationDAO = ((QMLeadGenerationComponent) qmComponent).getMyLeadGenerationDAO();
        }

    }

    @Override
    public void onDestroy() {
        // Both disposables are assigned together in initData, so a non-null scan disposable is
        // taken to mean the pair exists.
        if (scanQRCodeDisposable != null) {
            scanQRCodeDisposable.dispose();
            showQRCodeDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Returns true after starting the log-on screen when the component requires login, so a caller
     * can stop its own action.
     */
    protected boolean isLoginRequired() {
        if (qmLeadGenerationComponent.isLoginRequired()) {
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

        // Takes the text that the scanner decoded from the result intent.
        String pinCode = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent).getContents();

        // A null or empty scan shows the empty-code toast; any other text is submitted as is.
        if(!TextUtility.isEmpty(pinCode)) {
            qmLeadGenerationComponent.submitPin(getContext(), pinCode);

            QMAnalyticEvent qmAnalyticEvent = new QMAnalyticEvent(qmQuickEvent);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("Content", pinCode);
            // Wraps the scanned content under the "Content" key in the extended-data format that
            // V2 analytics events carry.
            HashMap map = qmAnalyticEvent.getExtendedData("Dictionary", "String", stringMap);

            // The Scan element marks this submission as coming from the camera; typed PINs are
            // reported with the PIN element instead.
            reportV2Analytics(qmLeadGenerationComponent.getAnalyticComponentType(),
                    "",
                    QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                    QMAnalyticEvent.ELEMENT_VALUES.Scan.toString(),
                    map);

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
}
