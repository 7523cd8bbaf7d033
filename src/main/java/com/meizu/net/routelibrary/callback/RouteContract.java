package com.meizu.net.routelibrary.callback;

/**
 * Contract of the route planning presenter (RoutePresenter) and its travel modes.
 */
public interface RouteContract {

    /**
     * Travel mode of a route: public transport, driving or walking.
     */
    enum RouteMode {
        bus, car, walk
    }
}
