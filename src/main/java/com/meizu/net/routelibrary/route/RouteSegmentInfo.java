/*
 * Pairs an index and a score with two heights read from a RouteMainFragment. The fragment is held
 * weakly, so this object does not keep it alive.
 */
package com.meizu.net.routelibrary.route;

import com.meizu.net.routelibrary.callback.RouteMainFragment;

import java.lang.ref.WeakReference;

public class RouteSegmentInfo {
    private float score;
    private int cachedTime = 0;
    private int cachedDistance = 0;
    private WeakReference<RouteMainFragment> ref;
    private int index = 0;

    public RouteSegmentInfo(RouteMainFragment fm, int index, float score) {
        ref = new WeakReference<>(fm);
        this.index = index;
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public int getTime() {
        return cachedTime;
    }

    public float getScore() {
        return score;
    }

    public void release() {
        ref.clear();
    }

    public int getDistance() {
        return cachedDistance;
    }

    /**
     * Reads only while cachedTime is still 0, so the first non-zero height sticks. loadDistance
     * reads again on every call instead. After release, or once the fragment is collected, both
     * keep their last cached values.
     */
    public void loadTime() {
        if (cachedTime == 0 && ref.get() != null) {
            cachedTime = ref.get().getBottomAvailableHeight();
        }
    }

    public void loadDistance() {
        if (ref.get() != null) {
            cachedDistance = ref.get().getMapContentHeight();
        }
    }
}
