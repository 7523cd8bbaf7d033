/*
 * Shows a dashed circular step-progress indicator with step, distance, calorie and target texts.
 * initViews inflates the layout into this view, binds the children, and registers itself as the
 * progress listener. The current step text then follows the progress value. setTarget changes both
 * the target label and the progress maximum, while setTargetText changes only the label.
 */
package com.meizu.net.pedometerprovider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.pedometerprovider.Ids;
import com.meizu.net.pedometerprovider.Layouts;
import com.meizu.net.pedometerprovider.Strings;

public class CircleProgressPageView extends LinearLayout implements OnProgressValueListener {

    private DashedCircularProgress progressView;
    private TextView                stepText;
    private TextView                distanceText;
    private TextView                calorieText;
    private TextView                targetStepText;
    private String                  targetFormat;
    public CircleProgressPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        // Passing this with attach set to true makes the inflated layout a child of this view, so
        // root is this view itself.
        View root = LayoutInflater.from(context).inflate(Layouts.view_circle_progress_page,this,true);
        progressView = (DashedCircularProgress) root.findViewById(Ids.circle);
        stepText = (TextView) root.findViewById(Ids.cur_step);
        distanceText = (TextView) root.findViewById(Ids.cur_distance);
        calorieText = (TextView) root.findViewById(Ids.cur_calory);
        targetStepText = (TextView) root.findViewById(Ids.target_step);
        progressView.setOnValueChangeListener(this);
        // The format is read once here and reused by every setTarget call.
        targetFormat = context.getString(Strings.target_step);
    }

    @Override
    public void onValueChanged(float value) {
        // The float is cast, which truncates toward zero: a value of 1234.7 shows as "1234".
        stepText.setText(String.valueOf((int)value));
    }

    @Override
    public void setId(int id) {
        // The id is stored on the progress view's pageId field, and super.setId is not called.
        progressView.pageId = id;
    }

    public void setTarget(int target) {
        if (targetStepText != null) {
            // target is the only format argument given to targetFormat.
            String targetStepString = String.format(targetFormat, target);
            targetStepText.setText(targetStepString);
        }
        if (progressView != null) {
            // Keeps the circle's maximum in step with the displayed target.
            progressView.setMax(target);
        }
    }

    /**
     * Sets the label only. The progress maximum keeps its last value from setTarget.
     */
    public void setTargetText(String targetText) {
        if (targetStepText != null) {
            targetStepText.setText(targetText);
        }
    }
}
