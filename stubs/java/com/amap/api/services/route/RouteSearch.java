// Stand-in for the map search SDK's route planner: walking, driving and bus routes between two
// points, worked out by the local search server (LocalSearchServer) over the map data's roads and
// bus lines; results reach the listener on the main thread.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalSearchServer;

import java.util.List;

public class RouteSearch {
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, whose ...Asyn calls search on a worker thread, this stub works out the route
     * on the calling thread, as do calculateDriveRouteAsyn and calculateBusRouteAsyn below, so the
     * caller waits for the search to finish; only the answer is passed to deliver.
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final OnRouteSearchListener l = listener;
        WalkRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = LocalSearchServer.walkRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final WalkRouteResult r = result;
        final int c = code;
        LocalSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onWalkRouteSearched(r, c);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        DriveRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = LocalSearchServer.driveRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final DriveRouteResult r = result;
        final int c = code;
        LocalSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onDriveRouteSearched(r, c);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final OnRouteSearchListener l = listener;
        BusRouteResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        try {
            result = LocalSearchServer.busRoute(query);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final BusRouteResult r = result;
        final int c = code;
        LocalSearchServer.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onBusRouteSearched(r, c);
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    /** Start and end of a route. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
    }

    /**
     * Mode: 0-9 ask for one path; 10 and above for up to three different ones. Passed-by points are
     * visited in order; avoid areas and the road to avoid are kept but not used.
     */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public List<LatLonPoint> getPassedByPoints() { return passedByPoints; }
        public List<List<LatLonPoint>> getAvoidpolygons() { return avoidpolygons; }
        public String getAvoidRoad() { return avoidRoad; }
    }

    /**
     * Mode orders the options: 0 quickest, 1 cheapest, 2 fewest changes, 3 least walking, others
     * quickest. City: name, city code or adcode (empty: the city of the start point).
     */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public String getCity() { return city; }
        public int getNightFlag() { return nightFlag; }
    }
}
