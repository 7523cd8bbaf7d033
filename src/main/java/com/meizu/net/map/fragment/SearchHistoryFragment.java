/*
 * Builds the search page's idle screen: up to two rows of colored hotword chips read from
 * MapDataStore, above a list of past searches. createContentView reads the text style and lays out
 * the hotword rows, or stretches the list group to the top when hotwords are off or empty. It then
 * loads history into the recycler view or shows the empty state. Hotword taps and history taps go
 * to the AbstractSearchFragment given through setSearchFragment, so that call must come before the
 * view is created. The empty view appears only when no hotwords were loaded, so hotword rows stay
 * visible over an empty history.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.adapter.SearchHistoryAdapter;
import com.meizu.net.map.data.bean.HotwordBean;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.SearchHistoryBean;
import com.meizu.net.map.models.SearchHistoryItem;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.view.ClickGrayTextView;
import com.meizu.net.map.view.MapEmptyView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BackPressFragment implements OnClickListener {

    /**
     * Must run before createContentView, which reads showHotword to decide whether hotword rows
     * are built; fragment receives every hotword and history click and is handed to each history
     * adapter.
     */
    public void setSearchFragment(AbstractSearchFragment fragment, boolean showHotword) {
        searchFragment = fragment;
        showHotwords = showHotword;
    }


    private AbstractSearchFragment searchFragment = null;

    private MzRecyclerView historyList = null;
    protected MapEmptyView emptyView = null;

    private boolean showHotwords = true;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read first because addHotwordRow and applyHotwordStyle use these values for every chip
        // they build.
        textColor = ResourceUtils.getColor2(R.color.white);
        textSize = ResourceUtils.getDimension2(R.dimen.hotword_text_font);
        View view = inflater.inflate(R.layout.search_history_fragment, container, false);
        historyList = (MzRecyclerView) view.findViewById(R.id.search_history_list);
        if (showHotwords) {
            initHotwords(view);
        } else {
            expandListGroup(view);
        }
        // Looked up after the hotword pass and before loadHistory, since showEmptyState checks
        // both this view and the hotwords list.
        emptyView = (MapEmptyView) view.findViewById(R.id.empty_view);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        loadHistory();

        return view;
    }


    private float textSize;
    private int textColor;

    /**
     * Fills the first row from index 0 and starts the second row at the index where the first
     * stopped; hotwords left over after the second row are not shown. With no hotwords, both rows
     * keep their layout visibility and the list group is moved to the top instead.
     */
    private void initHotwords(View root) {
        LinearLayout hotwordRow1 = (LinearLayout) root.findViewById(R.id.hotword1);
        LinearLayout hotwordRow2 = (LinearLayout) root.findViewById(R.id.hotword2);
        MapDataStore dataStore = new MapDataStore();
        hotwords = dataStore.getHotWord().getValue();
        if (hotwords != null && hotwords.size() > 0) {
            hotwordRow1.setVisibility(View.VISIBLE);
            int currentIndex = addHotwordRow(hotwordRow1, 0);
            if (currentIndex < hotwords.size()) {
                hotwordRow2.setVisibility(View.VISIBLE);
                addHotwordRow(hotwordRow2, currentIndex);
            }
        } else {
            expandListGroup(root);
        }
    }

    /**
     * Replaces the list group's layout params with full-size LinearLayout params and no top
     * margin, so the list takes the space the hotword rows would use; the group's parent is
     * expected to be a LinearLayout.
     */
    private void expandListGroup(View root) {
        FrameLayout searchListGroup = (FrameLayout) root.findViewById(R.id.search_list_group);
        LinearLayout.LayoutParams searchListGroupParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchListGroupParams.topMargin =  0;
        searchListGroup.setLayoutParams(searchListGroupParams);
    }

    /**
     * Set only by initHotwords and stays null when hotwords are disabled, which lets
     * showEmptyState and hideEmptyState toggle the empty view.
     */
    private List<HotwordBean.Hotword> hotwords;

    /**
     * Adds chips from startIndex until the five slots are used or a word would not fit, and
     * returns the index of the first word not placed, which the caller uses to start the next row.
     * Widths are layout weights: each chip gets the weight for its slot count, and a spacer with
     * the middle-margin weight goes before every chip except the first.
     */
    private int addHotwordRow(LinearLayout hotwordRow, int startIndex) {
        float hotword_width_1_4;
        float hotword_width_2_4;
        float hotword_width_3_4;
        float hotword_width_4_4;
        float hotword_width_5_4;
        float hotword_mid_margin;
        hotword_width_1_4 = ResourceUtils.getFloatResource(R.dimen.keyword_search_one_hotword_width);
        hotword_width_2_4 = ResourceUtils.getFloatResource(R.dimen.keyword_search_two_hotword_width);
        hotword_width_3_4 = ResourceUtils.getFloatResource(R.dimen.keyword_search_three_hotword_width);
        hotword_width_4_4 = ResourceUtils.getFloatResource(R.dimen.keyword_search_four_hotword_width);
        hotword_width_5_4 = ResourceUtils.getFloatResource(R.dimen.keyword_search_five_hotword_width);
        hotword_mid_margin= ResourceUtils.getFloatResource(R.dimen.keyword_search_hotword_mid_margin);

        // a row has five slots; longer hotwords take up more of them
        for (int count = 0; count < 5 && startIndex < hotwords.size(); count++, startIndex++) {
            final int position = startIndex;
            final HotwordBean.Hotword hotword = hotwords.get(startIndex);
            final String text = hotword.getName();
            // Slot count from text length: up to 3 characters is 1, 4 to 8 is 2, 9 to 13 is 3, 14
            // to 18 is 4, and anything longer is 5.
            int slots = text.length() <= 3 ? 1 : text.length() <= 8 ? 2
                    : text.length() <= 13 ? 3 : text.length() <= 18 ? 4 : 5;
            // Breaking here leaves startIndex on the word that did not fit, so that word opens the
            // next row. Example with lengths 2, 6 and 10: slots 1 and 2 bring count to 3, then 3 +
            // 3 > 5 stops the row with startIndex 2.
            if (count + slots > 5) {
                break;
            }
            ClickGrayTextView hotwordView = new ClickGrayTextView(getContext());
            hotwordView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            hotwordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hotwordView.setText(text);
            hotwordView.setForeground(ResourceUtils.getDrawable2(R.drawable.click_tv_fg));
            hotwordView.setGravity(Gravity.CENTER);
            hotwordView.setOnClickListener(this);
            applyHotwordStyle(hotwordView, hotword.getColor());
            LinearLayout.LayoutParams hotwordParams = new LinearLayout.LayoutParams(0,
                    ResourceUtils.getDimensionPixelSize2(R.dimen.keyword_search_hotword_height));

            if (count != 0) {
                LinearLayout.LayoutParams hotwordMarginParams = new LinearLayout.LayoutParams(0,
                        ResourceUtils.getDimensionPixelSize2(R.dimen.keyword_search_hotword_height));
                View v = new View(getContext());
                hotwordMarginParams.weight = hotword_mid_margin;
                hotwordRow.addView(v, hotwordMarginParams);
            }

            if (slots == 1) {
                hotwordParams.weight = hotword_width_1_4;
            } else if (slots == 2) {
                hotwordParams.weight = hotword_width_2_4;
            } else if (slots == 3) {
                hotwordParams.weight = hotword_width_3_4;
            } else if (slots == 4) {
                hotwordParams.weight = hotword_width_4_4;
            } else {
                hotwordParams.weight = hotword_width_5_4;
            }
            // Together with the loop's count++, this advances count by the full slot count of the
            // chip.
            count += slots - 1;
            hotwordRow.addView(hotwordView, hotwordParams);

            // Replaces the listener set above, so a tap runs the search for this hotword. position
            // is the index in the whole hotword list, so the statistic's 1-based position
            // continues across the second row.
            hotwordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchFragment.onSearchAction(hotword.getJumpType(), hotword.getJumpContent(),
                            null, hotword.getName(), hotword.getTopStatus(), hotword.getDisplayType());
                    DataStatistics.getInstance().keywordHotwordClick(position + 1, hotword.getName());
                }
            });
        }

        return startIndex;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The parsed color fills a mutated copy of the chip background, so tinting one chip leaves the
     * shared drawable and the other chips unchanged; a color string that fails to parse leaves the
     * background black. The text always uses the field textColor read in createContentView, not
     * the local of the same name.
     */
    private void applyHotwordStyle(TextView hotwordView, String color) {
        int textColor = ResourceUtils.getColor2(R.color.black);
        try {
            textColor = Color.parseColor(color);
        } catch (Exception e) {
        }


        GradientDrawable background = (GradientDrawable) ResourceUtils.getDrawable2(R.drawable.keyword_hotword_normal_bg).mutate();
        background.setColor(textColor);
        hotwordView.setBackground(background);
        hotwordView.setTextColor(this.textColor);
    }

    /**
     * Wraps each stored history bean as a list item and installs a fresh adapter; a null or empty
     * history goes to showEmptyState instead.
     */
    private void loadHistory() {
        setupHistoryList();
        MapDataStore dataStore = new MapDataStore();
        List<SearchHistoryBean> beans = dataStore.getHistory();
        if (beans != null && beans.size() > 0) {
            List<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>(10);
            for (int i = 0; i < beans.size(); i++) {
                SearchHistoryBean bean = beans.get(i);
                SearchHistoryItem item = new SearchHistoryItem(bean);
                items.add(item);
                Logger.debug(" index = " + i + " text == " + item.title);
            }
            SearchHistoryAdapter adapter =
                    new SearchHistoryAdapter(getContext(), items, searchFragment);
            Logger.debug("mSearchHistoryRecyclerView.setAdapter(mSearchHistoryRecyclerViewAdapter); ");
            historyList.setAdapter(adapter);
        } else {
            showEmptyState();
        }
    }

    private void setupHistoryList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        historyList.setLayoutManager(mLayoutManager);
        flyme.support.v7.widget.n dividerItemDecoration = new flyme.support.v7.widget.n(getActivity());
        dividerItemDecoration.a(null);
        historyList.a(dividerItemDecoration);
        historyList.setItemAnimator(new flyme.support.v7.widget.j());
        // Position 0 is not forwarded; other positions are shifted down by one, so a tap at list
        // position 3 reaches onHistoryItemClick as index 2.
        historyList.setOnItemClickListener(new MzRecyclerView.i_2() {
            @Override
            public void a(RecyclerView recyclerView, View view, int position, long id) {
                if(position != 0) {
                    searchFragment.onHistoryItemClick(position - 1);
                }
            }
        });
    }

    /**
     * Can be called before the view exists; the list is then skipped, but the empty-view check
     * still runs.
     */
    public void showHistory(Context context, List<SearchHistoryItem> items) {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(context, items, searchFragment);
        Logger.debug("mSearchHistoryRecyclerView.setAdapter(mSearchHistoryRecyclerViewAdapter); ");
        if (historyList != null) {
            historyList.setAdapter(adapter);
            historyList.setVisibility(View.VISIBLE);
        }
        hideEmptyState();
    }


    /**
     * The list is made invisible rather than gone and its adapter is dropped, so old rows cannot
     * be tapped.
     */
    public void showEmptyState() {
        if (emptyView != null && (hotwords == null || hotwords.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (historyList != null) {
            historyList.setVisibility(View.INVISIBLE);
            historyList.setAdapter(null);
        }
    }

    private void hideEmptyState() {
        if (emptyView != null && (hotwords == null || hotwords.size() == 0)) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

}
