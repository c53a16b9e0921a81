package com.drabevan.reactor.core;

import android.os.AsyncTask;
import android.os.Looper;

/**
 * An AsyncTask that carries the main looper, passed in by the caller, so that results can be
 * handed back to the UI thread.
 */
public abstract class ReactorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	/******** Members ********/
	
	/** 
	 * Main application looper 
	 */
	public final Looper mainLooper;
	

	/******** Initialization ********/
	
	/**
	 * Constructor injection
	 * @param mainLooper
	 */
	public ReactorAsyncTask(Looper mainLooper)
	{
		// Stored as given; a null looper is not rejected.
		this.mainLooper = mainLooper;
	}	

}
