/*
 * Supplies the widget sections and footer for the container settings fragment: a language row, a
 * disclaimer row when the disclaimer component is present and configured, and a fingerprint opt-in
 * toggle when a logon component exists. getWidgetSections has to run before the add methods,
 * because it stores the context, style sheet and current opt-in state that they read. Click
 * actions call back into the fragment through mFragment, which they cast to
 * ContainerSettingDetailsFragment. For container logins the footer adds a logout button, whose
 * callback dismisses the progress dialog and restarts AppStartupFlowActivity whether or not the
 * logout RPC succeeded.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTwoColumnWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContainerSettingDetailsFragmentHelper extends QMWidgetDetailViewFragmentHelper {

    private Context mContext;
    /**
     * Created in addFingerPrintSection; the click action and the result receiver both read and
     * update it.
     */
    private QMToggleWidget mFingerprintToggle;
    private QMStyleSheet mStyleSheet;
    private ArrayList<QMWidgetSectionInterface> mSections;
    /**
     * Loaded from the logon component when sections are built, then overwritten from the toggle on
     * each click and again from the fingerprint screen's result.
     */
    private boolean mFingerprintOptin;

    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;

    /**
     * The context and localizer are taken from the event once, here; mContext stays null until
     * getWidgetSections runs.
     */
    public ContainerSettingDetailsFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(
            Context context, QMStyleSheet qmStyleSheet, QMObject object,
            FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = qmStyleSheet;
        QMLogonComponent logonComponent =
                mQuickEvent.getQMContainerUserManager().getLogOnComponent();
        // With no logon component the opt-in state is treated as false.
        mFingerprintOptin = logonComponent == null ? false : logonComponent.isFingerprintOptin(mContext);
        mSections = new ArrayList<QMWidgetSectionInterface>();
        // Section order is fixed: languages first, then the disclaimer, then the fingerprint
        // toggle.
        mSections.add(addLanguages());

        QMDisclaimerComponent component = (QMDisclaimerComponent) mQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());

        // addDisclaimer dereferences the component and its active disclaimer without checks, so it
        // is only called once this test passes.
        if((component != null) && component.isConfigured()) {
            mSections.add(addDisclaimer());
        }

        // The fingerprint click handler calls methods on the logon component, so the section is
        // only added when one exists.
        if (mQuickEvent.getQMContainerUserManager().getLogOnComponent() != null) {
            mSections.add(addFingerPrintSection());
        }
        return mSections;
    }

    @Override
    public QMObject getQMObject(long objectID) {
        // The screen has no backing database object; null is returned for every id.
        return null;
    }

    protected QMWidgetSectionInterface addLanguages() {
        QMWidgetSectionInterface section =
                new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                        mLocaler.getString(L.LABEL_LANGUAGE_SETTINGS), false, "");
        QMTwoColumnWidget languages = new QMTwoColumnWidget(mContext, mQMContext, mStyleSheet, null);
        // The multi-text mapper reads the Text1 and Text2 keys: the localized "Language" label and
        // the display name of the currently selected locale.
        String selectedLocale = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        Hashtable<String, String> text = new Hashtable<String, String>();
        text
                .put("Text1", mLocaler
                        .getString(L.LABEL_LANGUAGE));
        text.put("Text2", mQuickEvent.getQMEventLocaleManager().getLocaleName(selectedLocale));
        QMMultiTextDataMapper languagesMapper = new QMMultiTextDataMapper(text);
        languages.setDataMapper(languagesMapper);
        // mFragment must be a ContainerSettingDetailsFragment, or the click throws
        // ClassCastException.
        languages.setItemClick(new QMWidgetAction<QMWidget>(mContext, languages) {
            @Override
            public void click(View view, QMWidget widget) {
                ((ContainerSettingDetailsFragment) mFragment).onLanguageSelect();
            }
        });
        section.addWidget(languages);
        return section;
    }

    protected QMWidgetSectionInterface addDisclaimer() {
        QMWidgetSectionInterface section;

        QMDisclaimerComponent component = (QMDisclaimerComponent) mQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        section = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, component.getTitle(), false, "");

        QMSingleTextWidget widget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);
        QMDisclaimer disclaimer = component.getActiveDisclaimer();

        // The text size is cast to int, so a default size of 15.5 becomes 15.
        QMWidgetStyle defaultTextStyle = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor()).setTextSize((int) mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper textMap = new QMPresentationWidgetDataMapper(mStyleSheet);
        textMap.setTextView1Data(disclaimer.getTitle());
        textMap.setTextView1Style(defaultTextStyle);
        widget.setDataMapper(textMap);
        disclaimer.invalidate();

        widget.setItemClick(new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget widget) {
                ((ContainerSettingDetailsFragment) mFragment).onDisclaimerSelect();
            }
        });

        section.addWidget(widget);
        return section;
    }

    protected QMWidgetSectionInterface addFingerPrintSection() {
        QMWidgetSectionInterface section;

        section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN_SETTINGS), false, "");

        mFingerprintToggle = new QMToggleWidget(mContext, mQMContext, mStyleSheet,
                mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN), true,
                mFingerprintOptin);
        // If the stored opt-in is false and the toggle is now on, the fingerprint detail screen is
        // opened and the new state is applied only when its result comes back. Otherwise the
        // toggle state is stored directly. Example: stored false, toggle switched on, screen
        // reports 0, so the state is stored as false and the toggle is reset to off.
        QMWidgetAction fingerPrintClick = new QMWidgetAction<QMWidget>(mContext, null) {

            @Override
            public void click(View view, QMWidget widget) throws Exception {
                // A missing toggle counts as not opted in.
                mFingerprintOptin = ((mFingerprintToggle != null) &&
                        mFingerprintToggle.getToggledStatus());
                if (!mQuickEvent.getQMContainerUserManager().getLogOnComponent()
                        .isFingerprintOptin(ContainerSettingDetailsFragmentHelper.this.mContext) && mFingerprintOptin) {
                    Intent intent = mQuickEvent.getQMContainerUserManager().getLogOnComponent()
                            .getFingerprintDetailIntent(ContainerSettingDetailsFragmentHelper.this.mContext);
                    // The receiver travels in the intent under this key so the started screen can
                    // report the outcome; with a null Handler, onReceiveResult runs on the thread
                    // that calls send.
                    intent.putExtra("activityIsCalledForReturn", new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // result code 0 means the fingerprint opt-in was not confirmed
                            if (resultCode == 0) {
                                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                                mFingerprintOptin = false;
                            } else {
                                // Any result code other than 0 counts as confirmation.
                                mFingerprintOptin = true;
                            }
                            mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(ContainerSettingDetailsFragmentHelper.this.mContext, mFingerprintOptin);
                            // The toggle is reset to match the stored value and redrawn.
                            mFingerprintToggle.setIsToggled(mFingerprintOptin);
                            mFingerprintToggle.refresh();
                        }
                    });
                    // The screen is started with plain startActivity, so the outcome arrives only
                    // through the receiver.
                    mFragment.startActivity(intent);
                } else {
                    mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(ContainerSettingDetailsFragmentHelper.this.mContext, mFingerprintOptin);
                }
            }
        };

        mFingerprintToggle.setItemClick(fingerPrintClick);
        section.addWidget(mFingerprintToggle);
        return section;
    }

    @Override
    public boolean hasOptionsMenu() {
        return false;
    }

    @Override
    public QMWidgetSectionInterface getFooterSection(Context context, QMStyleSheet qmStyleSheet,
                                                     QMObject object, FragmentManager fragmentManager) {
        QMWidgetSectionInterface section = null;

        // A null return means the screen gets no footer section.
        if (mQuickEvent.isContainerLogin()) {
            QMWidgetSection footer = new QMWidgetSection(context);
            QMButtonWidget button = new QMButtonWidget(context, mQMContext, qmStyleSheet, qmStyleSheet.getBackgroundColor());
            QMButtonWidgetDataMapper logout = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_LOGOUT));
            QMWidgetAction logoutClick = new QMWidgetAction<QMWidget>(context, null) {
                @Override
                public void click(View view, QMWidget widget) {
                    // If no logon component is registered under its key, the click does nothing;
                    // otherwise the progress dialog is posted to the UI thread before the RPC
                    // starts.
                    QMLogonComponent component = (QMLogonComponent) mQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
                    if (component != null) {
                        mFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), null);
                            }
                        });
                        // The RPC gets the context stored by getWidgetSections, while the callback
                        // uses the context passed to getFooterSection, which it casts to Activity.
                        component.logOutRPC(ContainerSettingDetailsFragmentHelper.this.mContext, logOutCallback(context));
                    }
                }
            };
            button.setDataMapper(logout);
            button.setItemClick(logoutClick);
            footer.addWidget(button);
            section = footer;
        }
        return section;
    }

    /**
     * Builds the callback for the logout RPC, whose done method may run off the main thread, so
     * dialog and navigation work is posted with runOnUiThread. A false result is logged together
     * with the error, and the user is sent to the startup flow whether or not the RPC succeeded.
     */
    private QMCallback<Boolean> logOutCallback(final Context context) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean t, Exception error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    }
                });
                if (!t) {
                    QL.with(mQMContext, this).e("Logout RPC failed.", error);
                }
                final Intent logInIntent = new Intent(context, AppStartupFlowActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // AppStartupFlowActivity in the task.
                logInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(logInIntent);
                    }
                });
            }
        };
    }
}
