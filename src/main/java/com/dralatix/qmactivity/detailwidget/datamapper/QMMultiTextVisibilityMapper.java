/*
 * Records per-id visibility flags. An id that was never set reads as not visible, and the table is
 * created on the first setVisibility call.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import java.util.Hashtable;

public class QMMultiTextVisibilityMapper {
    private Hashtable<String, Boolean> visibilityMap;

    public Boolean getVisibility(String id) {
        if(visibilityMap != null) {
            Boolean visible = visibilityMap.get(id);
            // A missing id makes get return null, which this check turns into false instead of an
            // unboxing error.
            return visible != null && visible;
        } else {
            return false;
        }
    }

    public QMMultiTextVisibilityMapper setVisibility(String id, Boolean isVisible) {
        if(visibilityMap == null) {
            visibilityMap = new Hashtable<String, Boolean>();
        }
        this.visibilityMap.put(id, isVisible);
        return this;
    }
}
