/*
 * Robolectric test that checks the map service is resolvable from the manifest, and that `onBind`
 * on a created instance returns a `MapBinder` that answers a ping. A second bind must return a
 * different binder object.
 */
package com.meizu.net.map.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map service, declared in the manifest, answers a binding with its binder. */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {

    @Test
    public void bindingAnswersWithAMapBinder() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MapService.class.getName());
        // `resolveService` finds the service only through its manifest declaration.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        MapService service = Robolectric.buildService(MapService.class, intent).create().get();
        IBinder first = service.onBind(intent);
        assertTrue(first instanceof MapBinder);
        assertTrue(first.pingBinder());
        // Each `onBind` call hands out a new binder rather than reusing the first.
        assertNotSame(first, service.onBind(intent));
    }
}
