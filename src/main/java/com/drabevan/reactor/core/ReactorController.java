package com.drabevan.reactor.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drabevan.reactor.core.data.HookManager;
import com.drabevan.reactor.core.internal.CertificateStore;
import com.drabevan.reactor.core.internal.Connection;
import com.drabevan.reactor.core.internal.ConnectPacket;
import com.drabevan.reactor.core.internal.KeyValuePacket;
import com.drabevan.reactor.core.internal.Packet;
import com.drabevan.reactor.core.internal.ServerConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This class handles the connection / reconnection / ping of a server connection. It
 * determines the client info packet, connects, sends initial packet and checks for problems. Also reports success and
 * failure to the hook manager, in order to notify the application of the connection status.
 */
public class ReactorController
{
	/** Packet queue mode where all packets are buffered until connect is successful */
	public static final String PACKET_QUEUE_MODE_ALL = "all";

	/** Packet queue mode where no packets are buffered; packets sent without a connection are dropped */
	public static final String PACKET_QUEUE_MODE_NONE = "none";

	/** The default delay between a {@link #scheduleIdleDisconnect() idle disconnect request} and its execution. */
	public static final int DEFAULT_IDLE_DISCONNECT_TIME = 1000 * 60;

	/**
	 * Looper whose thread runs every uiHandler runnable; pendingPackets is only touched from
	 * runnables posted there.
	 */
	private Looper mainLooper;

	/** The url we are currently connected to. */
	private String serverUrl;

	/** The connection that this Reactor manages. */
	private Connection connection = null;

	/** Packets are queued here before a connection has been established */
	private Vector<Packet> packetQueue = new Vector<Packet>();

	/**
	 * Compared by reference in sendPacket, so only the PACKET_QUEUE_MODE_* constants themselves
	 * take effect; any other string neither queues nor sends.
	 */
	public String packetQueueMode = PACKET_QUEUE_MODE_ALL;

	/** The handler handling network results */
	private HookManager hookManager = new HookManager();

	/**
	 * Created in the constructor with this controller and the config, so it is never null after
	 * construction.
	 */
	private CertificateStore securityHandler;

	/* Ping or pongs will be schedules on this object */
	private Timer timer;

	/**
	 * Repeating ping task of type 1; startSession cancels the previous one so only one ping
	 * schedule runs at a time.
	 */
	private ControllerTimeoutTask pingTask = null;

	/** The general configuration, like ping protocol, intervals and timeouts */
	private CoreModuleConfig config = null;

	private Context context = null;

	/* Additional client info properties that are added to the client info packet */
	private Map<String, String> clientInfo = null;

	/* A timer task that will be executed on a delay to disconnect on idle */
	private TimerTask idleDisconnectTask = null;

	/* The delay between the idle disconnect request and its execution */
	private int idleDisconnectDelay = DEFAULT_IDLE_DISCONNECT_TIME;

	/* Handler for executing runnables on the main looper. */
	private Handler uiHandler = null;

	/* The last point in time when a packet was coming in. Used to determine a ping timeout when receiving no packets. */
	private long lastActivityTime;

	/**
	 * Packets sent once connectSuccess fires. Null means none; it is reset to null after a success
	 * or a failure.
	 */
	private List<Packet> pendingPackets;

	/**
	 * Stays -1 until the first success; checkPing takes the later of this and lastActivityTime, so
	 * a fresh connect counts as activity.
	 */
	private long lastConnectTime = -1L;

	public ReactorController( Context context, CoreModuleConfig config, Looper mainLooper )
	{
		this.context = context;
		this.config = config;
		this.mainLooper = mainLooper;
		lastActivityTime = System.currentTimeMillis();
		securityHandler = new CertificateStore(this);
		securityHandler.setConfig(this.config);
		clientInfo = new HashMap<String, String>();
		// Runnables posted here run on mainLooper's thread, one after another in posting order.
		uiHandler = new Handler(mainLooper);
	}

	public Looper getMainLooper()
	{
		return mainLooper;
	}

	public Handler getUiHandler()
	{
		return uiHandler;
	}

	public CertificateStore getSecurityHandler()
	{
		return securityHandler;
	}

