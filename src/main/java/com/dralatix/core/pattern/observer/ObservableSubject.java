/*
 * Identifies observers by the object passed in, and unRegisterObserver takes that same object.
 * notifyObservers(what, returnObject) lets the host send any key with a payload.
 */
package com.dralatix.core.pattern.observer;

import android.os.Handler;

/**
 * A host (activity) that fragments register with by tag and handler; notifications reach every
 * registered handler as a Message.
 */
public interface ObservableSubject {

    void registerObserver(Object observer, Handler handler);

    void unRegisterObserver(Object observer);

    /**
     * Sends the refresh message (key 2) with no payload.
     */
    void notifyObservers();

    void notifyObservers(int what, Object returnObject);
}
