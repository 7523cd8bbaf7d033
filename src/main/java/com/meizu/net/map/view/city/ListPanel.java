/*
 * Gives BusLineDetailPresenter the station ListView and a LinearLayout that share fills with a
 * header and copies of the rows, then captures as an image.
 */
package com.meizu.net.map.view.city;

import android.widget.LinearLayout;
import android.widget.ListView;

public interface ListPanel {

    LinearLayout getLayout();

    ListView getListView();
}
