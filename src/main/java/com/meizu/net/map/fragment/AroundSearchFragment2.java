/*
 * Builds a nearby-search page made of a pull-up list and a header above it. The header shows
 * weather and location, a hot-icon grid, a banner, a collapsible hot-word panel and recommendation
 * cards, and the list below holds nearby points of interest. Header sections come from around info
 * cached in MapDataStore, while weather and the point list are fetched through NetworkManager for
 * the point that getSearchPoint returns. Every header tap goes through onSearchAction and is
 * logged by DataStatistics under an area code. Paging keeps currentPage, pageCount, poiItems and
 * o2oInfos in step, and a list row reads poiItems and o2oInfos at the same index.
 */
package com.meizu.net.map.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.common.widget.EmptyView;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BannerPagerAdapter;
import com.meizu.net.map.adapter.GridItem;
import com.meizu.net.map.adapter.HotGridAdapter;
import com.meizu.net.map.adapter.O2oPoiAdapter;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.bean.AroudInfoBean;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.data.bean.SearchBean;
import com.meizu.net.map.data.bean.WeatherBean;
import com.meizu.net.map.data.network.NetworkManager;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.BannerViewPager;
import com.meizu.net.map.view.ClickGrayTextView;
import com.meizu.net.map.view.NoScrollGridView;
import com.meizu.net.map.view.PullUpRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the recommendation cards built in setupSuggest, which carry
 * their RecommendBean as the view tag.
 */
public class AroundSearchFragment2 extends AroundSearchFragment implements View.OnClickListener {
    private BannerViewPager bannerPager;

    private List<PoiBean.PoiO2OInfo> o2oInfos;
    private List<AroudInfoBean.Icon> icons;
    private AroudInfoBean aroundInfo;
    private TextView locationText, weatherText;
    private ViewGroup weatherGroup;
    protected PullUpRefreshListView pullUpListView;
    private O2oPoiAdapter poiAdapter;
    /**
     * Shown in place of the list when updateNetworkState finds no network, and tapping it opens
     * the system settings.
     */
    protected EmptyView emptyView2;//断网显示

    //列表的页索引
    protected int currentPage = 1;
    /**
     * Set from the total of the first search response. loadNextPage compares currentPage against
     * it, so while it is 0 or 1 no further page is ever requested.
     */
    protected int pageCount = 0;
    /**
     * Kept from the first request so that every later page queries the same point, whatever
     * getSearchPoint returns afterwards.
     */
    private String searchQuery; //搜索位置的经纬度字符串

    private ViewGroup hotWordContainer;
    /**
     * expanded tells whether the hot-word panel shows all its rows, and animating makes taps be
     * ignored while a height animation runs. expandAnimatorListener flips expanded and clears
     * animating when an animation ends.
     */
    private boolean expanded, animating;
    private ObjectAnimator arrowAnimatorForward, arrowAnimatorBackward;
    private ValueAnimator expandAnimator, collapseAnimator;
    /**
     * One params object for the hot-word container. heightUpdateListener changes its height on
     * every animation frame.
     */
    private LinearLayout.LayoutParams hotWordParams;

    /**
     * Holds the first page of results plus every page appended by loadNextPage. The item click
     * handler reads it at the list position minus one for the header.
     */
    private List<PoiItem> poiItems;
    private String searchTitle;

    /**
     * Instances are created through openMapResult rather than by the system with arguments, hence
     * the lint suppression.
     */
    @SuppressLint("ValidFragment")
    protected AroundSearchFragment2() {
    }

    /**
     * Creates the fragment and hands the bundle to it by assigning the inherited args field
     * directly.
     */
    public static BaseMapFragment openMapResult(Bundle args) {
        AroundSearchFragment2 fragment = new AroundSearchFragment2();
        fragment.args = args;
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_around_search_o2o;
    }

    @Override
    protected View getAroundTypeView() {
        // The list, which also hosts the header, is the view given to the base class as the
        // around-type view.
        return rootView.findViewById(R.id.pull_up_list);
    }

