/*
 * Shows a non-clickable search bar that holds a keyword, placed in a host fragment's layout. The
 * layout is inflated in the constructor. Every touch is intercepted, so the input field never
 * receives it. With backMode true, a touch sends the current tips string back to the host through
 * restoreState. The other branch would open a keyword search or an around-point search using
 * searchType and location.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.R;
import com.meizu.net.map.fragment.AroundSearchFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.KeywordSearchFragment;
import com.meizu.net.map.utils.ResourceUtils;

/**
 * 所有fragment搜索栏的view
 *
 */
public class SearchBarView extends FrameLayout {
    private EditText searchInput;
    private String searchType = "keywords";
    private LatLonPoint location;
    private String tips;
    private BaseMapFragment host = null;
    
    private boolean backMode=true;
    
    /**
     * initView runs before the fields are assigned, so it takes the keyword as a parameter instead
     * of reading tips.
     */
    public SearchBarView(Context context,BaseMapFragment host, String keyValue, String type, LatLonPoint point, int widthSpec) {
        super(context);
        initView(context, keyValue, widthSpec);
        tips = keyValue;
        searchType = type;
        location = point;
        this.host = host;
        backMode=true;
    }

    /** 初始化View */
    private void initView(Context context, String keyValue, int widthSpec) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View searchBarView = inflater.inflate(R.layout.common_search_bar, null);
        TextView search = (TextView) searchBarView.findViewById(R.id.search);
        searchInput = (EditText) searchBarView.findViewById(R.id.keyWord);
        searchInput.setText(keyValue);
        search.setVisibility(GONE);
        // widthSpec is a dimension resource id, not a MeasureSpec. Its pixel size becomes the
        // right margin that leaves room beside the bar.
        int searchLength = ResourceUtils.getDimensionPixelSize2(widthSpec);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(0,  0,  searchLength, 0);
        addView(searchBarView, lp);
    }
    
    /** 设置搜索关键词 */
    public void setTips(String keyValue) {
        tips = keyValue;
        if (searchInput != null) {
            searchInput.setText(keyValue);
        }
    }

    /** 设置搜索规则以及中心点 */
    public void setSearchParams(String type, LatLonPoint point) {
        searchType = type;
        location = point;
    }
    
    /**
     * 点击时按照设置的searchType采取不同的搜索方法
     * 组装参数，返回到上一层
    */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // backMode is set to true in the constructor, and nothing in this class changes it.
        if(backMode){
            goBack();
        }else{
            if (host != null) {
                if (searchType.equals("keywords")) {
                    KeywordSearchFragment.launchWithPoint(host.getNavigator(), tips, false, 0,
                            location);
                } else {
                    AroundSearchFragment.launch(host.getNavigator(), location, "",
                            tips, "", "", 0);
                }
            }
        }
        // Returning true takes the gesture away from the inflated children, so the EditText never
        // gets focus or keystrokes.
        return true;
    }
    
    private void goBack(){
        Bundle b=new Bundle();
        // An empty or null tips still sends the bundle key, with the key string itself as the
        // value. The receiver always finds an entry.
        if(!TextUtils.isEmpty(tips)){
            b.putString("back_last_level", tips);
        }else{
            b.putString("back_last_level", "back_last_level");
        }
        // host is used without a null check here, so the bar must be built with a non-null host
        // fragment.
        host.restoreState(b);
     
    }
    
    

}
