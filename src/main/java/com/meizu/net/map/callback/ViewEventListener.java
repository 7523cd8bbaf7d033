/*
 * Callback for a view to be reset or to be told which page became selected.
 */
package com.meizu.net.map.callback;

public interface ViewEventListener{
    void onReset();
    void onPageSelected(int position);
}
