/*
 * Shows a full-screen, swipeable gallery of photo URLs passed in an arguments Bundle, with a
 * circle indicator and an action bar that can be hidden. newInstance copies the URL list, start
 * index and hide flag out of the Bundle. onActivityCreated then builds the pager, whose adapter
 * creates one PhotoDraweeView per page, loads its URL through a Fresco controller and resizes the
 * view once the image arrives. Changing pages resets zoom, and tapping a photo triggers the host
 * activity's back action.
 */
package com.meizu.net.map.fragment;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.MultiTouchViewPager;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

import photodraweeview.CircleIndicator;
import photodraweeview.PhotoDraweeView;
import photodraweeview.OnViewTapListener;

public class PictureViewFragment extends BaseMapFragment {

  private List<String> photoUrls;

  private MultiTouchViewPager viewPager;

  private int currentPosition = 0;

  private boolean hideActionBar = false;

  /**
   * Reads ar_poi_item_photos (missing becomes an empty list, giving zero pages),
   * ar_poi_item_position (default 0) and picture_view_hide_actionbar (default false); args itself
   * must not be null.
   */
  public static BaseMapFragment newInstance(Bundle args) {
    PictureViewFragment f = new PictureViewFragment();
    f.args = args;
    f.photoUrls = args.getStringArrayList("ar_poi_item_photos");
    if (f.photoUrls == null) {
      f.photoUrls = new ArrayList<>();
    }
    f.currentPosition = args.getInt("ar_poi_item_position", 0);
    f.hideActionBar = args.getBoolean("picture_view_hide_actionbar", false);
    return f;
  }


  @Override
  public void setupActionBar(ActionBar actionbarHelper) {
    // Only the visible branch sets the title and registers the finish callback.
    if (hideActionBar) {
      actionbarHelper.i(false);
      actionbarHelper.e();
    } else {
      configureActionBar(true, ResourceUtils.getString2(R.string.poi_detail_title));
      registry.setFinishCallback(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.image_scanner, null);

    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // initViewPager finds its views through getView(), so it needs the content view already
    // attached, which holds by this callback.
    initViewPager();

  }

  protected void initViewPager() {
    viewPager = (MultiTouchViewPager)getView().findViewById(R.id.img_viewpager);
    PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(photoUrls);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // On each page change every attached PhotoDraweeView child, not only the selected one,
        // gets setScale(1.0f, false).
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
          View o = viewPager.getChildAt(i);
          if (o instanceof PhotoDraweeView) {
            ((PhotoDraweeView) o).setScale(1.0f,false);
          }
        }
      }

      @Override
      public void onPageScrolled(int i, float v, int i2) {

      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });

    // The indicator is bound before setCurrentItem so it shows the start index; ViewPager clamps
    // an index outside 0..count-1.
    CircleIndicator indicator = (CircleIndicator) getView().findViewById(R.id.indicator);
    indicator.setViewPager(viewPager);
    viewPager.setCurrentItem(currentPosition);
  }

  @Override
  protected String getPageName() {
    return "PictureViewPage";
  }

  class PictureViewPagerAdapter extends PagerAdapter {

    /**
     * Holds the same list instance the fragment built in newInstance.
     */
    private List<String> photoUrls;

    public PictureViewPagerAdapter(List<String> photoUrls) {
      this.photoUrls = photoUrls;
    }

    @Override
    public int getCount() {
      return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Pages are keyed by the view itself, because instantiateItem returns the PhotoDraweeView it
      // adds.
      return view == object;
    }

    public View createPhotoView(ViewGroup container, final int position) {
      // The position always lies in 0..getCount()-1, so get does not go out of range.
      final String url = photoUrls.get(position);
      final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
      PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
      // An empty or null URL sets no URI, leaving that page without an image.
      if (!TextUtils.isEmpty(url)) {
        builder.setUri(Uri.parse(url));
      }
      // Passing the old controller lets Fresco reuse it for the new request.
      builder.setOldController(photoView.getController());
      builder.setControllerListener(new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
          onFinalImageInfo(id, (ImageInfo) imageInfo, animatable);
        }

        public void onFinalImageInfo(String id, ImageInfo imageInfo, Animatable animatable) {
          super.onFinalImageSet(id, imageInfo, animatable);
          // Once the final image is set, its width and height go to photoView.update; a null info skips
          // this.
          if (imageInfo != null) {
            photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
          }
        }
      });
      photoView.setController(builder.build());

      // A tap anywhere on a photo acts as the back button, closing the gallery.
      photoView.setOnViewTapListener(new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
          getHostActivity().onBackPressed();
        }
      });

      // If adding the view fails the error is only printed, and the view is still returned as the
      // page key.
      try {
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return photoView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

      return createPhotoView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                  Object object) {
      // Removes exactly the view instantiateItem added, since that view is the page object.
      container.removeView((View) object);
    }
  }
}
