package com.dralatix.analytics.kinesis.event;

/**
 * Posted on RxBus when the Kinesis token is about to expire, so that it is refreshed.
 */
public class KinesisTokenExpiredEvent {
}
