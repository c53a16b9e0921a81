/*
 * Encodes a request id and three strings in fixed order, the last being the payload as JSON text.
 * readBody decodes the same order, and fromBody decodes a body held as bytes without a header.
 */
package com.drabevan.reactor.core.internal;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service message on the wire (type 64): request id (positive for a request or its answer, -1
 * for a push), service name, server message class name and the message's fields as JSON text.
 */
public class ServiceMessageEnvelope extends Packet
{
	private final int requestId;
	private final String serviceName;
	private final String serverMessageClassName;
	private final JSONObject payload;

	public ServiceMessageEnvelope(int requestId, String serviceName, String serverMessageClassName, JSONObject payload)
	{
		super(TYPE_SERVICE_MESSAGE);
		this.requestId = requestId;
		this.serviceName = serviceName;
		this.serverMessageClassName = serverMessageClassName;
		this.payload = payload;
	}

	public int getRequestId()
	{
		return requestId;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public String getServerMessageClassName()
	{
		return serverMessageClassName;
	}

	public JSONObject getPayload()
	{
		return payload;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException
	{
		out.writeInt(requestId);
		writeString(out, serviceName);
		writeString(out, serverMessageClassName);
		// The payload must not be null, since its text is taken here.
		writeString(out, payload.toString());
	}

	/** Reads an envelope from its body alone, as carried in an AddressedPacket's payload. */
	public static ServiceMessageEnvelope fromBody(byte[] body) throws IOException
	{
		return readBody(new DataInputStream(new ByteArrayInputStream(body)));
	}

	static ServiceMessageEnvelope readBody(DataInputStream in) throws IOException
	{
		int requestId = in.readInt();
		String serviceName = readString(in);
		String className = readString(in);
		String json = readString(in);
		try
		{
			// A null payload string becomes an empty object, so getPayload on a read envelope
			// never returns null.
			return new ServiceMessageEnvelope(requestId, serviceName, className, new JSONObject(json == null ? "{}" : json));
		}
		catch (JSONException e)
		{
			// A malformed payload surfaces as IOException, the same type as a truncated body.
			throw new IOException("Bad service message payload", e);
		}
	}
}
