package com.drabevan.reactor.api.data.events.project;

import com.drabevan.reactor.core.data.events.ReactorEvent;

/**
 * Base of the events about the joined project.
 */
public abstract class ProjectEvent extends ReactorEvent {
}
