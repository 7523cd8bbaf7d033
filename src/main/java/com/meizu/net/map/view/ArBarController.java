/*
 * Switches an AR screen between a custom action-bar view and a navigation panel according to a
 * mode. Calling setMode stores the mode and asks the host fragment to set up its action bar again,
 * which is expected to call back into buildBarView. In NORMAL mode buildBarView inflates a bar
 * with back and POI-list buttons; in MARCHING and END it hides the action bar and lets the
 * listener fill the navigation panel. Clicks and navigation updates go out through the
 * ArBarListener.
 */
package com.meizu.net.map.view;

import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.fragment.ARFragment;

public class ArBarController {
  public static enum ArBarMode{NORMAL, MARCHING, END}
  /**
   * Starts in NORMAL, so a build before any setMode call produces the inflated title bar.
   */
  private ArBarMode mode = ArBarMode.NORMAL;
  private ARFragment host;
  private ArBarListener listener;
  private String title;
  public ArBarController(ARFragment host, ArBarListener listener){
    this.host = host;
    this.listener = listener;
  }


  public void setMode(ArBarMode mode){
    this.mode = mode;

    // Passes the result of the host activity's w() to the host so the bar is rebuilt for the mode
    // just stored.
    host.setupActionBar(host.getHostActivity().w());
  }

  /**
   * Returns the inflated bar only in NORMAL mode; in MARCHING and END it returns null and shows
   * navView instead, so callers must handle a null result.
   */
  public View buildBarView(ActionBar actionBar, final View navView){
    View ar_bar = null;
    final ActionBar bar = actionBar;
    switch (mode){
      case NORMAL:
        navView.setVisibility(View.GONE);
        bar.show();
        ar_bar = host.getHostActivity().getLayoutInflater().inflate(R.layout.ar_bar,null);
          ImageView ar_nav = (ImageView)ar_bar.findViewById(R.id.ar_nav);
        TextView ar_title = (TextView)ar_bar.findViewById(R.id.ar_title);
        ImageView ar_poi = (ImageView)ar_bar.findViewById(R.id.ar_poi_result);
        TextView ar_distance = (TextView)ar_bar.findViewById(R.id.ar_distance);
        ar_nav.setVisibility(View.VISIBLE);
        ar_title.setVisibility(View.VISIBLE);
        ar_poi.setVisibility(View.VISIBLE);
        ar_distance.setVisibility(View.GONE);
        ar_nav.setBackgroundResource(R.drawable.mz_titlebar_ic_back);
        // A null or empty title falls back to the default string resource.
        if(!TextUtils.isEmpty(title))
          ar_title.setText(title);
        else
          ar_title.setText(R.string.ar_title_default);
        ar_poi.setBackgroundResource(R.drawable.ar_nav_list);
        ar_nav.setClickable(true);
        ar_poi.setClickable(true);
        ar_nav.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The listener may be null, so clicks are then ignored.
            if(listener!=null) {

              listener.onBackClick();
            }
          }
        });
        ar_poi.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if(listener!=null)
            listener.onPoiListClick();
          }
        });

        break;
      case MARCHING:
      // MARCHING and END share this branch; they differ only in the instruction text set below.
      case END:
        bar.hide();
        navView.setVisibility(View.VISIBLE);
        TextView ar_nav_distance_next = (TextView)navView.findViewById(R.id.ar_nav_distance_next);
        FontFitTextView ar_nav_instruction = (FontFitTextView)navView.findViewById(R.id.ar_nav_instruction);
        TextView ar_nav_distance_all = (TextView)navView.findViewById(R.id.ar_nav_distance_all);
        TextView ar_nav_time_cost = (TextView)navView.findViewById(R.id.ar_nav_time_cost);
        TextView ar_nav_time_arrive = (TextView)navView.findViewById(R.id.ar_nav_time_arrive);
        ImageView ar_nav_direction = (ImageView)navView.findViewById(R.id.ar_nav_direction);
        if(listener!=null) {
          listener.updateNavigation(ar_nav_direction,ar_nav_distance_next, ar_nav_instruction,ar_nav_distance_all,ar_nav_time_cost,ar_nav_time_arrive);
        }
        // Runs after updateNavigation, so in END mode the end-of-route text replaces whatever
        // instruction the listener wrote.
        if(this.mode == ArBarMode.END){
          ar_nav_instruction.setText(R.string.ar_title_end);
        }
        break;

    }
    return ar_bar;
  }
  public interface ArBarListener{
    void updateNavigation(ImageView ar_nav_direction,
                          TextView ar_nav_distance_next,
                          TextView ar_nav_instruction,
                          TextView ar_nav_distance_all,
                          TextView ar_nav_time_cost,
                          TextView ar_nav_time_arrive);
    void onBackClick();
    void onPoiListClick();
  }

  /**
   * Only stores the title; it shows up on the next NORMAL build, for example after setMode.
   */
  public void setTitle(String title) {
    this.title = title;
  }
}
