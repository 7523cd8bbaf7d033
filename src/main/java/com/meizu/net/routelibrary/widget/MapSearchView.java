/*
 * A search bar view whose text field sends code 24 to a NaviCallback when tapped, with setters for
 * its visibility and its enabled look. The callback comes from the context or from the Fragment
 * passed in, so that object must implement NaviCallback or the cast throws a ClassCastException.
 * Both constructors inflate the same layout through initView.
 */
package com.meizu.net.routelibrary.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.routelibrary.callback.NaviCallback;

public class MapSearchView extends FrameLayout implements View.OnClickListener {
  private Context context;
  private NaviCallback listener;
  private TextView searchText;

	public MapSearchView(Context context) {
		this(context, null, 0);
	}

  public MapSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // The context itself must implement NaviCallback.
    this.listener = (NaviCallback) this.context;
    initView(context);
  }

  public MapSearchView(Fragment fg) {
    super(fg.getActivity());
    // The fragment is the callback, and its activity supplies the context for inflation.
    listener = (NaviCallback) fg;
    this.context = fg.getActivity();
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing this as the root attaches the layout to this view, and the returned group is this
    // view itself.
    ViewGroup searchViewGroup = (ViewGroup) mInflater.inflate(R.layout.map_title_search_view, this);
    searchText = (TextView) searchViewGroup.findViewById(R.id.map_title_view_search_layout);
    searchText.setOnClickListener(this);

    // Lets children draw outside the view's bounds.
    this.setClipChildren(false);
    flyme.support.v7.b.a_2 myPressedStateDrawable = new flyme.support.v7.b.a_2(searchText);

    searchText.setBackground(myPressedStateDrawable);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.map_title_view_search_layout:
        listener.onError(24);
        break;
    }
  }

  public void setSearchButtonLayoutVisibility(boolean show) {
    searchText.setVisibility((show) ? VISIBLE : GONE);
  }

  public void setSearchButtonEnable(boolean enable) {
    searchText.setEnabled(enable);
    // A disabled button also turns gray, and an enabled one turns black again.
    searchText.setTextColor((enable) ? ResourceUtils.getColor2(R.color.black) : ResourceUtils.getColor2(R.color.gray));
  }
}
