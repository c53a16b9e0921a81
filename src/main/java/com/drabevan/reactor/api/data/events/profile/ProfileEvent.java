package com.drabevan.reactor.api.data.events.profile;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * Base of the events about the user's profile.
 */
public abstract class ProfileEvent extends ReactorEvent {
}
