/*
 * Logs an uncaught throwable and decides whether the process survives it: the message goes through
 * both LogUtils calls, each stack frame is written as its own line, the trace is printed, and
 * isRecoverable then picks exit or return.
 */
package com.meizu.net.map.crash;

import android.app.Activity;

import com.meizu.net.map.utils.LogUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private static CrashHandler instance = new CrashHandler();

    private CrashHandler(){
    }

    public static CrashHandler getInstance(){
        return instance;
    }

    public void attach(Activity activity){
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.print("CrashHandler", "app UncaughtExceptionHandler" + ex.getMessage());
        LogUtils.write("CrashHandler", "app UncaughtExceptionHandler" + ex.getMessage());
        StackTraceElement[] elements = ex.getStackTrace();
        for(StackTraceElement e : elements){
            LogUtils.write("CrashHandler", "app UncaughtExceptionHandler: " + e.toString());
        }
        ex.printStackTrace();

        if(!isRecoverable(ex)){
            // Ends the process with status 0 even after a crash; a RecoverableException skips
            // this, so the handler just returns.
            System.exit(0);
        }
    }

    private boolean isRecoverable(Throwable ex){
        return null != ex && ex instanceof RecoverableException;
    }

}
