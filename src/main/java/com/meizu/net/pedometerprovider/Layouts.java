package com.meizu.net.pedometerprovider;

import com.meizu.net.map.R;

/**
 * Layouts of the step views.
 */
public final class Layouts {
    public static final int view_circle_progress_page = R.layout.view_circle_progress_page;

    private Layouts() {
    }
}
