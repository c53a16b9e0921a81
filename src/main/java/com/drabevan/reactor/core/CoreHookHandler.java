/*
 * Receives hook callbacks from the network layer and handles each one on the UI thread. Data
 * packets are converted to service messages and sent to the request-response handler when they
 * carry a positive request id, or to the module as pushes otherwise. Connection failure and loss
 * hooks fail all pending requests with a failure name derived from the exception and then call
 * tryReconnect; connect and disconnect hooks only raise connection events.
 */
package com.drabevan.reactor.core;

import android.util.Log;

import com.drabevan.reactor.core.data.HookListener;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.internal.NetworkUnavailableException;
import com.drabevan.reactor.core.internal.ServiceMessageEnvelope;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Map;

public class CoreHookHandler implements HookListener {
	private CoreModule module = null;
	
	public CoreHookHandler(CoreModule module) {
		this.module = module;
	}
	
	@Override
	public void handleHook(final String hookName, final Map <String, Object> parameters) {
		// Use ui handler to process
		module.postToUiThread(new Runnable() {
			public void run() {
				if ("service_message_data".equals(hookName)) {
					// Response or push packet received
					try {
						// The envelope is read from the "packet" parameter.
						ServiceMessageEnvelope serviceMessageEnvelope = (ServiceMessageEnvelope)parameters.get("packet");
						int requestId = serviceMessageEnvelope.getRequestId();
						ServiceMessage serviceMessage = ServiceMessageConverter.getMessageObject(serviceMessageEnvelope);

                        // A request id of 0 or less marks an unsolicited push rather than a
                        // response.
                        if(serviceMessageEnvelope.getRequestId() > 0) {
                            module.getRequestResponseHandler().handleResponse(requestId, serviceMessage);
                        } else {
                            module.handleServiceMessage(serviceMessage, false);
                        }
					} catch (Exception ex) {
						// Conversion or dispatch errors are printed and the packet is dropped.
						ex.printStackTrace();
					}
				} else if ("connectionFailed".equals(hookName)) {
                    Log.i("Service Connection", "Connect failed");
                    module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionFailedToConnectEvent());
					// Connection could not be established
					Exception exception = (Exception)parameters.get("exception");
					String failureName = resolveFailureName(exception, "FailedToConnectException");
					StatusFailureMessage error = new StatusFailureMessage(failureName);
					module.getRequestResponseHandler().failPendingRequests(error);
                    module.getConnectionHandler().tryReconnect();
				} else if ("networkFailure".equals(hookName)) {
                    Log.i("Service Connection", "Connection lost");
					// Connection to Service was lost
					if (!module.getConnectionHandler().userDisconnected) {
						module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionLostEvent());
					}
					Exception exception = (Exception)parameters.get("exception");
					String failureName = resolveFailureName(exception, "ConnectionLostException");
					StatusFailureMessage error = new StatusFailureMessage(failureName);
					module.getRequestResponseHandler().failPendingRequests(error);
                    module.getConnectionHandler().tryReconnect();
				} else if ("connectSuccess".equals(hookName)) {
					module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionConnectedEvent());
				} else if ("disconnectSuccess".equals(hookName)) {
					module.raiseReactorEvent(new ServiceConnectionEvent.ServiceConnectionDisconnectedEvent());
				}
			}
		});
	}
	
	/**
	 * Maps a connection exception to a failure name, falling back to the given default for null or
	 * unrecognised exceptions.
	 */
	private String resolveFailureName(Exception exception, String defaultFailureName) {
		if (exception == null) {
			return defaultFailureName;
		} else if (exception instanceof NetworkUnavailableException) {
			return "NetworkingNotAvailableException";
		} else if (exception instanceof ConnectException) {
			// A ConnectException counts as refused only when its cause's message contains
			// ECONNREFUSED; any other ConnectException is reported as networking not available.
			if (exception.getCause() != null && exception.getCause().getMessage().contains("ECONNREFUSED")) {
				return "ConnectionRefusedException";
			} else {
				return "NetworkingNotAvailableException";
			}
		} else if (exception instanceof NoRouteToHostException) {
			return "NoRouteToHostException";
		} else if (exception instanceof UnknownHostException) {
			return "UnknownHostException";
		} else {
			return defaultFailureName;
		}
	}
}
