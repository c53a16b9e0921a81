/*
 * Three asynchronous calls whose results all come back through QMCallback. They return an Integer
 * for the user name check, a map from each password rule to its Integer value, and a string map
 * for the created attendee.
 */
package com.dralatix.conference.logon.service;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.HashMap;

/**
 * Self sign-up through the logon component's REST API: checks whether a user name is taken,
 * reads the password rules and creates the attendee.
 */
public interface SelfSignupNetworkHelper {

    void getRegisteredUsernames(QMCallback<Integer> callback, String newUsername);

    void getPasswordRule(QMCallback<HashMap<PasswordRule.P4SSW0RD_RULES, Integer>> callback);

    void postNewAttendee(QMCallback<HashMap<String, String>> callback, String firstname, String lastname, String newUsername, String newPassword);
}
