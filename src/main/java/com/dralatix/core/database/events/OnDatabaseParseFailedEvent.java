/*
 * Carries only a message text; subscribers get no database context or table with it.
 */
package com.dralatix.core.database.events;

/**
 * Posted on the QMEventBus when downloaded database data could not be parsed.
 */
public class OnDatabaseParseFailedEvent {

    public final String message;

    public OnDatabaseParseFailedEvent(String message) {
        this.message = message;
    }
}
