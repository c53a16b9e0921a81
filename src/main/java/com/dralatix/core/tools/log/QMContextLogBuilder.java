/*
 * Writes log lines for one tag through logback, filtered by the current app's log level and by
 * disabled keys. Each d/i/w/e call gets the tag's logger from the static LOGGERS cache, creating
 * it on first use and attaching the single static daily rolling file appender. It then checks
 * shouldOutput and, if that passes, formats the message with the caller's line number, the
 * accumulated key prefixes and JSON redaction. Keys added through key() stay on the instance and
 * apply to every later call. The constructor runs injectFields, which sets mMultiEventManager;
 * shouldOutput reads that field on every call.
 */
package com.dralatix.core.tools.log;

import android.content.Context;
import android.text.TextUtils;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.MultiEventManagerAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class QMContextLogBuilder implements QLBuilder {

    Context ctx;
    QMContext mQMContext;
    QMMultiEventManager mMultiEventManager;
    List<String> logPrefixes;
    QMLoggerLevelProvider mLoggerStatusProvider;
    /**
     * Cache keyed by tag and shared by every builder instance, so builders with the same tag log
     * through the same Logger.
     */
    static QLLoggerCache LOGGERS = new QLLoggerCache();
    /**
     * One daily file appender shared by the loggers of all tags.
     */
    private static volatile RollingFileAppender<ILoggingEvent> sFileAppender;
    /**
     * Used both as the logback logger name and as the LOGGERS cache key.
     */
    private String tag;

    public QMContextLogBuilder(Context ctx, QMContext qmContext, String tag) {
        this.ctx = ctx;
        mQMContext = qmContext;
        this.tag = tag;
        // This must run here: shouldOutput dereferences mMultiEventManager on every log call.
        injectFields();
    }

    /**
     * Levels run from 2 (debug) to 5 (error). A message passes when no added key is in
     * QL.DISABLED_KEYS and the app's level is above LOG_LEVEL_OFF and at most the message level.
     * For example, with a provider level of 3, d (2) is dropped and i, w and e pass.
     */
    boolean shouldOutput(int qmLogLevel) {
        if (logPrefixes != null) {
            for (String prefix : logPrefixes) {
                if (QL.DISABLED_KEYS.contains(prefix)) {
                    return false;
                }
            }
        }

        String appId = mQMContext.getAppId();
        // The provider is looked up again on every call, so a level change for the current app id
        // applies to the next message.
        mLoggerStatusProvider = mMultiEventManager.getQuickEvent(appId);

        if (mLoggerStatusProvider != null) {

            int logLevel = mLoggerStatusProvider.getLogLevel();
            if (logLevel <= QL.LOG_LEVEL_OFF) {
                return false;
            } else {
                // Only show logs of certain levels
                return logLevel <= qmLogLevel;
            }
        }

        // When no provider exists for the app id, nothing is logged.
        return false;
    }

    @Override
    public QLBuilder key(String logKey) {
        // Null or empty keys are ignored, so no empty "[]" prefix appears. Duplicate keys are kept
        // and are printed once per add.
        if (TextUtils.isEmpty(logKey)) {
            return this;
        }

        if (logPrefixes == null) {
            logPrefixes = new ArrayList<>();
        }
        logPrefixes.add(logKey);
        return this;
    }

    @Override
    public QLBuilder key(QL.LOG_KEY logKey) {
         // An enum key is stored under its constant name.
         return key(logKey.name());
    }

    @Override
    public void d(String message) {
        d(message, null);
    }

    @Override
    public void d(String message, Throwable pThrowable) {
        // The logger is fetched before the level check, so the first call for a tag creates the
        // logger and the file appender even if the message is then dropped.
        Logger logger = getLogger(ctx);
        if (shouldOutput(2)) {
            logger.debug(getLogWithLineNumber(message), pThrowable);
        }
    }

    @Override
    public void i(String message) {
        i(message, null);
    }

    @Override
    public void i(String message, Throwable pThrowable) {
        Logger logger = getLogger(ctx);
        if (shouldOutput(3)) {
            logger.info(getLogWithLineNumber(message), pThrowable);
        }
    }

    @Override
    public void w(String message) {
        w(message, null);
    }

    @Override
    public void w(String message, Throwable pThrowable) {
        Logger logger = getLogger(ctx);
        if (shouldOutput(4)) {
            logger.warn(getLogWithLineNumber(message), pThrowable);
        }
    }

    @Override
    public void e(String message) {
        e(message, null);
    }

    @Override
    public void e(String message, Throwable pThrowable) {
        Logger logger = getLogger(ctx);
        if (shouldOutput(5)) {
            logger.error(getLogWithLineNumber(message), pThrowable);
        }
    }

    /**
     * Takes frame 3 as the log method and frame 4 as its caller, so it must be called directly
     * from the two-argument d/i/w/e methods; adding or removing a call level shifts these indices.
     * For example, user code calling d("x") goes through d(String) into d(String, Throwable).
     * Frames 3 and 4 are then both named d, so frame 5, the user's line, is used.
     */
    private String getLogWithLineNumber(String pMessage) {

        int lineNumber;

        StackTraceElement[] mStacktraceElements = Thread.currentThread().getStackTrace();
        String mLogMethodName = mStacktraceElements[3].getMethodName();
        String mCallerMethod = mStacktraceElements[4].getMethodName();

        // When the log method was reached through its own overload,
        // we show the parent method line number...
        lineNumber = mStacktraceElements[4].getLineNumber();

        if (mLogMethodName.equals(mCallerMethod)) {
            lineNumber = mStacktraceElements[5].getLineNumber();
        }

        String prefix = "";
        if (logPrefixes != null) {
            for (String logKey : logPrefixes) {
                prefix += "[" + logKey + "] ";
            }
        }

        // Redaction is applied to the message alone, before the line number and prefixes are
        // joined. The whole string is then passed through TextUtility.removeCRLF.
        return TextUtility.removeCRLF("(" + lineNumber + ") " + prefix + redactSensitiveData(pMessage));
    }

    /**
     * Returns the cached Logger for this tag, or creates one and stores it under the tag.
     */
    private Logger getLogger(Context ctx) {
        Logger log = LOGGERS.get(tag);
        if (log == null) {
            Logger newLogger = createLogger(ctx);
            LOGGERS.put(tag, newLogger);
            return newLogger;
        }
        return log;
    }

    /**
     * The first call builds, starts and stores the shared appender. Later calls attach that same
     * appender to the logger for their tag, so all tags write to one file.
     */
    private Logger createLogger(Context ctx) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

        if (sFileAppender != null) {
            Logger logger = context.getLogger(tag);
            logger.addAppender(sFileAppender);
            return logger;
        }

        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<>();
        rollingFileAppender.setContext(context);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
        rollingPolicy.setContext(context);
        rollingPolicy.setParent(rollingFileAppender);  // parent and context required!
        try {
            // The %d{yyyy-MM-dd} token makes the policy roll daily, with one file per date under
            // DralaTix/logs in the app's external files directory.
            rollingPolicy.setFileNamePattern(new File(IOUtility.getExternalFilesDir(ctx), "/DralaTix/logs/%d{yyyy-MM-dd}.log").getCanonicalPath());
        } catch (IOException ignored) {
        }
        // With daily periods, logback keeps up to 30 archived days.
        rollingPolicy.setMaxHistory(30);
        // The policy and the encoder are started before the appender, because the appender needs
        // both of them started before it starts.
        rollingPolicy.start();
        rollingFileAppender.setRollingPolicy(rollingPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        // Writes the date, thread, level and logger name shortened to 16 characters. The message
        // follows directly and already begins with "(line) ".
        encoder.setPattern("%date{yyyy-MM-dd HH:mm:ss} Android\\(%thread\\): [%level] %logger{16}%msg%n");
        encoder.start();

        rollingFileAppender.setEncoder(encoder);
        rollingFileAppender.start();

        Logger logger = context.getLogger(tag);
        logger.addAppender(rollingFileAppender);
        // Published only after the appender is fully started, so later createLogger calls reuse a
        // working appender.
        sFileAppender = rollingFileAppender;

        return logger;
    }

    void injectFields() {
        mMultiEventManager = new MultiEventManagerAccessor(ctx).getMultiEventManager();
    }

    /**
     * Treats everything after the first 6 characters as JSON, which fits messages shaped like
     * "Body: {...}". Sensitive values are masked, and lists are reduced to counts. Any exception,
     * such as non-JSON text, a message shorter than 6 characters or a field of an unexpected type,
     * discards all of the work. The original message is then returned, unless it is at least 5000
     * characters long.
     */
    private String redactSensitiveData(String pMessage) {
        String data = pMessage;

        try {
            JSONObject jsonObject = new JSONObject(pMessage.substring(6));

            // The remove-then-put pattern replaces a value only when the key was present, so
            // absent keys are not added.
            if (jsonObject.remove("iv") != null) {
                jsonObject.put("iv", "<REDACT>");
            }

            if (jsonObject.remove("key") != null) {
                jsonObject.put("key", "<REDACT>");
            }

            if (jsonObject.remove("identityToken") != null) {
                jsonObject.put("identityToken", "<REDACT>");
            }

            if (jsonObject.remove("credentials") != null) {
                jsonObject.put("credentials", "<REDACT>");
            }

            if (jsonObject.has("method")) {
                String methodName = jsonObject.getString("method");

                // For these methods the whole params value is replaced, whatever its shape.
                if ((methodName.contentEquals("getPasswordRules") || methodName.contentEquals("logout")
                        || methodName.contentEquals("updateAttendeeProfile") || methodName.contentEquals("updatePassword")
                        || methodName.contentEquals("resetPassword") || methodName.contentEquals("sendInAppMessage"))) {
                    jsonObject.remove("params");
                    jsonObject.put("params", "<REDACT>");
                }
            }

            if (jsonObject.has("result")) {

                // This throws if result is not an object. The catch then returns the unredacted
                // message.
                JSONObject result = jsonObject.getJSONObject("result");

                if (result.has("data")) {
                    JSONObject data0 = result.getJSONObject("data");

                    if (data0.remove("fullDBUrl") != null) {
                        data0.put("fullDBUrl", "<REDACT>");
                    }
                }

                if (result.has("package")) {
                    JSONObject package1 = result.getJSONObject("package");

                    if (package1.remove("url") != null) {
                        package1.put("url", "<REDACT>");
                    }
                }

                if (result.has("attendee")) {
                    JSONObject attendee = result.getJSONObject("attendee");
                    // An absent attendeeId gives an empty id.
                    String attendeeId = attendee.optString("attendeeId");
                    result.remove("attendee");
                    // Only the attendee id survives: for example, an attendee object with id "7"
                    // becomes "attendeeId = 7".
                    result.put("attendee", "attendeeId = " + attendeeId);
                }

                if (result.has("contacts")) {
                    // The array is read before it is removed so its size is still known. For
                    // example, 12 contacts become "12 item(s)".
                    JSONArray contacts = result.getJSONArray("contacts");

                    if (result.remove("contacts") != null) {
                        result.put("contacts", contacts.length() + " item(s)");
                    }
                }

                if (result.has("inbox")) {
                    JSONArray inbox = result.getJSONArray("inbox");

                    if (result.remove("inbox") != null) {
                        result.put("inbox", inbox.length() + " item(s)");
                    }
                }

                if (result.has("outbox")) {
                    JSONArray outbox = result.getJSONArray("outbox");

                    if (result.remove("outbox") != null) {
                        result.put("outbox", outbox.length() + " item(s)");
                    }
                }

                if (result.has("delta")) {
                    JSONObject delta = result.getJSONObject("delta");
                    // org.json returns null names for an empty object. The resulting exception
                    // falls to the catch, and the original message is returned.
                    JSONArray names = delta.names();

                    // Each delta entry is reduced to its array size, e.g. a 4-element array
                    // becomes "4 item(s) updated.". A non-array value becomes "<REDACT>".
                    for (int i = 0; i < names.length(); i++) {
                        String key = names.getString(i);
                        String value = delta.get(key).toString();
                        // The loop walks the names array fetched beforehand, so removing and
                        // re-putting keys in delta does not disturb the iteration.
                        delta.remove(key);
                        try {
                            JSONArray array = new JSONArray(value);
                            delta.put(key, array.length() + " item(s) updated.");
                        } catch (Exception notArray) {
                            delta.put(key, "<REDACT>");
                        }
                    }

                    result.remove("delta");
                    result.put("delta", delta);
                }

                jsonObject.remove("result");
                jsonObject.put("result", result);
            }
            // The prefix is restored, because the parse dropped the first 6 characters.
            data = "Body: " + jsonObject.toString();
        } catch (Exception e) {
            // Messages that could not be parsed but are long are replaced with a fixed note.
            // Shorter ones, and null, pass through unchanged.
            if (pMessage != null && pMessage.length() >= 5000) {
                data = "Body: { Redacted by response length limitation. } \n";
            }
        }

        return data;
    }

}
