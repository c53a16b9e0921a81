/*
 * Asynchronous note calls: the fetch reports an Integer, while add, update and delete report a
 * String through their callback. Add and update also take an entity reference and its id.
 */
package com.dralatix.conference.mynotes.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the notes REST API: fetches the user's notes and adds, updates or deletes one.
 */
public interface MyNotesNetworkHelper {

    /**
     * @param callback told how many notes were stored locally
     */
    void getMyNotes(QMCallback<Integer> callback);

    void addNewNote(QMCallback<String> callback, String initialNote, String entityReference, String entityReferenceId);

    void updateNote(QMCallback<String> callback, String noteId, String note, String entityReference, String entityReferenceId);

    void deleteNote(QMCallback<String> callback, String noteId);
}
