/*
 * Immutable holder whose two fields are set once in the constructor.
 * TwitterHelperClassicAdaptee.getTweetStatus hands one to its QMCallback, so the status and the
 * relationship arrive as a single result.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Relationship;
import twitter4j.Status;

/**
 * A tweet together with the relationship between the logged-in account and the tweet's author.
 */
public class TwitterStatusRelationshipWrapper {

	private final Status mStatus;
	private final Relationship mRelationship;

	public TwitterStatusRelationshipWrapper(Status status, Relationship relationship) {
		mStatus = status;
		mRelationship = relationship;
	}

	public Status getStatus() {
		return mStatus;
	}

	public Relationship getRelationship() {
		return mRelationship;
	}
}
