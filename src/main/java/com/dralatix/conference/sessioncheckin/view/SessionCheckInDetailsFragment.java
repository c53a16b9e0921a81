/*
 * Shows the session check-in details screen and turns scanned QR codes and confirmed prompts into
 * check-in submissions. During initData it takes the check-in component and its DAO from the
 * hosting component, asks for syncing, attaches the detail helper and subscribes to scan-request
 * events on the RxBus, keeping that subscription until onDestroy. A scan request starts the QR
 * scanner, whose result comes back through onActivityResult and is submitted as a pin and reported
 * to analytics. The helper is registered with the event bus only between onStart and onStop.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.analytics.v2.QMAnalyticEvent;
import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAO;
import com.dralatix.conference.sessioncheckin.model.CheckInStatus;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.TextUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SessionCheckInDetailsFragment extends QMDetailsViewFragment implements AlertDialogFragmentListener {

    public static final String TAG = SessionCheckInDetailsFragment.class.getName();

    private QMSessionCheckInComponent qmSessionCheckInComponent;
    private MySessionCheckInDAO mySessionCheckInDAO;
    /**
     * Subscription made in initData and disposed in onDestroy, so scan requests still reach this
     * fragment while it is stopped but not destroyed.
     */
    private Disposable scanQRCodeDisposable;

    @Override
    public void onStart () {
        super.onStart();
        QMEventBus.getInstance().register(mDetailViewFragmentHelper);
    }

    @Override
    public void onStop () {
        super.onStop();
        QMEventBus.getInstance().unregister(mDetailViewFragmentHelper);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // load data from the QMComponent
        qmSessionCheckInComponent = (QMSessionCheckInComponent) qmComponent;
        mySessionCheckInDAO = qmSessionCheckInComponent.getMySessionCheckInDAO();
        // Turns on syncing for the component every time this fragment's data is initialised.
        qmSessionCheckInComponent.setShouldSync(true);
    
        // Call attach on the Interface delegate
        try {
            // A failure here is only logged; if the helper ends up null, the check below throws
            // instead of letting the fragment continue.
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
            mDetailViewFragmentHelper.attachFragment(this, bundle);
        } catch(Exception exception) {
            QL.with(qmContext, this).e("Exception during onCreate()",exception);
        }
        if(mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the "+ QMComponent.class.getSimpleName());
        }
        scanQRCodeDisposable = RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Fetches the DAO again from the component if it is still null on resume.
        if (mySessionCheckInDAO == null) {
            mySessionCheckInDAO = ((QMSessionCheckInComponent) qmComponent).getMySessionCheckInDAO();
        }
    }

    @Override
    public void onDestroy() {
        if (scanQRCodeDisposable != null) {
            scanQRCodeDisposable.dispose();
        }
        super.onDestroy();
    }
    
    /**
     * Returns true and opens the log-on screen when the component requires login, so a caller can
     * stop its action; otherwise returns false with no side effect.
     */
    protected boolean isLoginRequired () {
        if (qmSessionCheckInComponent.isLoginRequired()) {
            launchLogOn();
            return true;
        }
        return false;
    }

    private void launchLogOn () {
        startActivity(qmQuickEvent.getQMUserManager().getLogOnView());
    }
    
    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent scanQRCodeEvent) throws Exception {
            // Starts the scan from this fragment so the result is delivered to this fragment's
            // onActivityResult.
            IntentIntegratorSupportV4.initiateScan(SessionCheckInDetailsFragment.this);
        }
    };
    
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();
        // Empty content skips both the pin submission and the analytics event.
        if (!TextUtility.isEmpty(content)) {
            qmSessionCheckInComponent.submitPin(getContext(), content);
    
            QMAnalyticEvent qmAnalyticEvent = new QMAnalyticEvent(qmQuickEvent);
            Map<String, String> pairs = new HashMap<>();
            pairs.put("Content", content);
            // The scanned content goes into the analytics payload as a string dictionary under the
            // Content key.
            HashMap<String, Object> data2 = qmAnalyticEvent.getExtendedData("Dictionary", "String", pairs);
            
            reportV2Analytics(qmSessionCheckInComponent.getAnalyticComponentType(),
                    "",
                    QMAnalyticEvent.ANALYTICS_CONDITION_VALUES.Submit.toString(),
                    QMAnalyticEvent.ELEMENT_VALUES.Scan.toString(),
                    data2
            );
    
        }
    }

    @Override
    public void onPositiveButtonClicked(int button, Bundle extras) {
        QMSessionCheckInComponent.Arguments arguments = (QMSessionCheckInComponent.Arguments) extras.getSerializable("sessionCheckInArguments");
        // Only a PROCEED status resubmits, now with the force flag set to true; any other status
        // or absent arguments do nothing.
        if (arguments != null && arguments.status == CheckInStatus.PROCEED)
            qmSessionCheckInComponent.submitPin(mContext, arguments.forceCheckIn(true));
    }

    @Override
    public void onNegativeButtonClicked(int button, Bundle extras) {
        // Do Nothing.
    }

    @Override
    protected boolean shouldSendV2Analytics() {
        return true;
    }

    @Override
    protected String getAnalyticsKey() {
        return "Listing";
    }
}
