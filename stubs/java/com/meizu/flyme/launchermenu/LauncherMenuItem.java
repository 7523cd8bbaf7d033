// Stand-in for the launcher's shortcut-menu entry (long-press menu of the app icon): the intent it
// starts, its label data (JSON: {"titleId": name of the app's string resource}), icon and priority.
package com.meizu.flyme.launchermenu;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherMenuItem {
    /** Given by the launcher when the item is added. */
    String id;
    private Intent intent;
    private String mainVarData;
    private String subVarData;
    private Drawable customIcon;
    private String iconFont;
    private int priority;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /** The label data; null when none was set. */
    public JSONObject getMainVarData() {
        return toJson(mainVarData);
    }

    /** Sets the label by the name of a string resource of the app. */
    public void setMainVarData(String titleId) {
        this.mainVarData = titleId;
    }

    public void setSubVarData(String titleId) {
        this.subVarData = titleId;
    }

    public void setCustomIcon(Drawable icon) {
        this.customIcon = icon;
    }

    public void setIconFont(String iconFont) {
        this.iconFont = iconFont;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private static JSONObject toJson(String titleId) {
        if (titleId == null) {
            return null;
        }
        try {
            return new JSONObject().put("titleId", titleId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
