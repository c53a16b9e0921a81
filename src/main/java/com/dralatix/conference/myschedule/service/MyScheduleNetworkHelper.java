/*
 * Every result comes back through a callback: an Integer count for the fetch, and Boolean success
 * for adding a session or removing a schedule entry. Adding takes the session itself, while
 * removal takes the schedule link row.
 */
package com.dralatix.conference.myschedule.service;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the backend for the user's schedule: reads it and adds or removes one session.
 */
public interface MyScheduleNetworkHelper {

    /**
     * RPC methods of the schedule; the name is the method sent.
     */
    enum MYSCHEDULE_RPC_METHOD_NAMES {getMySchedule, AddRemoveMySchedule}

    /**
     * Fetches the user's schedule links and stores them locally.
     *
     * @param callback told how many local rows changed
     */
    void getMySchedule(QMCallback<Integer> callback);

    void addToMySchedule(QMEvent event, QMCallback<Boolean> callback);

    void deleteFromMySchedule(QMMySchedule schedule, QMCallback<Boolean> callback);
}
