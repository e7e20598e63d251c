/*
 * Gives the application static logging calls on top of java.util.logging. configure sets the level
 * on the nearest existing ancestor of this class's logger and swaps its handlers for a console
 * handler and, when a file is given, a file handler, both using LogFormatter. The error, warn,
 * info and debug families log to the logger named by the source argument; records reach those
 * handlers by propagating upward. configure also stores the level and file name that getLevelCode,
 * getLogDirectory and getLogFile read, so those must come after it.
 */
package com.ti.et.utils.log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class enables easy logging features for the whole application. To use it just substitute
 * <code>System.out.println()</code> by a Logger2 method (i.e:
 * <code>Logger2.debug(this.getClass().getName(), "Program line has finished")</code>)
 * 
 */
public class Logger2 {

    /**
     * Holds no value until configure runs, and getLevelCode reads it directly.
     */
    private static Level level;
    private static String logFile = null;

    // WARNING: The name of the loggers must be converted to lower case when get it
    private static Set<String> FILTERED_LOGGERS = Collections.unmodifiableSet(new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("javafx.css");
            add("javafx.scene.input");
            add("javafx.scene.layout");
            add("javafx.scene.focus");
            add("javafx.scene.control");
            add("jdk.internal.httpclient.debug");
        }
    });

    /**
     * Configure the logger
     * 
     * @param level The minimum level to display log evets from
     * @param file The file to log to or <code>null</code>.
     * @param logToFile Not used; file logging depends only on <code>file</code>
     */
    public static void configure(Level level, String file, boolean logToFile) {
        Logger log = Logger.getLogger(Logger2.class.getName()).getParent();
        log.setLevel(level);
        Logger2.level = level;
        Logger2.logFile = file;

        // Remove any existing handlers
        final Handler[] ha = log.getHandlers();
        // Removing the old handlers lets a second configure call replace output instead of
        // duplicating it.
        for (Handler current : ha) {
            log.removeHandler(current);
        }

        // Console handler
        Handler ch = new ConsoleHandler();
        // The filter is added only when the level is exactly FINEST; at FINER or above, records
        // from the listed loggers still pass.
        if (level == Level.FINEST) {
            ch.setFilter(new Filter() {
                @Override
                public final boolean isLoggable(LogRecord record) {
                    if (!FILTERED_LOGGERS.contains(record.getLoggerName().toLowerCase())) {
                        return true;
                    }
                    return false;
                }
            });
        }
        ch.setFormatter(new LogFormatter());
        // The handler gets the same level as the logger, so both cut at one threshold.
        ch.setLevel(level);
        log.addHandler(ch);

        // File handler
        if (file != null) {
            try {
                // FileHandler treats the string as a pattern, so sequences such as %t or %g in it
                // are expanded.
                Handler fh = new FileHandler(file);
                if (level == Level.FINEST) {
                    fh.setFilter(new Filter() {
                        @Override
                        public final boolean isLoggable(LogRecord record) {
                            if (!FILTERED_LOGGERS.contains(record.getLoggerName().toLowerCase())) {
                                return true;
                            }
                            return false;
                        }
                    });
                }
                fh.setFormatter(new LogFormatter());
                fh.setLevel(level);
                log.addHandler(fh);
            } catch (Exception e) {
                // The console handler is already installed and reports this; logFile still holds
                // the name, so getLogFile and getLogDirectory report it anyway.
                Logger.getLogger(Logger2.class.getName()).severe("Unable to setup logging to " + file);
            }
        }
    }

    /** Same as {@link #configure(Level, String, boolean)}. */
    public static void initFileLogging(Level level, String file, boolean logToFile) {
        configure(level, file, logToFile);
    }

    public static void error(String source, String text) {
        // Logger.getLogger returns the logger with that name, creating it on first use.
        Logger.getLogger(source).severe(text);
    }

    public static void error(String source, String text, Throwable t) {
        Logger.getLogger(source).log(Level.SEVERE, text, t);
    }

    public static void warn(String source, String text) {
        Logger.getLogger(source).warning(text);
    }

    public static void warn(String source, String text, Exception t) {
        Logger.getLogger(source).log(Level.WARNING, text, t);
    }

    public static void info2(String source, String text) {
        Logger.getLogger(source).info(text);
    }

    public static void debug(String source, String text) {
        // Logged at FINE, so it shows as "D" and only passes when the configured level is FINE or
        // lower.
        Logger.getLogger(source).fine(text);
    }

    public static void info(String source, String text) {
        info2(source, text);
    }

    public static void log(String source, String text) {
        info2(source, text);
    }

    public static void logInfo(String source, String text) {
        info2(source, text);
    }

    public static void logMessage(String source, String text) {
        info2(source, text);
    }

    public static void logDebug(String source, String text) {
        debug(source, text);
    }

    public static void logError(String source, String text) {
        error(source, text);
    }

    public static void logError(String source, String text, Throwable t) {
        error(source, text, t);
    }

    public static void logException(String source, String text, Throwable t) {
        error(source, text, t);
    }

    public static void logWarning(String source, String text) {
        warn(source, text);
    }

    public static void warning(String source, String text) {
        warn(source, text);
    }

    /**
     * Writes each byte as two uppercase hex digits, separated by spaces, with a line break after
     * every 16th byte unless it is the last; {0x0A, 0xFF} gives "0A FF". The dump is logged at
     * FINE.
     */
    public static void logHexDump(String source, String text, byte[] b) {
        Logger log = Logger.getLogger(source);
        StringBuffer sb = new StringBuffer(b.length << 1);
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            int nib = (v & 0xF0) >> 4; // extract nibble (half-byte)
            char c;
            // Digits 10 to 15 become 'A' to 'F'; 0xC3 gives 'C' from the high nibble and '3' from
            // the low one.
            if (nib < 0x0A) {
                c = (char) ('0' + nib);
            } else {
                c = (char) ('A' + nib - 0x0A);
            }
            sb.append(c);
            nib = v & 0x0F; // extract other nibble
            if (nib < 0x0A) {
                c = (char) ('0' + nib);
            } else {
                c = (char) ('A' + nib - 0x0A);
            }
            sb.append(c);
            sb.append(i != b.length - 1 ? " " : "");
            // With 16 bytes i reaches 15 on the last one, so no trailing break is added.
            if ((i + 1) % 16 == 0 && i != b.length - 1) {
                sb.append("\n");
            }
        }
        log.fine(text + " bytes:\n" + sb.toString());
    }

    public static void logHexDump(String source, String text, byte[] b, int nBytes) {
        // Arrays.copyOf cuts the array to nBytes, or pads it with zero bytes when nBytes is larger
        // than it.
        logHexDump(source, text, Arrays.copyOf(b, nBytes));
    }

    /**
     * Maps the stored level to 1 (SEVERE) up to 5 (FINE); for example INFO (800) gives 3, and
     * anything below FINE gives Integer.MAX_VALUE >> 3, which is 268435455.
     */
    public static int getLevelCode() {
        final int level = Logger2.level.intValue();

        final int bestLevel;
        // Common levels
        if (level >= LogFormatter.LEVEL_SEVERE) {
            bestLevel = 1;
        } else if (level >= LogFormatter.LEVEL_WARNING) {
            bestLevel = 2;
        } else if (level >= LogFormatter.LEVEL_INFO) {
            bestLevel = 3;
        } else if (level >= LogFormatter.LEVEL_CONFIG) {
            bestLevel = 4;
        } else if (level >= LogFormatter.LEVEL_FINE) {
            bestLevel = 5;
        } else {
            bestLevel = Integer.MAX_VALUE >> 3;
        }
        return bestLevel;
    }

    public static String getLogDirectory() {
        if (logFile == null) {
            return null;
        }
        File f = new File(logFile);
        // Adds the platform separator to the parent path, so "logs/app.log" gives "logs/" on a
        // system that uses "/".
        return f.getParent() + File.separator;
    }

    public static String getLogFile() {
        return logFile;
    }
}
