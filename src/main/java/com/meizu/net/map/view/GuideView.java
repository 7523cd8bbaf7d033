/*
 * A ViewPager of guide images whose last page carries a tap area that reports completion to an
 * OnGuideFinishListener. Each constructor creates the adapter, which picks three or four images
 * depending on a device feature check.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meizu.net.map.R;
import com.meizu.net.pedometerprovider.util.DeviceFeatureUtils;

public class GuideView extends ViewPager {

    private GuidePagerAdapter adapter;
    private OnGuideFinishListener listener;
    /**
     * Static, so it is shared by every GuideView and overwritten whenever an adapter is created.
     * The adapter reads it for its page count and images.
     */
    public static int[] guideImages;

    public GuideView(Context context) {
        super(context);
        initAdapter();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public void initAdapter() {
        adapter = new GuidePagerAdapter();
        setAdapter(adapter);
    }

    public void setListener(GuideView.OnGuideFinishListener listener) {
        this.listener = listener;
    }

    public interface OnGuideFinishListener {
        public void onFinish();
    }

    class GuidePagerAdapter extends PagerAdapter {

        public GuidePagerAdapter() {
            // Four pages only when the feature is both supported and enabled; otherwise three.
            if (DeviceFeatureUtils.isFeatureSupported(getContext()) && DeviceFeatureUtils.isFeatureEnabled(getContext()))  {
                guideImages = new int[]{
                        R.drawable.guide_1,
                        R.drawable.guide_2,
                        R.drawable.guide_3,
                        R.drawable.guide_4,
                };
            } else {
                guideImages = new int[]{
                        R.drawable.guide_1,
                        R.drawable.guide_2,
                        R.drawable.guide_3
                };
            }

        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(((View) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh and returned as its own key, which isViewFromObject
            // relies on by comparing identity.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.guide_item_view, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.guide_img);
            imgView.setImageDrawable(getResources().getDrawable(guideImages[position]));
            View clickRect = view.findViewById(R.id.click_rect);
            // Only the last page shows the click area; with four images that is position 3.
            if (position == guideImages.length - 1) {
                clickRect.setVisibility(VISIBLE);
                clickRect.setOnClickListener(new GuideClickListener());
            } else {
                clickRect.setVisibility(GONE);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    class GuideClickListener implements OnClickListener {

        @Override
        public void onClick(View views) {
            // Ignores clicks from other views, and does nothing until setListener has been called.
            if (R.id.click_rect == views.getId() && listener != null) {
                listener.onFinish();
            }
        }
    }
}
