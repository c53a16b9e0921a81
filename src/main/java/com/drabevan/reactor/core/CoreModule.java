package com.drabevan.reactor.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.failures.APIVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.AbortedByUserFailure;
import com.drabevan.reactor.core.data.failures.AppVersionTooOldFailure;
import com.drabevan.reactor.core.data.failures.BruteForceFailure;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.NoNetworkFailure;
import com.drabevan.reactor.core.data.failures.TimeOutFailure;
import com.drabevan.reactor.core.data.failures.UnableToConnectFailure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.data.servicemessages.APIVersionTooOldExceptionData;
import com.drabevan.reactor.core.data.servicemessages.AppVersionTooOldExceptionData;
import com.drabevan.reactor.core.data.servicemessages.ExceptionData;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.reactor.core.module.ReactorContentManagerInterface;
import com.drabevan.reactor.core.module.ReactorModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Central hub that routes service messages, internal messages and events to every loaded module's
 * content managers and event handlers. Starts with message processing suspended, so messages are
 * queued until enableMessageProcessing is called.
 */
public class CoreModule 
{
	/******** Constants **********/
	
	/** Current API version */
	public static final String API_VERSION = "1.11";

	/******** Members ********/
	
	/** Hook handler */	
	private CoreHookHandler hookHandler = null;
	
	/** API keys */
	private APIKeyManager apiKeyManager = null;
	
	/** Reactor controller */
	private ReactorController reactorController = null;

	/** Android context */
	private Context context = null;

	/** Connection handler */
	private ConnectionHandler connectionHandler = null;

	/** Request response handler */
	private RequestResponseHandler requestResponseHandler = null;

	/** Project manager */
	private ProjectManagerInterface projectManager = null;
	
	/** Boolean that indicates message processing is suspended */
	private boolean messageProcessingSuspended = true;

	/** Queued service messages */
	private List<ServiceMessage> pendingServiceMessages = new ArrayList<ServiceMessage>();
	
	/** Loaded modules */
	private Set<ReactorModule> modules = new HashSet<ReactorModule>();
	
	/** Configuration */
	private ReactorConfig reactorConfig;
	
	/******** Singleton members ********/
	
	/** Shared instance */
	private static CoreModule sharedInstance;
	

	/**
	 * Instantiates a CoreModule with a custom configuration
	 * @param config
	 * @param context
	 * @param deviceId
	 */
	public static CoreModule getCustomInstance(ReactorConfig config, Context context, String deviceId)
	{
		// Unlike getSharedInstance, this builds a fresh instance on every call and never stores it
		// as the shared instance.
		CoreModuleConfig moduleConfig = createCoreModuleConfig(context, config, deviceId);
		
		return new CoreModule(config, context, moduleConfig);
	}
	
	/******** Initialization ********/

	/**
	 * Constructs the core module
	 * @param config
	 * @param context
	 * @param moduleConfig
	 */
	private CoreModule(ReactorConfig config, Context context, CoreModuleConfig moduleConfig)
	{
		// Configuration
		
		reactorConfig = config;
		
		// API key manager
		
		apiKeyManager = new APIKeyManager(config);
		
		// Context
				
		this.context = context;

		// Create reactor controller
		
		reactorController = new ReactorController(this.context, moduleConfig, Looper.getMainLooper());
		// Sent as client info so the server can compare versions; an APIVersionTooOldException
		// from the server maps to APIVersionTooOldFailure in getFailure.
		reactorController.setClientInfoProperty("API-Version", API_VERSION);
		
		// Create hook handler
		
		hookHandler = new CoreHookHandler(this);
		// The hook handler holds this instance, so hooks may call back into a module that is only
		// partly built at this point.
		reactorController.getHookManager().registerHookHandler(hookHandler);
		
		// Modules

		modules = new HashSet<ReactorModule>();
			
		// Register service message mappings
		
		registerServiceMessageMappings();
	}

	/**
	 * Configures the core module
	 */
	protected static CoreModuleConfig createCoreModuleConfig(Context context, ReactorConfig config, String deviceId)
	{
		CoreModuleConfig moduleConfig = new CoreModuleConfig();
		
		// Device id

		if (deviceId != null && !deviceId.isEmpty())
		{
			// A caller-supplied non-empty id wins; null or an empty string falls through to the id
			// stored on the device.
			moduleConfig.setDeviceId(deviceId);
		}
		else
		{
			// moduleConfig has no id yet here, so DeviceId skips its configured-id branch and
			// reads or creates the id file.
			moduleConfig.setDeviceId(DeviceId.getDeviceId(context, moduleConfig));			
		}
		return moduleConfig;
	}
	
	/**
	 * Retrieves shared instance
	 * @param config
	 * @param context
	 * @return
	 */
	public static CoreModule getSharedInstance(ReactorConfig config, Context context)
	{
		// Lazy and unsynchronized: two threads calling this at once can each build an instance.
		// Later calls ignore their config and context arguments and return the first instance.
		if (sharedInstance == null)
		{
			CoreModuleConfig moduleConfig = createCoreModuleConfig(context, config, null);
			
			sharedInstance = new CoreModule(config, context, moduleConfig);
		}
		
		return sharedInstance;
	}
	
	
	/******** Content management ********/

