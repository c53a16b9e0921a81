/*
 * Full-screen blocking screen that asks the user to update the app. It hides the action bar and
 * shows a localized title, message and button plus the event logo. Tapping the button opens a
 * stored download address in the device browser. The back key is swallowed on key-up, so the
 * screen can only be left through the update link. onCreate runs setupActivity before bindContents
 * because binding writes into the views found there.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class MandatoryUpdateActivity extends QMActionBarFragmentActivity {

    private ImageView mLogo;
    private TextView mUpdateHeader;
    private TextView mUpdateMsg;
    private Button mUpdateAppButton;

    private Context mContext;
    /**
     * Read in bindContents and used at click time, so the listener set up earlier sees the stored
     * value; empty when the preference is missing.
     */
    private String mDownloadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        ActionBar actionBar = getSupportActionBar();
        // The null check covers themes that have no action bar.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
        // Kept for the click listener and the drawable lookup, which need a Context outside this
        // method.
        mContext = this;

        mUpdateHeader = findViewById(R.id.mandatoryUpdateHeader);
        mUpdateMsg = findViewById(R.id.mandatoryUpdateMsg);
        mUpdateAppButton = findViewById(R.id.mandatoryUpdateButton);
        mLogo = findViewById(R.id.mandatoryUpdateBanner);
        mUpdateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtility.openInDeviceBrowser(mContext, mDownloadUrl);
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true before super keeps the back key-up from the default handling, so back
        // does not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Do nothing
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void bindContents() {
        QMSharedPreferenceManager qmspManager = new QMSPManagerImpl(this);
        mDownloadUrl = qmspManager.getStringSharedPreferences("archivedAppUpdateUrl", "");

        Localer localer;
        // Inside a snap event the strings come from the current quick event's localer; otherwise
        // they come from this activity's own event.
        if (getMultiEventManager().isInSnapEvent()) {
            localer = getMultiEventManager().getCurrentQuickEvent().getLocaler();
        } else {
            localer = qmQuickEvent.getLocaler();
        }

        String updateHeaderString = localer.getString(L.UPDATE_APP_TITLE);
        String updateMsgString = localer.getString(L.UPDATE_APP_MESSAGE);
        String updateButtonString = localer.getString(L.UPDATE_APP_BUTTON);

        TextUtility.setText(mUpdateHeader, updateHeaderString);
        TextUtility.setText(mUpdateMsg, updateMsgString);
        TextUtility.setText(mUpdateAppButton, updateButtonString);

        // Looks up image_main_logo in the activity's event context; when none is found, the
        // layout's default image stays.
        Drawable logoDrawable = DrawableUtility.getDrawable(mContext, "image_main_logo", getQMQuickEvent().getQMContext());
        if (logoDrawable != null) {
            mLogo.setImageDrawable(logoDrawable);
        }
    }

    /**
     * No extra styling or fragments; the layout alone defines the screen.
     */
    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindFragments() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.mandatory_update_view;
    }

}
