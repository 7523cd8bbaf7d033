/*
 * Builds the action bar content for the AR screen according to a NavMode. setMode stores the mode
 * and then calls the host's setupActionBar with the activity's support action bar. In NORMAL mode,
 * createBarView inflates a custom bar with back, title and list buttons and hides the navigation
 * panel. In MARCHING and END modes it shows the panel and hands its child views to the listener,
 * and END also replaces the instruction text. Button clicks are forwarded to the NavActionListener
 * when one is set.
 */
package com.meizu.net.map.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.fragment.ARFragment;

import flyme.support.v7.app.ActionBar;

public class NavBarController {

    public enum NavMode {
        NORMAL,
        MARCHING,
        END
    }

    public interface NavActionListener {

        void onNavViewsReady(ImageView imageView, TextView tvNavCurrentStep, TextView tvNavInstruction, TextView tvNavDistance, TextView tvNavTimeCost, TextView tvNavTimeArrive);

        void onFinish2();

        void onPoiClicked();
    }

    private ARFragment host;
    private NavActionListener listener;
    /**
     * Used only in NORMAL mode, where a null or empty value falls back to the default title
     * string. setTitle does not rebuild the bar, so a new title appears on the next createBarView.
     */
    private String title;

    private NavMode mode = NavMode.NORMAL;

    public NavBarController(ARFragment host, NavActionListener listener) {
        this.host = host;
        this.listener = listener;
    }

    /**
     * The mode is stored before the rebuild because createBarView reads it.
     */
    public void setMode(NavMode mode) {
        this.mode = mode;
        host.setupActionBar(host.getHostActivity().getSupportActionBar());
    }

    /**
     * Returns the inflated bar in NORMAL mode and null in MARCHING or END. navView must be
     * non-null in every mode, since each branch touches it.
     */
    public View createBarView(ActionBar actionBar, View navView) {
        View view = null;
        switch (mode) {
            case NORMAL:{
                navView.setVisibility(View.GONE);
                actionBar.d();
                // Inflated with no parent, so the caller decides where to attach it.
                view=host.getHostActivity().getLayoutInflater().inflate(R.layout.ar_bar, null);
                ImageView imgBack = (ImageView) view.findViewById(R.id.ar_nav);
                TextView tvTitle = (TextView) view.findViewById(R.id.ar_title);
                ImageView imgList = (ImageView) view.findViewById(R.id.ar_poi_result);
                TextView tvDistance = (TextView) view.findViewById(R.id.ar_distance);
                imgBack.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                imgList.setVisibility(View.VISIBLE);
                imgBack.setBackgroundResource(R.drawable.mz_titlebar_ic_back_light);
                tvDistance.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(title)){
                    tvTitle.setText(title);
                }else{
                    tvTitle.setText(R.string.ar_title_default);
                }
                imgList.setBackgroundResource(R.drawable.ar_nav_list);
                imgBack.setClickable(true);
                imgList.setClickable(true);
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFinish2();
                        }
                    }
                });
                imgList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPoiClicked();
                        }
                    }
                });
            }
            break;
            // END falls through to the same setup as MARCHING.
            case END:
            case MARCHING: {
                actionBar.e();
                navView.setVisibility(View.VISIBLE);
                TextView tvNavCurrentDis = (TextView) navView.findViewById(R.id.ar_nav_distance_next);
                // The instruction view in the layout must be a FontFitTextView, or this cast
                // throws.
                FontFitTextView tvNavInstruction = (FontFitTextView) navView.findViewById(R.id.ar_nav_instruction);
                TextView tvNavDistance = (TextView) navView.findViewById(R.id.ar_nav_distance_all);
                TextView tvNavTimeCost = (TextView) navView.findViewById(R.id.ar_nav_time_cost);
                TextView tvNavTimeArrive = (TextView) navView.findViewById(R.id.ar_nav_time_arrive);
                ImageView imgNavAction = (ImageView) navView.findViewById(R.id.ar_nav_direction);
                if (listener != null) {
                    // The listener receives the views before the END text is set. In END mode, the
                    // end string therefore replaces any instruction the listener wrote during this
                    // call.
                    listener.onNavViewsReady(imgNavAction, tvNavCurrentDis, tvNavInstruction, tvNavDistance, tvNavTimeCost, tvNavTimeArrive);
                }
                if(mode==NavMode.END){
                    tvNavInstruction.setText(R.string.ar_title_end);
                }
            }
            break;
        }
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