	/**
	 * Define the project manager
	 * @param projectManager
	 */
	public void setProjectManager(ProjectManagerInterface projectManager)
	{
		this.projectManager = projectManager;
	}

	/**
	 * Add module
	 * @param module
	 */
	public void loadModule(ReactorModule module)
	{
		modules.add(module);
	}
	
	
	/******** Controller helper functions ************/
	
	/**
	 * Posts to UI thread
	 * @param runnable
	 */
	void postToUiThread(Runnable runnable)
	{
		// Runs on the handler of the controller, which was built with the main looper, so
		// runnables execute on the UI thread.
		reactorController.getUiHandler().post(runnable);
	}
	
	/**
	 * Posts to UI thread with delay 
	 * @param runnable
	 * @param timeDelta
	 */
	void postToUiThreadDelayed(Runnable runnable, long timeDelta)
	{
		reactorController.getUiHandler().postDelayed(runnable, timeDelta);
	}
	
	/**
	 * Retrieve UI handler
	 * @return
	 */
	Handler getUiHandler()
	{
		return reactorController.getUiHandler();
	}
	
	
	/******** Connection *********/

	/**
	 * Retrieves the connection handler
	 * @return
	 */
	public ConnectionHandler getConnectionHandler()
	{
		// Created lazily on first call and reused afterwards.
		if (connectionHandler == null)
		{
			connectionHandler = new ConnectionHandler(this);
		}		
		return connectionHandler;
	}

	
	/******** Request response handler ***********/

	/**
	 * Retrieves the request response handler
	 * @return
	 */
	public RequestResponseHandler getRequestResponseHandler()
	{
		if (requestResponseHandler == null)
		{
			requestResponseHandler = new RequestResponseHandler(this);
		}		
		return requestResponseHandler;
	}
	
	/******** Message processing ********/
	
	/**
	 * Handles a service message
	 * @param serviceMessage
	 * @param force
	 */
	public void handleServiceMessage(ServiceMessage serviceMessage, boolean force)
	{
		if (serviceMessage == null)
		{
			return;			
		}
		
		// Queue message if message processing is suspended
	
		if (messageProcessingSuspended == true && force == false)
		{
			queueServiceMessage(serviceMessage);
			return;			
		}
		
		// Forward to content managers
		
		for (ReactorModule module : modules)
		{
			for (ReactorContentManagerInterface contentManager : module.getContentManagers())
			{
				contentManager.handleServiceMessage(serviceMessage);
			}
		}
	}
	
	
	/**
	 * Route the delivered internal message to all content managers
	 * @param internalRequest
	 */
	public void handleInternalMessage(InternalMessage internalRequest)
	{
		for (ReactorModule module : modules)
		{
			for (ReactorContentManagerInterface contentManager : module.getContentManagers())
			{
				contentManager.handleInternalMessage(internalRequest);
			}
		}		
	}

	/**
	 * Passes an event onwards to all event handlers
	 * @param event
	 */
	public void raiseReactorEvent(ReactorEvent event)
	{
		// Forward event to all handlers
		
		for (ReactorModule module : modules)
		{
			for (ReactorEventHandlerInterface eventHandler : module.getEventHandlers())
			{
				eventHandler.handleEvent(event);
			}
		}
	}

	
	/******** Getters ********/
	
	/**
	 * Retrieves the project manager
	 * @return
	 */
	public ProjectManagerInterface getProjectManager()
	{
		if (projectManager == null)
		{
			// Fails fast rather than returning null; setProjectManager must run before any caller
			// needs it.
			throw new RuntimeException("No project manager defined");
		}
		
		return projectManager;
	}
	
	
	/******** Message processing management ********/
	
	/**
	 * Suspends message processing and queueing
	 */
	public void suspendMessageProcessing()
	{
		// Drops any queued messages; they are not delivered when processing is later enabled.
		pendingServiceMessages.clear();
		messageProcessingSuspended = true;
	}
	
	/**
	 * Processes pending messages and enables message processing.
	 */
	public void enableMessageProcessing()
	{
		// Enable message processing
		
		messageProcessingSuspended = false;
		
		// Process pending messages
		
		for (ServiceMessage serviceMessage : pendingServiceMessages)
		{
			// A content manager that queues a message during this loop would modify the list while
			// it is iterated, and the clear below would then discard that message.
			handleServiceMessage(serviceMessage, false);
		}
		
		// Empty the queue
		
		pendingServiceMessages.clear();
	}
	
	/**
	 * Queue service messages
	 * @param serviceMessage
	 */
	void queueServiceMessage(ServiceMessage serviceMessage)
	{
		pendingServiceMessages.add(serviceMessage);
	}
	
	
	/******** Getters ********/
	
