package com.meizu.net.pedometerprovider.view;

/**
 * Told by DashedCircularProgress whenever its value changes.
 */
public interface OnProgressValueListener {
    void onValueChanged(float value);
}
