// Stand-in helper of the live polling and discussions server (com.drabevan.reactor): reads and writes the packets of
// the reactor protocol as the SDK's core/internal classes define them. Packet: type (1 byte), flags (1 byte), body
// length (4 bytes, big endian), body; strings: 4 byte length (-1 = null) and UTF-8 bytes.
package com.drabevan.reactorserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Wire {
    static final int PONG = 0, CONNECT = 1, PING = 29, KEY_VALUE = 46, SERVICE_MESSAGE = 64, ADDRESSED = 65, WELCOME = 66;

    /** A packet as read: its type and body. */
    static final class Packet {
        final int type;
        final byte[] body;

        Packet(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        DataInputStream in() {
            return new DataInputStream(new ByteArrayInputStream(body));
        }
    }

    /** A service message: request id (-1 for a push), service name, class name and JSON text. */
    static final class Envelope {
        final int requestId;
        final String className;
        final String json;

        Envelope(int requestId, String className, String json) {
            this.requestId = requestId;
            this.className = className;
            this.json = json;
        }
    }

    private Wire() {
    }

    static Packet read(DataInputStream in) throws IOException {
        int type = in.read();
        if (type < 0) throw new EOFException();
        in.readByte();
        int length = in.readInt();
        if (length < 0 || length > (16 << 20)) throw new IOException("Bad packet length " + length);
        byte[] body = new byte[length];
        in.readFully(body);
        return new Packet(type, body);
    }

    static byte[] packet(int type, byte[] body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(type);
            out.writeByte(0);
            out.writeInt(body.length);
            out.write(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The key-value entries (client info) of a connect packet. */
    static Map<String, String> connectInfo(Packet connect) throws IOException {
        Map<String, String> info = new LinkedHashMap<>();
        DataInputStream in = connect.in();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Packet entry = read(in);
            if (entry.type == KEY_VALUE) {
                DataInputStream e = entry.in();
                String key = string(e);
                info.put(key, string(e));
            }
        }
        return info;
    }

    /** The service message inside an addressed packet for "api"/"ServiceMessagePacket"; null for any other. */
    static Envelope serviceMessage(Packet addressed) throws IOException {
        DataInputStream in = addressed.in();
        String address = string(in);
        in.readByte();
        in.readByte();
        String name = string(in);
        in.readInt(); // the client's timeout
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        if (!"api".equals(address) || !"ServiceMessagePacket".equals(name)) return null;
        DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
        int requestId = p.readInt();
        string(p); // service name
        String className = string(p);
        return new Envelope(requestId, className, string(p));
    }

    static byte[] envelope(int requestId, String serviceName, String className, String json) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(requestId);
            string(out, serviceName);
            string(out, className);
            string(out, json);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return packet(SERVICE_MESSAGE, bytes.toByteArray());
    }

    private static String string(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) return null;
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void string(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
