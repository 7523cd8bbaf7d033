/*
 * Loads a set of tappable map overlay icons from the network and places them on a RelativeLayout
 * at the positions, sizes and image URLs given by each HomeIconBean.Icon. loadHomeIcons fetches
 * the icons once. A successful fetch sets the shown flag, and later calls take that flag to mean
 * the views already exist, so they only show them again. The views sit in iconViews in the same
 * order as homeIconBean's value list, and the mode and visibility methods pair them by index.
 * Icons are visible and enabled only while the map host reports NORMAL or SHOW_ADDRESS mode, and
 * taps go to MapUtils.openPoiByType through the page navigator.
 */
package com.meizu.net.map.bottom;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.data.bean.HomeIconBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DisplayUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapConstants;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.pedometerprovider.util.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import photodraweeview.OnViewTapListener;
import photodraweeview.PhotoDraweeView;

public class HomeIconController {
    private static final String TAG = HomeIconController.class.getSimpleName();
    private Context context;
    /**
     * Holds the last successful response body. setIconsVisible and updateIconsForMode read its
     * value list by the same index as iconViews, so it must stay in step with the views built from
     * it.
     */
    private HomeIconBean homeIconBean;

    /**
     * Set true only after a fetch with a usable body, and false on any failed fetch, so that
     * loadHomeIcons fetches again next time rather than showing nothing.
     */
    private boolean shown = false;
    private UiCallbacks.PageNavigator jumpListener;
    private UiCallbacks.ToolbarProvider mapHost;
    /**
     * Holds the views currently added to the layout, in icon order; showIcons removes and clears
     * them before each rebuild.
     */
    private ArrayList<PhotoDraweeView> iconViews;

    public HomeIconController(Context context, UiCallbacks.PageNavigator mJumpListener, UiCallbacks.ToolbarProvider MapHost) {
        this.context = context;
        jumpListener = mJumpListener;
        mapHost = MapHost;
        iconViews = new ArrayList<>();
    }

    /**
     * After this the host is null, so showIcons and setIconsVisible treat the mode check as failed
     * and keep icons hidden and disabled; the context and the navigator are kept.
     */
    public void release() {
        mapHost = null;
    }

    public void loadHomeIcons(final RelativeLayout root) {
        // A previous fetch succeeded, so the existing views are only made visible again, still
        // subject to the current map mode.
        if (isShown()) {
            setIconsVisible(true);
        } else {
            NetworkManager.getInstance().getHomeIcons(
                    new Callback<HomeIconBean>() {
                        @Override
                        public void onResponse(Call<HomeIconBean> call, Response<HomeIconBean> response) {
                            if (context == null) {
                                Logger.warn(TAG, "getHomeIcon() context == null");
                            } else if (response != null && response.isSuccessful()) {

                                // A body whose value list is null counts as a failure, the same as
                                // an unsuccessful HTTP status.
                                homeIconBean = response.body();
                                if (homeIconBean == null || homeIconBean.getValue() == null) {
                                    Logger.warn(TAG, "getHomeIcon() faiure,homeiconbean == null ");
                                    setShown(false);
                                } else {
                                    setShown(true);
                                    showIcons(root, homeIconBean);
                                }
                            } else {
                                Logger.warn(TAG, "getHomeIcon() faiure unsuccess");
                                setShown(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<HomeIconBean> call, Throwable error) {
                            Logger.error(TAG, "getHomeIcon failure=" + error.getMessage());
                            setShown(false);
                        }
                    });
        }
    }

    public void showIcons(ViewGroup root, HomeIconBean homeIconBean) {
        // Does nothing unless a root and a non-empty value list are given, so an empty list keeps
        // the old icons in place.
        if (root != null && homeIconBean != null && homeIconBean.getValue() != null && homeIconBean.getValue().size() > 0) {
            // Detaching the earlier views from whatever parent they have prevents duplicates when
            // icons are rebuilt in the same layout or in another one.
            for (PhotoDraweeView oldView : iconViews) {
                if (oldView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                }
            }
            iconViews.clear();
            for (int i = 0; i < homeIconBean.getValue().size(); i++) {
                final HomeIconBean.Icon icon = homeIconBean.getValue().get(i);
                // Each icon is built in its own try block, so a bad URL or size on one icon drops
                // only that icon and the rest are still added.
                try {
                    PhotoDraweeView iconView = new PhotoDraweeView(context);
                    iconView.setImageURI(Uri.parse(icon.getImgUrl()));
                    iconView.setOnViewTapListener(new OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            onIconClicked(icon);
                            DataStatistics.getInstance().mapViewIconClick();
                        }
                    });

                    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                ImageInfo imageInfo,
                                Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            super.onIntermediateImageFailed(id, throwable);
                        }
                    };

                    // The controller loads the same URI that setImageURI was given and replaces
                    // the controller that call set up, attaching the listener above.
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(icon.getImgUrl()))
                            .setControllerListener(controllerListener)
                            .build();

                    iconView.setController(controller);

                    // Width and height come from the icon in dp and are converted to pixels for
                    // the current density.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtils.dp2px(context, icon.getWidth()),
                            DensityUtils.dp2px(context, icon.getHeight()));

