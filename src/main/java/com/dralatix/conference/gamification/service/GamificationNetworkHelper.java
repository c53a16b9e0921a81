/*
 * Declares the game center's asynchronous server calls: reporting a point-earning activity and
 * reading or searching the leaderboard. Results arrive through QMBundleCallback, which delivers a
 * typed value together with a bundle of extra reply data.
 */
package com.dralatix.conference.gamification.service;

import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.quickstart.configuration.QMBundleCallback;

import java.util.ArrayList;

/**
 * Server calls of the game center.
 */
public interface GamificationNetworkHelper {

    /**
     * Activity types that earn points, sent by name as the game activity type; checkCode is a code
     * the user enters or scans in the QR zone.
     */
    enum GAME_ACTIVITY_TYPES {
        allSurvey,
        checkCode,
        contactExchange,
        message,
        myBriefcase,
        myExhibitor,
        myNote,
        mySchedule,
        photo,
        quiz,
        sessionAttendance,
        tweets
    }

    /**
     * Reports a game activity (its type, and the code or object id it concerns); the bundle of the
     * reply holds the points text to show.
     */
    void submitGameActivity(QMBundleCallback<Boolean> callback, String gameActivityType, String gameActivityCode);

    void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback);

    /**
     * Takes the id of the last leaderboard attendee already received. The reply has the same list
     * type as getGameLeaderboard.
     */
    void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback, String lastLeaderboardAttendeeId);
}
