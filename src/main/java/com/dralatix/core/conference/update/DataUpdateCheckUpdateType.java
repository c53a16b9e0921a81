/*
 * full and delta match the getStatus strings, and none is not among them.
 */
package com.dralatix.core.conference.update;

/**
 * The kind of data update: getStatus reports "full" or "delta" in data.updateType.
 */
public enum DataUpdateCheckUpdateType {
    none, full, delta
}
