/*
 * Copies the step page's R.id values into constants, so code in this package refers to those views
 * without importing the map's R class.
 */
package com.meizu.net.pedometerprovider;

import com.meizu.net.map.R;

/**
 * View ids of the step page (view_circle_progress_page).
 */
public final class Ids {
    public static final int circle = R.id.circle;
    public static final int cur_step = R.id.cur_step;
    public static final int cur_distance = R.id.cur_distance;
    public static final int cur_calory = R.id.cur_calory;
    public static final int target_step = R.id.target_step;

    private Ids() {
    }
}
