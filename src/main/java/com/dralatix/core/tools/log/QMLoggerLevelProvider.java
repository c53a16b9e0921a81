/*
 * Supplies the single int threshold that each log line's level is compared against.
 */
package com.dralatix.core.tools.log;

/**
 * Gives the log level in force (QL.LOG_LEVEL_*; 0 or below means off).
 */
public interface QMLoggerLevelProvider {

    int getLogLevel();
}
