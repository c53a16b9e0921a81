/*
 * Event carrying one game code string given at construction and never changed.
 */
package com.dralatix.conference.gamification.event;

public class QMGamePinQRSubmittedEvent {
	
	private String mGameCode;
	
	public QMGamePinQRSubmittedEvent(String gameCode) {
		this.mGameCode = gameCode;
	}
	
	public String getGameCode() {
		return mGameCode;
	}

}