    @Override
    protected void initViews() {
        Logger.log("");
        // The header sections depend on the cached around info. When its value is null, the grid,
        // banner, hot words and suggestions are not built, but weather, location and the point
        // list are still requested.
        MapDataStore dataStore = new MapDataStore();
        aroundInfo = dataStore.getAroundInfo();
        Logger.log("");
        // Must run before the setup calls and loadData, because it assigns pullUpListView, which
        // the search callbacks write to.
        View B_head = initListHeader();

        if (aroundInfo.getValue() != null) {
            setupHotGrid(B_head);
            setupBanner(B_head);
            setupHotWords(B_head);
            setupSuggest(B_head);
        }
        weatherGroup = (ViewGroup) B_head.findViewById(R.id.weather_group);
        weatherText = (TextView) B_head.findViewById(R.id.around_weather);
        locationText = (TextView) B_head.findViewById(R.id.around_location);
        // Runs after the weather views are looked up, since the weather callback writes into them.
        loadData(B_head);
        // onResume reads this view in updateNetworkState.
        emptyView2 = (EmptyView) rootView.findViewById(R.id.no_net_empty_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the list shows again after the user returns from settings
        // with a connection.
        updateNetworkState();
    }

    private void loadData(final View B_head) {
        initGrids();
        loadSearchInfo(B_head);
    }

    private void loadSearchInfo(final View B_head) {
        // Requests page currentPage, which is 1 at this point, with 10 items around the search
        // point. The search section is hidden when there is no point, the call fails, the fragment
        // is detached or the body or its value is null.
        final ViewGroup searchGroup = (ViewGroup) B_head.findViewById(R.id.search_group);
        LatLonPoint searchPoint = getSearchPoint();
        if (searchPoint != null) {
            Logger.log("do getSearchInfo");
            searchQuery = MapUtils.latLonToString(searchPoint);
            NetworkManager.getInstance().getAroundInterest(searchQuery, currentPage, 10,
                    new Callback<SearchBean>() {

                        @Override
                        public void onResponse(Call<SearchBean> call,
                                               Response<SearchBean> response) {
                            Logger.log("getSearchInfo onResponse");
                            // The response may arrive after the fragment has left its activity. In
                            // that case only the search section is hidden and nothing else is
                            // touched.
                            if (getActivity() != null) {
                                SearchBean searchBean = response.body();
                                if (searchBean == null || searchBean.getValue() == null) {
                                    searchGroup.setVisibility(View.GONE);
                                } else {
                                    pageCount = searchBean.getValue().getTotal();
                                    Logger.log("pageCount = " + pageCount);
                                    poiItems = searchBean.getValue().getPoiItemList();
                                    o2oInfos = searchBean.getValue().getO2OInfoList();
                                    // An empty first page returns here and keeps the placeholder
                                    // adapter. Because poiItems is then null or empty,
                                    // loadNextPage never appends to it.
                                    if (poiItems == null || poiItems.size() <= 0) {
                                        return;
                                    }
                                    TextView searchTitle = (TextView) B_head.findViewById(R.id.search_title);
                                    AroundSearchFragment2.this.searchTitle = searchBean.getValue().getSearchTitle();
                                    searchTitle.setText(AroundSearchFragment2.this.searchTitle);

                                    // Replaces the empty adapter from initListHeader. It is given
                                    // poiItems, the same list object that loadNextPage later
                                    // extends before calling updateItems.
                                    poiAdapter = new O2oPoiAdapter(getHostActivity(), poiItems);
                                    poiAdapter.setO2oInfoList(o2oInfos);
                                    pullUpListView.setAdapter(poiAdapter);
                                    // Load-more is offered only when the total is above 1. For
                                    // example, a total of 3 allows two further requests, for pages
                                    // 2 and 3.
                                    if (pageCount > 1) {
                                        pullUpListView.setEnableLoadMore(true);
                                    } else {
                                        pullUpListView.setEnableLoadMore(false);
                                    }
                                }
                            } else {
                                searchGroup.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchBean> call, Throwable t) {
                            Logger.log("getSearchInfo fail");
                            searchGroup.setVisibility(View.GONE);
                        }
                    });
        } else {
            searchGroup.setVisibility(View.GONE);
        }
    }

    private void initGrids() {
        // Fetches the weather and address for the search point and fills the header's weather
        // group. The group is hidden when there is no point, the call fails, the fragment is
        // detached or the body or its value is null.
        final LatLonPoint point = getSearchPoint();

        if (point != null) {
            String location = MapUtils.latLonToString(point);
            NetworkManager.getInstance().getWeather(location, new Callback<WeatherBean>() {
                @Override
                public void onResponse(Call<WeatherBean> call, Response<WeatherBean> response) {
                    if (getActivity() != null) {
                        WeatherBean weatherbean = response.body();
                        if (weatherbean == null) {
                            weatherGroup.setVisibility(View.GONE);
                        } else {
                            if (weatherbean.getValue() != null) {
                                Logger.log("getWeather : weather = " + weatherbean.getValue().getWeather());
                                // Without aroundLatLng, the location line shows the generic nearby
                                // text instead of the address the server formatted.
                                if (aroundLatLng == null) {
                                    locationText.setText(MapUtils.getNearbyLocationText());
                                } else {
                                    locationText.setText(weatherbean.getValue().getFormattedAddress());
                                }
                                // A temperature of 25 and weather text Sunny give the line "25°C
                                // Sunny".
                                weatherText.setText(weatherbean.getValue().getTemp() + "°C " + weatherbean.getValue().getWeather());
                                weatherGroup.setVisibility(View.VISIBLE);

                                LatLng currLatLng = new LatLng(GlobalLocation.lastLocation.getLatitude(), GlobalLocation.lastLocation.getLongitude());
                                LatLng searchLatLng = MapUtils.toLatLng(point);
                            } else {
                                weatherGroup.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        weatherGroup.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<WeatherBean> call, Throwable t) {
                    Logger.log("");
                    weatherGroup.setVisibility(View.GONE);
                }
            });
        } else {
            weatherGroup.setVisibility(View.GONE);
        }


    }

    //////////////////////////////////////// head start ///////////////////////////////////


    List<AroudInfoBean.RecommendBean> recommendList = null;

    private View initListHeader() {
        // The header is added before any adapter is set, as ListView on older platform versions
        // requires. An empty O2oPoiAdapter lets the header show before any data arrives.
        pullUpListView = (PullUpRefreshListView) rootView.findViewById(R.id.pull_up_list);
        View B_head = LayoutInflater.from(getHostActivity()).inflate(R.layout.header_around_search_o2o, null);
        pullUpListView.addHeaderView(B_head);
        O2oPoiAdapter adapter = new O2oPoiAdapter(getHostActivity(), null);
        pullUpListView.setAdapter(adapter);
        pullUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (poiItems == null || poiItems.size() <= 0) {
                    return;
                }
                // position 0 is the header view
                if (position < 1 || position - 1 >= poiItems.size()) {
                    return;
                }
                // Position 3 picks poiItems.get(2), and the O2O entry at the same index goes with
                // it. Both are passed on as one-item lists.
                PoiItem item = poiItems.get(position - 1);
                ArrayList<PoiItem> items = new ArrayList<>();
                items.add(item);
                ArrayList<PoiBean.PoiO2OInfo> o2oInfoArrayList = new ArrayList<>();
                if (poiItems != null && poiItems.size() > 0) {
                    o2oInfoArrayList.add(o2oInfos.get(position - 1));
                }
                // Opens this single point on the search result screen and forwards the search
                // title, the total, the search point and myLocationUsed.
                MapFragment.launchSearchResult(getNavigator(), items, o2oInfoArrayList, null,
                        null, true, searchTitle, "", "", "", pageCount, getSearchPoint(),
                        false, false, myLocationUsed, true);

                // Area code 5 marks list taps. The position is logged as the list gives it, header
                // row included.
                DataStatistics.getInstance().aroundSearchAreaClick(5, searchTitle, position, item.getTitle());


            }
        });
        return B_head;
    }


    private void setupHotGrid(View B_head) {
        // Builds one GridItem per icon and keeps the Icon itself as the item's payload so
        // onItemClick2 can act on it. With no cached value or no icons, the grid is hidden.
        NoScrollGridView hotGridView = (NoScrollGridView) B_head.findViewById(R.id.hot_gridview);
        List<GridItem> items = new ArrayList<>();
        if (aroundInfo != null) {
            if (aroundInfo.getValue() == null) {
                hotGridView.setVisibility(View.GONE);
            } else {
                icons = aroundInfo.getValue().getIcons();
                if (icons != null && icons.size() != 0) {
                    for (int i = 0; i < icons.size(); i++) {
                        items.add(new GridItem(icons.get(i).getName(), icons.get(i).getImgUrl(), icons.get(i)));
                    }

                    HotGridAdapter adapter = new HotGridAdapter(getHostActivity(), items, 5, this);
                    hotGridView.setAdapter(adapter);
                } else {
                    hotGridView.setVisibility(View.GONE);
                }
            }
        } else {
            hotGridView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onItemClick2(int position, String text, Object object) {
        Logger.log("text = " + text);
        if (object instanceof AroudInfoBean.Icon) {
            AroudInfoBean.Icon bean = (AroudInfoBean.Icon) object;
            onSearchAction(bean.getJumpType(), bean.getJumpContent(), getSearchPoint(), bean.getName()
                    , bean.getTopStatus(), bean.getDisplayType());

            DataStatistics.getInstance().aroundSearchAreaClick(1, "热门搜索", position + 1, bean.getName());
        }
    }


    ///////////////////////// banner//////////////////////////////////////

    private void setupBanner(View B_head) {
        bannerPager = (BannerViewPager) B_head.findViewById(R.id.around_banner);
        // The banner title and both indicators take the subject colour, and the theme colour stays
        // if parsing it throws.
        final List<AroudInfoBean.Banner> banners = aroundInfo.getValue().getBanners();

        if (banners != null && banners.size() != 0) {
            AroudInfoBean.Subject subject = aroundInfo.getValue().getSubject();
            int color = ResourceUtils.getColor2(R.color.map_theme_color);
            try {
                color = Color.parseColor(subject.getColor());
            } catch (Exception e) {
            }
            TextView title_tv = (TextView) B_head.findViewById(R.id.banner_title);
            title_tv.setText(subject.getName());
            title_tv.setTextColor(color);
            B_head.findViewById(R.id.banner_left_indicator).setBackgroundColor(color);
            B_head.findViewById(R.id.banner_right_indicator).setBackgroundColor(color);

            BannerPagerAdapter.OnBannerClickListener bannerClickListener = new BannerPagerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(int pos) {
                    Logger.log("pos = " + pos);
                    // pos indexes the same banners list passed to setData. The tap is logged under
                    // area code 2, one-based.
                    AroudInfoBean.Banner banner = banners.get(pos);
                    onSearchAction(banner.getJumpType(), banner.getJumpContent(), getSearchPoint(), banner.getName(),
                            banner.getTopStatus(), banner.getDisplayType());

                    DataStatistics.getInstance().aroundSearchAreaClick(2, "Banner", pos + 1, banner.getName());
                }
            };

            bannerPager.setData(banners, bannerClickListener);
        } else {
            // Without banners the pager is removed, and the hot-word group gets fresh wrap-content
            // params with a top margin of 0.
            bannerPager.setVisibility(View.GONE);
            ViewGroup hotWordGroup = (ViewGroup) B_head.findViewById(R.id.hot_word_group);
            LinearLayout.LayoutParams hotWordGroupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hotWordGroupParams.topMargin = 0;
            hotWordGroup.setLayoutParams(hotWordGroupParams);
        }
    }


/////////////////////////////   hot word start //////////////////////////////////////

    private void setupHotWords(View B_head) {
        // Lays out the subject words in rows of five column units inside hotWordContainer. It then
        // builds the animators that move the container between a two-row height and the full
        // height.
        if (aroundInfo == null) {
            return;
        }
        ViewGroup hotWordGroup = (ViewGroup) B_head.findViewById(R.id.hot_word_group);
        // The subject list comes from the same cached value checked in initViews. The subject name
        // is captured below for logging taps.
        final List<AroudInfoBean.SubjectBean> subjects = aroundInfo.getValue().getSubject().getList();
        if (subjects == null || subjects.size() == 0) {
            hotWordGroup.setVisibility(View.GONE);
            return;
        } else {
            final String subjectName = aroundInfo.getValue().getSubject().getName();
            // Layout weights for words of growing length. A spacer with weight midMargin goes
            // between neighbouring words.
            final float width1 = ResourceUtils.getFloatResource(R.dimen.keyword_search_one_hotword_width);
            final float width2 = ResourceUtils.getFloatResource(R.dimen.keyword_search_two_hotword_width);
            final float width3 = ResourceUtils.getFloatResource(R.dimen.keyword_search_three_hotword_width);
            final float width4 = ResourceUtils.getFloatResource(R.dimen.keyword_search_four_hotword_width);
            final float width5 = ResourceUtils.getFloatResource(R.dimen.keyword_search_five_hotword_width);
            final float midMargin = ResourceUtils.getFloatResource(R.dimen.keyword_search_hotword_mid_margin);

            final int hotwordLeftRightMargin = ResourceUtils.getDimensionPixelSize2(R.dimen.keyword_search_hotword_margin_left_right);
            final int hotwordLineHeight = ResourceUtils.getDimensionPixelSize2(R.dimen.search_hotword_line_height);
            // Number of rows visible while collapsed. The expand arrow appears only when there are
            // more rows than this.
            final int HeightImgLine = 2;

            // Half the margin goes above each word and half below, so two stacked rows are
            // separated by the full margin.
            int innerMarginTop = ResourceUtils.getDimensionPixelSize2(R.dimen.search_hotword_margin_top) / 2;

            int i = 0;
            int row = 0;
            int col = 0;
            hotWordContainer = (ViewGroup) B_head.findViewById(R.id.hot_word);
            final ImageView expandView = (ImageView) B_head.findViewById(R.id.expand_image_view);


            // i only advances inside the inner loop. Each pass of this loop adds one horizontal
            // row and counts it in row.
            for (i = 0; i < subjects.size(); ) {
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                LinearLayout tmpLayout = new LinearLayout(getHostActivity());
                hotWordContainer.addView(tmpLayout, lineParams);
                ++row;
                col = 0;
                // A row closes once col reaches 5. The last word is still placed even if it
                // carries col past 5.
                while (col < 5 && i < subjects.size()) {
                    final AroudInfoBean.SubjectBean bean = subjects.get(i);
                    String name = bean.getName();
                    TextView textView = new ClickGrayTextView(getHostActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension2(R.dimen.hotword_text_font));
                    textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    textView.setText(name);
                    textView.setForeground(ResourceUtils.getDrawable2(R.drawable.click_tv_fg));
                    textView.setGravity(Gravity.CENTER);
                    textView.setOnClickListener(this);
                    applyHotWordStyle(textView, bean.getColor());
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                            ResourceUtils.getDimensionPixelSize2(R.dimen.keyword_search_hotword_height));
                    itemParams.topMargin = innerMarginTop;
                    itemParams.bottomMargin = innerMarginTop;

                    // Every word except the first in a row gets a spacer before it, with the same
                    // height and margins so the row stays aligned.
                    if (col != 0) {
                        LinearLayout.LayoutParams itemMargin = new LinearLayout.LayoutParams(0,
                                ResourceUtils.getDimensionPixelSize2(R.dimen.keyword_search_hotword_height));
                        itemMargin.topMargin = innerMarginTop;
                        itemMargin.bottomMargin = innerMarginTop;
                        View viewMargin = new View(getHostActivity());
                        itemMargin.weight = midMargin;
                        tmpLayout.addView(viewMargin, itemMargin);
                    }

                    // longer words take up more of the five columns in a row
                    if (name.length() <= 3) {
                        // Counting the ++col at the end of the loop, a word of up to 3 characters
                        // uses 1 unit, 4–8 use 2, 9–13 use 3, 14–18 use 4 and longer words use 5.
                        // Example: a 3-letter word moves col from 0 to 1, a 7-letter word moves it
                        // from 1 to 3, and another 7-letter word moves it to 5 and ends the row.
                        itemParams.weight = width1;
                    } else if (name.length() <= 8) {
                        itemParams.weight = width2;
                        ++col;
                    } else if (name.length() <= 13) {
                        itemParams.weight = width3;
                        col += 2;
                    } else if (name.length() <= 18) {
                        itemParams.weight = width4;
                        col += 3;
                    } else {
                        itemParams.weight = width5;
                        col += 4;
                    }

                    tmpLayout.addView(textView, itemParams);
                    // A view keeps one click listener, so this one replaces the listener set
                    // above. It searches with this word's jump data and logs area code 4 with the
                    // word's 1-based index in subjects.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSearchAction(bean.getJumpType(), bean.getJumpContent(), getSearchPoint(), bean.getName(),
                                    bean.getTopStatus(), bean.getDisplayType());
                            int sug_pos = subjects.indexOf(bean);
                            DataStatistics.getInstance().aroundSearchAreaClick(4, subjectName, sug_pos + 1, bean.getName());

                        }
                    });

                    ++i;
                    ++col;
                }
            }

