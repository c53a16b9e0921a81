/*
 * Builds a password-change screen's widgets and validates the new password on save.
 * getWidgetSections assembles an instruction text, the old, new and repeat password fields, a save
 * button, and a rules section with one hidden criterion widget per entry of mPasswordRules. The
 * rules map comes from setPasswordRulesList or, if none was set when the rules section is built,
 * from the logon component defaults. On a click the new and repeated passwords go to the logon
 * component with the username. Violated rules are marked on the criterion widgets and reported
 * through the fragment; otherwise the fragment receives the old and new passwords.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMPasswordCriterionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic parameter types mFragment as PasswordChangeFragment, which supplies the
 * getArguments, hideKeyboard, showPasswordUpdateFailureDialog and onSubmitNewPassword calls used
 * below.
 */
public class PasswordChangeFragmentHelper extends QMDetailViewFragmentHelper<PasswordChangeFragment> {
    /**
     * Holds the list returned by the latest getWidgetSections call; each call replaces it.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;

    private String mUsername;
    private QMLogonComponent mLogonComponent;
    /**
     * Threshold per rule; a value of 0 keeps that rule's criterion widget hidden. It stays null
     * until setPasswordRulesList or addPasswordRules fills it.
     */
    private Map<PasswordRule.P4SSW0RD_RULES, Integer> mPasswordRules;

    /**
     * These refer to the widgets from the latest addPasswordField call, and the submit action
     * reads them.
     */
    private QMEditTextWidget mOldPasswordWidget;
    private QMEditTextWidget mPasswordWidget;
    private QMEditTextWidget mPasswordRepeatWidget;

    private QMWidgetSection mRulesSection;
    /**
     * Criterion widget per rule, rebuilt by addPasswordRules; updatePasswordRulesList and
     * updateViolatedRules iterate it, so both need the rules section built first.
     */
    private HashMap<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> mPasswordCriteriaWidgetList;
    private LinkedHashMap<PasswordRule.P4SSW0RD_RULES, PasswordRule> mPasswordCriteriaList;

