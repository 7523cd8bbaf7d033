/*
 * Shows a message in an EmptyView when a route search has no result. The text comes from the
 * newInstance argument or from a showNoData call, and showNoData stores the text even while the
 * view is absent. Network-error texts show an image and open the system settings on tap. Any other
 * text shows only the title.
 */
package com.meizu.net.routelibrary.route;

import android.os.Bundle;
import android.view.View;

import com.meizu.common.widget.EmptyView;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;

public class NoDataFragment extends BaseRouteFragment {

    public static final String TAG = NoDataFragment.class.getSimpleName();
    private EmptyView emptyView;
    private String noDataText;

    public static NoDataFragment newInstance(String noData) {
        NoDataFragment fragment = new NoDataFragment();

        Bundle args = new Bundle();
        args.putString("noData", noData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_route_no_data;
    }

    @Override
    protected void initViews() {
        emptyView = (EmptyView) rootView.findViewById(R.id.route_no_net_tv);
        // Text stored by an earlier showNoData call, which could not reach the view yet, takes
        // precedence over the original argument.
        if (noDataText == null) {
            noDataText = getArguments().getString("noData");
        }
        showNoData(noDataText);
    }

    /**
     * A null argument changes nothing. An empty string hides the view without replacing the stored
     * text.
     */
    public void showNoData(String noData) {
        if (noData != null) {
            if (noData != null && noData.length() > 0) {
                noDataText = noData;
                // A network error is recognized by comparing with the two network-error strings.
                // Any other text counts as a plain message.
                if (noDataText.equals(ResourceUtils.getString2(R.string.error_network))
                        || noDataText.equals(ResourceUtils.getString2(R.string.map_network_error))) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setTitle(noDataText);
                        View imageView = emptyView.findViewById(R.id.empty_image);
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        emptyView.setImageResource(R.drawable.no_net);
                        // Tapping the empty view then opens the settings through
                        // retryClickListener.
                        emptyView.setOnClickListener(retryClickListener);
                    }
                } else {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setTitle(noDataText);
                        View imageView = emptyView.findViewById(R.id.empty_image);
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        // Clears any settings listener left over from an earlier network-error
                        // message.
                        emptyView.setOnClickListener(null);
                    }
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MapUtils.openSettings(getContext());
        }
    };

}
