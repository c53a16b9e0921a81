/*
 * Holds one addressed packet and converts it to and from its binary body, using the string and
 * byte helpers from Packet. writeBody and readBody must keep exactly the same field order, because
 * the body carries no field tags.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet for a named handler at the server (type 65): address, protocol version, packet name,
 * the time the sender waits for an answer in ms (0 = none), and the payload. Service messages go
 * as address "api", version 1.0, name "ServiceMessagePacket", with the body of a
 * ServiceMessageEnvelope as payload.
 */
public class AddressedPacket extends Packet
{
	private final String address;
	private final byte majorVersion;
	private final byte minorVersion;
	private final String name;
	private final byte[] payload;
	/**
	 * It is not set by the constructor and is not final. A sender sets it after building the
	 * packet, and readBody restores it the same way.
	 */
	private int timeout = 0;

	public AddressedPacket(String address, byte majorVersion, byte minorVersion, String name, byte[] payload)
	{
		super(TYPE_ADDRESSED);
		this.address = address;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.name = name;
		this.payload = payload;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public String getAddress()
	{
		return address;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in later writes.
	 */
	public byte[] getPayload()
	{
		return payload;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		// The order is address, two version bytes, name, a 4-byte big-endian timeout, then the
		// payload. For example, version 1.0 writes the bytes 1 and 0.
		writeString(out, address);
		out.writeByte(majorVersion);
		out.writeByte(minorVersion);
		writeString(out, name);
		out.writeInt(timeout);
		writeBytes(out, payload);
	}

	/**
	 * Reads the fields in the order writeBody wrote them. A truncated body makes DataInputStream
	 * throw EOFException.
	 */
	static AddressedPacket readBody(DataInputStream in) throws IOException
	{
		String address = readString(in);
		byte major = in.readByte();
		byte minor = in.readByte();
		String name = readString(in);
		int timeout = in.readInt();
		// The payload is read inside the constructor call, after the timeout, which matches the
		// written order.
		AddressedPacket packet = new AddressedPacket(address, major, minor, name, readBytes(in));
		packet.setTimeout(timeout);
		return packet;
	}
}
