/*
 * Base logon screen built on the detail-view machinery. initData fetches the logon component from
 * the user manager and attaches the helper from getHelperInterface, failing if none is available.
 * returnToPreviousState and the opt-in activity result both end the screen with an OK result
 * carrying the original arguments.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

public class LogonBaseFragment extends QMDetailsViewFragment {

    public static final String TAG = LogonBaseFragment.class.getName();

    /** The logon component this fragment is based on. */
    private QMLogonComponent mLogonComponent;

    @Override
    protected void initData(Bundle savedInstanceState) {

        super.initData(savedInstanceState);
        mLogonComponent = getQMQuickEvent().getQMUserManager().getLogOnComponent();

        // Errors while obtaining or attaching the helper are only logged. If the helper was
        // assigned before attach failed, initialization continues with it.
        try {

            mDetailViewFragmentHelper = getHelperInterface();
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);

        } catch (Exception e) {

            QL.with(qmContext, this).e( "Exception during onCreate()", e);
        }

        // A null helper, whether returned by the component or left by an exception, aborts with
        // IllegalArgumentException.
        if (mDetailViewFragmentHelper == null) {

            String qmDetailViewFragmentHelperName = QMDetailViewFragmentHelper.class.getSimpleName();
            String qmComponentName = QMComponent.class.getSimpleName();
            String exceptionMessage = qmDetailViewFragmentHelperName + " must be provided by the "
                    + qmComponentName;
            throw new IllegalArgumentException(exceptionMessage);
        }
    }

    /**
     * Subclasses override this to supply a different helper; the default asks the logon component.
     */
    protected QMDetailViewFragmentHelper getHelperInterface() {

        return mLogonComponent.getDetailFragmentInterface();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // getMenuItemIsVisible decides each menu item's visibility from its id.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(getMenuItemIsVisible(item.getItemId()));
        }
    }

    public void returnToPreviousState() {
        // Runs on the UI thread and notifies any loginCallback receiver with code 0. It sets an OK
        // result with the arguments only while the fragment is added, since a detached fragment
        // has no activity. It then calls the superclass's requestReturnToPreviousState.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResultReceiver resultReceiver = getArguments().getParcelable("loginCallback");
                if (resultReceiver != null) {
                    resultReceiver.send(0, null);
                }
                Intent callBackIntent = new Intent();
                callBackIntent.putExtras(getArguments());
                if(isAdded()){
                    getActivity().setResult(Activity.RESULT_OK, callBackIntent);
                }
                // The qualified super call reaches the base implementation even if a subclass
                // overrides requestReturnToPreviousState.
                LogonBaseFragment.super.requestReturnToPreviousState();
            }
        });
    }

    public void showOkDialog(String title, String message) {

        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(localer.getString(L.BUTTON_OK), null)
                .show();
    }

    public boolean isMultiEvent() {
        // True only when a multi-event manager exists and its container event has containers
        // enabled.
        if (qmMultiEventManager != null) {
            return qmMultiEventManager.getContainerQuickEvent().isContainerEnabled();
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Intent callBackIntent = new Intent();
            callBackIntent.putExtras(getArguments());
            // Only an OK result for the first-time opt-in request ends the screen; any other
            // request or result code is ignored here.
            if(requestCode == QMLogonComponent.OPTIN_FIRST_TIME_LOAD_REQUEST_CODE){
                getActivity().setResult(Activity.RESULT_OK, callBackIntent);
                requestReturnToPreviousState();
            }
        }
    }

    public String getContainerAppId() {
        return getMultiEventManager().getContainerAppId();
    }
}
