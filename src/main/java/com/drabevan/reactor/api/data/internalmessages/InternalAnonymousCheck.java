/*
 * Carries two flags that start false and can only be set to true. A manager that does not mark the
 * message therefore leaves its answer as not anonymous, and the getters report whatever has been
 * marked.
 */
package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

/**
 * Asks the managers whether the project and the user are anonymous; the project and profile
 * managers mark it while it is handled.
 */
public class InternalAnonymousCheck extends InternalMessage {

    private boolean projectAnonymous = false;
    private boolean userAnonymous = false;

    public void markProjectAnonymous() {
        projectAnonymous = true;
    }

    public void markUserAnonymous() {
        userAnonymous = true;
    }

    public boolean getIsProjectAnonymous() {
        return projectAnonymous;
    }

    public boolean getIsUserAnonymous() {
        return userAnonymous;
    }
}
