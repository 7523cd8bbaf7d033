/*
 * Binder built for a MapService: it keeps that service and creates a MapServiceHelper for it plus
 * a MapServiceComponent, holding all three in private fields.
 */
package com.meizu.net.map.service;

import android.os.Binder;

import com.meizu.net.map.service.module.core.MapServiceComponent;
import com.meizu.net.map.service.module.core.MapServiceHelper;

public class MapBinder extends Binder {

		private MapService service;

		private MapServiceHelper serviceHelper;

		private MapServiceComponent component;

		public MapBinder(MapService service) {
				super();
				this.service = service;
				serviceHelper = new MapServiceHelper(service);
				component = new MapServiceComponent();
		}
}
