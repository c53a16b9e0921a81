/*
 * Declares two password-change operations: fetching the P4SSW0RD_RULES map with integer values,
 * and submitting an old and a new password, whose callback receives a list of rules.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.Map;

public interface PasswordChangeNetworkHelper {
    void getPasswordRules(QMCallback<Map<PasswordRule.P4SSW0RD_RULES,Integer>> callback);
    void changePassword(Context context, QMCallback<ArrayList<PasswordRule.P4SSW0RD_RULES>> callback, String oldPassword, String newPassword);

}
