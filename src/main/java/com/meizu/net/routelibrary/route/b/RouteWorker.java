/*
 * Owns a background looper thread and feeds route drawing to it. The start methods wrap their
 * input in a route result, cancel any running task, store the route and post stage 1. RouteHandler
 * then builds a drawer and steps through the stages, reading and writing the route, current task
 * and stage kept here. sendDelayed drops messages until run has installed the handler and after
 * stopWorker.
 */
package com.meizu.net.routelibrary.route.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.RouteController;
import com.meizu.net.routelibrary.route.model.BusRouteResult2;
import com.meizu.net.routelibrary.route.model.DriveRouteResult;
import com.meizu.net.routelibrary.route.model.DriveRoutePath;
import com.meizu.net.routelibrary.route.model.MultiPathRouteResult;
import com.meizu.net.routelibrary.route.model.RouteResultBase;

import java.util.List;

public class RouteWorker implements Runnable {
    private Thread thread;
    /**
     * Assigned only in run on the worker thread, so it stays null for a short time after
     * construction.
     */
    private volatile Handler handler;
    private volatile boolean running = false;
    private RouteController owner;
    private RouteTask currentTask;
    private RouteResultBase route;
    private volatile RouteStage stage;
    private Object lock;
    
    public RouteWorker(RouteController owner) {
        this.owner = owner;
        lock = new Object();
        stage = new RouteStage();
        // The thread starts here but creates the handler itself, so a start call made right away
        // can find no handler and lose its message.
        startWorker();
    }

    /**
     * Clears the drawing and forgets the route but leaves the thread and stage alone, so later
     * start calls still work.
     */
    public void release() {
        if (null != currentTask) {
            currentTask.clear();
            currentTask = null;
        }

        if (null != route) {
            route = null;
        }
    }

    /**
     * Only a multi-path route is redrawn; for other types the current task is still cancelled but
     * no stage 1 is posted.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (null != route) {
            if (null != currentTask) {
                currentTask.setCancelled(true);
            }

            if (route instanceof MultiPathRouteResult) {
                MultiPathRouteResult r = (MultiPathRouteResult)this.route;
                r.setSelectedIndex(selectedIndex);
                postMessage(1, null, 0, 0);
            }
        }
    }

    /**
     * Every message waits 50 ms, plus a further 50 ms posted first while the stage is 1, so a
     * start sent during stage 1 reaches the handler after about 100 ms.
     */
    private void postMessage(int what, Object obj, int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        sendDelayed(msg, 50L);
    }

    public void startMultiPath(Context context, AMap aMap, List<DriveRoutePath> items, int selectedIndex, NaviLatLng fromLatLng, NaviLatLng destLatLng, List<Place> destRouteGuideItem) {
        RouteResultBase r = new MultiPathRouteResult(context, aMap, items, selectedIndex, fromLatLng, destLatLng);
        r.setSteps(destRouteGuideItem);
        setRoute(r);
        postMessage(1, null, 0, 0);
    }

    public void startBus(Context context, AMap aMap, BusPath busPath, LatLonPoint fromLatLng, LatLonPoint destLatLng) {
        BusRouteResult2 r = new BusRouteResult2(context, aMap, busPath, fromLatLng, destLatLng);
        setRoute(r);
        postMessage(1, null, 0, 0);
    }

    public void startDrive(Context context, AMap aMap, DriveRoutePath drivePath, NaviLatLng fromLatLng, NaviLatLng destLatLng) {
        DriveRouteResult r = new DriveRouteResult(context, aMap, drivePath, fromLatLng, destLatLng);
        setRoute(r);
        postMessage(1, null, 0, 0);
    }

    /**
     * After stopWorker has nulled thread, this makes a fresh thread and looper.
     */
    public void startWorker() {
        if (!running) {
            if (null == thread) {
                thread = new Thread(this);
                thread.start();
            }

            running = true;
        }
    }

    public void sendDelayed(final Message msg, final long delayMillis) {
        if (null != handler && null != thread && running) {
            if (thread.isAlive()) {
                // in the first stage the message is sent only after an extra 50 ms post
                if (this.stage.getStage() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendMessageDelayed(msg, delayMillis);
                            // Recording the message's stage after queueing lets the handler's
                            // isInStage check pass, while a later send overwrites it and stops
                            // stale stages.
                            setStage(msg.what);
                        }
                    }, 50L);
                } else {
                    handler.sendMessageDelayed(msg, delayMillis);
                    setStage(msg.what);
                }
            }
        }
    }

    /**
     * Nulling handler and clearing running make sendDelayed drop every later message until
     * startWorker runs again.
     */
    public void stopWorker() {
        synchronized (lock) {
            if (null != handler) {
                // 256 makes the handler quit its looper
                handler.sendEmptyMessage(256);
                handler = null;
            }

            thread = null;
            running = false;
        }
    }

    public RouteController getOwner() {
        return owner;
    }

    public void setStage(int stage) {
        synchronized (lock) {
            if (null == this.stage) {
                this.stage = new RouteStage();
            }

            this.stage.setStage(stage);
        }

    }

    public boolean isInStage(int stage) {
        return this.stage.getStage() == stage;
    }

    public int getNextStage() {
        return this.stage.getNextStage();
    }

    /**
     * The old task is cleared before being replaced, even when the same task is set again; only
     * the assignment is under lock.
     */
    public void setCurrentTask(RouteTask currentTask) {
        if (null != this.currentTask) {
            this.currentTask.clear();
        }

        synchronized (lock) {
            this.currentTask = currentTask;
        }

    }

    public RouteTask getCurrentTask() {
        return this.currentTask;
    }

    public RouteResultBase getRoute() {
        return this.route;
    }

    public void setRoute(RouteResultBase r) {
        if (null != currentTask) {
            currentTask.setCancelled(true);
        }

        synchronized (lock) {
            route = r;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        Handler h = new RouteHandler(this, Looper.myLooper());
        synchronized (lock) {
            // If stopWorker or a restart replaced thread before this point, the thread exits
            // without installing its handler or looping.
            if (thread != Thread.currentThread()) {
                return;
            }
            handler = h;
        }
        Looper.loop();
    }
}
