package com.dralatix.analytics.kinesis.event;

/**
 * Posted on RxBus when submitting to Kinesis failed, so that a new token is fetched.
 */
public class KinesisTokenErrorEvent {
}
