/*
 * Event payload holding one map from string keys to string arrays, fixed at construction.
 */
package com.dralatix.conference.social.event;

import java.util.Map;

public class QMSocialStatusFeedInitEvent {

    public Map<String, String[]> mComponentObjects;


    public QMSocialStatusFeedInitEvent(Map<String, String[]> componentObjects) {
        mComponentObjects = componentObjects;
    }
}
