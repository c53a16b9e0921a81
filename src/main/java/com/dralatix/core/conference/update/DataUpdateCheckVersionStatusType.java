/*
 * archived matches the reported status string, and none is the only other constant.
 */
package com.dralatix.core.conference.update;

/**
 * The app version status that getStatus reports in version.status ("archived" blocks the app).
 */
public enum DataUpdateCheckVersionStatusType {
    none, archived
}
