package com.drabevan.reactor.core.module;

import android.util.Log;

import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerRegistrationResult;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerRemovalResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base class for modules, holding event handlers keyed by tag object and a set of content
 * managers.
 */
public abstract class ReactorModule
{
	protected CoreModule coreModule = null;
	/**
	 * Keys follow HashMap rules, so tags are matched by equals and hashCode and one null tag is
	 * allowed.
	 */
	protected Map<Object, ReactorEventHandlerInterface> moduleEventHandlers = null;
	protected Set<ReactorContentManagerInterface> moduleContentManagers = null;
	
	protected ReactorModule(CoreModule coreModule)
	{
		this.coreModule = coreModule;
		this.moduleEventHandlers = new HashMap<Object, ReactorEventHandlerInterface>();
		this.moduleContentManagers = new HashSet<ReactorContentManagerInterface>();
	}
	
	/**
	 * Provides access to the module's collection of event handlers
	 * @return the collection of event handlers
	 */
	public Collection<ReactorEventHandlerInterface> getEventHandlers()
	{
		// This is a live view of the map, so it changes as handlers are registered or removed.
		return this.moduleEventHandlers.values();
	}
	
	/**
	 * Registers the given ReactorEventHandlerInterface using the given tag object as its reference.
	 * If another ReactorEventHandlerInterface has already been added using the same tag object, then
	 * the addition will fail.  The App can check the ReactorEventHandlerRegistrationResult object to
	 * determine whether the operation succeeded, and whether there was a failure it can determine the
	 * reason for failure.
	 * 
	 * @param tag - the tag object that is used to reference the given ReactorEventHandlerInterface
	 * @param reactorEventHandler - the ReactorEventHandlerInterface to be added
	 * @return details of any successful registration, or details of any failing registration
	 */
	public ReactorEventHandlerRegistrationResult registerReactorEventHandler(Object tag, ReactorEventHandlerInterface reactorEventHandler)
	{
		ReactorEventHandlerRegistrationResult registrationResult = null;
		
		// A duplicate tag leaves the existing handler in place and the new one is not stored.
		if(!this.moduleEventHandlers.containsKey(tag))
		{
			this.moduleEventHandlers.put(tag, reactorEventHandler);
			
			// The success result carries the new handler count and the project manager's hydrate()
			// result.
			registrationResult = new ReactorEventHandlerRegistrationResult.HandlerRegistrationSuccessful(
					this.moduleEventHandlers.size(), this.coreModule.getProjectManager().hydrate());
			
			//Notify the CoreModule of the event handler count change
			this.coreModule.notifyEventHandlerCountChanged();
		}
		else
		{
        	// Log a message
            Log.d("Reactor", "Failed to add another ReactorListenerInterface - there is " +
            		"already an event handler registered for the given tag object");
            
            registrationResult = new ReactorEventHandlerRegistrationResult.HandlerRegistrationFailed(this.moduleEventHandlers.size(),
            		ReactorEventHandlerRegistrationResult.HandlerRegistrationFailed.EVENT_HANDLER_ALREADY_REGISTERED_FOR_TAG);
		}
		
		return registrationResult;
	}
	
	/**
	 * Removes the ReactorEventHandlerInterface added previously with the given tag object.
	 * If this operation fails, a result object is returned with details of the failure.
	 * 
	 * @param tag - the tag object that is used to reference the given ReactorEventHandlerInterface
	 * @return details of any successful removal, or details of any failing removal
	 */
	public ReactorEventHandlerRemovalResult removeReactorEventHandler(Object tag)
	{
		ReactorEventHandlerRemovalResult removalResult = null;
		
		// A tag that is not registered gives a failure result carrying the unchanged count.
		if(this.moduleEventHandlers.containsKey(tag))
		{
			this.moduleEventHandlers.remove(tag);
			removalResult = new ReactorEventHandlerRemovalResult.HandlerRemovalSuccessful(this.moduleEventHandlers.size());
		}
		else
		{
			// Log a message
            Log.d("Lumi", "Failed to remove LumiSystemListener - could not find a registered listener for given Context");
            
            removalResult = new ReactorEventHandlerRemovalResult.HandlerRemovalFailed(this.moduleEventHandlers.size(), 
            		ReactorEventHandlerRemovalResult.HandlerRemovalFailed.HANDLER_NOT_FOUND_FOR_TAG);
		}
		
		//Notify the CoreModule of the event handler count change
		this.coreModule.notifyEventHandlerCountChanged();
		
		return removalResult;
	}
	
	/**
	 * Provides access to the module's collection of content managers
	 * @return the collection of content managers
	 */
	public Set<ReactorContentManagerInterface> getContentManagers()
	{
		// Returns the set itself, so changes by callers change this module's set.
		return this.moduleContentManagers;
	}
	
	/**
	 * Adds the given content managers to the module's collection of content
	 * managers.
	 * 
	 * @param contentManagers
	 */
	protected void addContentManagers(ReactorContentManagerInterface... contentManagers)
	{
		// The set drops duplicate managers, so adding one twice keeps a single entry.
		this.moduleContentManagers.addAll(Arrays.asList(contentManagers));
	}
}
