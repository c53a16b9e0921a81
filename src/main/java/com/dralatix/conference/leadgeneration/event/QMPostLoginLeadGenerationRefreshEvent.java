package com.dralatix.conference.leadgeneration.event;

/**
 * Posted on the event bus, in the post-login refresh chain, when the Lead Generation component is
 * to refresh the user's leads from the server.
 */
public class QMPostLoginLeadGenerationRefreshEvent {
}
