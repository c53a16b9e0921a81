package com.drabevan.reactor.api.data.failures;

import com.drabevan.reactor.core.data.failures.Failure;

/**
 * The project only allows anonymous posts.
 */
public class AnonymousPostsRequiredFailure implements Failure {
}
