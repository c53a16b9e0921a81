/*
 * Immutable holder whose two fields are set once in the constructor. follow and unfollow in
 * TwitterHelperClassicAdaptee hand one to their QMCallback, so the user and the relationship
 * arrive together.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Relationship;
import twitter4j.User;

/**
 * A user together with the relationship between the logged-in account and that user.
 */
public class TwitterUserRelationshipWrapper {

	private final User mUser;
	private final Relationship mRelationship;

	public TwitterUserRelationshipWrapper(User user, Relationship relationship) {
		mUser = user;
		mRelationship = relationship;
	}

	public User getUser() {
		return mUser;
	}

	public Relationship getRelationship() {
		return mRelationship;
	}
}