                    // An icon whose x coordinate lies past half of the display's horizontal dpi
                    // value is pushed 24 dp further right, but only on a screen whose width to
                    // height ratio is exactly 0.6. Example: with xdpi 400 on a 1080x1800 screen,
                    // an icon at x 250 gets a left margin of dp2px(274), while one at x 150 keeps
                    // dp2px(150).
                    if (icon.getCoordinateX() > (DisplayUtils.getMetrics().xdpi / 2) && isScreenRatioMatched()) {
                        params.leftMargin = DensityUtils.dp2px(context, icon.getCoordinateX() + 24);
                    } else {
                        params.leftMargin = DensityUtils.dp2px(context, icon.getCoordinateX());
                    }
                    params.topMargin = DensityUtils.dp2px(context, icon.getCoordinateY());

                    iconView.setLayoutParams(params);
                    iconViews.add(iconView);

                    // If mapHost is null (after release) or the host is in any other mode, the
                    // view is added hidden and disabled, so it takes no taps until a mode update
                    // or setIconsVisible(true) turns it on.
                    if (mapHost != null && (mapHost.getMapMode().equals(MapConstants.MapMode.NORMAL)
                            || mapHost.getMapMode().equals(MapConstants.MapMode.SHOW_ADDRESS))) {
                        setViewVisibility(iconView, icon, View.VISIBLE);
                        iconView.setEnabled(true);
                    } else {
                        setViewVisibility(iconView, icon, View.GONE);
                        iconView.setEnabled(false);
                    }

                    root.addView(iconView);
                    root.requestLayout();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses an exact float comparison: 1080/1800 gives 0.6f and matches, while 1080/1920 (0.5625)
     * does not.
     */
    private boolean isScreenRatioMatched() {
        float screenRatio = (float) DisplayUtils.getScreenWidth() / (float) DisplayUtils.getScreenHeight();
        if (screenRatio == (float) 0.6) {
            return true;
        }
        return false;
    }

    /**
     * Nothing changes without network access or before any icons were built. Index i picks the
     * icon's bean entry, which relies on iconViews and the value list having the same order.
     */
    public void updateIconsForMode(MapConstants.MapMode mode) {
        if (hasIcons() && NetworkMonitor.isNetworkAvailable(context)) {
            for (int i = 0; i < iconViews.size(); i++) {
                View iconView = iconViews.get(i);

                if (mode.equals(MapConstants.MapMode.SHOW_ADDRESS) || mode.equals(MapConstants.MapMode.NORMAL)) {
                    setViewVisibility(iconView, homeIconBean.getValue().get(i), View.VISIBLE);
                    iconView.setEnabled(true);
                } else {
                    iconView.setVisibility(View.GONE);
                    iconView.setEnabled(false);
                }
            }
        }
    }

    /**
     * Passes the icon's jump type, its jump content as the POI id, its name as the keyword and its
     * top status to MapUtils.openPoiByType, together with the page navigator.
     */
    public void onIconClicked(HomeIconBean.Icon icon) {

        int poiType = icon.getJumpType();
        String keyword = icon.getName();
        String poiId = icon.getJumpContent();

        MapUtils.openPoiByType(context, jumpListener, poiType, poiId, keyword,
                icon.getTopStatus(), null);
    }

    private boolean hasIcons() {
        return iconViews != null && iconViews.size() > 0;
    }

    /**
     * Passing false hides and disables every icon whatever the mode; passing true shows them only
     * in NORMAL or SHOW_ADDRESS mode, the same rule showIcons uses.
     */
    public void setIconsVisible(boolean shown) {
        if (hasIcons()) {
            for (int i = 0; i < iconViews.size(); i++) {
                View iconView = iconViews.get(i);
                if (!shown) {
                    iconView.setVisibility(View.GONE);
                    iconView.setEnabled(false);
                    continue;
                }

                if (mapHost != null && (mapHost.getMapMode().equals(MapConstants.MapMode.NORMAL)
                        || mapHost.getMapMode().equals(MapConstants.MapMode.SHOW_ADDRESS))) {
                    setViewVisibility(iconView, homeIconBean.getValue().get(i), View.VISIBLE);
                    iconView.setEnabled(true);
                } else {
                    iconView.setVisibility(View.GONE);
                    iconView.setEnabled(false);
                }
            }
        }
    }

    private void setViewVisibility(View view, HomeIconBean.Icon icon, int visibility) {
        view.setVisibility(visibility);
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
