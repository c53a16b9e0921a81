/*
 * Hosts the game center screen. It places the component's main fragment, built from the intent
 * extras, and handles the result of a QR scan. It is registered on the event bus from onCreate
 * until onDestroy. A scan that returns OK is checked for empty content and then for connectivity,
 * and each failure shows a localized toast. A submit listener turns a game-submit Bundle into a
 * toast and hides the loading bar.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class GameCenterViewPagerActivity extends QMToolbarFragmentActivity{

   private Context mContext;
   private Localer mLocaler;

   @Override
   protected int getActivityLayout() {
      return R.layout.fragment_activity_basic;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // setupActivity must come first because it sets mLocaler and mContext, which the result and
      // listener code read.
      setupActivity();
      bindContents();
      styleViews();
      QMEventBus.getInstance().register(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      QMEventBus.getInstance().unregister(this);
   }

   @Override
   protected void setupActivity() {
      super.setupActivity();
      mLocaler = qmQuickEvent.getLocaler();
      // The activity itself, kept so that toasts shown from inside the Runnable have a context.
      mContext = this;
   }

   @Override
   protected void bindFragments() {
      Bundle bundle = this.getIntent().getExtras();
      setFragmentContent(qmComponent.getMainFragment(bundle));
   }

   @Override
   protected void bindContents() {

   }

   @Override
   protected void styleViews() {

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);

      // Results other than RESULT_OK, such as a cancelled scan, are ignored with no message.
      if (resultCode == RESULT_OK) {
         IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
         if (scanResult != null) {
            // Empty scan content shows the invalid-QR toast and returns before the connectivity
            // check runs.
            if (TextUtils.isEmpty(scanResult.getContents())) {
               ActivityUtility.showSmartToastMessage(this, mLocaler.getString(L.LABEL_INVALID_QR_MSG));
               return;
            }

            if (!ActivityUtility.isOnline(mContext)) {
               ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_NO_CONNECTION_GAME_MESSAGE));
            }
         } else {
            QL.with(qmContext, this).e("scan result was null for the game QR code");
         }
      }
   }

   /**
    * A successful submit's Bundle goes through the component to get a response string. A null,
    * empty or whitespace-only response falls back to the generic invalid-QR message. Toasts are
    * posted to the UI thread.
    */
   private QMBundleCallback<Boolean> getPinCodeSubmitResultListener() {
      return new QMBundleCallback<Boolean>() {
         @Override
         public void done(Boolean isSuccess, final Bundle bundle, Exception ex) {
            if (ex == null) {
               final String response = ((QMGamificationComponent)qmComponent).getCallbackResponseString(bundle);
               runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     if (!(TextUtils.isEmpty(response) || TextUtils.isEmpty(response.trim()))) {
                        ActivityUtility.showSmartToastMessage(mContext, response);
                     } else {
                        ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_QRCODE_INVALID_MESSAGE));
                     }
                  }
               });
            } else {
               QL.with(qmContext, this).e("Game submit: ", ex);
            }
            // The loading bar is hidden whether the submit succeeded or failed.
            setLoadingProgressBarVisible(false);
         }
      };
   }

}
