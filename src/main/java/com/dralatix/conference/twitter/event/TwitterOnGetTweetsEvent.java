package com.dralatix.conference.twitter.event;

import java.util.List;

import twitter4j.Status;

/**
 * Posted when a Twitter feed refresh has finished; statuses is null when nothing was fetched.
 */
public class TwitterOnGetTweetsEvent {

    public List<Status> statuses;
}
