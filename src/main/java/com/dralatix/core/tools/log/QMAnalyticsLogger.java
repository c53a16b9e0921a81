/*
 * Writes analytics messages to daily log files through one shared instance. getInstance creates
 * the instance on its first call and keeps that call's Context; contexts passed on later calls are
 * ignored. log builds the logback logger lazily on first use and then sends each message at info
 * level. createLogger connects a date-rolled file appender to the logger named after the Analytics
 * log key.
 */
package com.dralatix.core.tools.log;

import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.dralatix.utility.IOUtility;

import org.slf4j.LoggerFactory;

public class QMAnalyticsLogger {

    private static QMAnalyticsLogger mLogger = null;
    private Logger mLogback;
    private Context mContext;

    public static QMAnalyticsLogger getInstance(Context context){

        if (mLogger == null) {
            mLogger = new QMAnalyticsLogger(context);
        }

        return mLogger;
    }

    private QMAnalyticsLogger(Context context) {
        mContext = context;
    }

    public void log(String message) {
        if (mLogback == null) {
            mLogback = createLogger();
        }

        mLogback.info(message);
    }

    private Logger createLogger() {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<ILoggingEvent>();
        fileAppender.setContext(lc);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        rollingPolicy.setContext(lc);
        rollingPolicy.setParent(fileAppender);
        // %d{yyyy-MM-dd} rolls the log over daily, giving one file per day in a logs folder under
        // the external files directory. setMaxHistory(30) keeps 30 periods, which is 30 days of
        // files.
        rollingPolicy.setFileNamePattern(IOUtility.getExternalFilesDir(mContext) + "/DralaTix/logs/%d{yyyy-MM-dd}_analytics.log");
        rollingPolicy.setMaxHistory(30);
        rollingPolicy.start();

        fileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(lc);
        // Only the message and a line break are written, with no timestamp or level.
        encoder.setPattern("%msg%n");
        encoder.start();

        fileAppender.setEncoder(encoder);
        // The rolling policy and the encoder are started before the appender, so both are ready
        // when it starts.
        fileAppender.start();

        // getLogger returns the same logger for the same name, so appenders would pile up if this
        // ran again. log calls it only while mLogback is null.
        Logger newLogger = lc.getLogger(QL.LOG_KEY.Analytics.name());
        newLogger.addAppender(fileAppender);
        newLogger.setLevel(Level.ALL);
        return newLogger;
    }

}
