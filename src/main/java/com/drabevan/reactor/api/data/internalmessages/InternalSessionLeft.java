package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

/**
 * Tells the managers that the device is no longer in a session.
 */
public class InternalSessionLeft extends InternalMessage {
}
