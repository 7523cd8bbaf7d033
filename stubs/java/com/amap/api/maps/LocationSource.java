// Stand-in for the map SDK's my-location source: the app hands the map its own positions through
// the listener it is given in activate().
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
