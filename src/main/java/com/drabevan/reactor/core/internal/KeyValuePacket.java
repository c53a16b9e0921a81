/*
 * Holds a key and value pair whose body is the two strings written one after the other in the
 * packet's length-prefixed UTF-8 form.
 */
package com.drabevan.reactor.core.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A key and its value (type 46): the client info entries of the connect packet, and control
 * packets of the server such as "packetprocessingtimeout". Numbers are sent as their text.
 */
public class KeyValuePacket extends Packet
{
	private final String key;
	private final String value;

	public KeyValuePacket(String key, String value)
	{
		super(TYPE_KEY_VALUE);
		this.key = key;
		this.value = value;
	}

	public KeyValuePacket(String key, int value)
	{
		// An int is stored as its decimal text, so 30 is sent as the string "30".
		this(key, Integer.toString(value));
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		writeString(out, key);
		writeString(out, value);
	}

	static KeyValuePacket readBody(DataInputStream in) throws IOException
	{
		String key = readString(in);
		// A null key read from the wire becomes an empty string, while a null value stays null.
		return new KeyValuePacket(key == null ? "" : key, readString(in));
	}
}