	/**
	 * Retrieve the reactor configuration
	 * @return
	 */
	public ReactorConfig getReactorConfig()
	{
		return reactorConfig;
	}
	
	/**
	 * Retrieves the reactor controller
	 * @return
	 */
	public ReactorController getReactorController()
	{
		return reactorController;
	}
	
	/**
	 * Resolves direct response to a failure object
	 * @param directResponse
	 * @return
	 */
	public Failure getFailure(Object directResponse)
	{
		// Convert to status failure message
		
		if (directResponse instanceof StatusFailureMessage)
		{
			StatusFailureMessage failureMessage = ((StatusFailureMessage) directResponse);
			
			// Retrieve exception name and data
			
			String exceptionName = "";
			
			if (failureMessage.exceptionName != null)
			{
				exceptionName = failureMessage.exceptionName;
			}
			
			ExceptionData exceptionData = failureMessage.exceptionData;
			
			// Resolve failure from exception name
			
			if (exceptionName.endsWith("TimeoutException") == true)
			{
				return new TimeOutFailure();
			}
			else if (exceptionName.endsWith("APIVersionTooOldException") == true)
			{
				String downloadUrl = "";
				
				// The download URL stays empty when the exception data is missing or of another
				// type.
				if (exceptionData != null && exceptionData instanceof APIVersionTooOldExceptionData)
				{
					downloadUrl = ((APIVersionTooOldExceptionData) exceptionData).downloadURL;
				}
				
				return new APIVersionTooOldFailure(downloadUrl);
			}
			else if (exceptionName.endsWith("AppVersionTooOldException") == true)
			{
				String downloadUrl = "";
				
				if (exceptionData != null && exceptionData instanceof AppVersionTooOldExceptionData)
				{
					downloadUrl = ((AppVersionTooOldExceptionData) exceptionData).downloadURL;
				}
				
				return new AppVersionTooOldFailure(downloadUrl);
			}
			else if (exceptionName.endsWith("NetworkingNotAvailableException") == true)
			{
				return new NoNetworkFailure();
			}
			else if (exceptionName.endsWith("ConnectionRefusedException") == true
				  || exceptionName.endsWith("NoRouteToHostException") == true
				  || exceptionName.endsWith("UnknownHostException") == true
				  || exceptionName.endsWith("FailedToConnectException") == true)
			{
				return new UnableToConnectFailure();
			}
			else if (exceptionName.endsWith("ConnectionClosedByUserException") == true)
			{
				return new AbortedByUserFailure();
			}
			else if (exceptionName.endsWith("DeviceBackOffAndTryAgainException") == true)
			{
				return new BruteForceFailure();
			}
		
			// Check all modules for resolving
			
			for (ReactorModule module : modules)
			{
				for (ReactorContentManagerInterface contentManager : module.getContentManagers())
				{
					Failure failure = contentManager.resolveFailure(failureMessage);
					
					if (failure != null)
					{
						return failure;
					}
				}
			}
		}
		
		// Anything that is not a StatusFailureMessage, including null, resolves to
		// UndefinedFailure.
		return new UndefinedFailure();
	}

	/**
	 * Retrieves the API key manager
	 * @return
	 */
	public APIKeyManager getAPIKeyManager()
	{
		return apiKeyManager;
	}
	
	
	/******** State management *********/ 
	
	/**
	 * Reset the state of all content managers
	 */
	public void resetState()
	{
		// Reset all content managers
		
		for (ReactorModule module : modules)
		{
			for (ReactorContentManagerInterface contentManager : module.getContentManagers())
			{
				contentManager.resetState();
			}
		}
	}
	
	/**
	 * Schedules or cancels the idle disconnect depending on the total event handler count
	 */
	public void notifyEventHandlerCountChanged()
	{		
		// Count total event handlers 
		
		int eventHandlerCount = 0;

		for (ReactorModule module : modules)
		{
			// Counts handlers across all modules; only a total of zero schedules the idle
			// disconnect.
			eventHandlerCount += module.getEventHandlers().size();
		}
		
		// Schedule idle or cancel scheduled idle disconnect
		
		if (eventHandlerCount == 0)
		{
			reactorController.scheduleIdleDisconnect();
		}
		else
		{
			reactorController.cancelIdleDisconnect();			
		}
	}
	
	
	/******** ServiceMessageConverter helper functions ***********/ 

	/**
	 * Registers service message mapping class
	 */
	void registerServiceMessageMappings()
	{
		// Basic service messages required for connection and error handling
		
		ServiceMessageConverter.mappings.put("com.drabevan.reactor.StatusSuccess", StatusSuccessMessage.class);
		// The mappings table is static, so every instance registers the same entries again; put
		// overwrites them with identical values.
		ServiceMessageConverter.mappings.put("com.drabevan.reactor.StatusFailure", StatusFailureMessage.class);

		// Register custom exception data for specific exceptions
		
		ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException", APIVersionTooOldExceptionData.class);
		ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.exceptions.AppVersionTooOldException", AppVersionTooOldExceptionData.class);
	}

}
