package com.meizu.net.map.crash;

import android.content.Context;

import com.meizu.net.map.MapApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app's log file (files/log/map.log) open between start() and stop(). LogUtils.write
 * appends to it while it is started, so the crash handler's report ends up in the file.
 */
public class LogManager {
    private static final String LOG_DIR = "log";
    private static final String LOG_FILE = "map.log";

    private static boolean started;
    private static PrintWriter writer;
    private static CrashHandler crashHandler;

    private LogManager() {
    }

    public static synchronized void setCrashHandler(CrashHandler handler) {
        crashHandler = handler;
    }

    public static synchronized CrashHandler getCrashHandler() {
        return crashHandler;
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /**
     * Opens the log file for appending. Without an application context there is no file, and
     * written lines are dropped.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        Context context = MapApplication.getAppContext();
        if (context != null) {
            File dir = new File(context.getFilesDir(), LOG_DIR);
            if (dir.isDirectory() || dir.mkdirs()) {
                try {
                    writer = new PrintWriter(new FileWriter(new File(dir, LOG_FILE), true));
                } catch (IOException e) {
                    writer = null;
                }
            }
        }
        started = true;
    }

    public static synchronized void stop() {
        if (writer != null) {
            writer.close();
            writer = null;
        }
        started = false;
    }

    public static synchronized void write(String tag, String msg) {
        if (writer == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        writer.println(time + " " + tag + ": " + msg);
        writer.flush();
    }
}
