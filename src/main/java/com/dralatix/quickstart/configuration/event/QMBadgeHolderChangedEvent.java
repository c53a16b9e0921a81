/*
 * Event object that carries a single component key, set once in the constructor and read back
 * through its getter.
 */
package com.dralatix.quickstart.configuration.event;

public class QMBadgeHolderChangedEvent {
    private String componentKey;

    public QMBadgeHolderChangedEvent(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getComponentKey() {
        return componentKey;
    }
}
