/*
 * Asynchronous calls that report through QMCallback: the fetch reports an Integer, while add and
 * delete report a Boolean and take a document id.
 */
package com.dralatix.conference.mydocuments.service;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * Calls to the my-documents REST API: fetches the user's saved documents and adds or removes one.
 */
public interface MyDocumentsNetworkHelper {

    void getMyDocuments(QMCallback<Integer> callback);

    void addMyDocument(QMCallback<Boolean> callback, String documentId);

    void deleteMyDocument(QMCallback<Boolean> callback, String documentId);
}
