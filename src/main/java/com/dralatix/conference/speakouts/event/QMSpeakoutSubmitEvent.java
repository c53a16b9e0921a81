/*
 * Carries new speak-out content and its topic id for submission. Note the constructor takes
 * content first, the reverse of the edit event.
 */
package com.dralatix.conference.speakouts.event;

public class QMSpeakoutSubmitEvent {
	private String mContent = "";
	private String mTopicId = "";
	
	public QMSpeakoutSubmitEvent(String content, String topicId){
		mContent = content;
		mTopicId = topicId;
	}
	
	public String getMessage(){
		return mContent;
	}
	
	public String getTopicId(){
		return mTopicId;
	}
}
