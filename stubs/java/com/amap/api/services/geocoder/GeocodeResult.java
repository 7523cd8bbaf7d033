// Stand-in for the map search SDK's address-to-point result. The app only names it in its
// geocoder listeners (it asks for point-to-address only), so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
