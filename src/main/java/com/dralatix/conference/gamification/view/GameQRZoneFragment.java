/*
 * Hosts the game QR zone: a detail-view fragment whose widgets come from
 * GameQRZoneViewFragmentHelper, offering typed code entry and, when possible, a camera scan. A
 * scan starts when a QMScanQRCodeEvent arrives on RxBus, and the scanner's result comes back
 * through onActivityResult. Scanned and typed codes both leave through sendGameActivityCode as a
 * QMGameActivitySubmitEvent on QMEventBus. The bus subscription lives from initData until
 * onDestroy.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.contactexchange.event.QMScanQRCodeEvent;
import com.dralatix.conference.gamification.event.QMGameActivitySubmitEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GameQRZoneFragment extends QMDetailsViewFragment {

    public static final String TAG = "GameQRZoneFragment";

    private Localer mLocaler;
    private Activity mActivity;
    private Disposable mScanQRCodeDisposable;

    public static GameQRZoneFragment newInstance(Bundle bundle) {
        GameQRZoneFragment fragment = new GameQRZoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static GameQRZoneFragment newInstance(String appId, String componentId) {
        Bundle bundle = new Bundle();
        bundle.putString("component_id", componentId);
        bundle.putString("snapEventAppId", appId);
        return newInstance(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = getFragmentLayout();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mLocaler = qmQuickEvent.getLocaler();

        // Creation and attachment failures are logged, not rethrown. If the helper was never
        // assigned, the check below turns that into an IllegalArgumentException; a failure inside
        // attachFragment leaves the helper set, and initialisation continues.
        try {
            mDetailViewFragmentHelper = new GameQRZoneViewFragmentHelper(qmQuickEvent);
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception ex) {
            QL.with(qmContext, this).e("Exception during onCreate()", ex );
        }

        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }

        // Every QMScanQRCodeEvent on the bus starts a scan from this fragment until a later
        // registration replaces this subscription or onDestroy disposes it.
        mScanQRCodeDisposable = RxBus.getInstance().register(QMScanQRCodeEvent.class, onScanQRCodeEvent);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        setupFragment(mView);
        styleViews();
        bindContents();

    }

    /**
     * Field initialisers run at construction, before initData registers this consumer, so the
     * registration never sees null. Starting the scan against this fragment routes the scanner's
     * result to onActivityResult here.
     */
    private Consumer<QMScanQRCodeEvent> onScanQRCodeEvent = new Consumer<QMScanQRCodeEvent>() {
        @Override
        public void accept(@NonNull QMScanQRCodeEvent qmScanQRCodeEvent) throws Exception {
            IntentIntegratorSupportV4.initiateScan(GameQRZoneFragment.this);
        }
    };

    /**
     * Posts the code on QMEventBus, a separate bus from the RxBus used for scan requests; nothing
     * here waits for or handles a reply.
     */
    public void sendGameActivityCode(String gameCode) {
        QMGameActivitySubmitEvent gameActivitySubmitEvent= new QMGameActivitySubmitEvent(gameCode);
        QMEventBus.getInstance().post(gameActivitySubmitEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // QR scan request
                case 49374: {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

                    String qrCode = result.getContents();
                    // A scan with no contents shows the invalid-QR toast and submits nothing.
                    if (TextUtils.isEmpty(qrCode)) {
                        ActivityUtility.showSmartToastMessage(mContext,
                                mLocaler.getString(L.LABEL_INVALID_QR_MSG));
                    } else {
                        // Being offline only adds a warning toast; the code is still submitted
                        // afterwards.
                        if(!ActivityUtility.isOnline(mContext)) {
                            ActivityUtility.showSmartToastMessage(
                                mContext,
                                mLocaler.getString(L.ALERT_NO_CONNECTION_GAME_MESSAGE)
                            );
                        }

                        sendGameActivityCode(qrCode);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy so no scan event reaches a destroyed fragment; the
        // subscription is null if initData never ran.
        if (mScanQRCodeDisposable != null) {
            mScanQRCodeDisposable.dispose();
        }
        super.onDestroy();
    }
}
