package com.dralatix.core.tools.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class QMEventBus{

	/**
	 * ThreadEnforcer.ANY allows posting and registering from any thread; handlers run on the
	 * posting thread.
	 */
	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
	private static QMEventBus SINGLETON;
	
	private QMEventBus(){	}

	public static QMEventBus getInstance(){
		// Every instance delegates to the same static BUS, so any instance behaves the same.
		if(SINGLETON == null){
			SINGLETON = new QMEventBus();
		}
		return SINGLETON;
	}
	
	/**
	 * @param object Object to send as a message
	 */
	public void post(Object object){
		BUS.post(object);
	}
	
	/**
	 * @param object Object to register as an event subscriber
	 */
	public void register(Object object){
		// An IllegalArgumentException from Otto is swallowed, so the call returns normally.
		try{
			BUS.register(object);
		}catch(IllegalArgumentException e){
			// no handlers
		}
		
	}
	
	/**
	 * @param object Object to unregister as an event subscriber
	 */
	public void unregister(Object object){
		try{
			BUS.unregister(object);
		}catch(IllegalArgumentException e){
			// no handlers
		}
	}
	
}
