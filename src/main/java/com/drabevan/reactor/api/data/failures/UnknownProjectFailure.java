package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * No project has the given access code.
 */
public class UnknownProjectFailure implements Failure {
}
