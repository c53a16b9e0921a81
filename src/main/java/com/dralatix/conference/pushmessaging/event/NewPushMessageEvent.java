package com.dralatix.conference.pushmessaging.event;

/**
 * Posted on the event bus when a notification was stored, so the notification center reloads.
 */
public class NewPushMessageEvent {
}
