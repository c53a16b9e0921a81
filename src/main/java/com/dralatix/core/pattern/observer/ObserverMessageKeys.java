package com.dralatix.core.pattern.observer;

/**
 * Marker for the observer message keys. The callers pass the keys as literals: 2 asks observers
 * to refresh (the default of notifyObservers()).
 */
public interface ObserverMessageKeys {
}
