/*
 * Fluent logger. The key calls return the builder, so several can be chained. One of d, i, w or e
 * ends the chain, because they return void.
 */
package com.dralatix.core.tools.log;

/**
 * One log line being built: optional keys (prefixes), then the level and the message.
 */
public interface QLBuilder {

    QLBuilder key(String logKey);

    QLBuilder key(QL.LOG_KEY logKey);

    void d(String message);

    void d(String message, Throwable pThrowable);

    void i(String message);

    void i(String message, Throwable pThrowable);

    void w(String message);

    void w(String message, Throwable pThrowable);

    void e(String message);

    void e(String message, Throwable pThrowable);
}
