/*
 * Base of all reactor packets. toBytes frames the body a subclass writes behind the header, and
 * readPacket reads a header and body from a stream and picks the subclass decoder by the type
 * byte. Unknown types come back as plain packets with no fields. The protected string and byte
 * helpers give every subclass body the same length-prefixed layout.
 */
package com.drabevan.reactor.core.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A packet of the reactor protocol. On the wire: type (1 byte), flags (1 byte, always 0), body
 * length (4 bytes, big endian), then the body. A plain packet (ping 29, pong 0, welcome 66) has an
 * empty body. Strings in bodies are UTF-8 bytes after a 4 byte length, -1 standing for null.
 */
public class Packet
{
	/**
	 * Type byte, flags byte and four-byte length: 1 + 1 + 4 = 6.
	 */
	public static final int HEADER_LENGTH = 6;

	public static final int TYPE_PONG = 0;
	public static final int TYPE_CONNECT = 1;
	public static final int TYPE_PING = 29;
	public static final int TYPE_KEY_VALUE = 46;
	public static final int TYPE_SERVICE_MESSAGE = 64;
	public static final int TYPE_ADDRESSED = 65;
	public static final int TYPE_WELCOME = 66;

	/** Largest body accepted when reading, so a corrupt length cannot exhaust memory. */
	private static final int MAX_BODY_LENGTH = 16 * 1024 * 1024;

	private final int type;

	public Packet(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	/** Writes the body; a plain packet has none. */
	protected void writeBody(DataOutputStream out) throws IOException
	{
	}

	/** The packet as sent: header and body. */
	public byte[] toBytes()
	{
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeBody(new DataOutputStream(body));
			// The body is built first so its size is known before the length field is written; an
			// empty ping body gives 6 bytes in all.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEADER_LENGTH + body.size());
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(type);
			out.writeByte(0);
			out.writeInt(body.size());
			body.writeTo(out);
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			// Only memory streams are written here.
			throw new IllegalStateException(e);
		}
	}

	/** Reads one whole packet; throws EOFException at the end of the stream. */
	public static Packet readPacket(DataInputStream in) throws IOException
	{
		int type = in.read();
		if (type < 0)
			throw new EOFException("Connection closed by peer");
		return readPacket(type, in);
	}

	/** Reads the rest of a packet whose type byte has been read. */
	public static Packet readPacket(int type, DataInputStream in) throws IOException
	{
		// The flags value is read only to skip it and is ignored.
		in.readByte(); // flags
		int length = in.readInt();
		// Negative lengths are rejected too, and both checks come before the array is allocated.
		if (length < 0 || length > MAX_BODY_LENGTH)
			throw new IOException("Bad packet length " + length);
		byte[] body = new byte[length];
		in.readFully(body);
		// Subclass decoders read from a copy of just this body, so a decoder that reads less than
		// the body still leaves the main stream aligned at the next header.
		DataInputStream bodyIn = new DataInputStream(new ByteArrayInputStream(body));
		switch (type)
		{
		case TYPE_CONNECT:
			return ConnectPacket.readBody(bodyIn);
		case TYPE_KEY_VALUE:
			return KeyValuePacket.readBody(bodyIn);
		case TYPE_SERVICE_MESSAGE:
			return ServiceMessageEnvelope.readBody(bodyIn);
		case TYPE_ADDRESSED:
			return AddressedPacket.readBody(bodyIn);
		default:
			return new Packet(type);
		}
	}

	protected static void writeString(DataOutputStream out, String value) throws IOException
	{
		if (value == null)
		{
			// -1 marks null, distinct from an empty string, which is written with length 0.
			out.writeInt(-1);
			return;
		}
		byte[] bytes = value.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	protected static String readString(DataInputStream in) throws IOException
	{
		int length = in.readInt();
		// Any negative length, not only -1, reads back as null.
		if (length < 0)
			return null;
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	protected static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException
	{
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	/**
	 * Expects the same int length prefix that writeBytes produces.
	 */
	protected static byte[] readBytes(DataInputStream in) throws IOException
	{
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}
}
