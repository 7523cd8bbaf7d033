/*
 * A ViewPager subclass that adds no behaviour, only the two constructors used from code and XML
 * inflation.
 */
package com.meizu.net.routelibrary.route;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RoutePlanningOfCarViewPager extends ViewPager {

    public RoutePlanningOfCarViewPager(Context context) {
        super(context);
    }

    public RoutePlanningOfCarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
