/*
 * Renders the walking leg of a transit route: a title with the walking distance, an approximate
 * duration, and an expandable list of turn-by-turn instructions. bind looks up the child views,
 * keeps the walk item and extracts its non-empty instructions, which decide whether the expand
 * area and arrow appear. onClick then switches between an empty list and rows built by
 * createPointView, with expanded tracking which is shown.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.meizu.net.map.R;
import com.meizu.net.routelibrary.util.RouteUtils;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanningOfBusDetailWalkItemView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private boolean expanded;
    private TextView titleText,durationText;
    private ImageView expandIcon;
    private FrameLayout expandArea;
    /**
     * Non-empty step instructions in step order; null when the walk item has no steps.
     */
    private List<String> instructions;
    private LinearLayout passPointsLayout;
    private RouteBusWalkItem walkItem;

    public RoutePlanningOfBusDetailWalkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RoutePlanningOfBusDetailWalkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        expanded = false;
    }


    public void bind(RouteBusWalkItem walkItem) {
        titleText = (TextView) findViewById(R.id.bus_detail_item_walk_title_tv);
        durationText = (TextView) findViewById(R.id.bus_detail_item_walk_duration_tv);
        passPointsLayout = (LinearLayout) findViewById(R.id.bus_detail_item_walk_points_ll);
        expandIcon = (ImageView) findViewById(R.id.bus_detail_item_walk_expand_iv);
        expandArea = (FrameLayout) findViewById(R.id.bus_detail_item_walk_expand_click_area_rl);
        // Registered before the null check, so the area responds to clicks even when no walk item
        // is bound.
        expandArea.setOnClickListener(this);

        if (walkItem != null) {
            this.walkItem =  walkItem;
            // extractInstructions reads the field rather than its parameter, so the field has to
            // be assigned first.
            this.instructions = extractInstructions(this.walkItem);
            // The click area is shown only when at least one instruction exists.
            expandArea.setVisibility(instructions != null && instructions.size()>0 ? View.VISIBLE : View.GONE);

            titleText.setText(RouteUtils.getContext().getString(R.string.map_way_walk) + " " + RouteUtils.formatDistance(this.walkItem.getDistance()));
            // Puts the "about" string and the formatted duration inside parentheses.
            durationText.setText("("+RouteUtils.getContext().getString(R.string.about)+" " + RouteUtils.formatDuration(this.walkItem.getDuration())+")");

            if (instructions != null && instructions.size() > 0) {
                //当steps中指示信息大于1一条时，获取中间的指示信息;小于等于1则只显示总体距离
                if (instructions.size() > 1) {
                    expandIcon.setVisibility(VISIBLE);
                } else {
                    expandIcon.setVisibility(GONE);
                }
            }else{
                expandIcon.setVisibility(GONE);
            }

        }

    }

    private List<String> extractInstructions(RouteBusWalkItem walkItem) {
        // 获取steps详细信息
        List<WalkStep> steps = this.walkItem.getSteps();
        // No steps gives null, while steps whose instructions are all empty give an empty list.
        if(steps == null) {
            return null;
        } else {
            List<String> info = new ArrayList<>();
            for(int i = 0; i < steps.size(); ++i) {
                WalkStep step = steps.get(i);
                String instruction = step.getInstruction();
                // Null or empty instructions are dropped, so list positions no longer match step
                // positions.
                if(!TextUtils.isEmpty(instruction)) {
                    info.add(instruction);
                }
            }
            return info;
        }
    }

    @Override
    public void onClick(View v) {
        //当展开与折叠点击区域被点击时，执行逻辑代码
        int id = v.getId();
        switch (id) {
            case R.id.bus_detail_item_walk_expand_click_area_rl:
                if (expanded) {
                    //当前折叠
                    expandIcon.setImageResource(R.drawable.map_arrow_down);
                    passPointsLayout.removeAllViews();
                } else {
                    //当前展开
                    expandIcon.setImageResource(R.drawable.map_arrow_up);
                    // Every instruction except the last gets a row because the loop breaks on the
                    // final index: 3 instructions give 2 rows, and a single instruction gives
                    // none.
                    for (int i=0;i<instructions.size();i++) {
                        if (i==instructions.size()-1){
                            break;
                        }
                        String instruction = instructions.get(i);
                        if (!TextUtils.isEmpty(instruction)){
                            View view = createPointView(context, instruction);
                            passPointsLayout.addView(view);
                        }
                    }
                }
                // Flipped after the rows change, so it records the state now on screen.
                expanded = !expanded;
                postInvalidate();
                break;
        }
    }

    /**步行或换乘时点的样式
     *
     * @param context 上下文
     * @param pointName 点名称（显示内容）
     * @return view对象
     *
     */
    public View createPointView(Context context, String pointName) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; addView supplies default layout parameters.
        View view = inflater.inflate(R.layout.fragment_route_planning_bus_detail_item_point, null);

        TextView t = (TextView) view.findViewById(R.id.bus_detail_item_point_tv);
        t.setText(pointName);
        return view;
    }
}
