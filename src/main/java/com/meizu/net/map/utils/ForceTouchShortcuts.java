/*
 * Registers the map app's four launcher force-touch shortcuts and later re-checks their labels.
 * registerShortcuts builds one LauncherMenuItem per shortcut, storing a string resource name as
 * main data and a view intent whose URI path names the action, then adds them all to the launcher
 * menu. syncShortcuts queries what the launcher holds and rewrites any item whose stored name no
 * longer resolves to the current resource string. It also reports whether all four paths were
 * found. Both calls share the one LauncherMenu instance and the constructor's context.
 */
package com.meizu.net.map.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.flyme.launchermenu.LauncherMenu;
import com.meizu.flyme.launchermenu.LauncherMenuItem;
import com.meizu.net.map.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceTouchShortcuts {

    private Context context;
    private LauncherMenu menu = new LauncherMenu();

    /**
     * syncShortcuts casts this context to Activity, so an Activity must be passed whenever sync
     * will be called.
     */
    public ForceTouchShortcuts(Context c) {
        context = c;
    }

    private Intent buildIntent(String scheme, String host, String path) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse(scheme + "://" + host + path));

        return it;
    }

    /**
     * Every item is created with icon 0, so only the icon-font string supplies the icon. The main
     * data is a string resource name, the same names syncShortcuts compares against, and
     * syncShortcuts later finds items by the URI paths set here.
     */
    public void registerShortcuts() {
        ArrayList<LauncherMenuItem> L = new ArrayList<LauncherMenuItem>();

        LauncherMenuItem item0 = createMenuItem(0,"&#e008;","forcetouch_path_home",null);
        item0.setIntent(buildIntent("flyme_3dtouch", "com.meizu.net.map", "/go_home"));

        LauncherMenuItem item1 = createMenuItem(0,"&#e007;","forcetouch_ar_navi",null);
        item1.setIntent(buildIntent("flyme_3dtouch", "com.meizu.net.map", "/ar_navigation"));

        LauncherMenuItem item3 = createMenuItem(0,"&#e020;","forcetouch_search_nearby",null);
        item3.setIntent(buildIntent("flyme_3dtouch", "com.meizu.net.map", "/search_nearby"));

        LauncherMenuItem item4 = createMenuItem(0,"&#e05c;","forcetouch_common_addr",null);
        item4.setIntent(buildIntent("flyme_3dtouch", "com.meizu.net.map", "/common_addr"));

        L.add(item0);
        L.add(item1);
        L.add(item3);
        L.add(item4);
        menu.add(context.getApplicationContext(), L);
    }

    /**
     * A drawable is loaded only for a positive resource id, and null tags or an empty icon font
     * leave the matching field unset; every item gets priority 1.
     */
    private LauncherMenuItem createMenuItem (int icon ,String iconFont,String maitag,String subtag)
    {
        LauncherMenuItem item = new LauncherMenuItem();
        if (icon> 0) {
            Drawable dr = context.getResources().getDrawable(icon);
            item.setCustomIcon(dr);
        }
        item.setPriority(1);
        if (maitag != null) {
            item.setMainVarData(maitag);
        }
        if (subtag != null) {
            item.setSubVarData(subtag);
        }
        if (!TextUtils.isEmpty(iconFont))
            item.setIconFont(iconFont);
        return item;
    }

    public boolean syncShortcuts() {
        // A null or empty query means nothing is registered, which is reported as false without
        // updating anything.
        List<LauncherMenuItem> originMenu = menu.query(context.getApplicationContext());
        if (originMenu == null || originMenu.size() == 0) {
            return false;
        }
        ArrayList<LauncherMenuItem> updateMenu = new ArrayList<LauncherMenuItem>();
        // Each flag marks the first item seen for its path; later duplicates of the same path are
        // neither checked nor updated.
        boolean findHome = false;
        boolean findSearchNearby = false;
        boolean findArNavi = false;
        boolean findCommonAddr = false;

        for (int i = 0; i < originMenu.size(); i++) {
            LauncherMenuItem item = originMenu.get(i);
            Intent intent = item.getIntent();
            if (intent != null) {

                Uri data = intent.getData();

                if (TextUtils.equals(data.getHost(), "com.meizu.net.map")) {

                    String path = data.getPath();
                    // The stored titleId is a resource name resolved by MapUtils.getStringByName
                    // through the context cast to Activity. A missing titleId leaves label null
                    // after the JSONException, so the comparison below fails and the item is
                    // rewritten.
                    JSONObject jsonobject = item.getMainVarData();


                    String label = null;
                    try {
                        label = jsonobject.getString("titleId");
                        label = MapUtils.getStringByName((Activity) context, label);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (!findHome && TextUtils.equals(path, "/go_home")) {
                        findHome = true;
                        // When the resolved label differs from the current string, the main data
                        // is reset to the resource name and the item is queued; items whose labels
                        // match are left untouched.
                        if (!TextUtils.equals(label, ResourceUtils.getString2(R.string.forcetouch_path_home))) {
                            item.setMainVarData("forcetouch_path_home");
                            updateMenu.add(item);
                        }
                    } else if (!findSearchNearby && TextUtils.equals(path, "/search_nearby")) {
                        findSearchNearby = true;
                        if (!TextUtils.equals(label, ResourceUtils.getString2(R.string.forcetouch_search_nearby))) {
                            item.setMainVarData("forcetouch_search_nearby");
                            updateMenu.add(item);
                        }
                    } else if (!findArNavi && TextUtils.equals(path, "/ar_navigation")) {
                        findArNavi = true;
                        if (!TextUtils.equals(label, ResourceUtils.getString2(R.string.forcetouch_ar_navi))) {
                            item.setMainVarData("forcetouch_ar_navi");
                            updateMenu.add(item);
                        }
                    }
                    else if (!findCommonAddr && TextUtils.equals(path, "/common_addr")) {
                        findCommonAddr = true;
                        if (!TextUtils.equals(label, ResourceUtils.getString2(R.string.forcetouch_common_addr))) {
                            item.setMainVarData("forcetouch_common_addr");
                            updateMenu.add(item);
                        }
                    }

                }
            }
        }

        // Only changed items are sent, and no update call is made when every label already
        // matched.
        if (updateMenu.size() > 0) {
            menu.update(context, updateMenu);
        }

        // True only when all four paths were found, regardless of whether any item was updated.
        if (findHome && findArNavi && findCommonAddr && findSearchNearby) {
            return true;
        } else {
            return false;
        }
    }
}
