/*
 * Mutable endpoint of a route: name, address, city and coordinates, plus whether it stands for the
 * user's current location. Static factories build it from a POI, from a location fix, or as a
 * start and end pair parsed from a saved route's title. Equality compares only latitude and
 * longitude, so two places with different names at the same point are equal.
 */
package com.meizu.net.routelibrary.model;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.models.RouteResult;

public class Place {
    public String name;
    public String address;
    public String city;
    public String cityCode;
    public double latitude;
    public double longitude;
    public PlaceType type = PlaceType.normal;
    public String poiId;

    public Place() {
        // Only this constructor sets name; the type constructor leaves it null.
        name = "";
    }

    public Place(PlaceType type) {
        this.type = type;
    }

    public boolean isCurrent() {
        return type == PlaceType.current;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Place) {
            // Exact double comparison, so coordinates that differ in any bit make places unequal.
            return ((Place) o).latitude == latitude && ((Place) o).longitude == longitude;
        }
        return false;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public static Place fromPoi(PoiItem poi, String currName) {
        Place place = new Place();
        // Name falls back from title to snippet to currName, so an empty title and snippet yield
        // currName.
        String name = TextUtils.isEmpty(poi.getTitle()) ? poi.getSnippet() : poi.getTitle();
        place.name = TextUtils.isEmpty(name) ? currName : name;
        place.address = poi.getSnippet();
        place.city = poi.getCityName();
        place.cityCode = poi.getCityCode();
        place.poiId = poi.getPoiId();
        place.latitude = poi.getLatLonPoint().getLatitude();
        place.longitude = poi.getLatLonPoint().getLongitude();
        return place;
    }

    /**
     * Ignores the POI and returns a current-location place with a null name and zero coordinates.
     */
    public static Place fromPoiCurrent(PoiItem poi) {
        return new Place(Place.PlaceType.current);
    }

    public static Place[] fromRoute(RouteResult route) {
        Place[] out = new Place[2];

        String routeSeparator = "";
        String[] tmp = new String[]{route.getTitle()};
        // The arrow takes precedence over the hyphen and the chosen separator is recorded in a
        // static flag on RouteResult. E.g. "Home→Office" gives "Home" and "Office", and "A-B-C"
        // gives "A" and "C"; without either separator the whole title names both places.
        if (route.getTitle().contains("→")) {
            routeSeparator = "→";
            tmp = route.getTitle().split(routeSeparator);
          RouteResult.useArrowSeparator = true;
        } else if (route.getTitle().contains("-")) {
            routeSeparator = "-";
            tmp = route.getTitle().split(routeSeparator);
          RouteResult.useArrowSeparator = false;
        }
        Place place = new Place();
        place.name = tmp[0].trim();
        place.type = route.getStartType() == 1 ?
                PlaceType.current :
                PlaceType.normal;
        // Coordinates, city and POI id are copied only for a normal place; a current-location
        // start keeps zero coordinates.
        if (place.type == PlaceType.normal) {
            place.latitude = route.getStartLat();
            place.longitude = route.getStartLng();
            place.city = route.getStartCity();
            place.cityCode = route.getStartCityCode();
            place.poiId = route.getStartPoiId();
        }
        out[0] = place;

        place = new Place();
        place.name = tmp[tmp.length - 1].trim();
        place.type = route.getTerminalType() == 1 ?
                PlaceType.current :
                PlaceType.normal;
        if (place.type == PlaceType.normal) {
            place.latitude = route.getTerminalLat();
            place.longitude = route.getTerminalLng();
            place.city = route.getTerminalCity();
            place.cityCode = route.getTerminalCityCode();
            place.poiId = route.getTerminalPoiId();
        }
        out[1] = place;

        return out;
    }

    public static Place fromLocation(AMapLocation location, boolean currentLocation) {
        Place place = new Place(currentLocation ?
                PlaceType.current :
                PlaceType.normal);
        // POI name when present, otherwise the address.
        place.name = TextUtils.isEmpty(location.getPoiName()) ?
                location.getAddress() :
                location.getPoiName();
        place.address = location.getAddress();
        place.city = location.getCity();
        place.cityCode = location.getCityCode();
        place.latitude = location.getLatitude();
        place.longitude = location.getLongitude();
        return place;
    }

    public enum PlaceType {
        normal,
        current
    }
}
