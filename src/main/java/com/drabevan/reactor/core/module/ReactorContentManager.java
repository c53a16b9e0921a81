package com.drabevan.reactor.core.module;

import android.util.Log;

import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.ProjectManagerInterface;
import com.drabevan.reactor.core.ReactorConfig;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;

import java.util.List;

/**
 * Base class for content managers, passing events, messages, requests and failures on to the
 * CoreModule it holds.
 */
public abstract class ReactorContentManager implements ReactorContentManagerInterface
{
	protected CoreModule coreModule = null;
	
	protected ReactorContentManager(CoreModule coreModule)
	{
		this.coreModule = coreModule;
	}
	
	/**
	 * Accessor method for the coreModule's ProjectManager instance
	 * 
	 * @return the coreModule's ProjectManager instance
	 */
	protected final ProjectManagerInterface getProjectManager()
	{
		return this.coreModule.getProjectManager();
	}
	
	/**
	 * Delegate method to simplify submitting ReactorEvents into the core module
	 * 
	 * @param reactorEvent
	 */
	protected final void raiseEvent(ReactorEvent reactorEvent)
	{
		this.coreModule.raiseReactorEvent(reactorEvent);
	}
	
	/**
	 * Delegate method to simplify submitting ServiceMessages into the core module
	 * 
     * @param message
     * @param wasWebSocketChallengedMessage
     */
    protected final void raiseServiceMessage(ServiceMessage message, boolean wasWebSocketChallengedMessage)
	{
		this.coreModule.handleServiceMessage(message, wasWebSocketChallengedMessage);
	}
	
	/**
	 * Delegates a list of ServiceMessage instances to the core module via the raiseServiceMessage method
	 * 
	 * @param messages
	 */
	protected final void raiseSuccessMessages(List<ServiceMessage> messages)
	{
		if(messages != null)
		{
			for(ServiceMessage message : messages)
			{
				// Every message in the list is sent with the web-socket-challenged flag set to
				// true; a null list sends nothing.
				this.raiseServiceMessage(message, true);
			}
		}
	}
	
	/**
	 * Raises an InternalMessage instance into the core module.
	 * 
	 * @param message
	 */
	protected final void raiseInternalMessage(InternalMessage message)
	{
		this.coreModule.handleInternalMessage(message);
	}
	
	/**
	 * Carries out a request to the service of the given ServiceMessage through the core module's
	 * request/response handler.  The given callback receives the outcome of the request.
	 *
     * @param request
     * @param wasWebSocketChallengedRequest
     * @param callback
     * @param timeout
     */
    protected final void performRequest(ServiceMessage request, boolean wasWebSocketChallengedRequest, RequestResponseCallback callback, long timeout)
	{
		// The request, flag, callback and timeout go on unchanged to the core module's
		// request/response handler.
		this.coreModule.getRequestResponseHandler().performRequest(request, wasWebSocketChallengedRequest, callback, timeout);
	}
	
	/**
	 * Convenience method to obtain a reference to the ReactorConfig instance being used by the CoreModule
	 * 
	 * @return a reference to the ReactorConfig instance being used by the CoreModule
	 */
	protected final ReactorConfig getReactorConfig()
	{
		return this.coreModule.getReactorConfig();
	}
	
	/**
	 * Returns a Failure instance that is based on the given cause, as provided by the core module.
	 * 
	 * @param cause - the cause of the failure
	 * @return A Failure instance based on the given cause
	 */
	protected final Failure getFailure(Object cause)
	{
		return this.coreModule.getFailure(cause);
	}
	
	/**
	 * Convenience method that will perform a callback to the given OnCompleteCallback listener with a
	 * StatusSuccess instance.  The callback will be performed inside a try/catch block.  If the
	 * callback is null, no action will take place. 
	 * 
	 * @param onCompleteCallback
	 */
	protected final void callbackSuccess(OnCompleteCallback onCompleteCallback)
	{
		// A null callback is skipped without error.
		if(onCompleteCallback != null)
		{
			try
			{
				// Exceptions from the listener are logged and dropped, so they never reach the
				// code that reports success.
				onCompleteCallback.onComplete(new StatusSuccess());
			}
			catch(Exception e)
			{
				Log.e("Response Callback", "Exception when handling response callback", e);
			}
		}
	}
	
	/**
	 * Convenience method that will perform a callback to the given OnCompleteCallback listener with a
	 * StatusFailure instance.  The callback will be performed inside a try/catch block.  If the
	 * callback is null, no action will take place. 
	 * 
	 * @param onCompleteCallback
	 * @param reactorEvent
	 */
	protected final void callbackFailure(OnCompleteCallback onCompleteCallback, ReactorEvent reactorEvent)
	{
		if(onCompleteCallback != null)
		{
			try
			{
				// The given event goes with the failure status to the listener; exceptions it
				// throws are logged and dropped.
				onCompleteCallback.onComplete(new StatusFailure(reactorEvent));
			}
			catch(Exception e)
			{
				Log.e("Response Callback", "Exception when handling response callback", e);
			}
		}
	}
}
