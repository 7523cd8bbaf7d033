/*
 * Callback interface whose single no-argument method signals that some data has changed.
 */
package com.meizu.net.map.view.city;

public interface OnDataChangedListener {
    void onDataChanged();
}
