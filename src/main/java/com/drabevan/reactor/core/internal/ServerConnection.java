/*
 * Runs a state machine of new, connecting, connected, disconnecting and closed, held in a volatile
 * int that both threads poll. It changes only under the object's lock or in start. The reader
 * thread owns socket setup and the input stream. The writer thread waits on the packet queue's
 * monitor and is woken by sendPacket, the welcome, fail and close. Writes from both threads go
 * through write, which serializes on the output stream.
 */
package com.drabevan.reactor.core.internal;

import com.drabevan.reactor.core.Console;
import com.drabevan.reactor.core.CoreModuleConfig;
import com.drabevan.reactor.core.ReactorController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * TCP connection to the reactor server at "ssl://host:port" (TLS, trusted through the controller's
 * CertificateStore) or "socket://host:port". A reader thread connects, sends the ConnectPacket and
 * hands every arriving packet to the controller; the connection counts as connected once the
 * server's welcome packet (66) has arrived, and only then does the writer thread send the queued
 * packets. A controller talks through one connection at a time: starting a new one closes the
 * previous one. Failures are reported to the controller, except after close().
 */
public class ServerConnection implements Connection
{
	private static final int STATE_NEW = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_DISCONNECTING = 3;
	private static final int STATE_CLOSED = 4;

	/**
	 * Maps each controller to its latest started connection; weak keys let an unused controller be
	 * collected along with its entry.
	 */
	private static final Map<ReactorController, ServerConnection> current = new WeakHashMap<ReactorController, ServerConnection>();

	private final ReactorController controller;
	private final String url;
	private final ConnectPacket connectPacket;
	/**
	 * Until setPacketQueue runs, sendPacket queues into this private vector.
	 */
	private Vector<Packet> packetQueue = new Vector<Packet>();
	private volatile int state = STATE_NEW;
	/**
	 * True only between reading a type byte and finishing that packet's body.
	 */
	private volatile boolean readingPacket = false;
	private Socket socket;
	private OutputStream out;

	public ServerConnection(ReactorController controller, String url, ConnectPacket connectPacket)
	{
		this.controller = controller;
		this.url = url;
		this.connectPacket = connectPacket;
	}

	@Override
	public void setPacketQueue(Vector<Packet> packetQueue)
	{
		this.packetQueue = packetQueue;
	}

