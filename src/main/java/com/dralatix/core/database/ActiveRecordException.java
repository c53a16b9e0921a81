/*
 * Checked exception raised while reading table schemas; each constructor hands any message and
 * cause straight to Exception.
 */
package com.dralatix.core.database;

public class ActiveRecordException extends Exception{

	private static final long serialVersionUID = -1305233534054765602L;
	
	public ActiveRecordException(String string, Throwable t){
		super(string, t);
	}
	
	public ActiveRecordException(String string){
		super(string);
	}
	
	public ActiveRecordException(Throwable t){
		super(t);
	}
	
	public ActiveRecordException(){
		super();
	}

}
