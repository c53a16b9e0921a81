package com.dralatix.conference.myschedule.exception;

/**
 * Given when a schedule entry may not be removed by the user (it was not added by the user and
 * removing such entries is not allowed).
 */
public class QMMyScheduleReadOnlyException extends Exception {
}
