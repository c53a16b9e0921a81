package com.dralatix.conference.networkstatus;

/**
 * Posted on QMEventBus when the device loses its network connection.
 */
public class OnNetworkDisconnectedEvent {
}
