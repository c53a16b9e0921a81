/*
 * Carries the text of a clicked hashtag in a final field.
 */
package com.dralatix.conference.speakouts.event;

public class QMHashtagClickEvent {

	public final String mTag;

	public QMHashtagClickEvent(String tag) {
		mTag = tag;
	}
}
