/*
 * Matches asynchronous responses to requests by integer id. performRequest stores a callback and a
 * timeout runnable posted on the core module's UI handler, then sends the packet at once or queues
 * it until the next successful connect. handleResponse, reached by a response or by the timeout,
 * removes both entries, so each callback runs at most once; failPendingRequests gives one payload
 * to every waiting callback.
 */
package com.drabevan.reactor.core;

import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.internal.AddressedPacket;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestResponseHandler
{
	/**
	 * Starts at 1 and grows by one per request, so ids stay non-negative and pass the check in
	 * handleResponse.
	 */
	private int requestCounter = 1;
	private CoreModule coreModule = null;
	private HashMap<Integer, RequestResponseCallback> callbacks = new HashMap<Integer, RequestResponseCallback>();
	private HashMap<Integer, Runnable> timeoutRunnables = new HashMap<Integer, Runnable>();
	
	RequestResponseHandler(CoreModule core)
	{
		coreModule = core;
	}
	
	void handleResponse(int id, Object payload)
	{
		if (id >= 0)
		{
			RequestResponseCallback callback = callbacks.get(id);
			
			// Removing before invoking means a response arriving after its timeout finds no
			// callback and is dropped.
			callbacks.remove(id);
			
			Runnable r = timeoutRunnables.remove(id);
			if (r != null)
			{
				coreModule.getUiHandler().removeCallbacks(r);
			}
			
			if (callback != null)
			{
				try
				{
					callback.handleResponse(payload);
				}
				catch (Exception e)
				{				
					e.printStackTrace();
				}
			}
		}
	}
	
	void failPendingRequests(Object payload)
	{
		ArrayList<RequestResponseCallback> all = new ArrayList<RequestResponseCallback>();
		all.addAll(callbacks.values());
		
		// Callbacks run from the copy after clearing, so a request started inside a callback is
		// not failed by this loop.
		callbacks.clear();
		
		for (Runnable r : timeoutRunnables.values())
		{
			coreModule.getUiHandler().removeCallbacks(r);
		}
		timeoutRunnables.clear();
		
		for (RequestResponseCallback callback : all)
		{
			try
			{
				callback.handleResponse(payload);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	private void onRequestTimeout(int requestId)
	{
		handleResponse(requestId, new StatusFailureMessage("TimeoutException"));
	}
	
	public void performRequest(ServiceMessage msg, boolean autoConnect, RequestResponseCallback callback, long timeoutMS)
	{
		final int requestId = nextRequestId();
		AddressedPacket ap = ServiceMessageConverter.toAddressedPacket(requestId, msg);
		ap.setTimeout((int)timeoutMS);
		
		callbacks.put(requestId, callback);
		Runnable timeoutRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				onRequestTimeout(requestId);
			}
		};
		// After timeoutMS the runnable reports a StatusFailureMessage through handleResponse.
		coreModule.getUiHandler().postDelayed(timeoutRunnable, timeoutMS);
		timeoutRunnables.put(requestId, timeoutRunnable);
		
		// A connection whose URL verifyServerURL rejects for this message is closed first, then
		// the packet is queued.
		if (!coreModule.getReactorController().isConnected() || !coreModule.getReactorConfig().verifyServerURL(coreModule.getReactorController().getServerUrl(), msg))
		{
			if (coreModule.getReactorController().isConnected())
			{
				coreModule.getReactorController().disconnectServer();
			}
			
			coreModule.getReactorController().addOnNetworkSuccessPacket(ap);
			// With autoConnect false, the connection handler connects for this message using the
			// configured connection timeout; otherwise nothing here starts a connection.
			if (!autoConnect)
			{
				coreModule.getConnectionHandler().connectAndScheduleDisconnect(msg, coreModule.getReactorConfig().getConnectionTimeout());
			}
		}
		else
		{
			coreModule.getReactorController().sendPacket(ap);
		}
	}
	
	private int nextRequestId()
	{
		return requestCounter++;
	}
}