    /**
     * mQuickEvent, mQMContext and mLocaler are inherited fields that the section builders read, so
     * they are set here before any section is built.
     */
    public PasswordChangeFragmentHelper(QMQuickEvent quickEvent, QMLogonComponent logonComponent) {
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
        mLogonComponent = logonComponent;

        // A LinkedHashMap keeps the seven rules in the order inserted below, each paired with a
        // localization label and a string resource.
        mPasswordCriteriaList = new LinkedHashMap<>();
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.minLength, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_LENGTH, R.string.PASSWORD_CHANGE_PASSWORD_RULE_ONE));
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneDigit, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_NUMBERS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_TWO));
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneUpperCase, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_THREE));
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneLowerCase, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_FOUR));
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.oneSpecialCharacter, new PasswordRule(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS, R.string.PASSWORD_CHANGE_PASSWORD_RULE_FIVE));
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.cannotContainUserName, new PasswordRule(L.LABEL_PASSWORD_RULE_USERNAME, R.string.PASSWORD_CHANGE_PASSWORD_RULE_SIX));
        mPasswordCriteriaList.put(PasswordRule.P4SSW0RD_RULES.matches, new PasswordRule(L.LABEL_PASSWORD_RULE_MATCH, R.string.PASSWORD_CHANGE_PASSWORD_RULE_SEVEN));
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject reference, FragmentManager fm) {
        mSections = new ArrayList<>();
        mSections.add(addInstruction());
        mSections.add(addPasswordField());
        mSections.add(addSubmitButton());
        mSections.add(addPasswordRules());
        return mSections;
    }

    protected QMWidgetSectionInterface addInstruction() {
        QMWidgetSection instructionSection = new QMWidgetSection(mContext);
        // Normal-size, start-aligned text in the style sheet's title colour.
        QMWidgetStyle instructionStyle = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.START)
                .setTextColor(mStyleSheet.getTitleColor());

        QMTextBlockWidget textWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mLocaler.getString(L.LABEL_NEW_PASSWORD_MESSAGE), mQuickEvent.getQPicContext(), instructionStyle);
        instructionSection.addWidget(textWidget);
        return instructionSection;
    }

    protected QMWidgetSectionInterface addPasswordField() {
        QMWidgetSection passwordSection = new QMWidgetSection(mContext);

        Bundle bundle = mFragment.getArguments();
        // With no arguments the reset counts as not forced; with arguments but no
        // p4ssw0rdResetForced key, getBoolean's default of true makes it forced.
        boolean isResetForced = false;

        if(bundle != null) {
            isResetForced = bundle.getBoolean("p4ssw0rdResetForced", true);
        }

        mOldPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);

        QMEditTextDataMapper oldPasswordDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_CHANGE_OLD_PASSWORD_TEXT_BOX), "", mLocaler.getString(L.LABEL_OLD_PASSWORD_WATERMARK), true);
        // The focus request flag is set on the old-password field when it is shown, and on the
        // new-password field in a forced reset.
        oldPasswordDataMapper.setTextShouldRequestFocus(!isResetForced);
        oldPasswordDataMapper.setPasswordMasked(true);
        oldPasswordDataMapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPasswordDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mOldPasswordWidget.setDataMapper(oldPasswordDataMapper);
        passwordSection.addWidget(mOldPasswordWidget);

        // In a forced reset the old-password field is hidden; getOldPassword then uses the
        // oldp4ssw0rd argument, or this hidden field's text if that argument is absent.
        if(!isResetForced) {
            mOldPasswordWidget.setVisible(View.VISIBLE);
        } else {
            mOldPasswordWidget.setVisible(View.GONE);
        }

        mPasswordWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper passwordDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_TEXT_BOX), "", mLocaler.getString(L.LABEL_NEW_PASSWORD_WATERMARK), true);
        passwordDataMapper.setTextShouldRequestFocus(isResetForced);
        passwordDataMapper.setPasswordMasked(true);
        passwordDataMapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mPasswordWidget.setDataMapper(passwordDataMapper);
        passwordSection.addWidget(mPasswordWidget);

        mPasswordRepeatWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        QMEditTextDataMapper confirmPasswordDataMapper = new QMEditTextDataMapper(mContext.getString(R.string.PASSWORD_CHANGE_PASSWORD_CONFIRM_TEXT_BOX), "", mLocaler.getString(L.LABEL_REENTER_PASSWORD_WATERMARK), true);
        confirmPasswordDataMapper.setPasswordMasked(true);
        confirmPasswordDataMapper.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordDataMapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mPasswordRepeatWidget.setDataMapper(confirmPasswordDataMapper);
        passwordSection.addWidget(mPasswordRepeatWidget);

        return passwordSection;
    }

    protected QMWidgetSectionInterface addSubmitButton() {
        QMWidgetSection buttonSection = new QMWidgetSection(mContext);

        // Multiplying before dividing keeps integer precision: a 1080 px window at 80 percent
        // gives 1080 * 80 / 100 = 864, whereas computing 80 / 100 first would give 0.
        int width = ActivityUtility.getWindowWidth(mContext) * mContext.getResources().getInteger(R.integer.percentage_width_of_screen) / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        QMWidgetStyle buttonStyle = new QMWidgetStyle()
                .setIsNarrowWidget(true)
                .setLayoutParams(params);

        QMButtonWidgetDataMapper buttonDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_SAVE));
        buttonDataMapper.setWidgetStyle(buttonStyle);

        QMButtonWidget submitButton = new QMButtonWidget(mContext, mQMContext, mStyleSheet);
        submitButton.setDataMapper(buttonDataMapper);

        // The click action reads the password widgets when clicked, so addPasswordField must have
        // run, as getWidgetSections ensures.
        submitButton.setItemClick(getSubmitButtonWidgetAction(submitButton));

        buttonSection.addWidget(submitButton);

        return buttonSection;
    }

    public QMWidgetSectionInterface addPasswordRules() {
        mRulesSection = new QMWidgetSection(mContext);
        mRulesSection.setDividerVisible(false);

        QMWidgetStyle infoStyle = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.START)
                .setTextColor(mStyleSheet.getTitleColor());

        QMTextBlockWidget textWidget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mLocaler.getString(L.LABEL_PASSWORD_RULE_MESSAGE), mQuickEvent.getQPicContext(), infoStyle);
        mRulesSection.addWidget(textWidget);

        mPasswordCriteriaWidgetList = new HashMap<>();

        // Defaults are used only when setPasswordRulesList has not supplied a map; a later
        // non-null map replaces them.
        if (mPasswordRules == null) {
            mPasswordRules = mLogonComponent.getDefaultDefinedRules();
        }

        for (Map.Entry<PasswordRule.P4SSW0RD_RULES, Integer> entry : mPasswordRules.entrySet()) {
            // Each label is the rule's localized string filled with its threshold; for example, a
            // minLength of 8 fills in 8.
            QMPasswordCriterionWidget widget = addPasswordCriterion(mLocaler.getString(entry.getKey().getStringKey(), entry.getValue().toString()), "");

            mPasswordCriteriaWidgetList.put(entry.getKey(), widget);
            // Criteria start hidden; updatePasswordRulesList or a failed submit decides which
            // become visible.
            widget.setVisible(View.GONE);
            mRulesSection.addWidget(widget);
        }

        return mRulesSection;
    }

    /**
     * Builds one criterion widget in the smaller timestamp text size and body text colour; the
     * caller adds it to the section.
     */
    private QMPasswordCriterionWidget addPasswordCriterion(String criteriaTitle, String qualifierString/*QualifierString is unused*/) {
        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.timestamp_text_size))
                .setTextAlignment(Gravity.START)
                .setTextColor(mStyleSheet.getBodyTextColor());

        QMPasswordCriterionWidget qmPasswordCriterionWidget = new QMPasswordCriterionWidget(mContext,
                mQuickEvent.getQMContext(),
                mStyleSheet,
                criteriaTitle,
                mQuickEvent.getQPicContext(),
                style);

        return qmPasswordCriterionWidget;
    }

    /**
     * A null map is ignored and keeps the current rules. A non-null map immediately refreshes the
     * criterion widgets, so the rules section must already be built.
     */
    public void setPasswordRulesList(Map<PasswordRule.P4SSW0RD_RULES, Integer> passwordRulesList) {
        if (passwordRulesList != null) {
            mPasswordRules = passwordRulesList;
            updatePasswordRulesList();
        }
    }

    /**
     * Rewrites each criterion label with animation from the current thresholds and shows only the
     * rules whose threshold is not 0; for example, oneDigit at 0 is hidden and minLength at 8 is
     * shown.
     */
    public void updatePasswordRulesList() {
        for(Map.Entry<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> entry: mPasswordCriteriaWidgetList.entrySet()) {
            PasswordRule.P4SSW0RD_RULES rule = entry.getKey();
            QMPasswordCriterionWidget widget = mPasswordCriteriaWidgetList.get(rule);
            updateWidgetText(rule, widget, true);

            if (mPasswordRules.get(rule) == 0) {
                widget.setVisible(View.GONE);
            } else {
                widget.setVisible(View.VISIBLE);
            }
        }
    }

    /**
     * Passed to the validator on every submit; it stays null unless set.
     */
    public void setUsername(String username) {
        mUsername = username;
    }

    protected QMWidgetAction<QMWidget> getSubmitButtonWidgetAction(final QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View v, QMWidget widgetClicked) throws Exception {
                String oldPassword = getOldPassword();
                String password = mPasswordWidget.getText();
                String passwordRepeat = mPasswordRepeatWidget.getText();

                if(!TextUtility.isEmpty(oldPassword) && !TextUtility.isEmpty(password) && !TextUtility.isEmpty(passwordRepeat)) {
                    // Returns the rules the new password breaks, judged against mPasswordRules,
                    // the repeat entry and the username.
                    List<PasswordRule.P4SSW0RD_RULES> violatedRules = mLogonComponent.validatePassword(mPasswordRules, password, passwordRepeat, mUsername);

                    if(violatedRules.size() > 0) {
                        // On any violation the repeat field is cleared and focused first.
                        mPasswordRepeatWidget.setText("");
                        mPasswordRepeatWidget.requestFocus();

                        /*
                         * Clears the password field too unless the mismatch is the only violation
                         */
                        if(violatedRules.size() != 1 || !violatedRules.get(0).equals(PasswordRule.P4SSW0RD_RULES.matches)){
                            // For example, [matches] alone keeps the new password, while
                            // [minLength, matches] clears it too, and focus ends here because this
                            // request runs last.
                            mPasswordWidget.setText("");
                            mPasswordWidget.requestFocus();
                        }

                        // Marks each criterion passed or failed before the dialog opens.
                        updateViolatedRules(violatedRules);

                        mFragment.hideKeyboard();

                        String errorMessage = mLocaler.getString(L.ALERT_PASSWORD_RULE_FAILURE_MESSAGE);
                        mFragment.showPasswordUpdateFailureDialog(errorMessage);
                    } else {
                        // Only a password that breaks no rule reaches the fragment, together with
                        // the old password.
                        mFragment.onSubmitNewPassword(oldPassword, password);
                    }
                }
            }
        };
    }

    /**
     * A present oldp4ssw0rd argument wins even over text typed in the old-password field; only a
     * missing key falls back to that field.
     */
    private String getOldPassword() {
        Bundle args = mFragment.getArguments();

        String oldP4ssw0rd = "";
        if(args != null && args.containsKey("oldp4ssw0rd")){
            oldP4ssw0rd = args.getString("oldp4ssw0rd", "");
        } else {
            oldP4ssw0rd = mOldPasswordWidget.getText();
        }

        return oldP4ssw0rd;
    }

    /**
     * Labels are updated without animation; each criterion with a nonzero threshold is shown,
     * while zero-threshold ones keep their current visibility.
     */
    protected void updateViolatedRules(List<PasswordRule.P4SSW0RD_RULES> violatedRules) {
        for(Map.Entry<PasswordRule.P4SSW0RD_RULES, QMPasswordCriterionWidget> entry: mPasswordCriteriaWidgetList.entrySet()) {
            PasswordRule.P4SSW0RD_RULES rule = entry.getKey();
            QMPasswordCriterionWidget widget = mPasswordCriteriaWidgetList.get(rule);
            updateWidgetText(rule, widget, false);
            // Passed means the rule is absent from the violated list.
            widget.hasPassed(!violatedRules.contains(rule));
            if(mPasswordRules.get(rule) != 0){
                widget.setVisible(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a criterion label from the rule's threshold; mPasswordRules must hold an entry for
     * the rule, since the value is unboxed to int.
     */
    protected void updateWidgetText(PasswordRule.P4SSW0RD_RULES rule, QMPasswordCriterionWidget widget, boolean animate) {
        final int ruleValue = mPasswordRules.get(rule);
        String displayText;
        if (rule == PasswordRule.P4SSW0RD_RULES.minLength) {
            // A positive minLength is filled into its label, for example 8; zero or below switches
            // to the alternate label with no number.
            if (ruleValue > 0) {
                displayText = mLocaler.getString(
                        PasswordRule.P4SSW0RD_RULES.minLength.getStringKey(),
                        String.valueOf(ruleValue));
            } else {
                displayText = mLocaler.getString(L.LABEL_PASSWORD_RULE_MIN_LENGTH_ALTERNATE);
            }
        } else {
            // Other rules always get their threshold filled in, even when it is 0.
            displayText = mLocaler.getString(rule.getStringKey(), String.valueOf(ruleValue));
        }

        widget.updateText(displayText, animate);
    }
}
