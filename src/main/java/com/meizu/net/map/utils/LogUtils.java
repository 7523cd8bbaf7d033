package com.meizu.net.map.utils;

import com.meizu.net.map.crash.LogManager;

/**
 * Second static logging facade. Console output goes through Logger (and so follows its enable
 * flag); write() also appends the line to the log file while LogManager is started.
 */
public class LogUtils {

    private LogUtils() {
    }

    /**
     * Switches logging for the whole app (Logger shares the flag).
     */
    public static void setEnabled(boolean on) {
        Logger.setEnabled(on);
    }

    public static void d(String msg) {
        Logger.debug(msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void debug(String msg) {
        Logger.debug(msg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void debugMessage(String msg) {
        Logger.debug(msg);
    }

    public static void infoMessage(String msg) {
        Logger.info(msg);
    }

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void e(String msg) {
        Logger.e(Logger.TAG, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }

    /**
     * Always printed, whatever the enable flag says.
     */
    public static void print(String tag, String msg) {
        Logger.e(tag, msg);
    }

    /**
     * Appends the line to the log file when LogManager is started, else logs it to the console.
     */
    public static void write(String tag, String msg) {
        if (LogManager.isStarted()) {
            LogManager.write(tag, msg);
        } else {
            Logger.d(tag, msg);
        }
    }
}
