package com.dralatix.conference.contactexchange.event;

/**
 * Posted on the event bus, in the post-login refresh chain, when the Contact Exchange component is
 * to refresh the user's exchanged contacts from the server.
 */
public class QMPostLoginContactExchangeRefreshEvent {
}
