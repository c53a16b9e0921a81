/*
 * Works as a screenless trampoline: onCreate gathers a subject, body and recipient address, starts
 * an email composer with them, reports the screen to analytics and finishes at once. The user
 * therefore lands back on the caller after leaving the composer. Each value comes from
 * populateTellAFriendValue, which prefers the localized UI string and falls back to the
 * component's own field.
 */
package com.dralatix.conference.tellafriend.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class TellAFriendActivity extends QMToolbarFragmentActivity {

    /**
     * Field names looked up on the component when the matching localized strings are empty.
     */
    private static final String ADDRESS_COMPONENT_EXTRA_KEY = "shareAddress";
    private static final String SUBJECT_COMPONENT_EXTRA_KEY = "shareSubject";
    private static final String BODY_COMPONENT_EXTRA_KEY = "shareBody";

    private static final String ADDRESS_UI_STRING_KEY = "componentTellAFriendShareAddress";
    private static final String SUBJECT_UI_STRING_KEY = "componentTellAFriendShareSubject";
    private static final String BODY_UI_STRING_KEY = "componentTellAFriendShareBody";

    @Override
    protected int getActivityLayout() {
        // Zero means no layout; nothing is ever displayed because the activity finishes inside
        // onCreate.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String subjectValue = populateTellAFriendValue(SUBJECT_UI_STRING_KEY, SUBJECT_COMPONENT_EXTRA_KEY);
        String bodyValue = populateTellAFriendValue(BODY_UI_STRING_KEY, BODY_COMPONENT_EXTRA_KEY);
        String addressValue = populateTellAFriendValue(ADDRESS_UI_STRING_KEY, ADDRESS_COMPONENT_EXTRA_KEY);

        Intent emailIntent = ActivityUtility.getEmailComposerIntent(TellAFriendActivity.this,
                addressValue, subjectValue, bodyValue, localer.getString(L.ALERT_EMAIL_TITLE));
        startActivity(emailIntent);

        super.reportScreenIsActiveAnalytics(qmComponent, qComponentAnalyticsNameOverride, qmAnalyticsHelper);
        finish();
    }

    /**
     * Example: if the subject UI string is empty and the component field shareSubject holds Join
     * us, the result is Join us. If both are empty, the result is an empty string, never null, so
     * the composer always receives text.
     */
    private String populateTellAFriendValue(String uiStringKey, String componentKey) {
        String sharedString;

        sharedString = (getQMQuickEvent().getLocaler().getString(uiStringKey));
        if (TextUtils.isEmpty(sharedString)) {
            sharedString = qmComponent.getField(componentKey);
        }

        // ensure shareable text is not null
        if (TextUtils.isEmpty(sharedString))
            sharedString = "";

        return sharedString;
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void bindFragments() {

    }

    @Override
    protected String getAnalyticsViewKey() {
        return "compose:primary";
    }

    @Override
    protected void styleViews() {

    }

}
