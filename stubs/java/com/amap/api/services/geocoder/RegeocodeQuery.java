// Stand-in for the map search SDK's point-to-address query: the point, a search radius in metres
// and the coordinate system.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.Objects;

/**
 * Fixes the point, radius and coordinate system at construction, with none of the setters that the
 * SDK's query has.
 */
public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }

    public String getLatLonType() {
        return latLonType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegeocodeQuery)) return false;
        RegeocodeQuery q = (RegeocodeQuery) o;
        return Float.compare(radius, q.radius) == 0 && Objects.equals(point, q.point)
                && Objects.equals(latLonType, q.latLonType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(point, radius, latLonType);
    }
}
