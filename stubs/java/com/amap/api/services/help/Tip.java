// Stand-in for the map search SDK's input tip: the element type of the tip lists that the app's
// own tip fetchers hand to Inputtips.InputtipsListener (the app reads its own tip fields).
package com.amap.api.services.help;

public class Tip {
    public Tip() {
    }
}
