/*
 * Internal message asking for hydration, with a flag chosen at construction that selects cached
 * data or not.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

public class InternalHydrate extends InternalMessage {

    private boolean fromCache;

    public InternalHydrate(boolean fromCache) {
        this.fromCache = fromCache;

        // Resets the inherited handled field explicitly after the constructor sets its own field.
        this.handled = false;
    }

    public boolean hydrateFromCache() {
        return fromCache;
    }

}
