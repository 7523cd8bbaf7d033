/*
 * A route-endpoint panel showing the start, the end and up to three way point rows, which reports
 * every tap to a NaviCallback as a numeric code through onResult or onError. Way point rows are
 * shown and hidden only through visibility. fillWayPoints rebuilds them from the first three slots
 * of a RouteSelectionState, and that visibility then decides both the end icon (add or end) and
 * which slot code the add button sends. The editable flag gates all way point handling: when it is
 * false the rows stay hidden and taps on the end icon are ignored. setUIClick must come before any
 * tap, as onClick calls the listener with no null check.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.routelibrary.callback.NaviCallback;
import com.meizu.net.routelibrary.model.Place;
import com.meizu.net.routelibrary.route.model.RouteSelectionState;

public class LocationSelectLayout extends LinearLayout implements View.OnClickListener {
  View parentView = null;
  TextView startText, endText;
  TextView wayOneText, wayTwoText, wayThreeText;
  ImageView line1, line2, line3, lineEnd;
  ImageView wayOneIcon, wayTwoIcon, wayThreeIcon, endIcon;
  View exchangeView;
  NaviCallback clickListener;
  /**
   * Flags only stored and returned here; the start is marked current until a caller changes it.
   */
  boolean startCurrent = true, endCurrent;
  boolean editable;

  public LocationSelectLayout(Context context) {
    super(context);
    initView(context);
  }

  public LocationSelectLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public LocationSelectLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent and then added as this layout's single child.
    View view = inflater.inflate(R.layout.locationselectlayout, null);
    startText = (TextView) view.findViewById(R.id.searchStartPoint);
    endText = (TextView) view.findViewById(R.id.end_txt);
    wayOneText = (TextView) view.findViewById(R.id.edit_way1);
    wayTwoText = (TextView) view.findViewById(R.id.edit_way2);
    wayThreeText = (TextView) view.findViewById(R.id.edit_way3);
    line1 = (ImageView) view.findViewById(R.id.line1);
    line2 = (ImageView) view.findViewById(R.id.line2);
    line3 = (ImageView) view.findViewById(R.id.line3);
    lineEnd = (ImageView) view.findViewById(R.id.line_end);
    wayOneIcon = (ImageView) view.findViewById(R.id.img_way1);
    wayTwoIcon = (ImageView) view.findViewById(R.id.img_way2);
    wayThreeIcon = (ImageView) view.findViewById(R.id.img_way3);
    endIcon = (ImageView) view.findViewById(R.id.img_end);
    exchangeView = view.findViewById(R.id.route_exchange);

    startText.setOnClickListener(this);
    endText.setOnClickListener(this);
    wayOneText.setOnClickListener(this);
    wayTwoText.setOnClickListener(this);
    wayThreeText.setOnClickListener(this);
    wayOneIcon.setOnClickListener(this);
    wayTwoIcon.setOnClickListener(this);
    wayThreeIcon.setOnClickListener(this);
    endIcon.setOnClickListener(this);
    exchangeView.setOnClickListener(this);

    // Way point rows start hidden; only fillWayPoints or the setWay methods reveal them.
    wayOneText.setVisibility(GONE);
    wayTwoText.setVisibility(GONE);
    wayThreeText.setVisibility(GONE);
    line1.setVisibility(GONE);
    line2.setVisibility(GONE);
    line3.setVisibility(GONE);
    wayOneIcon.setVisibility(GONE);
    wayTwoIcon.setVisibility(GONE);
    wayThreeIcon.setVisibility(GONE);

    addView(view);
    // A LinearLayout skips its own onDraw by default; this turns drawing on.
    this.setWillNotDraw(false);
  }

  public void hideWayPoints() {
    wayOneText.setVisibility(GONE);
    wayTwoText.setVisibility(GONE);
    wayThreeText.setVisibility(GONE);
    line1.setVisibility(GONE);
    line2.setVisibility(GONE);
    line3.setVisibility(GONE);
    wayOneIcon.setVisibility(GONE);
    wayTwoIcon.setVisibility(GONE);
    wayThreeIcon.setVisibility(GONE);
  }

  /**
   * Restores the empty state: no way points, the start set to the current-location text, and an
   * empty end with its input hint.
   */
  public void resetLocation() {
    this.hideWayPoints();
    this.startText.setText(R.string.current_location);
    this.endText.setText("");
    endText.setHint(R.string.input_end_point);
    this.updateEndIcon();
  }

  public void setUIClick(NaviCallback listener) {
    clickListener = listener;
  }

  public void setStartName(String name) {
    startText.setText(name);
  }

  public void setEndName(String name) {
    endText.setText(name);
  }

  /**
   * showWayOne clears the text first, so the name must be set after it.
   */
  public void setWayOne(String txt) {
    this.showWayOne();
    wayOneText.setText(txt);
  }

  public void setWaySecond(String txt) {
    this.showWayTwo();
    wayTwoText.setText(txt);
  }

  public void setWayThird(String txt) {
    this.showWayThree();
    wayThreeText.setText(txt);
  }

  public void setStartCurrent(boolean state) {
    this.startCurrent = state;
  }

  public boolean getStartCurrent() {
    return startCurrent;
  }

  public void setEndCurrent(boolean state) {
    endCurrent = state;
  }

  public boolean getEndCurrent() {
    return endCurrent;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.edit_way1:
        // The flag is true only when the row is shown and still empty. For example, a visible row
        // with no text sends 48 with true.
        boolean editWay1 = wayOneText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wayOneText.getText());
        clickListener.onResult(48, editWay1);
        break;
      case R.id.edit_way2:
        boolean editWay2 = wayTwoText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wayTwoText.getText());
        clickListener.onResult(49, editWay2);
        break;
      case R.id.edit_way3:
        boolean editWay3 = wayThreeText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wayThreeText.getText());
        clickListener.onResult(50, editWay3);
        break;
      case R.id.searchStartPoint:
        this.clickListener.onError(18);
        break;
      case R.id.end_txt:
        this.clickListener.onError(19);
        break;
      case R.id.img_way1:
        this.clickListener.onError(51);
        DataStatistics.getInstance().routeWayPointDelClick();
        break;
      case R.id.img_way2:
        this.clickListener.onError(52);
        DataStatistics.getInstance().routeWayPointDelClick();
        break;
      case R.id.img_way3:
        this.clickListener.onError(53);
        DataStatistics.getInstance().routeWayPointDelClick();
        break;
      case R.id.img_end:
        // Adding a way point is only possible in editable mode.
        if (!this.editable) {
          return;
        }

        this.updateWayPointIcons();
        DataStatistics.getInstance().routeWayPointAddClick();
        break;

      case R.id.route_exchange:
        this.clickListener.onError(23);
        break;
    }
  }

  public void setEditableRoute(boolean isEditable, RouteSelectionState routeSelectionState) {
    this.editable = isEditable;
    // In editable mode the end icon is refreshed before the rows are filled and again at the end
    // of fillWayPoints. Otherwise it is fixed to the end image and the rows are hidden.
    if (editable) {
      updateEndIcon();
      fillWayPoints(routeSelectionState);
    } else {
      endIcon.setImageResource(R.drawable.location_select_end);
      hideWayPoints();
    }
  }

  public void fillWayPoints(RouteSelectionState routeSelectionState) {
    // Needs at least three slots. With fewer, it returns before hiding anything, so the rows keep
    // their current state.
    if (routeSelectionState == null || (routeSelectionState.getSlots() == null || routeSelectionState.getSlots().size() < 3)) {
      return;
    }
    this.hideWayPoints();

    if (!editable) {
      return;
    }

    Place way1 = (Place) routeSelectionState.getSlots().get(0);
    // A slot gets a row when it has a non-empty name or is marked pending; a pending slot with no
    // name shows an empty row.
    if ((way1 != null && !TextUtils.isEmpty(way1.name)) || routeSelectionState.isFirstPending()) {
      this.showWayOne();
      if (way1 != null && !TextUtils.isEmpty(way1.name)) {
        wayOneText.setText(way1.name);
      }
    }

    Place way2 = (Place) routeSelectionState.getSlots().get(1);
    if ((way2 != null && !TextUtils.isEmpty(way2.name)) || routeSelectionState.isSecondPending()) {
      this.showWayTwo();
      if (way2 != null && !TextUtils.isEmpty(way2.name)) {
        wayTwoText.setText(way2.name);
      }
    }

    Place way3 = (Place) routeSelectionState.getSlots().get(2);
    if ((way3 != null && !TextUtils.isEmpty(way3.name)) || routeSelectionState.isThirdPending()) {
      this.showWayThree();
      if (way3 != null && !TextUtils.isEmpty(way3.name)) {
        wayThreeText.setText(way3.name);
      }
    }

    updateEndIcon();
    this.requestLayout();
  }

  // Requests a new way point for the first free slot.
  private void updateWayPointIcons() {
    // The code depends on the first hidden icon: slot one hidden gives 54, slot one shown and slot
    // two hidden gives 55, and only slot three hidden gives 56. For example, icons shown, hidden,
    // shown sends 55. With all three shown, no branch matches and no callback is made.
    if (wayOneIcon.getVisibility() == View.GONE && wayTwoIcon.getVisibility() == View.GONE && wayThreeIcon.getVisibility() == View.GONE) {
      clickListener.onError(54);
    } else if (wayOneIcon.getVisibility() == View.VISIBLE && wayTwoIcon.getVisibility() == View.GONE && wayThreeIcon.getVisibility() == View.GONE) {
      clickListener.onError(55);
    } else if (wayOneIcon.getVisibility() == View.GONE && wayTwoIcon.getVisibility() == View.VISIBLE && wayThreeIcon.getVisibility() == View.GONE) {
      clickListener.onError(54);
    } else if (wayOneIcon.getVisibility() == View.GONE && wayTwoIcon.getVisibility() == View.GONE && wayThreeIcon.getVisibility() == View.VISIBLE) {
      clickListener.onError(54);
    } else if (wayOneIcon.getVisibility() == View.VISIBLE && wayTwoIcon.getVisibility() == View.VISIBLE && wayThreeIcon.getVisibility() == View.GONE) {
      clickListener.onError(56);
    } else if (wayOneIcon.getVisibility() == View.GONE && wayTwoIcon.getVisibility() == View.VISIBLE && wayThreeIcon.getVisibility() == View.VISIBLE) {
      clickListener.onError(54);
    } else if (wayOneIcon.getVisibility() == View.VISIBLE && wayTwoIcon.getVisibility() == View.GONE && wayThreeIcon.getVisibility() == View.VISIBLE) {
      clickListener.onError(55);
    }
  }

  /**
   * Showing a row also shows its close icon and connector line and clears any old text.
   */
  private void showWayOne() {
    wayOneIcon.setVisibility(VISIBLE);
    wayOneIcon.setImageResource(R.drawable.location_select_close);
    wayOneText.setVisibility(VISIBLE);
    wayOneText.setText("");
    line1.setVisibility(VISIBLE);
  }

  private void showWayTwo() {
    wayTwoIcon.setVisibility(VISIBLE);
    wayTwoIcon.setImageResource(R.drawable.location_select_close);
    line2.setVisibility(VISIBLE);
    wayTwoText.setVisibility(VISIBLE);
    wayTwoText.setText("");
    wayTwoText.setHint(R.string.input_waypoint1);
  }

  private void showWayThree() {
    wayThreeIcon.setVisibility(VISIBLE);
    wayThreeIcon.setImageResource(R.drawable.location_select_close);
    line3.setVisibility(VISIBLE);
    wayThreeText.setVisibility(VISIBLE);
    wayThreeText.setText("");
    wayThreeText.setHint(R.string.input_waypoint1);
  }

  private void updateEndIcon() {
    // The end icon becomes the add icon only while editable and at least one way point row is
    // hidden. Otherwise it shows the end image.
    if (wayOneText.getVisibility() == View.VISIBLE && wayTwoText.getVisibility() == View.VISIBLE && wayThreeText.getVisibility() == View.VISIBLE || !editable) {
      endIcon.setImageResource(R.drawable.location_select_end);
    } else {
      endIcon.setImageResource(R.drawable.waypoint_add);
    }
  }

  public void setParent(View view) {
    this.parentView = view;
  }
}
