// Stand-in for the car-kit SDK's route callback: the head unit's answer to route points sent to
// it (onRouteResult: route id, result code 1 = route ready, whether the route came from the phone,
// whether more routes should be searched) and the list of routes it currently holds.
package com.yunos.carkitsdk;

import java.util.List;

public interface RouteListener {
    void onRouteResult(String routeId, int result, boolean fromPhone, boolean needSearchMoreRoutes);

    void onRouteIdsUpdated(List<String> routeIds);
}
