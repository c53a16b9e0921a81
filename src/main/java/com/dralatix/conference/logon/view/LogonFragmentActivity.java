/*
 * Hosts the logon screen as one fragment inside a toolbar activity, and picks its mode from the
 * launching intent. In silent container logon mode the toolbar is hidden and the logon component's
 * silent login fragment is shown. Otherwise the action bar is configured from intent extras and
 * the component's detail fragment is shown. After recreation the existing fragment is looked up
 * instead of a new one being built. Back and home navigation can lead to cancelLogin, which marks
 * the user logged out, returns RESULT_CANCELED and may reset or background the event.
 */
package com.dralatix.conference.logon.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.sso.QMSingleSignOnComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;

public class LogonFragmentActivity extends QMToolbarFragmentActivity {

    QMMultiEventManager multiEventManager;

    private QMFragment mLogonFragment;
    private Intent mOriginalIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here because getMenuItemIsVisible and onOptionsItemSelected both query the
        // container event through it.
        multiEventManager = appComponent.getMultiEventManager();

        /*
        for standalone app that has container silent logon
         */
        if (getIntent() != null && getIntent().getBooleanExtra(QMBundleKeys.SILENT_EVENT_LOGON, false)){
            // The toolbar is looked up directly because this branch skips setupActivity, so
            // setToolbar never runs here.
            mToolbar = findViewById(R.id.toolbar);
            if(null != mToolbar) {
                mToolbar.setVisibility(View.GONE);
            }

            // A null bundle means first creation; otherwise the fragment already attached is
            // fetched rather than a new one being created.
            if (savedInstanceState == null) {
                bindContainerLoginContents();
            } else {
                mLogonFragment = getCurrentFragmentContent(QMFragment.class);
            }

        } else {

            // Kept so setupActivity can read the setDisplayShowHomeEnabled extra; in the silent
            // branch it stays null.
            mOriginalIntent = getIntent();

            setupActivity();
            if (savedInstanceState == null) {
                bindContents();
            } else {
                mLogonFragment = getCurrentFragmentContent(QMFragment.class);
            }

            styleViews();
        }

    }

    @Override
    protected void setToolbar(){
        mToolbar = findViewById(R.id.toolbar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar2);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        } else {
            QL.with(qmQuickEvent.getQMContext(), this).w("Toolbar not found");
        }
    }

    @Override
    protected int getActivityLayout(){
        return R.layout.fragment_activity_basic;
    }

    @Override
    protected void bindFragments(){/*no-op*/}

    @Override
    protected void setupActivity(){

        setToolbar();
        setTitle(qmComponent);
        setBackground();

        ActionBar ab = getSupportActionBar();
        // The action bar stays visible only when the setDisplayShowHomeEnabled key is present, and
        // that one boolean drives both the home icon and the up arrow; missing extras or a missing
        // key hide the bar.
        if (mOriginalIntent != null && mOriginalIntent.getExtras() != null && mOriginalIntent.getExtras().containsKey("setDisplayShowHomeEnabled") && ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            ab.setDisplayShowHomeEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
            ab.setDisplayHomeAsUpEnabled(mOriginalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));

            // Replaces the title set from qmComponent above with the localized login label.
            setTitle(localer.getString(L.LABEL_LOGIN));
        } else if (ab != null) {
            ab.hide();
        }
    }

    @Override
    protected void styleViews(){/*no-op*/}

    @Override
    protected void bindContents() {
        // If no logon component is registered under this key, no fragment is set and
        // mLogonFragment stays null.
        qmComponent = qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        if(qmComponent != null) {
            mLogonFragment = qmComponent.getDetailFragment(this, null);
            setFragmentContent(mLogonFragment);
        }
    }

    private void bindContainerLoginContents() {

        qmComponent = qmQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
        if (qmComponent != null) {
            // The cast is needed because the silent login fragment is obtained through a
            // QMLogonComponent method.
            mLogonFragment = ((QMLogonComponent) qmComponent).getQuickEventSilentLoginFragment(this);
            setFragmentContent(mLogonFragment);
        }

    }

    @Override
    public void onBackPressed() {
        // During container login the back press is ignored, so the user cannot leave the screen
        // this way.
        if (!getQMQuickEvent().isContainerLogin()){
            cancelLogin();
        }
    }

    @Override
    protected boolean getMenuItemIsVisible(int id) {
        // The home item is shown only when the container is enabled, which matches
        // onOptionsItemSelected, where home cancels the login only in that case.
        if (id == com.drabevan.sdkui.R.id.home) {
            return multiEventManager.getContainerQuickEvent().isContainerEnabled();
        }
        return super.getMenuItemIsVisible(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    	case android.R.id.home:
            if (multiEventManager.getContainerQuickEvent().isContainerEnabled()){
                cancelLogin();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
    	default:
    		return super.onOptionsItemSelected(item);
    	}
    }

    /**
     * The user is marked logged out and the cancelled result is set before the return is
     * requested. The event is reset only when no single sign-on component exists or it is not
     * configured.
     */
    public void cancelLogin(){
        qmQuickEvent.getQMUserManager().setUserLoggedIn(false);
        setResult(Activity.RESULT_CANCELED);
        requestReturnToPreviousState();

        QMSingleSignOnComponent component = (QMSingleSignOnComponent) qmQuickEvent.getQMComponentsByKey().get(QMSingleSignOnComponent.getComponentKey());
        if (component == null || !component.isConfigured()) {
            resetQuickEvent();
        }
    }

    /**
     * With the container enabled and a global login, the event is reset. Without the container, a
     * global login moves the task to the back instead. A non-global login does nothing in either
     * case.
     */
    public void resetQuickEvent() {
        //Cancel process for container
        if (qmMultiEventManager.getContainerQuickEvent().isContainerEnabled()){
            if (qmQuickEvent.isGlobalLogin()) {
                qmQuickEvent.reset();
            }
        } else if (qmQuickEvent.isGlobalLogin()) {
            moveTaskToBack(true);
        }
    }

    /**
     * Overriding to set QMStylesheet to container stylesheet
     *
     * @return stylesheet to apply to this activity
     */
    @Override
    public QMStyleSheet getStyleSheet() {

        // Container login takes the container event's stylesheet, so the logon screen is styled
        // like the container and not like the current event.
        if (!getQMQuickEvent().isContainerLogin()) {
            return super.getStyleSheet();

        } else { //Container
            return getMultiEventManager().getContainerQuickEvent().getStyleSheet();
        }
    }

}
