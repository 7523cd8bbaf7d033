/*
 * Keeps at most one pending Rx subscription so that a caller can unsubscribe it and drop the
 * reference in one step.
 */
package com.meizu.net.map.utils;

import rx.Subscription;

public class CancelableHolder {
    public static final String TAG = CancelableHolder.class.getSimpleName();

    private Subscription pending;

    public void cancelPending(){
        if(pending != null){
            pending.unsubscribe();
            pending = null;
        }
    }
}
