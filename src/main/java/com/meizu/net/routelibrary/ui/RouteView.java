package com.meizu.net.routelibrary.ui;

import android.support.v4.app.Fragment;

import com.amap.api.services.route.BusRouteResult;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.model.RouteCollection;
import com.meizu.net.routelibrary.route.model.RouteSelectionState;
import com.meizu.net.routelibrary.route.model.ViewState;

/**
 * The route planning view that RouteRequester and RouteHandler report to: the routes found so far,
 * the request parameters and the pages that show the results.
 */
public interface RouteView {
    RouteArgs getController();

    ViewState getViewState();

    /**
     * The selection state; its dirty flag marks a search still waiting for a location.
     */
    RouteSelectionState getSearchState();

    /**
     * The destination whose city a reverse geocode fills in.
     */
    Place getRouteParams();

    RouteCollection getRouteCollection();

    void setRouteCollection(RouteCollection collection);

    /**
     * The panel listing the results; messages are shown only while it is hidden.
     */
    Fragment getResultPanel();

    int getRequestId();

    int getTimeIndex();

    /**
     * The departure time (as the bus search expects it) of the time choice at index.
     */
    int getTime(int index);

    void showRoute(boolean showList);

    void showCarRoute(boolean showList);

    void showBusRoute(boolean showList);

    void showBusRouteResult(BusRouteResult result, int requestId, int time);

    void refreshRoute();
}