	@Override
	public void start()
	{
		ServerConnection previous;
		synchronized (current)
		{
			// The old connection is closed after this lock is released, so the map lock and the
			// old connection's lock are never held together here.
			previous = current.put(controller, this);
		}
		if (previous != null && previous != this)
			previous.close();

		state = STATE_CONNECTING;
		Thread reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				connectAndRead();
			}
		}, "ReactorConnection-reader");
		reader.setDaemon(true);
		reader.start();
	}

	private void connectAndRead()
	{
		DataInputStream in;
		try
		{
			// A missing network is thrown like any connect error, so it reaches fail while the
			// state is still connecting and is reported through connectFailed.
			if (!controller.isNetworkAvailable())
				throw new NetworkUnavailableException();
			Socket s = openSocket();
			synchronized (this)
			{
				// The socket is published before the state check, both under the lock. A close
				// racing with the connect either sees the socket and closes it, or has already
				// changed the state so that this check closes it.
				socket = s;
				if (state != STATE_CONNECTING)
				{
					closeSocket();
					return;
				}
			}
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new BufferedOutputStream(s.getOutputStream());
			// The connect packet is written directly instead of being queued, and the writer
			// thread starts only afterwards, so it is always the first packet on the wire, ahead
			// of anything sendPacket queued.
			write(connectPacket);
		}
		catch (Exception e)
		{
			fail(e);
			return;
		}

		Thread writer = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				writeQueuedPackets();
			}
		}, "ReactorConnection-writer");
		writer.setDaemon(true);
		writer.start();

		try
		{
			// Packets that arrive before the welcome are read and passed on too. The state is
			// rechecked after each packet, so a close or failure on another thread ends the loop
			// once the pending read returns or throws.
			while (state == STATE_CONNECTING || state == STATE_CONNECTED)
			{
				int type;
				try
				{
					type = in.read();
				}
				catch (SocketTimeoutException e)
				{
					// Nothing arrived for a while; the controller's ping check decides when the link is dead.
					continue;
				}
				if (type < 0)
					throw new EOFException("Connection closed by server");
				readingPacket = true;
				Packet packet = Packet.readPacket(type, in);
				readingPacket = false;
				controller.networkInActivity(1);

				// welcomed runs under the lock, so only the first welcome while connecting wakes
				// the writer and reports success; a later welcome is only passed on as a packet.
				if (packet.getType() == Packet.TYPE_WELCOME && welcomed())
				{
					wakeWriter();
					controller.connectSuccess();
				}
				controller.packetArrived(packet);
			}
		}
		catch (Exception e)
		{
			// Cleared here because an exception inside readPacket skips the reset above.
			readingPacket = false;
			fail(e);
		}
	}

	private Socket openSocket() throws Exception
	{
		boolean secure = url.startsWith("ssl://");
		String hostPort = url.substring(url.indexOf("://") + 3);
		int colon = hostPort.lastIndexOf(':');
		String host = hostPort.substring(0, colon);
		int port = Integer.parseInt(hostPort.substring(colon + 1).trim());
		CoreModuleConfig config = controller.getCoreModuleConfig();

		Socket s;
		if (secure)
		{
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// The controller's security handler supplies the only trust manager; default key
			// managers and the default random source are used.
			sslContext.init(null, new TrustManager[] { controller.getSecurityHandler().createTrustManager() }, null);
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket();
			SSLParameters parameters = sslSocket.getSSLParameters();
			// Turns on checking the host name against the certificate during the handshake.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(parameters);
			s = sslSocket;
		}
		else
		{
			s = new Socket();
		}
		Console.println("Connecting to " + host + ":" + port);
		s.connect(new InetSocketAddress(host, port), config.getSocketConnectTimeout());
		// Blocked reads then throw SocketTimeoutException. The read loop retries only while it
		// waits for a type byte; a timeout inside a packet body reaches fail.
		s.setSoTimeout(config.getSocketReadTimeout());
		s.setTcpNoDelay(true);
		return s;
	}

	private void writeQueuedPackets()
	{
		try
		{
			while (true)
			{
				Packet packet;
				synchronized (packetQueue)
				{
					// Waits while connecting, and while connected with nothing queued; any other
					// state, or a queued packet while connected, lets it through.
					while (state == STATE_CONNECTING || (state == STATE_CONNECTED && packetQueue.isEmpty()))
						packetQueue.wait();
					// Returns without sending once the connection is closing or closed, even if
					// packets are still queued; they stay in the queue.
					if (state != STATE_CONNECTED)
						return;
					packet = packetQueue.remove(0);
				}
				write(packet);
			}
		}
		catch (Exception e)
		{
			fail(e);
		}
	}

	private void write(Packet packet) throws IOException
	{
		byte[] bytes = packet.toBytes();
		// Locks the stream so that bytes from the reader thread's connect packet and the writer's
		// packets never interleave.
		synchronized (out)
		{
			out.write(bytes);
			out.flush();
		}
		controller.networkOutActivity(1);
	}

	@Override
	public void sendPacket(Packet packet, boolean priority)
	{
		synchronized (packetQueue)
		{
			// A priority packet goes to the head and is the next one the writer takes.
			if (priority)
				packetQueue.insertElementAt(packet, 0);
			else
				packetQueue.addElement(packet);
			packetQueue.notifyAll();
		}
	}

	/** Marks the connection connected on the server's welcome; false when it was closed meanwhile. */
	private synchronized boolean welcomed()
	{
		if (state != STATE_CONNECTING)
			return false;
		state = STATE_CONNECTED;
		return true;
	}

	/** Closes the connection and reports why, unless it was closed on purpose. */
	private void fail(Exception e)
	{
		int previousState;
		synchronized (this)
		{
			previousState = state;
			// Failures after close, or a second failure from the other thread, are silent; only
			// the first one reports.
			if (previousState == STATE_CLOSED || previousState == STATE_DISCONNECTING)
				return;
			state = STATE_CLOSED;
			closeSocket();
		}
		// Wakes the writer so it sees the closed state and exits instead of waiting forever.
		wakeWriter();
		Console.println("Connection to " + url + " ended: " + e);
		// The state before closing picks the callback: connecting means the connect failed,
		// connected means an open link dropped.
		if (previousState == STATE_CONNECTING)
			controller.connectFailed(e);
		else
			controller.connectionClosed();
	}

	@Override
	public void close()
	{
		synchronized (this)
		{
			if (state == STATE_CLOSED)
				return;
			// Both state changes happen under the lock, so disconnecting can only be observed
			// through isDisconnecting, while the socket is being closed.
			state = STATE_DISCONNECTING;
			closeSocket();
			state = STATE_CLOSED;
		}
		wakeWriter();
	}

	private void wakeWriter()
	{
		synchronized (packetQueue)
		{
			packetQueue.notifyAll();
		}
	}

	private synchronized void closeSocket()
	{
		// Null until the reader has opened a socket, so a close before that only changes the
		// state.
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// already closed
			}
		}
	}

	@Override
	public boolean isConnecting()
	{
		return state == STATE_CONNECTING;
	}

	@Override
	public boolean isConnected()
	{
		return state == STATE_CONNECTED;
	}

	@Override
	public boolean isDisconnecting()
	{
		return state == STATE_DISCONNECTING;
	}

	@Override
	public boolean isReadingPacket()
	{
		return readingPacket;
	}
}
