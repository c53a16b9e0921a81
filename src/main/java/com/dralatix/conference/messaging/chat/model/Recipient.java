/*
 * An immutable value for one message recipient. Equality and hash code use only the id, so two
 * recipients for the same attendee with different names compare equal and collapse in sets. A null
 * id equals only another null id. toString returns the name alone.
 */
package com.dralatix.conference.messaging.chat.model;

import java.io.Serializable;

/**
 * An attendee a message goes to, shown as a token in the recipients field: his attendee id and his
 * name. Two recipients with the same id are the same recipient. Serializable so the token field can
 * keep its tokens across a configuration change.
 */
public class Recipient implements Serializable {

    private final String id;
    private final String name;

    public Recipient(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Recipient && (id == null ? ((Recipient) o).id == null : id.equals(((Recipient) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
