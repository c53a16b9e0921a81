/*
 * Pairs a localization key with an integer content descriptor to describe one password rule, and
 * lists the known rule kinds, each bound to the localization key of its label.
 */
package com.dralatix.conference.logon.model;

import com.dralatix.quickstart.localization.L;

public class PasswordRule {
    private L mStringKey;
    private int mContentDescriptor;

    public enum P4SSW0RD_RULES {
        minLength(L.LABEL_PASSWORD_RULE_MIN_LENGTH),
        oneLowerCase(L.LABEL_PASSWORD_RULE_MIN_LOWER_CHARS),
        oneUpperCase(L.LABEL_PASSWORD_RULE_MIN_UPPER_CHARS),
        oneDigit(L.LABEL_PASSWORD_RULE_MIN_NUMBERS),
        oneSpecialCharacter(L.LABEL_PASSWORD_RULE_MIN_SPECIAL_CHARS),
        cannotContainUserName(L.LABEL_PASSWORD_RULE_USERNAME),
        matches(L.LABEL_PASSWORD_RULE_MATCH),

        /**
         * unknown is the fallback kind and reuses an invalid-code alert key instead of a rule
         * label.
         */
        unknown(L.ALERT_INVALID_CODE);

        private final L stringKey;

        P4SSW0RD_RULES(L stringKey) {
            this.stringKey = stringKey;
        }

        public L getStringKey() {
            return stringKey;
        }
    }

    /**
     * Both values stay mutable through the setters below, so a rule can be changed after it is
     * built.
     */
    public PasswordRule(L stringKey, int contentDescriptor) {
        mStringKey = stringKey;
        mContentDescriptor = contentDescriptor;
    }

    public L getStringKey() {
        return mStringKey;
    }

    public void setStringKey(L stringKey) {
        mStringKey = stringKey;
    }

    public int getContentDescriptor() {
        return mContentDescriptor;
    }

    public void setContentDescriptor(int contentDescriptor) {
        mContentDescriptor = contentDescriptor;
    }
}
