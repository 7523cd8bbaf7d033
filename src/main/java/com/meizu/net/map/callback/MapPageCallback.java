package com.meizu.net.map.callback;

import android.os.Bundle;

/**
 * A page of the map activity. prepareWorker receives the state the page is restored with when the
 * page above it is closed.
 */
public interface MapPageCallback {

    void prepareWorker(Bundle args);
}
