/*
 * Callback contract with a single method that carries the adapter's current post count.
 */
package com.drabevan.sdkui.messaging;

/**
 * Told by the MessageAdapter when its posts change, with their new count.
 */
public interface MessageAdapterListener {
    void dataSetChanged(int postCount);
}
