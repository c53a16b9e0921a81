/*
 * Immutable-by-convention value object that carries the user id and app id of a logout.
 */
package com.dralatix.conference.core.user.event;

public class QMUserDidLogOutEvent {

    public String userId;
    public String appId;

    public QMUserDidLogOutEvent(final String userId, final String appId) {
        this.userId = userId;
        this.appId = appId;
    }
}
