/*
 * Builds the logon screen as a list of widget sections and handles the outcome of a logon attempt.
 * The sections are the logo, spacing, an optional title, the username and password fields, a row
 * with Cancel and Login buttons, and a help section of links. attachFragment must run before
 * getWidgetSections, which reads the fragment's arguments and fills the widget fields that the
 * text watcher, submit path, refocus and fingerprint callback use later. The Login button, the
 * keyboard Go action and a successful fingerprint scan all submit through the base class.
 * logonFinished handles a forced password change or a server-side logout before the base class's
 * own completion runs.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentManager;

import com.drabevan.sdkui.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.service.LogonNetworkHelper;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMHorizontalWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMSpaceWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLogonImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * Also acts as an alert dialog listener, but both of its button callbacks are empty, so dialog
 * results have no effect here.
 */
public class LogonFragmentHelper extends LogonBaseHelper implements AlertDialogFragmentListener {

    /**
     * Set in getWidgetSections rather than the constructor, so submit, logout and toast code that
     * uses it depends on the sections having been built first.
     */
    private Context mContext;
    /**
     * Holds the same fragment as the inherited mFragment, typed as LogonFragment so its
     * logon-specific methods can be called.
     */
    private LogonFragment mLogonFragment;
    private QMContext mQMContext;

    /**
     * Replaced with a new list on every getWidgetSections call, so widgets from an earlier build
     * are not reused.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    /**
     * Assigned in addLogonInfo and null until then; the shared text watcher, refocus and the
     * fingerprint callback all read it.
     */
    private QMEditTextWidget mUsernameWidget;
    private QMEditTextWidget mPasswordWidget;
    /**
     * Assigned in addLogonRow; the text watcher enables or disables it whenever either field
     * changes.
     */
    private QMButtonWidget mLogonButtonWidget;

    private QMStyleSheet mStyleSheet;

    /**
     * mLocaler is an inherited field; it is filled here so that every section builder can fetch
     * localized labels.
     */
    public LogonFragmentHelper(QMQuickEvent mQuickEvent, QMLogonComponent logonComponent) {
        super(mQuickEvent, logonComponent);
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
    }

    /**
     * Must run before getWidgetSections. The cast means any fragment passed here has to be a
     * LogonFragment, or a ClassCastException is thrown.
     */
    @Override
    public void attachFragment(QMFragment qmFragment, Bundle bundle) {
        super.attachFragment(qmFragment, bundle);
        mLogonFragment = (LogonFragment) qmFragment;
    }

