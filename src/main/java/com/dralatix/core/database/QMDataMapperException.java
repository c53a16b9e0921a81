/*
 * Checked exception carrying an optional message and cause, with each constructor forwarding them
 * unchanged to Exception.
 */
package com.dralatix.core.database;

public class QMDataMapperException extends Exception{

	private static final long serialVersionUID = -1305233534054765602L;
	
	public QMDataMapperException(String string, Throwable t){
		super(string, t);
	}
	
	public QMDataMapperException(String string){
		super(string);
	}
	
	public QMDataMapperException(Throwable t){
		super(t);
	}
	
	public QMDataMapperException(){
		super();
	}

}
