/*
 * Plain enum with no fields or methods; its three constants are the only states a check-in attempt
 * takes.
 */
package com.dralatix.conference.sessioncheckin.model;

/**
 * State of a session check-in attempt: CHECK while it is sent, PROCEED when the server's answer
 * lets the user confirm it (for example a session conflict), ABANDON when it cannot go on.
 */
public enum CheckInStatus {
    CHECK, PROCEED, ABANDON
}
