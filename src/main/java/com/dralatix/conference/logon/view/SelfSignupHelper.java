/*
 * Builds and drives the self-signup form: an input section for first name, last name, username and
 * password, a password-rules section and a submit button, returned in that order. The rules arrive
 * through a logon-component callback, which stores them in mRules, fills the rules widget and
 * starts live checks on the password field. The input section is built first so that
 * mPasswordWidget already exists if that callback runs at once. Submitting, by button or by the
 * keyboard's Go action, needs every field non-empty and the password to pass every known rule,
 * then asks the component to create the account. On an "ok" result it logs on with the same
 * credentials.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference.logon.model.PasswordRule.P4SSW0RD_RULES;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordRulesWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SelfSignupHelper extends LogonBaseHelper {

    private static final String TAG = "Self Signup Helper";

    /**
     * Milliseconds by which each live password check is shifted after the password text changes.
     */
    private static final int DELAY = 500;

    private QMButtonWidget mSubmitWidget;
    private QMButtonWidgetDataMapper mButtonDataMapper;
    private QMEditTextWidget mUsernameWidget;
    private QMEditTextWidget mPasswordWidget;
    private QMEditTextWidget mFirstNameWidget;
    private QMEditTextWidget mLastNameWidget;
    private QMPasswordRulesWidget mPasswordRulesWidget;
    /**
     * Created once and reused; see getPasswordRulesCallback.
     */
    private QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> mPasswordRulesCallback;
    /**
     * Null until the rules callback delivers a non-empty map; while it is null, isPasswordValid
     * reports every password as valid.
     */
    private HashMap<PasswordRule.P4SSW0RD_RULES, Integer> mRules;
    private QMLogonComponent qmLogonComponent;


    /**
     * Prefills the username field, and its trimmed value, not the field's current text, is what
     * createAccount and the logon receive.
     */
    private String mUsername;

    /**
     * Sets the inherited context, style sheet and localizer itself, because the section builders
     * read mStyleSheet and mQMContext, and getWidgetSections does not store its styleSheet
     * argument.
     */
    public SelfSignupHelper(QMQuickEvent quickEvent, QMLogonComponent qmLogonCompoent, String username) {
        super(quickEvent, qmLogonCompoent);
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mStyleSheet = mQuickEvent.getStyleSheet();
        mLocaler = mQuickEvent.getLocaler();
        qmLogonComponent = qmLogonCompoent;
        mUsername = username;
    }


    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject o, FragmentManager fragmentManager) {
        // The Context is handed to each builder instead of being stored on the helper.
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<>();
        sections.add(addInputSection(context));
        sections.add(addPasswordRules(context));
        sections.add(addSubmitButton(context));
        return sections;
    }

    private QMWidgetSectionInterface addSubmitButton(final Context context) {
        QMWidgetSectionInterface mSubmitSection = new QMWidgetSection(context);
        // Every field watcher from getFieldsWatcher calls setEnabled on this widget, so it must
        // exist by the time the user edits a field.
        mSubmitWidget = new QMButtonWidget(context, mQMContext, mStyleSheet);
        mButtonDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SUBMIT));
        mSubmitWidget.setDataMapper(mButtonDataMapper);
        mSubmitWidget.setItemClick(getSubmitWidgetAction(context,mSubmitWidget));
        mSubmitSection.addWidget(mSubmitWidget);

        return mSubmitSection;
    }

    private QMWidgetAction<QMWidget> getSubmitWidgetAction(final Context context, QMWidget submitWidget) {
        return new QMWidgetAction<QMWidget>(context,submitWidget) {
            @Override
            public void click(View view, QMWidget widget) throws Exception {
                // Same path as the Go key on the password field, so both entry points apply
                // identical checks.
                submitAccountInfo(context);
            }
        };
    }

    private void submitAccountInfo(Context context){
        // Either an empty field or a broken rule blocks submission. isPasswordValid also repaints
        // the rule lines, so a blocked submit shows which rules are unmet; before rules arrive,
        // only the emptiness check applies.
        if(!allFieldsPopulated() || !isPasswordValid(mPasswordRulesWidget, mRules, mPasswordWidget.getText(), mUsername)) {
                showDialog(context,mLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE),
                        mLocaler.getString(L.ALERT_FIELDS_MISSING_MESSAGE));
        } else {
            // When the device is offline, nothing is sent and no dialog is shown from this method.
            if (ActivityUtility.isOnlineForAction(context)) {
                // Names and username are trimmed, while the password is sent exactly as typed.
                qmLogonComponent.createAccount(
                        getCreateAccountCallback(context),
                        mFirstNameWidget.getText().trim(),
                        mLastNameWidget.getText().trim(),
                        mUsername.trim(),
                        mPasswordWidget.getText());
            }
        }
    }

    private QMCallback<HashMap<String, String>> getCreateAccountCallback(final Context context) {
        return new QMCallback<HashMap<String, String>>() {
            @Override
            public void done(HashMap<String, String> result, Exception error) {
                // Only a resultCode of exactly "ok" counts as success; a missing code or any other
                // value leads to the generic error dialog, and the error argument is not
                // consulted.
                String resultCode = result.get("resultCode");
                if("ok".equals(resultCode)){
                    String attendeeId = result.get("attendeeId");
                    mFragment.reportAnalyticsWithName(QMLogonComponent.getComponentName(), "SelfSignUpSuccess", attendeeId);
                    // Signs in with the same trimmed username and untrimmed password that
                    // createAccount received, so the new account is logged on without a second
                    // entry.
                    submitLogonInfo(context, mUsername.trim(), mPasswordWidget.getText());
                } else {
                    showDialog(context,mLocaler.getString(L.ALERT_ERROR_TITLE),
                            mLocaler.getString(L.ALERT_ERROR_MESSAGE));
                }
            }
        };
    }

    private QMWidgetSectionInterface addPasswordRules(Context context){
        QMWidgetSectionInterface mPasswordRulesSection = new QMWidgetSection(context);
        QMWidgetStyle qmWidgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.START)
                .setTextColor(mStyleSheet.getTitleColor());

        QMTextBlockWidget qmTextBlockWidget = new QMTextBlockWidget(context, mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE), mQuickEvent.getQPicContext(), qmWidgetStyle);
        mPasswordRulesSection.addWidget(qmTextBlockWidget);

        // Also kept in a field, because the live check and the submit path both repaint the rule
        // lines through the field.
        mPasswordRulesWidget = new QMPasswordRulesWidget(context, mLocaler,mQMContext, mStyleSheet);
        mPasswordRulesSection.addWidget(mPasswordRulesWidget);
        // The callback may run later; until it does, mRules stays null and no live check is
        // attached.
        qmLogonComponent.getSelfSignupPasswordRules(getPasswordRulesCallback(mPasswordRulesWidget));

        return mPasswordRulesSection;
    }

    protected QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> getPasswordRulesCallback(final QMPasswordRulesWidget mPasswordRulesWidget) {
        // Built once per helper and returned on every later call, and the instance keeps the
        // widget passed on the first call, so later arguments have no effect.
        if(mPasswordRulesCallback == null){
            mPasswordRulesCallback = new QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>>() {
                @Override
                public void done(HashMap<PasswordRule.P4SSW0RD_RULES, Integer> rules, Exception error) {
                    // A null or empty map changes nothing, so the form keeps working with only the
                    // emptiness check.
                    if(rules != null && rules.size() > 0) {
                        mRules = rules;
                        mPasswordRulesWidget.addRules(rules);

                        // If the password field has not been built yet, the rules are still shown
                        // but no live check is attached.
                        if(mPasswordWidget != null){
                            // Live checks only start once rules are known; the delay debounces
                            // nothing, it just shifts each check 500 ms later, back on the main
                            // thread that owns the field and the rule lines.
                            mPasswordWidget.createAfterTextChangesObservable()
                                    .delay(DELAY, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .filter(new Predicate<TextViewAfterTextChangeEvent>() {
                                        @Override
                                        public boolean test(TextViewAfterTextChangeEvent event) throws Exception {
                                            // Skips events for an empty field, so clearing the
                                            // password leaves the rule lines as last painted.
                                            return event.editable().length() > 0;
                                        }
                                    })
                                    .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                                        @Override
                                        public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                                            // The boolean result is dropped; this call only
                                            // repaints the rule lines.
                                            isPasswordValid(SelfSignupHelper.this.mPasswordRulesWidget, mRules, event.editable().toString(), mUsername);
                                        }
                                    });
                        }
                    }
                }
            };
        }

        return mPasswordRulesCallback;
    }

    private QMWidgetSectionInterface addInputSection(Context context){
        QMWidgetStyle qmWidgetStyle = new QMWidgetStyle()
                .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                .setTextAllCaps(false)
                .setTextTypeface(Typeface.NORMAL);

        // Header shows the localized new-account instructions in normal-size, normal-weight text
        // without forced capitals.
        QMWidgetSectionInterface mInputSection = new QMWidgetSectionWithBuiltInHeader(context, mStyleSheet, mLocaler.getString(L.LABEL_NEW_ACCOUNT_INSTRUCTIONS_TXT), false, qmWidgetStyle, "");


        mFirstNameWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper mFirstNameDataMapper = new QMEditTextDataMapper(
                context.getString(R.string.ATTENDEE_DETAIL_FIRST_NAME)
                ,""
                ,mLocaler.getString(L.LABEL_FIRST_NAME)
                ,true);
        mFirstNameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mFirstNameDataMapper.setTextShouldRequestFocus(true);
        mFirstNameDataMapper.setTextChangeListener(getFieldsWatcher());
        mFirstNameWidget.setDataMapper(mFirstNameDataMapper);
        mInputSection.addWidget(mFirstNameWidget);


        mLastNameWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper mLasNameDataMapper = new QMEditTextDataMapper(
                context.getString(R.string.ATTENDEE_DETAIL_LAST_NAME)
                ,""
                ,mLocaler.getString(L.LABEL_LAST_NAME)
                ,true);
        mLasNameDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next on the last name jumps straight to the password, passing over the username that was
        // prefilled from mUsername.
        mLasNameDataMapper.setOnEditorActionListener(getSkipUsernameOnEditorActionListener());
        mLasNameDataMapper.setTextChangeListener(getFieldsWatcher());
        mLastNameWidget.setDataMapper(mLasNameDataMapper);
        mInputSection.addWidget(mLastNameWidget);


        mUsernameWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper mUsernameDataMapper = new QMEditTextDataMapper(
                context.getString(R.string.LABEL_USERNAME)
                ,mUsername
                ,mLocaler.getString(L.LABEL_USERNAME)
                ,false);
        mUsernameDataMapper.setTextChangeListener(getFieldsWatcher());
        mUsernameWidget.setDataMapper(mUsernameDataMapper);
        mInputSection.addWidget(mUsernameWidget);


        mPasswordWidget = new QMEditTextWidget(context, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper mPasswordDataMapper = new QMEditTextDataMapper(
                context.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX)
                ,""
                ,mLocaler.getString(L.LABEL_PASSWORD)
                ,true);
        mPasswordDataMapper.setTextShouldRequestFocus(true);
        // Masking together with the password variation hides typed characters; the Go action below
        // submits the form.
        mPasswordDataMapper.setPasswordMasked(true);
        mPasswordDataMapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordDataMapper.setOnEditorActionListener(getOnEditorActionListener(context));
        mPasswordDataMapper.setImeOptions(EditorInfo.IME_ACTION_GO);
        mPasswordDataMapper.setTextChangeListener(getFieldsWatcher());
        mPasswordWidget.setDataMapper(mPasswordDataMapper);
        mInputSection.addWidget(mPasswordWidget);

        return mInputSection;
    }

    private TextView.OnEditorActionListener getOnEditorActionListener(final Context context) {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action is consumed; other actions return false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitAccountInfo(context);
                    handled = true;
                }
                return handled;
            }
        };
    }

    private TextView.OnEditorActionListener getSkipUsernameOnEditorActionListener(){
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Returning true keeps the keyboard's own next-field move from also happening
                    // after focus is placed on the password.
                    mPasswordWidget.requestFocus();
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Asks the logon component which rules the password breaks, marks those lines unmet and every
     * other rule in the map met, and returns false if any rule is broken. For example, rules {A,
     * B, C} with a result of [B] leave A and C in the copy, so B is painted unmet, A and C met,
     * and the method returns false. With a null widget or null rules, nothing is painted and it
     * returns true. Both callers pass mUsername as the last argument.
     */
    protected boolean isPasswordValid(QMPasswordRulesWidget mPasswordRulesWidget, HashMap<P4SSW0RD_RULES, Integer> rules, String password, String confirmPassword) {
        boolean passwordValid = true;
        if(mPasswordRulesWidget != null && rules != null){
            // Broken rules are removed from the copy, so what remains is the set to paint as met,
            // while the original map stays intact for the widget updates.
            HashMap<P4SSW0RD_RULES, Integer> copyOfRules = new HashMap<>(rules);
            List<P4SSW0RD_RULES> resultRules = qmLogonComponent.validatePassword(rules, password, password, confirmPassword);

            for(P4SSW0RD_RULES resultRule : resultRules){
                copyOfRules.remove(resultRule);
                mPasswordRulesWidget.updateRule(resultRule, rules, false);
            }
            for(P4SSW0RD_RULES copyRule : copyOfRules.keySet()){
                mPasswordRulesWidget.updateRule(copyRule, rules, true);
            }
            if(resultRules.size() != 0) {
                passwordValid = false;
            }
        }
        return passwordValid;
    }

    /**
     * Each field gets its own watcher, and each one re-evaluates all four fields, so the button
     * reflects the whole form whichever field changed.
     */
    protected TextWatcher getFieldsWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

            @Override
            public void afterTextChanged(Editable editable) {
                mSubmitWidget.setEnabled(allFieldsPopulated());
            }
        };
    }

    /**
     * Checks untrimmed text, so a field holding only spaces counts as filled, even though
     * createAccount later trims the names and username.
     */
    private boolean allFieldsPopulated() {
        return !TextUtility.isEmpty(mFirstNameWidget.getText())
                && !TextUtility.isEmpty(mLastNameWidget.getText())
                && !TextUtility.isEmpty(mUsernameWidget.getText())
                && !TextUtility.isEmpty(mPasswordWidget.getText());
    }

}
