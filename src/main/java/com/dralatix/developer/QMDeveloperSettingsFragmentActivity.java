/*
 * Builds its whole UI in code. bindContents fills a vertical LinearLayout with buttons and
 * checkboxes, wraps it in a ScrollView and adds that to the base layout's R.id.content view. The
 * buttons delegate to QMDeveloperTools with this screen's event id. The checkboxes read and write
 * boolean shared preferences, and the locale-key switch also updates both localizers.
 */
package com.dralatix.developer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;

/**
 * Hidden developer screen (opened by a long press on the About toolbar or the container header,
 * or by the unlock key combination) for the event named by "snapEventAppId": export the app log
 * files (all, or today's), export a logcat dump, post a test notification, and switch the
 * developer preferences: show UI string keys instead of texts, and force the menu drawer on the
 * event's main screen.
 */
public class QMDeveloperSettingsFragmentActivity extends QMToolbarFragmentActivity {

    /**
     * Preference keys. Each toggle reads its start state from the same key its listener writes, so
     * these strings tie the checkbox to the stored value.
     */
    private static final String SETTING_SHOW_LOCALE_KEY = "settingDev_showLocaleKey";
    private static final String SETTING_SHOW_DRAWER_MAIN_EVENT = "settingDev_showDrawerMainEvent";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        // Runs after setupActivity, because it looks up R.id.content in the screen's layout.
        bindContents();
        styleViews();
    }

    /**
     * Empty: this screen holds no fragments, and every view is added in bindContents.
     */
    @Override
    protected void bindFragments() {
    }

    @Override
    protected void bindContents() {
        setActivityTitle("Developer Settings");
        // Captured once as a final local, so every click listener exports for the event id read at
        // bind time.
        final String appId = qmQuickEvent.getAppId();
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);

        // One export button per DEV_LOG_OPTIONS value, in declaration order; adding an option adds
        // a button with no other change here.
        for (final QMDeveloperTools.DEV_LOG_OPTIONS option : QMDeveloperTools.DEV_LOG_OPTIONS.values()) {
            addButton(buttons, "Export " + option.getLabel(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label shown on the button is also what tells exportLogbackAppLogs which
                    // logs to export. The outer-class this is needed because a plain this here is
                    // the listener.
                    QMDeveloperTools.exportLogbackAppLogs(QMDeveloperSettingsFragmentActivity.this, qmContext, option.getLabel(), appId);
                }
            });
        }
        addButton(buttons, "Export System Logs", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMDeveloperTools.exportSystemLogs(QMDeveloperSettingsFragmentActivity.this, qmContext, appId);
            }
        });
        // ShowTestPush itself is the click listener, built from this activity and the screen's
        // component.
        addButton(buttons, "Show Test Push", new ShowTestPush(this, qmComponent));
        addToggle(buttons, "Show UI string keys", SETTING_SHOW_LOCALE_KEY, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written first, then the indicator is applied at once to both
                // the static L and this screen's localer, so the stored and live states agree.
                mSharedPrefUtil.putBooleanSharedPreferences(SETTING_SHOW_LOCALE_KEY, isChecked);
                L.setLocaleKeyIndicator(isChecked);
                localer.setLocaleKeyIndicator(isChecked);
            }
        });
        addToggle(buttons, "Show menu drawer on main event", SETTING_SHOW_DRAWER_MAIN_EVENT, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only stored: nothing on this screen applies it, so its effect depends on
                // whatever reads the key.
                mSharedPrefUtil.putBooleanSharedPreferences(SETTING_SHOW_DRAWER_MAIN_EVENT, isChecked);
            }
        });

        // A ScrollView takes a single child, hence the one LinearLayout that holds every control.
        // The scroll view is then added to fill R.id.content.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(buttons);
        ((ViewGroup) findViewById(R.id.content)).addView(scrollView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Appends a full-width, wrap-height button at the end of parent.
     */
    private void addButton(LinearLayout parent, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addToggle(LinearLayout parent, String label, String preferenceKey, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(label);
        // The saved state is set before the listener is attached, so restoring it does not fire a
        // write back to preferences or to the localizers.
        checkBox.setChecked(mSharedPrefUtil.getBooleanSharedPreferences(preferenceKey, false));
        checkBox.setOnCheckedChangeListener(listener);
        parent.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected int getActivityLayout() {
        // Reuses the basic list layout; this screen only touches its R.id.content container.
        return R.layout.list_fragment_activity_basic;
    }

    /**
     * Nothing to style, because the controls are plain platform widgets.
     */
    @Override
    protected void styleViews() {
    }

    /**
     * Returning false keeps this screen out of screen-active analytics reporting.
     */
    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}
