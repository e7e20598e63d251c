/*
 * Formats each java.util.logging record as one text line: time of day with milliseconds, a
 * bracketed level letter, the bracketed last part of the logger name, the message, and CRLF. A
 * stack trace follows when the record carries an exception. Short names are kept in one map shared
 * by all instances, and the time formatter is shared and locked. Each instance reuses a single
 * buffer, so calls to format on the same instance must not overlap.
 */
package com.ti.et.utils.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Formats log records as time, level letter, short logger name and message.
 */
public final class LogFormatter extends Formatter {

    /**
     * Shared by all instances and used only under its own lock, since SimpleDateFormat keeps
     * mutable state between calls.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Numeric thresholds for the level letter; Logger2.getLevelCode compares against the same
     * values.
     */
    public static final int LEVEL_SEVERE = Level.SEVERE.intValue();
    public static final int LEVEL_WARNING = Level.WARNING.intValue();
    public static final int LEVEL_INFO = Level.INFO.intValue();
    public static final int LEVEL_CONFIG = Level.CONFIG.intValue();
    public static final int LEVEL_FINE = Level.FINE.intValue();
    public static final int LEVEL_FINER = Level.FINER.intValue();

    /**
     * Cache of short names
     */
    private static final Map<String, String> shortNameCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * A reusable buffer to save on allocations.
     */
    private StringBuffer buffer = new StringBuffer();

    public LogFormatter() {
        super();
    }

    @Override
    public final String format(LogRecord record) {
        int level = record.getLevel().intValue();
        // Clears what the previous record left in the reused buffer.
        buffer.setLength(0);

        // Time format
        synchronized (TIME_FORMAT) {
            buffer.append(TIME_FORMAT.format(record.getMillis()));
        }

        // Level format
        buffer.append(" <");
        // A record at or above a threshold gets that letter; for example WARNING (900) fails
        // SEVERE (1000) but passes 900 and gives "W", while FINEST (300) passes none and gives
        // "DDD".
        if (level >= LEVEL_SEVERE) {
            buffer.append("E");
        } else if (level >= LEVEL_WARNING) {
            buffer.append("W");
        } else if (level >= LEVEL_INFO) {
            buffer.append("I");
        } else if (level >= LEVEL_CONFIG) {
            buffer.append("C");
        } else if (level >= LEVEL_FINE) {
            buffer.append("D");
        } else if (level >= LEVEL_FINER) {
            buffer.append("DD");
        } else {
            buffer.append("DDD");
        }
        buffer.append("> ");

        // Short name
        buffer.append("<");
        final String txt;
        // get the cached shortname, eliminates a lot of string operations
        if ((txt = shortNameCache.get(record.getLoggerName())) == null) {
            String ln = record.getLoggerName();
            int i = ln.lastIndexOf('.');
            final String shortName;
            // "a.b.Foo" gives "Foo"; a name with no dot, or one ending in a dot such as "a.b.", is
            // used whole.
            if (i >= 0 && i < ln.length() - 1) {
                shortName = ln.substring(i + 1);
            } else {
                shortName = ln;
            }

            // Two threads missing at the same time store the same value, so the race only repeats
            // work.
            shortNameCache.put(record.getLoggerName(), shortName);
            buffer.append(shortName);
        } else {
            buffer.append(txt);
        }
        buffer.append("> ");

        // Message
        buffer.append(formatMessage(record));
        // CRLF is written whatever the platform.
        buffer.append("\r\n");

        Throwable thrown = record.getThrown();
        if (thrown != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            thrown.printStackTrace(printWriter);
            printWriter.close();
            // The trace comes after the message line and ends with the line breaks printStackTrace
            // writes.
            buffer.append(stringWriter.getBuffer());
        }

        return buffer.toString();
    }
}