	private void startSession(String connectUrl, ConnectPacket oinit)
	{
		// A new ServerConnection replaces any previous one without closing it; callers disconnect
		// first when they need that.
		connection = new ServerConnection(this, connectUrl, oinit );
		// Packets queued while no connection existed are handed over through this shared Vector.
		connection.setPacketQueue(packetQueue);
		connection.start();
		// Resetting activity here keeps checkPing from seeing a stale gap right after a reconnect.
		lastActivityTime = System.currentTimeMillis();

		// schedule ping timeout task (task type 1 = ping)
		Console.println( "Scheduling PING timeout task" );
		if( pingTask != null )
			pingTask.cancel();
		pingTask = new ControllerTimeoutTask( this, ControllerTimeoutTask.TASK_PING_CHECK );
		// First ping check after the ping delay, then repeating at the ping frequency, in
		// milliseconds as Timer uses.
		getTimer().schedule( pingTask, config.getPingDelay(), config.getPingFrequency() );
	}

	/**
	 * Calls all listeners that are affected by network failures.
	 *
	 * @param failure the exception that caused the failure
	 * @return always true
	 */
	public boolean throwNetworkFailHook( Exception failure )
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("exception", failure);
		getHookManager().callHook("connectionFailed", params);
		return true;
	}

	/**
	 * Is called when the connection failed.
	 * 
	 * @param failure the failure reason
	 */
	public void connectFailed( final Exception failure )
	{
		// Reads failure.getCause(), so failure itself must not be null.
		Console.println("Connection failed: " + failure.getCause());

		// delete pending packets if any
		uiHandler.post(new Runnable() {
			@Override
			public void run()
			{
				pendingPackets = null;
			}
		});
		
		// call connectionFailed hook
		throwNetworkFailHook( failure );
	}

	/**
	 * Is called when the connection was established successfully.
	 */
	public void connectSuccess()
	{
		lastConnectTime = System.currentTimeMillis();
		// call connectSuccess hook
		HashMap<String, Object> params = new HashMap<String, Object>();
		getHookManager().callHook("connectSuccess", params);

		// send pending packets if any
		uiHandler.post(new Runnable() {
			@Override
			public void run()
			{
				if (ReactorController.this.pendingPackets != null)
				{
					for (Packet pendingPacket : ReactorController.this.pendingPackets)
					{
						// Runs after the connection exists, so each packet goes straight to it
						// instead of the queue.
						sendPacket(pendingPacket);
					}
				}				
				ReactorController.this.pendingPackets = null;
			}
		});
	}

	/**
	 * Sends a packet. If no connection is established, the packet is dropped or queued
	 * depending on the setup.
	 */
	public void sendPacket( Packet packet )
	{
		sendPacket(packet, false);
	}

	public void sendPacket( Packet packet, boolean priority )
	{
		if( connection != null )
		{
			connection.sendPacket( packet, priority );
		}
		else
		{
			// When connection is null the packet is either dropped or buffered into packetQueue
			// for the next ServerConnection.
			if (packetQueueMode == PACKET_QUEUE_MODE_NONE)
			{
				return;
			}
			else if (packetQueueMode == PACKET_QUEUE_MODE_ALL)
			{
				// A priority packet goes to the head of the queue, so the latest priority packet
				// is sent first.
				if( priority )
					packetQueue.insertElementAt(packet, 0);
				else
					packetQueue.addElement(packet);
			}
		}
	}

	public void connectionClosed()
	{
		// A close during a connect or disconnect is expected and raises no networkFailure hook.
		if( isConnecting() || isDisconnecting() )
			return;

		// a connection was terminated accidentally -> alert error
		reportNetworkFailure();
	}

	private void reportNetworkFailure()
	{
		HashMap<String, Object > params = new HashMap<String, Object>();
		getHookManager().callHook("networkFailure", params);
	}

	/**
	 * Indicates if the reactor is in the process of connecting.
	 */
	public boolean isConnecting()
	{
		if (connection == null)
			return false;

		return connection.isConnecting();
	}

	/**
	 * Indicates if the reactor is in the process of disconnecting.
	 */
	public boolean isDisconnecting()
	{
		if (connection == null)
			return false;

		return connection.isDisconnecting();
	}

	/**
	 * An INetworkPacket has arrived.
	 * @param packet The packet.
	 */
	public void packetArrived( Packet packet )
	{
		lastActivityTime = System.currentTimeMillis();
		// Any incoming packet counts as activity for the ping check, even one of an unknown type.
		switch( packet.getType() )
		{
		case Packet.TYPE_PONG:
			// a pong needs no answer
			break;
		case Packet.TYPE_PING:
			// A plain ping can be answered with plain pong
			Console.println( "Answering on ping" );
			// Type 0 is the pong reply to a type 29 ping; the server's own pongs are ignored
			// above.
			sendPacket( new Packet(Packet.TYPE_PONG));
			break;
		case Packet.TYPE_WELCOME:
			// A welcome packet.
			Console.println( "Welcome packet arrived!" );
			break;
		case Packet.TYPE_SERVICE_MESSAGE:
			// A server message
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("packet", packet);
			getHookManager().callHook("service_message_data", params);
			break;
		case Packet.TYPE_KEY_VALUE:
			// A processing timeout control packet
			handleProcessingTimeout((KeyValuePacket)packet);
			break;
		default:

			Console.println("Unknown packet of type " + packet.getType());
		}
	}

	/*
	 * Handles the processing timeout control packet.
	 */
	void handleProcessingTimeout( KeyValuePacket packet )
	{
		if( packet.getKey().contains( "packetprocessingtimeout" ) )
		{
			Console.println( "Processing Timeout arrived" );
		}
	}

	/**
	 * Sets the timer used for ping and timeout tasks.
	 */
	public void setTimer( Timer timer )
	{
		this.timer = timer;
	}

	public Timer getTimer()
	{
		// Created lazily; a Timer set through setTimer before first use replaces this default.
		if( timer == null )
			timer = new Timer();
		return timer;
	}

	/**
	 * Performs a scheduled {@link ControllerTimeoutTask}.
	 * You may overwrite this method to perform additional tasks, but do not forget
	 * to call super.performTimerTask( task ).
	 *
	 * @param task the task to perform according to the task type
	 */
	public void performTimerTask( ControllerTimeoutTask task )
	{
		switch( task.taskType )
		{
		case ControllerTimeoutTask.TASK_PING_CHECK:
			// ping task
			checkPing( );
			break;
		case ControllerTimeoutTask.TASK_DISCONNECT:
			// disconnect task: close the connection
			Connection con = (Connection)task.taskObject;
			if( con != null )
				con.close( );
			break;
		}

	}

	public boolean isConnected()
	{
		if (connection == null)
			return false;

		return connection.isConnected();
	}

	public boolean isConnectedOrConnecting()
	{
		if (connection == null)
			return false;
		return connection.isConnected() || connection.isConnecting();
	}

	public void checkPing( )
	{
		long now = System.currentTimeMillis();
		long lastActive = this.lastActivityTime;
		// Example: last packet at 10 000 ms, connect at 12 000 ms, now 15 000 ms gives an idle
		// time of 3 000 ms.
		if( this.lastConnectTime > lastActive )
			lastActive = this.lastConnectTime;

		// Time since last packet has arrived (or since the connection was established)
		long timeSincePacketArrived = now - lastActive;

		// A negative gap from a clock change is flipped to positive rather than treated as no idle
		// time.
		if(timeSincePacketArrived < 0) // should never happen, unless time of day changed while we were asleep.
			timeSincePacketArrived = -timeSincePacketArrived;

		if(connection == null)
			return;

		if(!connection.isConnected())
			return; // we are link dead. No ping or pong will help

		// ping delay: start ping after this time without packet arrived
		if(timeSincePacketArrived < config.getPingDelay())
			return; // packet arrived after or while waiting for ping: We don't want to ping so early!

		// ping timeout: link dead after this time without packet arrived 
		long linkDeadTimeout = config.getPingTimeout();
		// While a packet is partly read, the packet read timeout replaces the ping timeout as the
		// link-dead limit.
		if( connection.isReadingPacket() )
		{
			// use the packet read timeout instead
			linkDeadTimeout = config.getPacketReadTimeout();
		}

		if(timeSincePacketArrived > linkDeadTimeout)
		{
			// A disconnect needs to be fired now
			Console.println("Connection timed out");

			if( connection != null )
			{
				// Schedules the close on the timer and nulls connection; the short sleep gives it
				// a chance to run before reconnecting.
				disconnectServer();

				// give some time to actually disconnect
				try{ Thread.sleep(100); }
				catch( InterruptedException e ){ };
			}

			// disconnected from server: connect again to same URL 
			Console.println("Reconnecting to server");
			// Reconnects to serverUrl; does nothing if no url was ever set.
			startConnect();
		}
		else
		{
			// We send a ping
			Console.println("Pinging server");
			sendPacket(new Packet(Packet.TYPE_PING));
		}
	}

	public void addOnNetworkSuccessPacket(final Packet packet)
	{
		// Posted, so the packet is added only once the looper runs this, after anything posted
		// earlier.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run()
			{
				if (pendingPackets == null)
				{
					pendingPackets = new ArrayList<Packet>();
				}
				pendingPackets.add(packet);
			}
		});
	}

	/**
	 * Removes all packets that have been stored with addOnNetworkSuccessPacket.
	 */
	public void clearOnNetworkSuccessPackets()
	{
		uiHandler.post(new Runnable() {
			
			@Override
			public void run()
			{
				if (pendingPackets != null)
				{
					pendingPackets.clear();
				}				
			}
		});
	}

	/**
	 * @param disconnectFirst true for forcing a new connection anyway even if already connected
	 */
	public void connectServer(final boolean disconnectFirst)
	{
		connectServer(null, disconnectFirst);
	}
	
	public void connectServer(final boolean disconnectFirst, final Packet[] packets)
	{
		connectServer(null, disconnectFirst, packets);
	}

	/**
	 * This method connects to the server with the given url or to the last used  url
	 *
	 * @param url an optional url; null for using the last configured one
	 * @param disconnectFirst true for forcing a new connection anyway even if already connected
	 */
	public void connectServer( final String url, final boolean disconnectFirst)
	{
		connectServer(url, disconnectFirst, null);
	}

	/**
	 * This method connects to the server with the given url or to the last used  url
	 *
	 * @param url a optional url; null for using the last configured one
	 * @param disconnectFirst true for forcing a new connection anyway even if already connected
	 * @param packets packets which are sent after the connect is successfully established.
	 */
	public void connectServer( final String url, final boolean disconnectFirst, final Packet[] packets)
	{
		// The pending packets are stored even when the method returns early below, so they wait
		// for the next connectSuccess.
		uiHandler.post(new Runnable() {
			
			@Override
			public void run()
			{
				if (pendingPackets == null)
				{
					pendingPackets = new ArrayList<Packet>();
				}
				if (packets != null)
				{
					pendingPackets.addAll(Arrays.asList(packets));
				}			
			}
		});

		if( isConnected() && !disconnectFirst )
			return; // already connected

		// The sleep blocks the calling thread for 100 ms; on the looper thread it also delays the
		// posted runnables.
		if( isConnected() && disconnectFirst )
		{
			// force disconnection first
			disconnectServer();
			// give some time to disconnect
			try{ Thread.sleep(100); }
			catch( InterruptedException e ){ };
		}

		// An empty url is treated like null and falls back to the last used serverUrl.
		if (url != null && url.length() > 0)
		{
			connectToUrl(url);
		}
		else
		{
			startConnect();
		}
	}

	/**
	 * Checks if a physical network connection is available.
	 * @return true if a network connection is available, false otherwise.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports only that some active network exists, not that it can reach the server.
		return conman.getActiveNetworkInfo() != null;
	}

	/**
	 * Disconnects an established connection.
	 */
	public void disconnectServer()
	{
		// task type 2 = disconnect
		if( connection != null && ( connection.isConnecting() || connection.isConnected() ))
			getTimer().schedule( new ControllerTimeoutTask( this, ControllerTimeoutTask.TASK_DISCONNECT, connection ), 0 );
		// set to null immediately -> most likely nothing is read out again
		connection = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		getHookManager().callHook("disconnectSuccess", params);
	}


	public HookManager getHookManager(){ return hookManager; }


	public void startConnect()
	{
		if (serverUrl != null)
			connectToUrl(serverUrl);
	}
	
	private void connectToUrl(String connectUrl)
	{
		connectTo( connectUrl );
	}
	
	/**
	 * This method sets the parameters for the next connect operation.
	 * @param serverUrl the url used for the next connect
	 */
	public void setConnectParameters( String serverUrl )
	{
		this.serverUrl = serverUrl;
	}

	/**
     * Establishes a connection to the application server.
     * @param destinationUrl The url to connect to.
     */
    void connectTo( String destinationUrl )
    {
		try
		{
			this.serverUrl = destinationUrl;		
			// Exceptions from building the client info or starting the session are only logged; no
			// failure hook fires.
			startSession( destinationUrl, getClientInfoPacket() );
		}
		catch (Exception e)
		{
			Console.println("Could not start connect", e);
		}
    }

	public ConnectPacket getClientInfoPacket()
	{
		// get display metrics
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmgr.getDefaultDisplay();
		display.getMetrics(metrics);

		PackageInfo pinfo = getPackageInfo();
		// Without package info both version fields are sent as empty strings.
		String packageVersionCode = pinfo == null ? "" : Integer.toString(pinfo.versionCode);
		String packageVersionName = pinfo == null ? "" : pinfo.versionName;

		Packet[] params = new Packet[]
						{
				new KeyValuePacket("reactor.device.id", DeviceId.getDeviceId( context, config )),
				new KeyValuePacket("timezoneId", TimeZone.getDefault().getID()),
				new KeyValuePacket("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis())),
				new KeyValuePacket("locale", Locale.getDefault().toString()),
				new KeyValuePacket("language", Locale.getDefault().toString()),
				new KeyValuePacket("sw", metrics.widthPixels),
				new KeyValuePacket("sh", metrics.heightPixels),
				new KeyValuePacket("screen.dpi", metrics.densityDpi),
				new KeyValuePacket("allowPingTimeout", "true"),
				new KeyValuePacket("Android.model", android.os.Build.MODEL),
				new KeyValuePacket("Android.version.code", packageVersionCode ),
				new KeyValuePacket("Android.version.name", packageVersionName ),
				new KeyValuePacket("App-Version", packageVersionName ),
				new KeyValuePacket("Device-Platform", "Android" ),// platform of the device (iPhone OS / Android / ..)
				new KeyValuePacket("Device-OS-Name", "Android" ),// platform of the device (iPhone OS / Android / ..)
				new KeyValuePacket("Device-OS-Version", android.os.Build.VERSION.RELEASE ),// os version string (like 3.1.0)
				new KeyValuePacket("Device-Manufacturer", android.os.Build.MANUFACTURER ),// vendor of the device (Apple / HTC / ..)
				new KeyValuePacket("Device-Model", android.os.Build.MODEL ),// model of the device (iPhone 3G / Nexus One / ..)
						};

		ConnectPacket oinit = new ConnectPacket(params);

		// Locks only this block; the set, get and remove methods below do not synchronize on
		// clientInfo.
		synchronized(clientInfo)
		{
			for (String key : clientInfo.keySet())
			{
				String value = clientInfo.get(key);
				// Added after the built-in entries, so a custom key with the same name is sent
				// twice.
				oinit.addPacket(new KeyValuePacket(key, value));
			}

		}

		return oinit;
	}

	public PackageInfo getPackageInfo()
	{
		try
		{
			return context.getPackageManager()
							.getPackageInfo( context.getPackageName(), 0);
		}
		catch( Exception exc )
		{	
							exc.printStackTrace();
		}
		return null;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public CoreModuleConfig getCoreModuleConfig()
	{
		return config;
	}

	public void setClientInfoProperty( String key, String value )
	{
		clientInfo.put( key, value );
	}

	public String getClientInfoProperty(String key)
	{
		return clientInfo.get(key);
	}

	public void removeClientInfoProperty(String key)
	{
		clientInfo.remove(key);
	}

	// ################################################# Idle timeout methods and classes

	/**
	 * Disconnects if a connect or a connection is in progress.
	 */
	private void disconnectIfActive()
	{
		if(isConnectedOrConnecting())
			disconnectServer();
	}
	
	/**
	 * Schedules a disconnect on idle.
	 * Call this method whenever a network access has ended.
	 * 
	 * @see #cancelIdleDisconnect()
	 * @see #disconnectServer()
	 */
	public void scheduleIdleDisconnect()
	{
		// kill old timer
		cancelIdleDisconnect();
		
		// start a new one if necessary
		if (isConnectedOrConnecting())
		{
			// Fires after idleDisconnectDelay milliseconds on the timer thread and checks again
			// before disconnecting.
			idleDisconnectTask = new TimerTask()
			{
				@Override
				public void run()
				{
					disconnectIfActive();
				}
			};

			getTimer().schedule(idleDisconnectTask, idleDisconnectDelay);
		}
	}
	
	/**
	 * Discards an idle disconnect. 
	 * Call this method as soon as the connection becomes active.
	 * 
	 * @see #scheduleIdleDisconnect()
	 */
	public void cancelIdleDisconnect()
	{
		// kill the old timer if necessary
		if (idleDisconnectTask != null)
		{
			idleDisconnectTask.cancel();
			idleDisconnectTask = null;
		}
	}

	public void networkOutActivity(int inc)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("inc", inc);
		getHookManager().callHook("network.out.activity", result);
	}
	
	public void networkInActivity(int inc)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("inc", inc);
		getHookManager().callHook("network.in.activity", result);
	}

	public String getServerUrl()
	{
		return serverUrl;
	}

}
