/*
 * Builds the navigation options dialog in code, with no layout resource: a route-preference radio
 * group, a three-way display radio group, three check boxes and a Cancel/OK row. The constructor's
 * values only preset the controls. Nothing changes until OK is pressed. OK reads every control,
 * passes all six settings in one call to NaviCoreActivity.applySettings, and then dismisses.
 * Cancel dismisses without calling back, so the activity keeps its settings.
 */
package activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.meizu.net.map.R;

/**
 * Navigation options: route preference, day/night display, traffic, speed cameras and 3D. OK hands
 * the choice to the activity's applySettings; Cancel drops it.
 */
public class NaviOptionsDialog extends Dialog {
    /**
     * Parallel to STRATEGY_LABELS: index i pairs a route strategy with its label, so both arrays
     * must keep the same length and order.
     */
    private static final int[] STRATEGIES = {
            AMapNavi.DrivingDefault, AMapNavi.DrivingAvoidCongestion, AMapNavi.DrivingNoExpressways};
    private static final int[] STRATEGY_LABELS = {
            R.string.navi_strategy_default, R.string.navi_strategy_avoid_congestion, R.string.navi_strategy_no_expressways};

    private final NaviCoreActivity activity;
    /**
     * Preselects the matching strategy button. If it matches none of STRATEGIES, no button is
     * checked, and OK returns this value unchanged.
     */
    private final int naviStrategy;
    private final boolean autoDayNight;
    /** As NaviCoreActivity keeps it: true selects the night display. */
    private final boolean isDayMode;
    private final boolean trafficEnabled;
    private final boolean cameraEnabled;
    private final boolean threeDEnabled;

    /**
     * Takes the activity's current settings; they are kept final and only seed the controls built
     * in onCreate.
     */
    public NaviOptionsDialog(NaviCoreActivity activity, int naviStrategy, boolean autoDayNight, boolean isDayMode,
                             boolean trafficEnabled, boolean cameraEnabled, boolean threeDEnabled) {
        super(activity);
        this.activity = activity;
        this.naviStrategy = naviStrategy;
        this.autoDayNight = autoDayNight;
        this.isDayMode = isDayMode;
        this.trafficEnabled = trafficEnabled;
        this.cameraEnabled = cameraEnabled;
        this.threeDEnabled = threeDEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.navi_options_title);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the padding, for example 32 px at density 2.0; the cast
        // drops any fraction.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        content.addView(label(R.string.navi_options_route));
        final RadioGroup strategyGroup = new RadioGroup(getContext());
        for (int i = 0; i < STRATEGIES.length; i++) {
            RadioButton button = radio(STRATEGY_LABELS[i], STRATEGIES[i]);
            strategyGroup.addView(button);
            // A strategy outside STRATEGIES leaves the group with nothing checked.
            if (STRATEGIES[i] == naviStrategy) {
                button.setChecked(true);
            }
        }
        content.addView(strategyGroup);

        content.addView(label(R.string.navi_options_display));
        final RadioGroup modeGroup = new RadioGroup(getContext());
        // Ids 0 to 2 only tell the three buttons apart; OK reads autoButton and nightButton
        // directly rather than the group's checked id.
        final RadioButton autoButton = radio(R.string.navi_mode_auto, 0);
        final RadioButton dayButton = radio(R.string.navi_mode_day, 1);
        final RadioButton nightButton = radio(R.string.navi_mode_night, 2);
        modeGroup.addView(autoButton);
        modeGroup.addView(dayButton);
        modeGroup.addView(nightButton);
        // Auto takes precedence: with autoDayNight set, isDayMode is not shown at all, and Night
        // or Day is picked from isDayMode only when auto is off.
        if (autoDayNight) {
            autoButton.setChecked(true);
        } else if (isDayMode) {
            nightButton.setChecked(true);
        } else {
            dayButton.setChecked(true);
        }
        content.addView(modeGroup);

        final CheckBox trafficBox = check(R.string.navi_option_traffic, trafficEnabled);
        final CheckBox cameraBox = check(R.string.navi_option_camera, cameraEnabled);
        final CheckBox threeDBox = check(R.string.navi_option_3d, threeDEnabled);
        content.addView(trafficBox);
        content.addView(cameraBox);
        content.addView(threeDBox);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedStrategy = strategyGroup.getCheckedRadioButtonId();
                // View.NO_ID means no strategy button is checked, so the incoming strategy is
                // kept.
                int strategy = checkedStrategy == View.NO_ID ? naviStrategy : checkedStrategy;
                boolean auto = autoButton.isChecked();
                // In auto mode the incoming isDayMode is passed back unchanged; otherwise the
                // Night button decides, in the same sense used to preset the buttons, so true
                // stays Night.
                boolean night = auto ? isDayMode : nightButton.isChecked();
                activity.applySettings(strategy, auto, night, trafficBox.isChecked(),
                        cameraBox.isChecked(), threeDBox.isChecked());
                dismiss();
            }
        });
        // Zero width with weight 1 on both buttons splits the row into equal halves, whatever the
        // lengths of their texts.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        setContentView(content);
    }

    private TextView label(int textId) {
        TextView label = new TextView(getContext());
        label.setText(textId);
        return label;
    }

    /**
     * The button's id is the value it stands for, so the checked id of its group gives the value.
     */
    private RadioButton radio(int textId, int value) {
        RadioButton button = new RadioButton(getContext());
        button.setId(value);
        button.setText(textId);
        return button;
    }

    private CheckBox check(int textId, boolean checked) {
        CheckBox box = new CheckBox(getContext());
        box.setText(textId);
        box.setChecked(checked);
        return box;
    }
}
