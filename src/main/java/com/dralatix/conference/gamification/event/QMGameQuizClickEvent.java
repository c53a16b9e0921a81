/*
 * Marker event with no data; its type alone is the signal.
 */
package com.dralatix.conference.gamification.event;

public class QMGameQuizClickEvent {

}
