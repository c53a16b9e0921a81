package com.drabevan.reactor.api.data.internalmessages;

import com.drabevan.reactor.core.data.internalmessages.InternalMessage;

/**
 * Tells the managers that the joined project is holding, so its sessions and boards are gone.
 */
public class InternalJoinedHoldingProject extends InternalMessage {
}
