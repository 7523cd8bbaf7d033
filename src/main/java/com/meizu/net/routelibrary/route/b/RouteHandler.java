/*
 * Runs a RouteWorker's stage machine on the worker's looper thread, where each message's what is a
 * stage number. Stage 1 builds a drawer for the current route, stage 2 draws it, stages 3 and 5
 * only pass on, and stage 6 moves the camera. After a stage the handler takes the next stage from
 * the worker, records it and sends it to itself. One start message therefore runs through to stage
 * 7, which has no case and ends the chain; message 256 quits the looper instead.
 */
package com.meizu.net.routelibrary.route.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.CameraUpdate;
import com.meizu.net.routelibrary.route.model.BusRouteResult2;
import com.meizu.net.routelibrary.route.model.DriveRouteResult;
import com.meizu.net.routelibrary.route.model.MultiPathRouteResult;
import com.meizu.net.routelibrary.route.model.RouteResultBase;

import java.lang.ref.WeakReference;

public class RouteHandler extends Handler {
    /**
     * Held weakly so that queued messages do not keep the worker alive; once it is collected,
     * messages are ignored.
     */
    private WeakReference<RouteWorker> owner;

    public RouteHandler(RouteWorker owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    public boolean handleQuit(Message msg) {
        // 256: stop the worker looper
        if (msg.what == 256) {
            Looper looper = getLooper();
            if (null != looper) {
                looper.quit();
                return true;
            }
        }

        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!handleQuit(msg)) {
            if (null == owner || null == owner.get()) {
                return;
            }

            RouteWorker drawer = owner.get();
            try {
                switch (msg.what) {
                    case 1:
                        // create the drawing task for the current route
                        RouteTask current = drawer.getCurrentTask();
                        if (null != current) {
                            drawer.setCurrentTask((RouteTask)null);
                        }

                        // If the route is null or none of the three handled types, the previous
                        // task object, already cleared, is set back.
                        RouteTask newTask = current;
                        RouteResultBase r = drawer.getRoute();
                        if (r instanceof MultiPathRouteResult) {
                            newTask = new MultiPathRouteDrawer((MultiPathRouteResult)r);
                        } else if (r instanceof BusRouteResult2) {
                            newTask = new BusRouteDrawer((BusRouteResult2)r);
                        } else if (r instanceof DriveRouteResult) {
                            newTask = new DriveRouteDrawer((DriveRouteResult)r);
                        }

                        drawer.setCurrentTask(newTask);
                        scheduleNext(drawer);
                        break;
                    case 2:
                        current = drawer.getCurrentTask();
                        if (null != current) {
                            // The stage check drops a draw whose stage was overwritten meanwhile,
                            // for example by a new start that set stage 1; the stale task is then
                            // cleared and released.
                            if (drawer.isInStage(msg.what)) {
                                try {
                                    current.draw();
                                } catch (NullPointerException e) {
                                    current.clear();
                                    if (!current.isCancelled()) {
                                        throw e;
                                    }
                                }

                                // A task cancelled during draw, such as by setRoute on another
                                // thread, is removed instead of moving on to stage 3.
                                if (!current.isCancelled()) {
                                    scheduleNext(drawer);
                                } else {
                                    current.clear();
                                    drawer.setCurrentTask((RouteTask)null);
                                }
                            } else {
                                current.clear();
                                drawer.setCurrentTask((RouteTask)null);
                            }
                        }
                        break;
                    case 5:
                    case 3:
                        if (drawer.isInStage(msg.what)) {
                            scheduleNext(drawer);
                        }
                        break;
                    case 6:
                        current = drawer.getCurrentTask();
                        CameraUpdate update;
                        if (null != current) {
                            update = current.buildCameraUpdate(drawer.getOwner());
                            if (null != update) {
                                current.moveCamera(update);
                            }

                            // The camera moves even when the stage no longer matches; only the
                            // step to stage 7 depends on the match.
                            if (drawer.isInStage(msg.what)) {
                                scheduleNext(drawer);
                            }
                        }
                }
            } catch (NullPointerException e) {
                if (null != drawer) {
                    throw e;
                }
            }
        }
    }

    /**
     * The stage is recorded before sending, so isInStage matches on arrival unless another stage
     * was set in between. The message is sent at once, without the delay that
     * RouteWorker.sendDelayed adds.
     */
    private void scheduleNext(RouteWorker drawer) {
        Message newMsg = this.obtainMessage();
        newMsg.what = drawer.getNextStage();
        drawer.setStage(newMsg.what);
        sendMessage(newMsg);
    }
}
