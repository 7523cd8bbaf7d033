package com.meizu.net.map.crash;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs the message loop of the main thread itself, so that exceptions thrown while
 * dispatching a message are passed to the exception handler instead of ending the loop.
 * Usage:
 *   LooperGuard.setExceptionHandler(handler);
 *   LooperGuard.postLoop();
 */
public class LooperGuard implements Runnable {
    /**
     * Marks the quit message. run() stops its loop on it without dispatching it.
     */
    static private final Object quitToken = new Object();

    /**
     * Holds current main looping, or not
     */
    static private final ThreadLocal<LooperGuard> runningLoop = new ThreadLocal<>();

    static private Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * Bound to the main looper, so postLoop and quitLoop can be called from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts a main message via a Handler, so that run () can be invoked to
     * replace the main Looper.
     */
    public static void postLoop() {
        // Removes a pending quit message first, so an earlier quit request cannot end the new
        // loop. Only messages with what 0 and obj quitToken are removed.
        mainHandler.removeMessages(0, quitToken);
        mainHandler.post(new LooperGuard());
    }

    /**
     * Exit from main Looper simply.
     */
    public static void quitLoopDelayed(long delay) {
        mainHandler.removeMessages(0, quitToken);
        // Only one quit is kept pending. A new call replaces any earlier delay.
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(0, quitToken), delay);
    }

    public static void quitLoop() {
        quitLoopDelayed(0);
    }

    /**
     * Returns true, if this main loop is running.
     */
    public static boolean isLooping() {
        return runningLoop.get() != null;
    }

    /**
     * To receive any exception when the replaced main Looper runs/dispatches a message.
     * Can pass a null handler to completely ignore/suppress any exception.
     */
    public static void setExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        exceptionHandler = handler;
    }

    /**
     * Can only be run by main thread, refer to postLoop ()
     */
    @Override
    public void run () {
        // Already looping on this thread, so a nested call returns immediately.
        if (LooperGuard.runningLoop.get() != null)
            return;

        Method next;
        Field target;
        try {
            next = MessageQueue.class.getDeclaredMethod ("next");
            next.setAccessible (true);
            target = Message.class.getDeclaredField ("target");
            target.setAccessible (true);
        } catch (Exception e) {
            // If the reflection lookup fails, runningLoop stays unset and the thread's normal
            // looper keeps running.
            return;
        }
        // Set only after both reflective handles exist, so isLooping is true only while this loop
        // can actually run.
        LooperGuard.runningLoop.set(this);

        MessageQueue queue = Looper.myQueue ();

        Binder.clearCallingIdentity ();
        final long ident = Binder.clearCallingIdentity ();

        try {
            for (;;) {
                Message msg = (Message)next.invoke (queue);

                // A null message means the queue is quitting. Either case hands control back to
                // the outer looper.
                if (msg == null || msg.obj == quitToken)
                    break;

                ((Handler)target.get (msg)).dispatchMessage (msg);

                if (Binder.clearCallingIdentity () != ident) {
                }

                try {
                    // Runnables of this class reach here only through the nested-call return at
                    // the top of run(). They are recycled after dispatch.
                    if (msg!=null &&
                            msg.getCallback() instanceof LooperGuard) {
                        msg.recycle();
                    }
                } catch (IllegalStateException e) {
                    // Recycling a message still marked in use throws. The error is printed and the
                    // loop keeps going.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception thrown by a dispatched message ends this pass of the loop.
            Throwable cause = e;
            Thread.UncaughtExceptionHandler handler = LooperGuard.exceptionHandler;

            // Exceptions thrown through the reflective next() arrive wrapped, so the handler gets
            // the real cause when one exists.
            if (e instanceof InvocationTargetException) {
                cause = ((InvocationTargetException)e).getCause ();
                if (cause == null)
                    cause = e;
            }

            if (handler != null)
                handler.uncaughtException (Thread.currentThread (), cause);

            // Re-posts itself on the current looper so guarded looping resumes with the next
            // message. The post only queues the runnable, so runningLoop is cleared before it runs
            // again.
            new Handler().post(this);
        }
        LooperGuard.runningLoop.set(null);
    }

}
