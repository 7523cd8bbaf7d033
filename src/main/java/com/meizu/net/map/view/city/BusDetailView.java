package com.meizu.net.map.view.city;

import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Views of the bus line detail page that sharing draws into a picture.
 */
public interface BusDetailView {
    LinearLayout getShareContainer();

    ListView getStationListView();
}