    /**
     * Sections are appended in display order: logo, small spacer, title if present, input fields,
     * button row, larger spacer, and finally the help section, which is added only when it holds
     * widgets.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject parentObject, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<QMWidgetSectionInterface>();

        // Create title section
        mSections.add(addEventLogoImage());

        // The fragment must have been given arguments. getArguments returns null for a fragment
        // without them, and the next line would then fail.
        Bundle args = mLogonFragment.getArguments();
        String title = args.getString(QMBundleKeys.DIALOG_TITLE);
        // A username passed under "loginUsername" pre-fills the username field and moves the
        // initial focus to the password field.
        String username = args.getString("loginUsername");

        // A spacer of zero width whose height is the standard gap between items, in pixels.
        mSections.add(addSpaceWidget(context, 0, mContext.getResources().getDimensionPixelSize(R.dimen.standard_margins_between_items)));

        if (!TextUtility.isEmpty(title)) {
            mSections.add(addLogonTitle(title));
        }

        // Create input field section
        mSections.add(addLogonInfo(username));

        // Building this row assigns mLogonButtonWidget, which the text watchers attached in
        // addLogonInfo reference once the user starts typing.
        mSections.add(addLogonRow());

        mSections.add(addSpaceWidget(context, 0, mContext.getResources().getDimensionPixelSize(R.dimen.standard_margins_between_sections)));

        // The help section is built and then kept only if its size is above zero.
        QMWidgetSectionInterface helpSection = getHelpSection();
        if (helpSection != null && helpSection.getSize() > 0) {
            mSections.add(helpSection);
        }

        return mSections;
    }


    @Override
    protected void logonFinished(Context context, boolean success, LogonNetworkHelper.TYPE type, Exception e) {
        if (success) {
            mFragment.reportAnalytics("success:primary", mQuickEvent.getQMUserManager().getUserAttendeeId());
            if (mQuickEvent.getQMUserManager().getNeedChangePassword()) {
                // If the server has informed us that the user needs to change their password,
                // show the update password activity with a password update warning
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hide the progress dialog in order to move to the next page.
                        ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    }
                });

                // The intent carries a title, the typed username, the typed password under the
                // old-password key, and a flag marking the change as forced.
                Intent updatePasswordIntent = mQuickEvent.getQMUserManager().getLogOnComponent().getPasswordChangeIntent(context);
                updatePasswordIntent.putExtra("activity_title", mLocaler.getString(L.LABEL_UPDATE_PASSWORD_TITLE));
                updatePasswordIntent.putExtra("loginUsername", mUsernameWidget.getText());
                updatePasswordIntent.putExtra("oldp4ssw0rd", mPasswordWidget.getText());
                updatePasswordIntent.putExtra("p4ssw0rdResetForced", true);
                // With a null handler, onReceiveResult runs on the thread that calls send. It
                // replays the base logonFinished with the original arguments and ignores
                // resultCode and resultData.
                ResultReceiver loginCallback = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        LogonFragmentHelper.super.logonFinished(context, success, type, e);
                    }
                };
                // The receiver travels inside the intent, so the password-change activity itself
                // triggers the deferred completion.
                updatePasswordIntent.putExtra("loginCallback", loginCallback);
                mFragment.startActivityForResult(updatePasswordIntent, QMLogonComponent.PASSWORD_CHANGE_REQUEST_CODE);
                // Returning here keeps the base completion from running twice: once now and again
                // when the receiver fires.
                return;
            }
        } else if (e instanceof NetworkManagerException) {

            // On an invalid SSO token error, log out on the server as well.
            NetworkManagerException _e = (NetworkManagerException) e;
            Map<String, String> responseHeaders = _e.getResponseHeaders();
            // The logout is only triggered when the error-identifier header equals the
            // INVALID_SSO_TOKEN constant's name, ignoring case. A header of "invalid_sso_token"
            // matches; a missing header or any other value falls straight through to the base
            // completion.
            if (_e != null && responseHeaders != null && responseHeaders.containsKey("X-QM-RPC-Error-Identifier")
                    && responseHeaders.get("X-QM-RPC-Error-Identifier").equalsIgnoreCase(QMLogonComponent.ERROR_CODES.INVALID_SSO_TOKEN.name())) {
                // The logon component is looked up in the event's component map by its key and
                // cast, rather than using the inherited qmLogonComponent.
                QMLogonComponent logOnComponent =
                        (QMLogonComponent) mQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
                // The logout runs without waiting for its result. The callback only logs a
                // failure, and the base completion below does not depend on it.
                logOnComponent.logOutRPC(mContext, new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, Exception e) {
                        if (!result) {
                            QL.with(mQMContext, this).e("Logout RPC failed.", e);
                        }
                    }
                });
            }
        }

        // Reached for a success without a forced password change, and for every failure, including
        // the SSO logout case.
        super.logonFinished(context, success, type, e);
    }

    /**
     * Builds the logo from two sources: a drawable found by the name "image_main_logo" and the
     * path of "image_main_logo.png" in the local Artifacts folder. Both are handed to the data
     * mapper, and the image widget decides which one to show.
     */
    protected QMWidgetSectionInterface addEventLogoImage() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMLogonImageWidget logoImageWidget = new QMLogonImageWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext(), 0);
        QMPresentationWidgetDataMapper<QMObject> presentationWidgetDataMapper = new QMPresentationWidgetDataMapper<QMObject>(mStyleSheet);
        Drawable mLogoImage = DrawableUtility.getDrawable(mContext, "image_main_logo", mQuickEvent.getQMContext());
        QMFileManagerCore fileManagerCore = new QMFileManagerCore(mContext);
        String filePath = fileManagerCore.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, "image_main_logo.png");
        presentationWidgetDataMapper.setImageView1(filePath, mLogoImage, "", null);
        logoImageWidget.setDataMapper(presentationWidgetDataMapper);
        section.addWidget(logoImageWidget);
        return section;
    }


    /**
     * Creates both input widgets and stores them in the fields. Each field gets its own text
     * watcher, and both watchers run the same enable check.
     */
    private QMWidgetSectionInterface addLogonInfo(String initialUsername) {
        QMWidgetSection section = new QMWidgetSection(mContext);

        mUsernameWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper usernameDataMapper = new QMEditTextDataMapper(mContext.getString(com.dralatix.conference13.R.string.LOGIN_USERNAME_TEXT_BOX), "", mLocaler.getString(L.LABEL_USERNAME), true);
        usernameDataMapper.setText(initialUsername);
        // The email-address variation gives an email-style keyboard, and the no-suggestions flag
        // stops the keyboard from offering completions for the username.
        usernameDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Next on the username keyboard moves on without submitting. Only the password field
        // listens for the editor action.
        usernameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        usernameDataMapper.setTextChangeListener(getTextChangeListener());
        mUsernameWidget.setDataMapper(usernameDataMapper);
        section.addWidget(mUsernameWidget);

        mPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper passwordDataMapper = new QMEditTextDataMapper(mContext.getString(com.dralatix.conference13.R.string.LOGIN_PASSWORD_TEXT_BOX), "", mLocaler.getString(L.LABEL_PASSWORD), true);
        passwordDataMapper.setPasswordMasked(true);
        passwordDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordDataMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The Go action on this field submits the form directly; see getOnEditorActionListener.
        passwordDataMapper.setOnEditorActionListener(getOnEditorActionListener());
        passwordDataMapper.setTextChangeListener(getTextChangeListener());
        mPasswordWidget.setDataMapper(passwordDataMapper);
        section.addWidget(mPasswordWidget);

        // Focus goes where input is still needed: the username field when no username was passed
        // in, otherwise the password field.
        if (TextUtility.isEmpty(initialUsername)) {
            usernameDataMapper.setTextShouldRequestFocus(true);
        } else {
            passwordDataMapper.setTextShouldRequestFocus(true);
        }

        return section;
    }

    /**
     * Lays out a horizontal row of spacer, optional Cancel button, Login button and spacer, so the
     * buttons fill a centered band of the screen.
     */
    private QMWidgetSectionInterface addLogonRow() {
        QMHorizontalWidgetSection section = new QMHorizontalWidgetSection(mContext);

        // Create the spacers, Use the set percentage of empty space to define space width
        int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The spacers split the width left outside the configured percentage. For example, 1080 px
        // at 80 percent gives 864 px for the band and (1080 - 864) / 2 = 108 px per spacer.
        // Integer division truncates any remainder.
        int spacerWidth = (windowWidth - (mContext.getResources().getInteger(com.dralatix.conference13.R.integer.percentage_width_of_screen) * windowWidth / 100)) / 2;

        // Layout Params for each button widget
        int buttonLayoutWidth = 0;
        int buttonLayoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        // A width of 0 with weight 1 makes the buttons share the band's width equally instead of
        // sizing to their text.
        LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(buttonLayoutWidth, buttonLayoutHeight);
        buttonLayout.weight = 1;

        // Style the cancel button widget
        QMWidgetStyle cancelButtonStyle = new QMWidgetStyle()
                .setIsNarrowWidget(true)
                .setLayoutParams(buttonLayout);

        // Add the first spacer
        section.addWidget(new QMSpaceWidget(mContext, spacerWidth, 0));

        // Display Cancel button for Multi event login, non-global login or SSO, but not for Container Login
        if ((!mQuickEvent.isContainerLogin() && mLogonFragment.isMultiEvent()) || (!mQuickEvent.isContainerLogin() && !mQuickEvent.isGlobalLogin()) || (!mQuickEvent.isContainerLogin() && mLogonFragment.isSSOConfigured())) {
            // Build the Cancel button
            QMButtonWidget<QMObject> mCancelButtonWidget = new QMButtonWidget<QMObject>(mContext, mQMContext, mStyleSheet);
            QMButtonWidgetDataMapper mCancelButtonWidgetDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CANCEL));
            mCancelButtonWidgetDataMapper.setWidgetStyle(cancelButtonStyle);
            mCancelButtonWidget.setPrimary(false);
            mCancelButtonWidget.setDataMapper(mCancelButtonWidgetDataMapper);
            mCancelButtonWidget.setItemClick(getCancelButtonAction(mCancelButtonWidget));
            section.addWidget(mCancelButtonWidget);
        }

        // Use the cancel button style for login button as well; it already has the needed setups
        QMWidgetStyle loginButtonStyle = cancelButtonStyle;

        // Build the Login button
        mLogonButtonWidget = new QMButtonWidget<QMObject>(mContext, mQMContext, mStyleSheet);
        QMButtonWidgetDataMapper mLogonButtonWidgetDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_LOGIN));
        mLogonButtonWidgetDataMapper.setWidgetStyle(loginButtonStyle);
        mLogonButtonWidget.setDataMapper(mLogonButtonWidgetDataMapper);
        mLogonButtonWidget.setItemClick(getLogonButtonAction(mLogonButtonWidget));
        // Starts disabled even when a username is pre-filled. Only the text watcher enables it,
        // once both fields hold text.
        mLogonButtonWidget.setEnabled(false);
        section.addWidget(mLogonButtonWidget);

        // Add the second spacer
        section.addWidget(new QMSpaceWidget(mContext, spacerWidth, 0));

        return section;
    }

    /**
     * Collects the link-style text widgets shown below the form: create and update password, an
     * optional instruction, and the personal-info link.
     */
    private QMWidgetSectionInterface getHelpSection() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        int windowWidth = ActivityUtility.getWindowWidth(mContext);

        // Content width as a percentage of the window. For example, 1080 px at 80 percent gives
        // 864 px, centered by the gravity on the next lines.
        int screenWidth = (windowWidth * mContext.getResources().getInteger(com.dralatix.conference13.R.integer.percentage_width_of_screen) / 100);

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER_HORIZONTAL;

        QMWidgetStyle qmWidgetStyle = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(com.dralatix.conference13.R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setIsNarrowWidget(true)
                .setLayoutParams(layout);

        // Matches the plain text style except for its color, which comes from the style sheet's
        // URL link color so these widgets read as links.
        QMWidgetStyle qmWidgetStyleForLink = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(com.dralatix.conference13.R.integer.subtitle_text_size))
                .setTextAlignment(Gravity.CENTER_HORIZONTAL)
                .setTextColor(mStyleSheet.getURLLinksColor())
                .setIsNarrowWidget(true)
                .setLayoutParams(layout);

        // The password links appear only when the logon component allows password reset. Create
        // Password is added only before the first successful logon, while Update Password is added
        // whenever reset is allowed.
        if (qmLogonComponent.getAllowPasswordReset()) {
            // Display Create Password button if user hasn't yet logged in once
            if (!qmLogonComponent.getHasLoggedInOnce()) {
                QMTextBlockWidget qmCreatePasswordButtonWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,
                        mLocaler.getString(L.BUTTON_CREATE_PASSWORD), mQuickEvent.getQPicContext(), qmWidgetStyleForLink);
                qmCreatePasswordButtonWidget.setItemClick(getCreatePasswordButtonAction(qmCreatePasswordButtonWidget));
                section.addWidget(qmCreatePasswordButtonWidget);
            }

            QMTextBlockWidget qmChangePasswordButtonWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,
                    mLocaler.getString(L.BUTTON_UPDATE_PASSWORD), mQuickEvent.getQPicContext(), qmWidgetStyleForLink);
            qmChangePasswordButtonWidget.setItemClick(getChangePasswordButtonAction(qmChangePasswordButtonWidget));
            section.addWidget(qmChangePasswordButtonWidget);
        }

        // The instruction appears only when the container string for this label is non-empty. An
        // empty default makes a missing entry count as absent.
        if (!TextUtility.isEmpty(mLocaler.getContainerString(L.LABEL_LOGON_INSTRUCTION, ""))) {
            QMTextBlockWidget qmLogonInstruction = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_LOGON_INSTRUCTION), mQuickEvent.getQPicContext(), qmWidgetStyle);
            section.addWidget(qmLogonInstruction);
        }

        QMTextBlockWidget qmCCPAButtonWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet,
                mLocaler.getString(L.LABEL_DO_NOT_SELL_MY_PERSONAL_INFO), mQuickEvent.getQPicContext(), qmWidgetStyleForLink);
        qmCCPAButtonWidget.setItemClick(getCCPAButtonAction(qmCCPAButtonWidget));
        // The personal-info link is added hidden and is made visible only by the URL callback,
        // once a URL comes back.
        qmCCPAButtonWidget.setVisible(View.GONE);
        section.addWidget(qmCCPAButtonWidget);

        // The URL is fetched asynchronously, so this section is returned before the link's
        // visibility is decided.
        qmLogonComponent.getCCPAUrl(getCCPAUrlCallback(qmCCPAButtonWidget));

        return section;
    }

    /**
     * On a non-empty URL, the callback caches it on the logon component and updates the link's
     * visibility. On an empty or null result, the link stays hidden and the exception argument is
     * ignored.
     */
    private QMCallback<String> getCCPAUrlCallback(QMWidget qmCCPAButtonWidget) {
        return (result, e) -> {
            if (!(TextUtility.isEmpty(result))) {
                qmLogonComponent.setCCPAUrl(result);
                int visibility = result.isEmpty() ? View.GONE : View.VISIBLE;
                qmCCPAButtonWidget.setVisible(visibility);
            }
        };

    }

    /**
     * Wraps the title from the fragment's arguments in a centered text block using the normal text
     * size and the style sheet's subtitle color.
     */
    private QMWidgetSectionInterface addLogonTitle(String title) {

        QMWidgetSection qmTitleSection = new QMWidgetSection(mContext);

        QMTextBlockWidget qmTitleWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, title, mQuickEvent.getQPicContext(),
                new QMWidgetStyle()
                        .setTextSize(mContext.getResources().getInteger(com.dralatix.conference13.R.integer.normal_text_size))
                        .setTextAlignment(Gravity.CENTER)
                        .setTextColor(mStyleSheet.getSubtitleColor()));
        qmTitleSection.addWidget(qmTitleWidget);
        return qmTitleSection;
    }

    /**
     * Builds a section holding an empty, centered, subtitle-sized text block, and marks the whole
     * section invisible.
     */
    protected QMWidgetSectionInterface addEmptyWidget(Context context) {
        QMWidgetSection section = new QMWidgetSection(context);

        QMWidgetStyle qmWidgetStyle = new QMWidgetStyle();
        qmWidgetStyle.setTextSize(context.getResources().getInteger(com.dralatix.conference13.R.integer.subtitle_text_size));
        qmWidgetStyle.setTextAlignment(Gravity.CENTER_HORIZONTAL);

        QMTextBlockWidget qmTextBlockWidget = new QMTextBlockWidget(context, mQMContext, mStyleSheet, "", mQuickEvent.getQPicContext(), qmWidgetStyle);

        section.addWidget(qmTextBlockWidget);
        section.setIsVisible(false);

        return section;
    }

    protected QMWidgetSectionInterface addSpaceWidget(Context context, int width, int height) {
        QMWidgetSection section = new QMWidgetSection(context);

        // Negative sizes are clamped to zero. For example, (-5, 12) becomes a spacer of width 0
        // and height 12.
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        QMSpaceWidget qmSpaceWidget = new QMSpaceWidget(context, width, height);
        section.addWidget(qmSpaceWidget);
        return section;
    }

    private void submitLogonInfo() {
        // The username is trimmed and the password is not, so spaces around the password are
        // submitted exactly as typed.
        String username = mUsernameWidget.getText().trim();
        String password = mPasswordWidget.getText();
        submitLogonInfo(mContext, username, password);
    }

    private QMWidgetAction<QMWidget> getLogonButtonAction(QMWidget qmLogonButtonWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmLogonButtonWidget) {
            @Override
            public void click(View v, QMWidget qmLogonButtonWidget) throws Exception {
                submitLogonInfo();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCancelButtonAction(QMWidget qmCancelButtonWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmCancelButtonWidget) {
            @Override
            public void click(View v, QMWidget qmLogonButtonWidget) throws Exception {
                // The cancel action assumes the hosting activity is a LogonFragmentActivity and
                // lets it cancel the login.
                LogonFragmentActivity logonFragmentActivity = (LogonFragmentActivity) mLogonFragment.getActivity();
                logonFragmentActivity.cancelLogin();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCreatePasswordButtonAction(QMWidget qmCreatePasswordButtonWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmCreatePasswordButtonWidget) {
            @Override
            public void click(View v, QMWidget qmLogonButtonWidget) throws Exception {
                // Password creation and change are handled by the fragment; these actions only
                // forward the click.
                mLogonFragment.createPassword();
            }
        };
    }

    private QMWidgetAction<QMWidget> getChangePasswordButtonAction(QMWidget qmChangePasswordButtonWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmChangePasswordButtonWidget) {
            @Override
            public void click(View v, QMWidget qmLogonButtonWidget) throws Exception {
                mLogonFragment.changePassword();
            }
        };
    }

    private QMWidgetAction<QMWidget> getCCPAButtonAction(QMWidget qmCCPAButtonWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmCCPAButtonWidget) {
            @Override
            public void click(View view, QMWidget widget) {
                // Opens the personal-info page through the fragment. The URL was cached on the
                // logon component by the fetch callback.
                mLogonFragment.viewCCPAWebsite();
            }
        };
    }

    private TextWatcher getTextChangeListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Rechecks both fields rather than only the one that changed, so one watcher body
                // works for either field. The button is enabled only when both are non-empty.
                mLogonButtonWidget.setEnabled(!TextUtility.isEmpty(mUsernameWidget.getText()) && !TextUtility.isEmpty(mPasswordWidget.getText()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Clears the password, then focuses the password field if a username remains, or the username
     * field if it is empty.
     */
    public void refocus() {
        mPasswordWidget.setText("");
        if (mUsernameWidget.getText().length() > 0) {
            mPasswordWidget.requestFocus();
        } else {
            mUsernameWidget.requestFocus();
        }
    }


    private TextView.OnEditorActionListener getOnEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyCode) {
                // Returning true consumes the Go action after submitting. Any other action returns
                // false and keeps the default handling.
                if (id == EditorInfo.IME_ACTION_GO) { //go
                    submitLogonInfo();
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Bundle resultData) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Bundle resultData) {

    }

    /**
     * Scan Fingerprint and log in.
     */
    public void scanFingerPrint() {
        final String title = mLocaler.getString(L.ALERT_FINGERPRINT_LOGIN);
        qmLogonComponent.scanFingerprint(mFragment.getActivity(), title, getAuthenticationCallback());
    }

    public BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errorString) {
                // Auth failed, show failure message.
                if (!mLogonFragment.isResumed()) return;
                // ERROR_NEGATIVE_BUTTON means the user pressed the prompt's negative button, which
                // shows a localized "cancelled" message. Any other error shows the system's own
                // error text.
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    ActivityUtility.showSmartToastMessage(mContext, errorString.toString());
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.LABEL_CANCELLED));
                }
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // Auth Succeeded.
                final String userName = qmLogonComponent.getFingerprintUserName(mContext);
                final String encryptedPassword = qmLogonComponent.getFingerprintEncryptedP4ssw0rd(mContext);
                mUsernameWidget.setText(userName); // show user name for submission.
                // The submission is posted to the fragment's view with a 200 ms delay, so it runs
                // later on the main thread with the stored encrypted password rather than the
                // password field.
                mFragment.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitLogonInfoByEncryptedPassword(mContext, userName, encryptedPassword);
                    }
                }, 200);
            }

            @Override
            public void onAuthenticationFailed() {
                // Auth failed, do nothing
            }
        };
    }
}
