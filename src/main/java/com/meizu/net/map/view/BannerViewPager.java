/*
 * Builds an auto-rotating image banner. setData creates a ViewPager filled by a
 * BannerPagerAdapter, adds a row of dot indicators, and highlights the dot that matches each
 * selected page. Auto-play uses a Handler tick that moves to the next page, wrapping to the first,
 * and then queues itself again after autoPlayInterval, so one pending message drives the whole
 * rotation. startAutoPlay and stopAutoPlay add and remove that message, and window visibility,
 * touch events and destroy call them. Indicator look and timing come from styled attributes read
 * in every constructor, while the two indicator margins come from dimension resources.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BannerPagerAdapter;
import com.meizu.net.map.data.bean.AroudInfoBean;
import com.meizu.net.map.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.List;

public class BannerViewPager extends RelativeLayout {
    /**
     * What code shared by every auto-play send and remove, so all queued ticks can be cancelled
     * together.
     */
    private int scrollMessageWhat = 1000;
    private Handler autoPlayHandler;
    protected ViewPager viewPager;

    /**
     * Number of items given to setData. It bounds the auto-play wrap-around and the modulo that
     * picks the highlighted dot.
     */
    protected int pageCount;
    private LinearLayout indicatorLayout;
    /**
     * Built once in initAttributes; every indicator ImageView shows one of these two drawable
     * instances.
     */
    private Drawable selectedIndicator;
    private Drawable normalIndicator;
    private int selectedColor = 0xffff0000;
    private int normalColor = 0x88888888;
    private IndicatorShape indicatorShape = IndicatorShape.oval;
    /**
     * Default sizes in pixels. They stay as they are when an attribute is absent, because
     * getDimension returns the default unchanged.
     */
    private int selectedHeight = 6;
    private int selectedWidth = 6;
    private int normalHeight = 6;
    private int normalWidth = 6;
    private IndicatorPosition indicatorPosition = IndicatorPosition.centerBottom;
    private int indicatorPadding = 3;
    private int indicatorRightMargin = 10;
    private int indicatorBottomMargin = 10;
    /**
     * Milliseconds between ticks, and also the wait before the first tick after startAutoPlay.
     */
    private int autoPlayInterval = 4000;
    private int scrollDuration = 900;
    /**
     * Gates both startAutoPlay and stopAutoPlay: while this is false, neither one sends or removes
     * messages.
     */
    private boolean autoPlay = false;
    private int placeholderResId;

    /**
     * initAttributes matches the shape and position integers by ordinal, so the declared order of
     * both enums is what the attribute values select.
     */
    private enum IndicatorShape {
        rect, oval
    }

    private enum IndicatorPosition {
        centerBottom, rightBottom, leftBottom, centerTop, rightTop, leftTop
    }

    public BannerViewPager(Context context) {
        super(context);
        // Advances one page per tick. With pageCount 3 and current item 2, next is 3, which wraps
        // to 0. After moving, it queues the next tick, so rotation continues until the message is
        // removed. Once destroy has nulled the handler field, a late tick is consumed without
        // scrolling or rescheduling.
        autoPlayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == scrollMessageWhat) {
                    if (autoPlayHandler == null) {
                        return true;
                    }
                    if (viewPager != null) {
                        int next = viewPager.getCurrentItem() + 1;
                        if (next >= pageCount) {
                            next = 0;
                        }
                        viewPager.setCurrentItem(next, true);
                        autoPlayHandler.sendEmptyMessageDelayed(scrollMessageWhat, autoPlayInterval);
                    }
                }
                return false;
            }
        });
        initAttributes(context, null, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same tick logic as the one-argument constructor. The handler is bound to the looper of
        // the thread that constructs the view.
        autoPlayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == scrollMessageWhat) {
                    if (autoPlayHandler == null) {
                        return true;
                    }
                    if (viewPager != null) {
                        int next = viewPager.getCurrentItem() + 1;
                        if (next >= pageCount) {
                            next = 0;
                        }
                        viewPager.setCurrentItem(next, true);
                        autoPlayHandler.sendEmptyMessageDelayed(scrollMessageWhat, autoPlayInterval);
                    }
                }
                return false;
            }
        });
        initAttributes(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autoPlayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == scrollMessageWhat) {
                    if (autoPlayHandler == null) {
                        return true;
                    }
                    if (viewPager != null) {
                        int next = viewPager.getCurrentItem() + 1;
                        if (next >= pageCount) {
                            next = 0;
                        }
                        viewPager.setCurrentItem(next, true);
                        autoPlayHandler.sendEmptyMessageDelayed(scrollMessageWhat, autoPlayInterval);
                    }
                }
                return false;
            }
        });
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values are read by their position in the BannerLayoutStyle array, so the indices below
        // must follow that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerLayoutStyle, defStyle, 0);
        selectedColor = typedArray.getColor(0, selectedColor);
        normalColor = typedArray.getColor(1, normalColor);

        // An integer that matches no shape ordinal leaves indicatorShape at oval.
        int shape = typedArray.getInt(2, IndicatorShape.oval.ordinal());
        for (IndicatorShape s : IndicatorShape.values()) {
            if (s.ordinal() == shape) {
                indicatorShape = s;
                break;
            }
        }
        // The int cast truncates dimensions to whole pixels, so 6.7 becomes 6.
        selectedHeight = (int) typedArray.getDimension(3, selectedHeight);
        selectedWidth = (int) typedArray.getDimension(4, selectedWidth);
        normalHeight = (int) typedArray.getDimension(5, normalHeight);
        normalWidth = (int) typedArray.getDimension(6, normalWidth);

        int position = typedArray.getInt(7, IndicatorPosition.centerBottom.ordinal());
        for (IndicatorPosition s : IndicatorPosition.values()) {
            if (position == s.ordinal()) {
                indicatorPosition = s;
            }
        }
        indicatorPadding = (int) typedArray.getDimension(8, indicatorPadding);
        // These margins come from dimension resources, not from the styled attributes.
        indicatorRightMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.around_search_o2o_banner_indicator_right_margin);
        indicatorBottomMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.around_search_o2o_banner_indicator_bottom_margin);
        autoPlayInterval = typedArray.getInt(10, autoPlayInterval);
        scrollDuration = typedArray.getInt(11, scrollDuration);
        autoPlay = typedArray.getBoolean(12, autoPlay);
        placeholderResId = typedArray.getResourceId(13, placeholderResId);

        typedArray.recycle();

        // The two indicators share one shape but have separate colors and sizes. setSize gives
        // each drawable the intrinsic size that the wrap-content ImageViews take on.
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable selectedDrawable = new GradientDrawable();
        switch (indicatorShape) {
            case rect:
                normalDrawable.setShape(GradientDrawable.RECTANGLE);
                selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                break;
            case oval:
                normalDrawable.setShape(GradientDrawable.OVAL);
                selectedDrawable.setShape(GradientDrawable.OVAL);
                break;
            default:
        }
        normalDrawable.setColor(normalColor);
        normalDrawable.setSize(normalWidth, normalHeight);
        normalIndicator = new LayerDrawable(new Drawable[]{normalDrawable});

        selectedDrawable.setColor(selectedColor);
        selectedDrawable.setSize(selectedWidth, selectedHeight);
        selectedIndicator = new LayerDrawable(new Drawable[]{selectedDrawable});
    }

    public void setData(List<AroudInfoBean.Banner> list, BannerPagerAdapter.OnBannerClickListener listener) {
        // getViewPager lets subclasses supply their own pager. Each call adds a new pager and a
        // new indicator row as children.
        viewPager = getViewPager();
        pageCount = list.size();
        // 设置viewpager
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, layoutParams);

        // 设置indicator
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // If a subclass places the indicator below the pager, it is centred and uses a BELOW rule
        // on the pager's id. Otherwise indicatorPosition aligns it to the parent's edges, on top
        // of the pager.
        if (isIndicatorBelowPager()) {
            indicatorParams.addRule(CENTER_HORIZONTAL);
            indicatorParams.addRule(BELOW, viewPager.getId());
        } else {
            switch (indicatorPosition) {
                case rightTop:
                    indicatorParams.addRule(ALIGN_PARENT_RIGHT);
                    indicatorParams.addRule(ALIGN_PARENT_TOP);
                    break;
                case rightBottom:
                    indicatorParams.addRule(ALIGN_PARENT_RIGHT);
                    indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case leftBottom:
                    indicatorParams.addRule(ALIGN_PARENT_LEFT);
                    indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case leftTop:
                    indicatorParams.addRule(ALIGN_PARENT_LEFT);
                    indicatorParams.addRule(ALIGN_PARENT_TOP);
                    break;
                case centerBottom:
                    indicatorParams.addRule(CENTER_HORIZONTAL);
                    indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case centerTop:
                    indicatorParams.addRule(CENTER_HORIZONTAL);
                    indicatorParams.addRule(ALIGN_PARENT_TOP);
                    break;
            }
        }
        // Only right and bottom margins are set, so left and top placements sit flush with the
        // parent's edge.
        indicatorParams.setMargins(0, 0, indicatorRightMargin, indicatorBottomMargin);
        addView(indicatorLayout, indicatorParams);

        // indicator
        for (int i = 0; i < pageCount; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding);
            imageView.setImageDrawable(normalIndicator);
            indicatorLayout.addView(imageView);
        }
        // 不超过一张图片，就隐藏indicator
        if (pageCount <= 1) {
            indicatorLayout.setVisibility(INVISIBLE);
        }

        // 设置数据
        BannerPagerAdapter adapter = new BannerPagerAdapter(getContext(), list, listener);
        viewPager.setAdapter(adapter);
        // The pager shows page 0 without a selection callback, so dot 0 is highlighted directly
        // here.
        highlightIndicator(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index inside the dot range; with 3 pages, position 4 maps
                // to dot 1.
                highlightIndicator(position % pageCount);
            }
        });

        startAutoPlay();

        // This cancels the tick queued above and affects later startAutoPlay calls, so a single
        // page schedules no further ticks after this point.
        if (pageCount <= 1) {
            stopAutoPlay();
            autoPlay = false;
        }
    }

    /**
     * Subclass hook; the base banner overlays the indicator on the pager.
     */
    protected boolean isIndicatorBelowPager() {
        return false;
    }

    protected ViewPager getViewPager() {
        return new ViewPager(getContext());
    }

    /**
     * Gives the dot at position the selected drawable and every other dot the normal one. A
     * position outside the dot range leaves all dots normal.
     */
    private void highlightIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); ++i) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(i == position ? selectedIndicator : normalIndicator);
        }
    }

    /**
     * 切换的时间
     */
    public void setSliderTransformDuration(int duration) {
        // Uses reflection to store a SliderScroller in ViewPager's declared field m, so later page
        // scrolls use the given duration. Any exception, including one from calling this before
        // setData while viewPager is null, is caught and printed, and the pager is left as it was.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("m");
            mScroller.setAccessible(true);
            SliderScroller scroller = new SliderScroller(viewPager.getContext(), null, duration);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores the duration its caller asks for and uses its own scrollDuration for every scroll:
     * 1000 ms, unless the three-argument constructor sets it.
     */
    public class SliderScroller extends Scroller {
        private int scrollDuration = 1000;

        public SliderScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public SliderScroller(Context context, Interpolator interpolator, int scrollDuration) {
            this(context, interpolator);
            this.scrollDuration = scrollDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /*
    * AutoPlay slider
    * */
    public void startAutoPlay() {
        // Removing any queued tick first keeps at most one pending. Repeated calls therefore
        // restart the full interval instead of speeding up the rotation.
        stopAutoPlay();
        if (autoPlay && autoPlayHandler != null) {
            autoPlayHandler.sendEmptyMessageDelayed(scrollMessageWhat, autoPlayInterval);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Rotation stops while the window is hidden and resumes with a fresh interval when the
        // window shows again.
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void stopAutoPlay() {
        // Removes ticks only while autoPlay is true, so the flag must still be set when a stop is
        // needed.
        if (autoPlay && autoPlayHandler != null) {
            autoPlayHandler.removeMessages(scrollMessageWhat);
        }
    }

    // 当用户进行点击滑动操作时，停止自动播放
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Other actions, such as a move, leave auto-play as it is, and after a lift or cancel the
        // next tick waits a full interval. The event is passed on in every case, so the pager
        // still scrolls.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void destroy() {
        // Stops the ticks, then drops the handler. After this, startAutoPlay and stopAutoPlay do
        // nothing, and any tick still delivered is swallowed by the callback's null check.
        stopAutoPlay();
        autoPlayHandler = null;
    }
}
