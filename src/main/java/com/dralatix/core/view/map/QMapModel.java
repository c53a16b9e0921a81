/*
 * Read-only pair of strings that a map view needs in order to draw one map and query its
 * landmarks.
 */
package com.dralatix.core.view.map;

/**
 * A map shown by the interactive map view: its image URL and the id its landmarks are listed by.
 */
public interface QMapModel {

    String getUrl();

    String getMapId();
}
