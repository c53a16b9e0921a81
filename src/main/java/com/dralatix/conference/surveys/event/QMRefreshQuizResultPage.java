package com.dralatix.conference.surveys.event;

/**
 * Posted on the event bus once a cached quiz submission reached the server, so that an open quiz
 * result page reloads (its score is no longer pending).
 */
public class QMRefreshQuizResultPage {
}
