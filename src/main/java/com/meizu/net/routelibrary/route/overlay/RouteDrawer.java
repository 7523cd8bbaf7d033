/*
 * Runs route drawing requests through a handler on a worker thread with its own looper. The
 * constructor starts that thread, and run creates a RouteDrawHandler bound to this drawer. Each
 * draw method stores a new route model and posts message code 1 after a delay; applyState does the
 * same for car results after changing the selection. Posting records the message code in a shared
 * stage object under lock. Storing new data or changing the selection first marks the current
 * overlay cancelled.
 */
package com.meizu.net.routelibrary.route.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.RouteSegmentInfo;
import com.meizu.net.routelibrary.route.b.RouteStage;
import com.meizu.net.routelibrary.route.model.BusRouteData;
import com.meizu.net.routelibrary.route.model.CarRouteResult;
import com.meizu.net.routelibrary.route.model.RouteBase;
import com.meizu.net.routelibrary.route.model.RouteHolder;
import com.meizu.net.routelibrary.route.model.RouteInfo;

import java.util.List;

public class RouteDrawer implements Runnable
{
    /**
     * Volatile because it is written by the caller's thread and read on any thread that posts.
     */
    private volatile boolean running;
    private Thread           thread;
    /**
     * Assigned on the worker thread in run. Until then, postMessage finds it null and drops
     * messages, including any posted right after construction.
     */
    private Handler          handler;
    private Object           lock;
    /**
     * Holds the code of the last posted message. A stage of 1 makes postMessage add an extra 50 ms
     * delay.
     */
    private volatile RouteStage state;
    private RouteSegmentInfo routeConfig;
    private RouteOverlay     overlay;
    private RouteBase routeData;

    public RouteDrawer( RouteSegmentInfo config )
    {
        running = false;
        this.routeConfig = config;
        this.lock = new Object();
        this.state = new RouteStage();
        // Starting from the constructor means the worker thread exists as soon as the drawer does,
        // but its handler may not exist yet.
        start();
    }

    /**
     * Destroys the current overlay and drops the route data. It does not stop the worker thread;
     * stop does that.
     */
    public void release()
    {
        if ( overlay != null )
        {
            overlay.destroy();
            overlay = null;
        }
        if ( routeData != null )
        {
            routeData = null;
        }
    }

    // 切换方案
    public void applyState( int selectedIndex )
    {
        if ( routeData == null )
        {
            return;
        }
        // Marking the overlay cancelled makes an in-progress draw or camera computation abort at
        // its next isCancelled check.
        if ( overlay != null )
        {
            overlay.setCancelled( true );
        }
        // Only car results carry alternative routes. For other route data the overlay is still
        // cancelled, but no redraw is posted.
        if ( routeData instanceof CarRouteResult )
        {
            ( ( CarRouteResult ) routeData ).setSelectedIndex( selectedIndex );
            sendStateMessage( 1, null, 0, 0 );
        }

    }

    private void sendStateMessage( int what, Object obj, int arg1, int arg2 )
    {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        // Every state message goes out 50 ms later, or about 100 ms later while the stage is 1.
        postMessage( msg, 50 );
    }

    public void drawDriveRoute(final Context context, final AMap map, final List<RouteInfo> multipleRouteResult, final int selectedIndex, final NaviLatLng startNaviLatLng, final NaviLatLng endNaviLatLng, final List<Place> steps) {

        RouteBase route = new CarRouteResult( context, map, multipleRouteResult, selectedIndex, startNaviLatLng, endNaviLatLng );
        route.setSteps(steps);
        setRouteData( route );
        sendStateMessage( 1, null, 0, 0 );
    }

    public void drawBusRoute(final Context context, final AMap map, final BusPath busPath, final LatLonPoint startPoint, final LatLonPoint endPoint)
    {
        setRouteData( new BusRouteData( context, map, busPath, startPoint, endPoint ) );
        sendStateMessage( 1, null, 0, 0 );
    }

    public void drawWalkRoute(final Context context, final AMap map, final RouteInfo walkRouteInfo, final NaviLatLng startNaviLatLng, final NaviLatLng endNaviLatLng)
    {
        setRouteData( new RouteHolder( context, map, walkRouteInfo, startNaviLatLng, endNaviLatLng ) );
        sendStateMessage( 1, null, 0, 0 );
    }


    /**
     * The thread is created only while the field is null. After stop clears it, calling start
     * creates a fresh thread.
     */
    public void start()
    {
        if ( !running )
        {
            if ( thread == null )
            {
                thread = new Thread( this );
                thread.start();
            }
            running = true;
        }
    }

    /**
     * Drops the message unless the handler exists, the flag is set and the thread is alive. With
     * stage 1, sending is wrapped in a runnable posted 50 ms ahead, and the stage is then updated
     * on the worker thread rather than on the caller's thread.
     */
    public void postMessage( final Message message, final long delay )
    {
        if ( handler == null || thread == null ||
             !running || !thread.isAlive() )
        {
            return;
        }

        if ( state.getStage() == 1 )
        {
            handler.postDelayed( new Runnable()
            {
                @Override
                public void run()
                {
                    handler.sendMessageDelayed( message, delay );
                    updateState( message.what );
                }
            }, 50 );
        }
        else
        {
            handler.sendMessageDelayed( message, delay );
            updateState( message.what );
        }
        
    }

    /**
     * Sends message code 256, then clears the handler reference, so later posts are dropped.
     */
    public void stop()
    {
        if ( handler != null )
        {
            handler.sendEmptyMessage( 256 );
            handler = null;
        }
        thread = null;
        running = false;
    }

    public RouteSegmentInfo getRouteConfig()
    {
        return routeConfig;
    }

    /**
     * Takes the lock so that stage writes from caller threads and from the worker thread are
     * serialised. A missing state object is recreated first.
     */
    public void updateState( int what )
    {
        synchronized ( lock )
        {
            if ( state == null )
            {
                state = new RouteStage();
            }
            state.setStage( what );
        }
    }

    public boolean isState( int what )
    {
        return state.getStage() == what;
    }

    public int getStateIndex()
    {
        return state.getNextStage();
    }

    /**
     * The previous overlay is destroyed before the new one is stored. Only the assignment runs
     * under the lock.
     */
    public void setOverlay( RouteOverlay object )
    {
        if ( overlay != null )
        {
            overlay.destroy();
        }
        
        synchronized ( lock )
        {
            this.overlay = object;
        }

    }


    public RouteOverlay getOverlay()
    {
        return overlay;
    }


    public RouteBase getRouteData() {
        return routeData;
    }

    /**
     * The old overlay is cancelled before the data is swapped, so a draw still using the old data
     * stops.
     */
    public void setRouteData(RouteBase routeData) {
        if ( overlay != null )
        {
            overlay.setCancelled( true );
        }

        synchronized ( lock )
        {
            this.routeData = routeData;
        }
    }

    @Override
    public void run()
    {
        // Looper.loop blocks this thread and handles messages until the looper quits.
        Looper.prepare();

        handler = new RouteDrawHandler( this, Looper.myLooper() );

        Looper.loop();
    }


}
