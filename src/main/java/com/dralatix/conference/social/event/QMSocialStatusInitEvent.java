package com.dralatix.conference.social.event;

public class QMSocialStatusInitEvent {

    public String componentName;
    public String targetObjectId;
    /**
     * Left false by the first two constructors, since that is Java's default for boolean fields.
     */
    public boolean skipCache;


    public QMSocialStatusInitEvent(String componentName) {
        this.componentName = componentName;
        targetObjectId = null;
    }

    public QMSocialStatusInitEvent(String componentName,String targetObjectId) {
        this.componentName = componentName;
        this.targetObjectId = targetObjectId;
    }

    public QMSocialStatusInitEvent(String componentName,String targetObjectId,boolean skipCache) {
        this.componentName = componentName;
        this.targetObjectId = targetObjectId;
        this.skipCache = skipCache;
    }

}
