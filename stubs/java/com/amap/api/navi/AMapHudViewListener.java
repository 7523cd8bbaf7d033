// Stand-in for the navigation SDK's head-up display listener: the HUD asks to be closed.
package com.amap.api.navi;

public interface AMapHudViewListener {

    void onHudViewCancel();
}
