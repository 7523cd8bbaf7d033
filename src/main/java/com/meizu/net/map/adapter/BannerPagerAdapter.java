/*
 * Supplies a ViewPager with one inflated banner page per entry in the list. Each page shows the
 * entry's image URL through a Fresco drawee and reports taps to an optional listener by index.
 * Pages are built and added to the container in instantiateItem, matched back by identity in
 * isViewFromObject, and removed again in destroyItem.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.net.map.R;
import com.meizu.net.map.data.bean.AroudInfoBean;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<AroudInfoBean.Banner> banners;
    protected OnBannerClickListener listener;

    public BannerPagerAdapter(Context context, List<AroudInfoBean.Banner> banners, OnBannerClickListener listener) {
        this.context = context;
        this.banners = banners;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Wraps the pager position into the list range, so position 5 with 3 banners shows banner
        // 2. The size check avoids a modulo by zero on an empty list.
        if (banners.size() > 0) {
            position %= banners.size();
        }
        final View item = LayoutInflater.from(context).inflate(R.layout.around_banner_view, null);
        SimpleDraweeView img = (SimpleDraweeView) item.findViewById(R.id.banner_img);
        // The wrapped index is captured for the click callback, so the listener receives a list
        // index rather than the raw pager position.
        final int index = position;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(index);
                }

            }
        });
        img.setImageURI(Uri.parse(banners.get(position).getImgUrl()));
        // If the container is already the page's parent, the page is detached first, because
        // addView rejects a view that still has a parent.
        ViewParent vp = item.getParent();
        if (vp != null) {
            if (vp instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) vp;
                if (view.equals(parent)) {
                    view.removeView(item);
                }
            }
        }
        view.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
        // replaced banner data also refreshes pages already shown.
        return POSITION_NONE;
    }

    public interface OnBannerClickListener {
        void onBannerClick(int index);
    }
}
