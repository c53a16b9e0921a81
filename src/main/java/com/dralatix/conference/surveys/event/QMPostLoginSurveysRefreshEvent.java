package com.dralatix.conference.surveys.event;

/**
 * Posted on the event bus, in the post-login refresh chain, when the Surveys component is to fetch
 * the user's past survey results from the server.
 */
public class QMPostLoginSurveysRefreshEvent {
}
