// Stand-in for the launcher's shortcut-menu service: it keeps the menu items each app has added,
// in memory for the life of the process. Items get an id when added; update replaces the stored
// items with the same id; query returns them in the order added.
package com.meizu.flyme.launchermenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherMenuClient {
    private static final Map<String, LauncherMenuClient> clients = new HashMap<String, LauncherMenuClient>();

    private final List<LauncherMenuItem> items = new ArrayList<LauncherMenuItem>();
    private int nextId = 1;

    private LauncherMenuClient() {
    }

    /** The menu of the calling app. */
    public static synchronized LauncherMenuClient getInstance(Context context) {
        String pkg = context.getPackageName();
        LauncherMenuClient client = clients.get(pkg);
        if (client == null) {
            client = new LauncherMenuClient();
            clients.put(pkg, client);
        }
        return client;
    }

    public synchronized void add(ArrayList<?> newItems) {
        for (Object o : newItems) {
            LauncherMenuItem item = (LauncherMenuItem) o;
            item.id = String.valueOf(nextId++);
            items.add(item);
        }
    }

    public synchronized void update(ArrayList<?> changed) {
        for (Object o : changed) {
            LauncherMenuItem item = (LauncherMenuItem) o;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equals(item.id)) {
                    items.set(i, item);
                }
            }
        }
    }

    public synchronized void delete(String[] ids) {
        List<String> gone = Arrays.asList(ids);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (gone.contains(items.get(i).id)) {
                items.remove(i);
            }
        }
    }

    public synchronized void deleteAll() {
        items.clear();
    }

    public synchronized ArrayList<LauncherMenuItem> query() {
        return new ArrayList<LauncherMenuItem>(items);
    }
}
