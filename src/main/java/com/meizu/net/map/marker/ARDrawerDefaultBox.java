/*
 * Box drawer that adds nothing of its own and draws markers exactly as the box drawer does.
 */
package com.meizu.net.map.marker;

import android.content.Context;

public class ARDrawerDefaultBox extends ARDrawerBox {
    public ARDrawerDefaultBox(Context context,
                   ARMarkers mArBase) {
        super(context, mArBase);
    }
}
