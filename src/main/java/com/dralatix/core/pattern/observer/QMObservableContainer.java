/*
 * Single-method contract through which an observer message reaches a screen or widget; the boolean
 * result reports whether it was consumed.
 */
package com.dralatix.core.pattern.observer;

/**
 * A screen or widget that handles an observer message carrying a message id and a value (for
 * example a photo id); returns true when it handled it.
 */
public interface QMObservableContainer {

    boolean handleObserverMessage(int messageId, String messageValue);
}
