// Stand-in for the map SDK's camera change, made by CameraUpdateFactory and applied by
// AMap.moveCamera/animateCamera: a rule that turns the current camera into the new one.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Rule {
        CameraPosition apply(AMap map, CameraPosition current);
    }

    private final Rule rule;

    CameraUpdate(Rule rule) {
        this.rule = rule;
    }

    CameraPosition apply(AMap map, CameraPosition current) {
        return rule.apply(map, current);
    }
}
