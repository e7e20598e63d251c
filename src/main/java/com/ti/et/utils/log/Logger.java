package com.ti.et.utils.log;

/**
 * Short logging entry points used by the common actions; they log through {@link Logger2}.
 */
public class Logger {

    public static void info(String source, String text) {
        Logger2.info2(source, text);
    }

    public static void debug(String source, String text) {
        Logger2.debug(source, text);
    }
}
