/*
 * Contract for a server link that the controller drives: it shares a packet queue, connects
 * asynchronously, queues outgoing packets, reports its connect state and can be closed.
 */
package com.drabevan.reactor.core.internal;

import java.util.Vector;

/**
 * A connection to the server managed by the ReactorController.
 */
public interface Connection
{
	/** The queue of packets waiting to be sent; it is shared with the controller. */
	void setPacketQueue(Vector<Packet> packetQueue);

	/** Starts connecting in the background. */
	void start();

	void sendPacket(Packet packet, boolean priority);

	boolean isConnecting();

	boolean isConnected();

	boolean isDisconnecting();

	/** True while a packet has been started but not yet completely read. */
	boolean isReadingPacket();

	void close();
}
