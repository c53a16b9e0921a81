/*
 * Single-method contract; the board id is a boxed Integer and so may be null.
 */
package com.drabevan.sdkui.messaging;

/**
 * Posts what the user composed to a message board.
 */
public interface MessageInterface {
    void postMessage(Integer boardId, String message);
}
