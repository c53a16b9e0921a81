package com.dralatix.conference.likeminded.service;

import androidx.recyclerview.widget.SortedList;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;

/**
 * Handles various Like Minded queries to the QuickEvent backend.
 * Any calls to the QuickPlan backend for Like Minded attendees.
 */
public interface LikeMindedNetworkHelper {

    /**
     * Call to swap out current interests with provided list of interests, and notify server callback.
     *
     * @param callback         Used to return success of Save Interests call.
     * @param attendeeId       The currently logged in Attendee's QuickPlan Id.
     * @param interestsIdArray full list of interest ids
     */
    void saveInterests(QMCallback<Boolean> callback, String attendeeId, ArrayList<String> interestsIdArray);

    /**
     * Calls the QuickPlan backend to retrieve the user's currently selected interests.
     *
     * @param callback Used to return success of getMyInterests call.
     */
    void getInterests(QMCallback<Boolean> callback);

    /**
     * Calls the QuickPlan backend to retrieve full list of attendees with their like mindedness to the current attendee.
     *
     * @param callback Used to return success of getMyLikeMinded call
     */
    void getMyLikeMinded(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback);

    /**
     * @param callback           Used to return success of getMyLikeMinded call
     * @param searchForAttendees Search for attendees who are like minded.
     */
    void searchMyLikeMinded(QMBundleCallback<SortedList<QMAttendeeLikeMindedness>> callback, String searchForAttendees);

}
