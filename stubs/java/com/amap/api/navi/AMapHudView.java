// Stand-in for the navigation SDK's head-up display view: a plain FrameLayout that shows the
// next manoeuvre, the distance to it, the next road and what is left of the route in large text,
// mirrored top to bottom so it reads right when reflected in a windscreen. A tap asks its
// AMapHudViewListener to close it.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

/**
 * Shows guidance as mirrored text in one TextView and follows the engine from onResume, which also
 * shows its last info at once, until onDestroy; onCreate, onPause and onSaveInstanceState do
 * nothing.
 */
public class AMapHudView extends FrameLayout implements NaviStateObserver {

    private TextView text;
    private AMapHudViewListener listener;

    public AMapHudView(Context context) {
        super(context);
        init(context);
    }

    public AMapHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMapHudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        text.setScaleY(-1f);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHudViewCancel();
                }
            }
        });
    }

    public void setHudViewListener(AMapHudViewListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        AMapNavi.addObserver(this);
        AMapNavi navi = AMapNavi.peekInstance();
        NaviInfo info = navi == null ? null : navi.getLastNaviInfo();
        if (info != null) {
            show(info);
        }
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        AMapNavi.removeObserver(this);
    }

    @Override
    public void onPathChanged(AMapNaviPath path) {
        // Only a null path clears the text; a new route keeps the old text until the car moves.
        if (path == null) {
            text.setText("");
        }
    }

    @Override
    public void onCarMoved(NaviLatLng position, float bearing, NaviInfo info) {
        show(info);
    }

    @Override
    public void onNaviStopped() {
        text.setText("");
    }

    private void show(NaviInfo info) {
        text.setText(AMapNavi.distanceText(info.getCurStepRetainDistance()) + "\n"
                + info.getNextRoadName() + "\n"
                + AMapNavi.distanceText(info.getPathRetainDistance()) + " · "
                + AMapNavi.timeText(info.getPathRetainTime()));
    }
}
