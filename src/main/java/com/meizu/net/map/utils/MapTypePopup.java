/*
 * Shows a full-screen, half-transparent popup for choosing between the normal and the satellite
 * map. The constructor inflates the layout and reads the stored choice through bindViews to mark
 * the current option. It then wires the click handlers. Picking an option dismisses the popup,
 * tells the listener, re-marks the options and saves the choice under "map_type" in the
 * SettingsManager preferences. show toggles the popup between shown and dismissed.
 */
package com.meizu.net.map.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.pedometerprovider.util.DensityUtils;

public class MapTypePopup extends PopupWindow {
    public interface OnMapTypeSelectedListener {
        public void onTypeSelected(int type);
    }
    
    private ImageView normalIcon;
    private ImageView threeDIcon;
    private TextView normalLabel;
    private TextView threeDLabel;

    private OnMapTypeSelectedListener listener;

    /**
     * Popup fills the parent in both directions; focusable plus outside-touchable lets taps
     * outside the content and the back key close it.
     */
    public MapTypePopup(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutMapTypeChooss = inflater.inflate(R.layout.view_map_type_choose, null);
        
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(layoutMapTypeChooss);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 0x80000000 is black at half alpha, dimming the map beneath; a non-null background is
        // also what lets PopupWindow react to outside touches.
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        
        this.update();
        
        // Must run before the handlers below, because they call updateMapTypeView, which needs the
        // four views bound here.
        bindViews(layoutMapTypeChooss);
        LinearLayout normalPanel  = (LinearLayout) layoutMapTypeChooss.findViewById(R.id.map_type_choose_normal);
        LinearLayout threeDLayout = (LinearLayout) layoutMapTypeChooss.findViewById(R.id.map_type_choose_satelite);
        ImageView cancelBtn = (ImageView) layoutMapTypeChooss.findViewById(R.id.map_type_choose_close);

        // Tapping the root layout, outside the two option panels, closes the popup without
        // changing the map type.
        layoutMapTypeChooss.findViewById(R.id.map_type_choose_layout).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener is notified before the choice is saved, so a listener reading "map_type"
        // during the callback still sees the previous value.
        normalPanel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTypeSelected(AMap.MAP_TYPE_NORMAL);
                }
                updateMapTypeView(AMap.MAP_TYPE_NORMAL);
                saveMapType(AMap.MAP_TYPE_NORMAL);
            }
            
        });
        
        threeDLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onTypeSelected(AMap.MAP_TYPE_SATELLITE);
                }
                updateMapTypeView(AMap.MAP_TYPE_SATELLITE);
                saveMapType(AMap.MAP_TYPE_SATELLITE);
            }
            
        });
        
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
            
        });
    }

    private void bindViews(View parent) {
        normalIcon  = (ImageView) parent.findViewById(R.id.map_type_state_normal);
        threeDIcon  = (ImageView) parent.findViewById(R.id.map_type_state_3d);
        normalLabel = (TextView) parent.findViewById(R.id.map_type_text_normal);
        threeDLabel = (TextView) parent.findViewById(R.id.map_type_text_3d);
        
        updateMapTypeView(getMapType());
    }
    
    /**
     * Falls back to AMap.MAP_TYPE_NORMAL when no choice has been saved.
     */
    private int getMapType() {
        return SettingsManager.getInstance().getPreferences().getInt("map_type", AMap.MAP_TYPE_NORMAL);
    }
    
    private void saveMapType(int type) {
        SettingsManager.getInstance().edit().putInt("map_type", type).apply();
    }
    
    /**
     * Any value other than MAP_TYPE_SATELLITE, including an unknown one, marks the normal option
     * as selected.
     */
    private void updateMapTypeView(int type) {
        if(AMap.MAP_TYPE_SATELLITE == type) {
            threeDIcon.setVisibility(View.VISIBLE);
            threeDLabel.setTextColor(ResourceUtils.getColor2(R.color.map_theme_color));
            normalLabel.setTextColor(ResourceUtils.getColor2(R.color.black));
            normalIcon.setVisibility(View.INVISIBLE);
        } else {
            threeDLabel.setTextColor(ResourceUtils.getColor2(R.color.black));
            threeDIcon.setVisibility(View.INVISIBLE);
            normalLabel.setTextColor(ResourceUtils.getColor2(R.color.map_theme_color));
            normalIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calling show while the popup is visible dismisses it instead; the popup is anchored 132 dp
     * below the top of the parent's window, converted to pixels for the device density.
     */
    public void show(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, 0, DensityUtils.dip2px(MapApplication.getAppContext(), 132.0F));
        } else {
            this.dismiss();
        }
    }

    public void setListener(OnMapTypeSelectedListener listener) {
        this.listener = listener;
    }
}
