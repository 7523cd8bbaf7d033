package com.meizu.net.map.utils;

import c.u;

public class CancelableHolder {
    public static final String TAG = CancelableHolder.class.getSimpleName();

    private u pending;

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    public void cancelPending(){
        if(pending != null){
            pending.b();
            pending = null;
        }
    }
}