            // The collapsed height covers at most two rows. With 3 rows of 40 px, the container
            // starts at 80 px, expanding animates 80 to 120 and collapsing animates 120 to 80.
            int height = 1;
            if (row >= 2) {
                height = 2;
            }
            hotWordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * hotwordLineHeight);
            int marginTop = ResourceUtils.getDimensionPixelSize2(R.dimen.search_hotword_group_margin_top);
            hotWordParams.setMargins(hotwordLeftRightMargin, marginTop, hotwordLeftRightMargin, 0);
            hotWordContainer.setLayoutParams(hotWordParams);

            int oriHeight = row * hotwordLineHeight;
            int latHeight = height * hotwordLineHeight;

            // Both height animators share expandAnimatorListener, which flips expanded at the end,
            // and heightUpdateListener, which applies each frame's height.
            expandAnimator = ValueAnimator.ofInt(latHeight, oriHeight).setDuration(400);
            expandAnimator.setTarget(hotWordContainer);
            expandAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.1f, 1.00f));
            expandAnimator.addListener(expandAnimatorListener);
            expandAnimator.addUpdateListener(heightUpdateListener);

            collapseAnimator = ValueAnimator.ofInt(oriHeight, latHeight).setDuration(400);
            collapseAnimator.setTarget(hotWordContainer);
            collapseAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.1f, 1.00f));
            collapseAnimator.addListener(expandAnimatorListener);
            collapseAnimator.addUpdateListener(heightUpdateListener);

            // The arrow flips from 0 to 180 degrees on expand and from 180 to 360 on collapse,
            // ending in the same orientation it started from.
            arrowAnimatorForward = ObjectAnimator.ofFloat(expandView, "rotationX", 0, 180).setDuration(400);
            arrowAnimatorForward.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.1f, 1.00f));

            arrowAnimatorBackward = ObjectAnimator.ofFloat(expandView, "rotationX", 180, 360).setDuration(400);
            arrowAnimatorBackward.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.1f, 1.00f));

            expandView.setOnClickListener(new ExpandClickListener());

            // With two rows or fewer everything already fits. The arrow is hidden and the
            // suggestion group gets the top margin meant for a panel without expansion.
            if (row > HeightImgLine) {
                expandView.setVisibility(View.VISIBLE);
            } else {
                expandView.setVisibility(View.GONE);
                ViewGroup suggest_group = (ViewGroup) B_head.findViewById(R.id.suggest_group);
                LinearLayout.LayoutParams suggestLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                suggestLayoutParam.topMargin = ResourceUtils.getDimensionPixelOffset2(R.dimen.around_suggest_group_top_no_expand);
                suggest_group.setLayoutParams(suggestLayoutParam);
            }
        }

    }

    ValueAnimator.AnimatorUpdateListener heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Reuses hotWordParams and sets it again so the view lays out with the new height.
            int height = (Integer) animation.getAnimatedValue();
            if (hotWordContainer != null) {
                hotWordParams.height = height;
                hotWordContainer.setLayoutParams(hotWordParams);
            }
        }
    };

    Animator.AnimatorListener expandAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs for both animators. Toggling at the end rather than the start keeps expanded
            // describing the finished state.
            animating = false;
            expanded = !expanded;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private class ExpandClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps during an animation are dropped. The direction is chosen from the current
            // expanded state.
            if (!animating) {
                animating = true;
                if (expanded) {
                    arrowAnimatorBackward.start();
                    collapseAnimator.start();
                } else {
                    arrowAnimatorForward.start();
                    expandAnimator.start();
                }
            }
        }
    }

    private void applyHotWordStyle(TextView hotText, String color) {
        // Gray is the fallback background when the word's colour is missing or parsing throws, and
        // the text is always white.
        int bgColor = ResourceUtils.getColor2(R.color.gray_bacground_color);
        try {
            bgColor = Color.parseColor(color);
        } catch (Exception ex) {

        }
        // mutate gives this view its own drawable state, so setColor does not recolour other views
        // loaded from the same resource.
        GradientDrawable drawable = (GradientDrawable) ResourceUtils.getDrawable2(R.drawable.keyword_hotword_normal_bg).mutate();
        drawable.setColor(bgColor);
        hotText.setBackground(drawable);
        hotText.setTextColor(ResourceUtils.getColor2(R.color.white));
    }

    private void setupSuggest(View B_head) {

        // More than three recommendations go into the gallery with the item_around_suggest layout
        // and its sizes. Three or fewer fill the fixed three-card row with the smaller layout. In
        // both cases the first card has no left margin and the others do.
        ViewGroup suggest_group = (ViewGroup) B_head.findViewById(R.id.suggest_group);


        if (aroundInfo.getValue().getRecommend() == null) {
            suggest_group.setVisibility(View.GONE);
        } else {
            recommendList = aroundInfo.getValue().getRecommend().getList();
            if (recommendList == null || recommendList.size() == 0) {
                suggest_group.setVisibility(View.GONE);
            } else {
                // The title and indicators take the recommend colour and stay white if parsing
                // throws.
                int color = ResourceUtils.getColor2(R.color.white);
                try {
                    color = Color.parseColor(aroundInfo.getValue().getRecommend().getColor());
                } catch (Exception e) {
                }
                // Kept in a field for the tap logging in onClick.
                recommendTitle = aroundInfo.getValue().getRecommend().getName();
                TextView title_tv = (TextView) B_head.findViewById(R.id.suggest_title);
                title_tv.setText(recommendTitle);
                title_tv.setTextColor(color);
                B_head.findViewById(R.id.suggest_left_indicator).setBackgroundColor(color);
                B_head.findViewById(R.id.suggest_right_indicator).setBackgroundColor(color);

                LinearLayout gallery = (LinearLayout) B_head.findViewById(R.id.gallery);
                LinearLayout threeSuggestLay = (LinearLayout) B_head.findViewById(R.id.three_suggest);

                LinearLayout.LayoutParams params = null;
                LinearLayout.LayoutParams params1 = null;
                View child = null;
                // For example, 4 recommendations use the gallery and 3 use the three-card row. The
                // same size test repeats in the loop to pick the layout and the container.
                if (recommendList.size() > 3) {
                    threeSuggestLay.setVisibility(View.GONE);
                    gallery.setVisibility(View.VISIBLE);
                    int width = ResourceUtils.getDimensionPixelSize2(R.dimen.around_suggest_pager_width);
                    int height = ResourceUtils.getDimensionPixelSize2(R.dimen.around_suggest_pager_height);
                    int margin = ResourceUtils.getDimensionPixelSize2(R.dimen.dimen_8dp);
                    params = new LinearLayout.LayoutParams(width, height);
                    params1 = new LinearLayout.LayoutParams(width, height);
                    params1.setMargins(margin, 0, 0, 0);
                } else {
                    threeSuggestLay.setVisibility(View.VISIBLE);
                    gallery.setVisibility(View.GONE);

                    int width = ResourceUtils.getDimensionPixelSize2(R.dimen.around_suggest_pager_width_three);
                    int height = ResourceUtils.getDimensionPixelSize2(R.dimen.around_suggest_pager_height_three);
                    int margin = ResourceUtils.getDimensionPixelSize2(R.dimen.dimen_7dp);
                    params = new LinearLayout.LayoutParams(width, height);
                    params1 = new LinearLayout.LayoutParams(width, height);
                    params1.setMargins(margin, 0, 0, 0);
                }


                for (int i = 0; i < recommendList.size(); i++) {
                    final AroudInfoBean.RecommendBean bean = recommendList.get(i);
                    if (recommendList.size() > 3) {
                        child = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_around_suggest, null);
                    } else {
                        child = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_around_suggest_three, null);
                    }
                    SimpleDraweeView draweeView = (SimpleDraweeView) child.findViewById(R.id.suggest_img);
                    draweeView.setImageURI(bean.getImgUrl());
                    TextView textView = (TextView) child.findViewById(R.id.suggest_title);
                    textView.setText(bean.getName());
                    // onClick reads this tag back, so every view registered with this fragment as
                    // its listener must carry a RecommendBean tag.
                    child.setTag(bean);
                    child.setOnClickListener(this);

                    if (recommendList.size() > 3) {
                        if (i == 0) {
                            gallery.addView(child, params);
                        } else {
                            gallery.addView(child, params1);
                        }
                    } else {
                        if (i == 0) {
                            threeSuggestLay.addView(child, params);
                        } else {
                            threeSuggestLay.addView(child, params1);
                        }
                    }


                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The cards from setupSuggest are the views that keep this listener. The search uses the
        // bean's type field as the jump type, and the tap is logged under area code 4 with
        // recommendTitle and the card's 1-based index.
        AroudInfoBean.RecommendBean bean = (AroudInfoBean.RecommendBean) v.getTag();

        Logger.log(" bean =  " + bean.getName());
        onSearchAction(bean.getType(), bean.getJumpContent(), getSearchPoint(), bean.getName()
                , bean.getTopStatus(), bean.getDisplayType());

        int sug_pos = recommendList.indexOf(bean);
        DataStatistics.getInstance().aroundSearchAreaClick(4, recommendTitle, sug_pos + 1, bean.getName());
    }

    private String recommendTitle;

    //////////////////////////////////////// head end ///////////////////////////////////


    ////////////////////////////////////////list view start/////////////////////////////////////////

    @Override
    protected void bindSearchBarListeners() {
        super.bindSearchBarListeners();
        // Adds paging to the list on top of the base search-bar listeners. The no-more-data
        // callback does nothing.
        pullUpListView.setOnLoadMoreListener(new PullUpRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.log("onLoadMore.......");
                AroundSearchFragment2.this.onLoadMore();
            }

            @Override
            public void onNoMoreData() {
            }
        });
    }

    /**
     * Maps the result of loadNextPage. -1 (offline) resets the footer. 0 (no pages left) resets it
     * and turns off load-more. 1 leaves the footer to the request's callback.
     */
    private void onLoadMore() {
        Logger.log("");
        int ret = loadNextPage();
        if (ret == -1) {
            Logger.log("ret = " + ret);
            pullUpListView.resetLoadMore();
        } else if (ret == 0) {
            Logger.log("ret = " + ret);

            pullUpListView.resetLoadMore();
            pullUpListView.setEnableLoadMore(false);
        }
    }


    private int loadNextPage() {
        Logger.log("curPage ===" + currentPage);
        if (currentPage < pageCount) {
            // When offline, the footer is reset and load-more is turned off here, and -1 is
            // returned without touching currentPage.
            if (!NetworkMonitor.isNetworkAvailable(getHostActivity())) {
                pullUpListView.resetLoadMore();
                pullUpListView.setEnableLoadMore(false);
                return -1;
            }
            // Incremented before the request is sent, so the response is counted against the new
            // page. Example with pageCount 3: from page 1 it requests page 2, and after the page 3
            // response, 3 >= 3 turns load-more off.
            currentPage++;
            NetworkManager.getInstance().getAroundInterest(searchQuery, currentPage, 10,
                    new Callback<SearchBean>() {
                        @Override
                        public void onResponse(Call<SearchBean> call,
                                               Response<SearchBean> response) {
                            Logger.log("getSearchInfo onResponse");
                            if (getActivity() != null) {
                                // The footer is reset first, so even a null body or value ends the
                                // loading state.
                                pullUpListView.resetLoadMore();
                                SearchBean resultBean = response.body();
                                if (resultBean == null || resultBean.getValue() == null) {
                                    return;

                                } else {
                                    // Pages are appended only after a non-empty first page. Both
                                    // lists grow together so a tapped row finds matching entries.
                                    if (poiItems != null && poiItems.size() > 0) {
                                        poiItems.addAll(resultBean.getValue().getPoiItemList());
                                        o2oInfos.addAll(resultBean.getValue().getO2OInfoList());
                                        poiAdapter.setO2oInfoList(o2oInfos);
                                        poiAdapter.updateItems(poiItems);
                                    }
                                    if (currentPage >= pageCount) {
                                        pullUpListView.setEnableLoadMore(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchBean> call, Throwable t) {
                            Logger.log("getSearchInfo fail");
                            // Rolls the page back so the next load-more asks for the same page
                            // again.
                            currentPage--;
                            // The fragment may already be destroyed, which sets the list to null.
                            if (pullUpListView == null) {
                                return;
                            }
                            pullUpListView.resetLoadMore();

                            if (currentPage >= pageCount) {
                                pullUpListView.setEnableLoadMore(false);
                            }
                        }
                    });
        } else {
            return 0;
        }
        return 1;
    }


////////////////////////////////////////list view end ///////////////////////////////////////

    @Override
    protected String getDeepType(String text) {
        // Matches the text against icon names, ignoring case, and returns the icon's jump content.
        // Returns an empty string when no icon matches or icons was never set.
        if (icons != null) {
            for (int i = 0; i < icons.size(); i++) {
                AroudInfoBean.Icon bean = icons.get(i);
                if (text.equalsIgnoreCase(bean.getName())) {
                    return bean.getJumpContent();
                }
            }
        }
        return "";
    }

    private View.OnClickListener emptyRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the offline empty view open the system settings so the user can connect.
            MapUtils.openSettings(getHostActivity());
        }
    };

    private void updateNetworkState() {
        // Offline hides the list but keeps its space (INVISIBLE) and turns on the retry tap.
        // Online reverses both and removes the listener.
        if (!NetworkMonitor.isNetworkAvailable(getHostActivity())) {
            emptyView2.setVisibility(View.VISIBLE);
            emptyView2.setOnClickListener(emptyRetryListener);
            pullUpListView.setVisibility(View.INVISIBLE);
        } else {
            emptyView2.setVisibility(View.INVISIBLE);
            emptyView2.setOnClickListener(null);
            pullUpListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchAction(int jumpType, String jumpContent, LatLonPoint point, String title, int topStatus, int displayType) {
        // Every header tap path passes through here, so gridClicked is set before the base search
        // runs.
        gridClicked = true;
        super.onSearchAction(jumpType, jumpContent, point, title, topStatus, displayType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner pager is destroyed before its reference is dropped.
        if (bannerPager != null) {
            bannerPager.destroy();
            bannerPager = null;
        }

        if (poiAdapter != null) {
            poiAdapter = null;
        }

        // Dropping the list lets a late failure callback in loadNextPage see null and return
        // early.
        if (pullUpListView != null) {
            pullUpListView = null;
        }

        if (poiItems != null) {
            // Both lists are cleared as well as released.
            poiItems.clear();
            poiItems = null;
        }

        if (o2oInfos != null) {
            o2oInfos.clear();
            o2oInfos = null;
        }
    }
}
