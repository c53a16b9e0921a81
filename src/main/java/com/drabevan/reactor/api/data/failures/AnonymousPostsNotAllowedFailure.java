package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The project does not allow anonymous posts.
 */
public class AnonymousPostsNotAllowedFailure implements Failure {
}
