/*
 * Drives the link between the client and the service: it opens and closes the server connection
 * and makes the connect, disconnect and reconnect requests. userDisconnected is set by
 * disconnectFromProject and cleared by connectToProject, and while it is set tryReconnect does
 * nothing. projectConnecting keeps the scheduled disconnect in connectAndScheduleDisconnect from
 * firing once a project connect has begun. Each connect path first tears down the current
 * connection and fails its pending requests before sending the new request.
 */
package com.drabevan.reactor.core;

import android.os.Handler;
import android.util.Log;

import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusSuccess;

import java.util.Date;

public class ConnectionHandler {
	private CoreModule module = null;
	boolean userDisconnected = false;
	long lastReconnectTime = 0;
	boolean projectConnecting = false;

	ConnectionHandler(CoreModule module) {
		this.module = module;
	}

	/**
	 * Opens a connection for one message and disconnects after msTilDisconnect milliseconds unless
	 * a project connect has started by then.
	 */
	void connectAndScheduleDisconnect(ServiceMessage reconnectMessage, long msTilDisconnect) {
		connectToServer(reconnectMessage);
		
		Handler uiHandler = module.getUiHandler();
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check happens when the timer fires, not when it is scheduled, so a
				// connectToProject made in the meantime cancels the disconnect.
				if (!projectConnecting && module.getReactorController().isConnectedOrConnecting()) {
					disconnectAndRespondToRequests();
				}
			}
		}, msTilDisconnect);
	}
	
	private void connectToServer(ServiceMessage deviceAction) {
		String serverUrl = module.getReactorConfig().getServerUrl(deviceAction);
		module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionConnectingEvent());
        module.getReactorController().setConnectParameters(serverUrl);
        module.getReactorController().connectServer(true);
	}
	
	public void disconnectAndRespondToRequests() {
		// Packets queued to go out on network success are dropped first, so nothing is sent during
		// the teardown.
		module.getReactorController().clearOnNetworkSuccessPackets();
		module.getReactorController().disconnectServer();
		StatusFailureMessage error = new StatusFailureMessage("ConnectionClosedByUserException");
		// Pending requests fail with ConnectionClosedByUserException, so their callbacks run
		// before any new request is made.
		module.getRequestResponseHandler().failPendingRequests(error);
	}

	void tryReconnect() {
		if (userDisconnected) {
			return;
		}
		
		long now = new Date().getTime();
		// Attempts are throttled to one per 5 seconds: with the last attempt at 10000 ms and now
		// at 12000 ms, 10000 > 7000, so the call is retried after 5000 ms.
		if (lastReconnectTime > now - 5000) {
			Runnable command = new Runnable() {
				public void run() {
					tryReconnect();
				}
			};
			module.postToUiThreadDelayed(command, 5000);
			return;
		}
		
		// The attempt time is recorded before the request is made, so a failure within the next 5
		// seconds waits.
		lastReconnectTime = now;
	
		ServiceMessage deviceAction = module.getProjectManager().getReconnectAction();

		if(deviceAction != null) {
            // No reconnect starts while the controller is already connected or connecting.
            if(!module.getReactorController().isConnected() && !module.getReactorController().isConnecting()) {
                OnCompleteCallback completeCallback = new OnCompleteCallback() {
                    @Override
                    public void onComplete(Status status) {
                        if (status instanceof StatusSuccess) {
                            Log.i("ConnectionHandler", "Reconnect action completed successfully");
                            // Resetting to 0 lets the next connection loss try to reconnect at
                            // once.
                            lastReconnectTime = 0;
                    		if (module.getReactorController().isConnected()) {
                    			module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionConnectedEvent());
                    		} else {
                    			module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionDisconnectedEvent());                    			
                    		}
                        } else {
                            Log.i("ConnectionHandler", "Reconnect action failed");
                        }
                    }
                };
                
                reconnect(deviceAction, completeCallback);
            }
		} else {
			// With no reconnect action there is nothing to go back to, so an open or opening
			// connection is closed and a disconnected event is raised.
			if (module.getReactorController().isConnectedOrConnecting()) {
				module.getProjectManager().disconnectFromProject(null);
			}

    		Log.i("Service Connection", "Disconnected");
			module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionDisconnectedEvent());
		}
	}
	
	public void disconnectFromProject(ServiceMessage deviceAction, RequestResponseCallback callback) {
		userDisconnected = true;
		projectConnecting = false;
		// When not connected, no request is sent and the callback gets a success message directly.
		if (module.getReactorController().isConnected()) {
			module.getRequestResponseHandler().performRequest(deviceAction, true, 
					callback, module.getProjectManager().getConnectionRequestTimeout());
		} else {
			StatusSuccessMessage success = new StatusSuccessMessage();
			callback.handleResponse(success);
		}
	}

	public void connectToProject(ServiceMessage deviceAction, RequestResponseCallback callback) {
		userDisconnected = false;
		projectConnecting = true;
		disconnectAndRespondToRequests();
		// Message processing is suspended while the connect request is outstanding.
		module.suspendMessageProcessing();
		module.getRequestResponseHandler().performRequest(deviceAction, false, callback, module.getProjectManager().getConnectionRequestTimeout());
	}

	public void reconnect(ServiceMessage deviceAction, OnCompleteCallback userCallback) {
		disconnectAndRespondToRequests();
	
		Log.i("Service Connection", "Reconnecting");
		module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionReconnectingEvent());
		module.suspendMessageProcessing();
        RequestResponseCallback reconnectCallback = module.getProjectManager().getReconnectCallback(userCallback);
		long timeout = module.getProjectManager().getConnectionRequestTimeout();
		// The request is registered before connectToServer opens the connection, and its callback
		// comes from the project manager and wraps the caller's callback.
		module.getRequestResponseHandler().performRequest(deviceAction, false, reconnectCallback, timeout);	
		connectToServer(deviceAction);
	}
}
