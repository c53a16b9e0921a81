/*
 * Carries a list of nested packets as one body: an int count, then each nested packet in full wire
 * form with its own header. Reading reverses this, decoding each nested packet through the general
 * packet reader, so any type that reader knows, including another connect packet, can be nested.
 * getPackets returns the live list, so changes made through it change what is written.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * First packet of a connection (type 1): the client info as nested packets, each written whole
 * (header and body) after their count. The server answers with a welcome packet (66).
 */
public class ConnectPacket extends Packet
{
	private final List<Packet> packets = new ArrayList<Packet>();

	public ConnectPacket(Packet[] packets)
	{
		super(TYPE_CONNECT);
		this.packets.addAll(Arrays.asList(packets));
	}

	public void addPacket(Packet packet)
	{
		packets.add(packet);
	}

	public List<Packet> getPackets()
	{
		return packets;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(packets.size());
		for (Packet packet : packets)
		{
			out.write(packet.toBytes());
		}
	}

	static ConnectPacket readBody(DataInputStream in) throws IOException
	{
		int count = in.readInt();
		// Starts empty so the loop fills it in stream order; a count of zero or less gives an
		// empty list.
		ConnectPacket connectPacket = new ConnectPacket(new Packet[0]);
		for (int i = 0; i < count; i++)
		{
			connectPacket.addPacket(readPacket(in));
		}
		return connectPacket;
	}
}
