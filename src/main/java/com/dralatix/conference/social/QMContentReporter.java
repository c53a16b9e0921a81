/*
 * Single-method contract: report takes one object id and answers through a String callback.
 */
package com.dralatix.conference.social;

import com.dralatix.quickstart.configuration.QMCallback;

/**
 * A component whose user content (photos, posts) can be reported as offensive.
 */
public interface QMContentReporter {

    void report(String objectId, QMCallback<String> callback);
}
