// Stand-in for the map search SDK's input-tip service. The app fetches its tips from its own
// server and only uses this type's listener to hand them on, so the listener is all there is.
package com.amap.api.services.help;

import java.util.List;

public class Inputtips {
    private Inputtips() {
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
