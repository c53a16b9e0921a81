package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The project has no room for more devices.
 */
public class ProjectFullFailure implements Failure {
}
