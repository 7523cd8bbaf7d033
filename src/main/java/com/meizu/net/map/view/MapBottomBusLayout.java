/*
 * Shows a horizontal row of small label chips, one for each bus name: white text on the theme
 * color, a 2dp gap to the right, one line, and an ellipsis at the end. Each call to setBusNames
 * rebuilds the whole row.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.common.widget.LabelTextView;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.pedometerprovider.util.DensityUtils;

public class MapBottomBusLayout extends LinearLayout {
    public MapBottomBusLayout(Context context) {
        this(context,null);
    }

    public MapBottomBusLayout(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public MapBottomBusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * A null array leaves the current labels as they are. Any non-null array clears all children
     * first, so an empty array leaves the row blank.
     */
    public void setBusNames(String[] mBusNames){
        if(mBusNames!=null){
            removeAllViews();
            for (int i=0;i<mBusNames.length;i++){
                String text = mBusNames[i];
                LabelTextView labelTextView = new LabelTextView(getContext());
                labelTextView.setText(text);
                labelTextView.setTextColor(ResourceUtils.getColor2(R.color.white));
                labelTextView.setBackgroundColor(ResourceUtils.getColor2(R.color.map_theme_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 2dp gap is converted to pixels for the device's screen density, so the
                // spacing looks the same on every screen.
                params.rightMargin = DensityUtils.dipToPx(getContext(),2.0f);
                addView(labelTextView,params);
                labelTextView.setTextSize(8);
                labelTextView.setCornorRadius(4);
                labelTextView.setEllipsize(TextUtils.TruncateAt.END);
                labelTextView.setMaxLines(1);
            }
            invalidate();
        }
    }
}
