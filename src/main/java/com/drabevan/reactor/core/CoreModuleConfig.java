/*
 * Holds one core instance's connection settings: keep-alive and socket timing values with
 * defaults, a device ID and a map of string properties. The CoreModule factories build it, set the
 * device ID, and pass it to the ReactorController constructor, while DeviceId returns any ID
 * already set here rather than using its file.
 */
package com.drabevan.reactor.core;

import java.util.HashMap;

public class CoreModuleConfig
{
	/******** Members ********/
	
	/** Reactor keep alive delay */
	private int pingDelay = 1000*30;
	
	/** Reactor keep alive frequency */
	private int pingFrequency = 1000*10;
	
	/** Reactor keep alive timeout */
	private int pingTimeout = 1000*120;

	/**
	 * 300000 is 300 s if read in milliseconds like the neighbouring 1000*N values, which is longer
	 * than the 120 s socket read default.
	 */
	private int packetReadTimeout = 300000;

	private int socketConnectTimeout = 1000*20;
	
	private int socketReadTimeout = 1000*120;
	
	/** Device ID */
	private String deviceId = null;

	/** Reactor properties */
	private HashMap<String, String> properties = new HashMap<String, String>();
	
	
	/******** Getters/setters ********/
	
	/**
	 * Set device ID
	 * @param deviceId
	 */
	public void setDeviceId(String deviceId) 
	{
		// While this is null, DeviceId.getDeviceId reads or creates its stored file ID instead of
		// returning this value.
		this.deviceId = deviceId;
	}
	
	/**
	 * Retrieve device ID
	 * @return
	 */
	public String getDeviceId() 
	{
		return deviceId;
	}
	
	/**
	 * Add property
	 * @param key
	 * @param value
	 */
	public void addProperty(String key, String value)
	{
		properties.put(key, value);
	}
	
	/**
	 * Get property value
	 * @param key
	 * @return
	 */
	public String getProperty(String key)
	{
		return properties.get(key);
	}

	/**
	 * Returns defaultValue both when the key is absent and when it was stored with a null value,
	 * because HashMap.get returns null in either case.
	 */
	public String getProperty(String key, String defaultValue)
	{
		String property = properties.get(key);
		
		if (property != null)
		{
			return property;
		}
		else
		{
			return defaultValue;
		}
	}
	
	public int getPingDelay()
	{
		return pingDelay;
	}

	public void setPingDelay(int pingDelay)
	{
		this.pingDelay = pingDelay;
	}

	public int getPingFrequency()
	{
		return pingFrequency;
	}

	public void setPingFrequency(int pingFrequency)
	{
		this.pingFrequency = pingFrequency;
	}

	public int getPingTimeout()
	{
		return pingTimeout;
	}

	public void setPingTimeout(int pingTimeout)
	{
		this.pingTimeout = pingTimeout;
	}

	public int getSocketConnectTimeout()
	{
		return socketConnectTimeout;
	}

	public void setSocketConnectTimeout(int socketConnectTimeout)
	{
		this.socketConnectTimeout = socketConnectTimeout;
	}

	public int getSocketReadTimeout()
	{
		return socketReadTimeout;
	}

	public int getPacketReadTimeout()
	{
		return packetReadTimeout;
	}

	public void setPacketReadTimeout(int packetReadTimeout)
	{
		this.packetReadTimeout = packetReadTimeout;
	}

	public void setSocketReadTimeout(int socketReadTimeout)
	{
		this.socketReadTimeout = socketReadTimeout;
	}
}
