/*
 * Keeps several driving paths plus the index of the chosen one, with context and map held through
 * weak references.
 */
package com.meizu.net.routelibrary.route.model;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 多条路线结果，保存所有路线及当前选中的下标
 */

public class MultiPathRouteResult extends RouteResultBase<DriveRoutePath> {
    private List<DriveRoutePath> paths;
    private int selectedIndex = 0;

    public MultiPathRouteResult(Context c, AMap m, List<DriveRoutePath> p, int selectedIndex, NaviLatLng start, NaviLatLng end) {
        this.contextRef = new WeakReference<>(c);
        this.mapRef = new WeakReference<>(m);
        this.paths = p;
        this.startPoint = start;
        this.endPoint = end;
        this.selectedIndex = selectedIndex;
    }

    public DriveRoutePath getSelectedPath() {
        // Returns null when there are no paths or when the index is at or past the end: with three
        // paths, index 3 gives null.
        if (paths != null && paths.size() > selectedIndex) {
            return paths.get(selectedIndex);
        }
        return null;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
