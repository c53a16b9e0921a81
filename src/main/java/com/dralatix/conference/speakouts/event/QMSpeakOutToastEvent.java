/*
 * Carries a toast message; the constructor replaces the empty default, even with null.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakOutToastEvent {
	private String mMessage = "";
	
	public QMSpeakOutToastEvent(String message){
		mMessage = message;
	}
	
	public String getMessage(){
		return mMessage;
	}
}
