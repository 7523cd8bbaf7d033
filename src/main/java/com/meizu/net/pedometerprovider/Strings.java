package com.meizu.net.pedometerprovider;

import com.meizu.net.map.R;

/**
 * Strings of the step views; target_step takes one int argument (the step target).
 */
public final class Strings {
    public static final int target_step = R.string.target_step;

    private Strings() {
    }
}
