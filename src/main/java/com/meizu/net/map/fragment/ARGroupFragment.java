/*
 * Shows the user's AR category tiles in a draggable grid, keeps their order and membership in
 * MapDataStore, and on a tap searches for POIs near the last known location whose name matches the
 * tile title, then launches the AR navigation activity with the results. Grid items are built off
 * the main thread by buildGridItems, which seeds default tiles on first run, and are handed to a
 * new ArGroupAdapter in onResult; prepareWorker later rebuilds them into the existing adapter. The
 * drag, delete and edit-mode listeners change the adapter's live list, then post a HighlightTask
 * that writes the GROUP items back to the store. The static clickInProgress flag blocks
 * overlapping searches, and the cancelled flag lets a user cancel of the loading dialog discard
 * the late search result.
 */
package com.meizu.net.map.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.ArGroupAdapter;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.GpsPermissionListener;
import com.meizu.net.map.callback.HighlightTask;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.data.network.ScoreManager;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.models.ArItem;
import com.meizu.net.map.models.ArItem.ArCategory;
import com.meizu.net.map.models.ArListItem;
import com.meizu.net.map.models.ArListItem.ArItemType;
import com.meizu.net.map.search.PoiSearcher;
import com.meizu.net.map.service.geo.LocateManager;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.DialogUtils;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.NetworkMonitor;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ScoreStore;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * onPoiResults receives the results of the searchPoiAround call made in the item click handler;
 * the LocationCallback method onLocated is left empty.
 */
public class ARGroupFragment extends BaseMapFragment implements PoiSearcher.PoiResultCallback, LocateManager.LocationCallback {
    private View dividerView;
    private TextView finishButton;
    private DynamicGridView gridView;
    private ArGroupAdapter adapter;
    private String selectedArTitle;
    /**
     * Holds what showGpsPermissionDialog returned, so that onResume does not show a second one
     * while this one is still showing and onPause can dismiss it.
     */
    private c_2 progressDialog;
    /**
     * Set by the loading dialog's cancel listener; onPoiResults consumes it once to drop the
     * result that arrives after the cancel, then resets it.
     */
    private boolean cancelled;
    /**
     * Set when entering edit mode removes the trailing ADD tile without notifying the adapter; the
     * next drag-start callback calls notifyDataSetChanged once and clears it.
     */
    private boolean needsRefresh = false;
    /**
     * Static, so it is shared by every instance of this fragment; it stops a second tap from
     * starting another POI search before the first one finishes or is cancelled.
     */
    private static final AtomicBoolean clickInProgress = new AtomicBoolean();

    public static BaseMapFragment newInstance(Bundle args) {
        BaseMapFragment fragment = new ARGroupFragment();
        fragment.args = args;
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // If the grid consumes the touch, this returns false and skips the base handler; otherwise
        // the base class decides.
        if(gridView.onTouchEvent(event)) return false;
        else return super.onTouch(v, event);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs in doInBackground. It reads the notices from getNotices(true), reports their count and
     * each title and category under 1-based keys, wraps each one as a GROUP item, and appends one
     * ADD tile. Example: notices A and B give count=2, ar_title_1=A, ar_title_2=B, their category
     * strings under ar_type_1 and ar_type_2, and the list A, B, ADD.
     */
    private List buildGridItems() {
        // Must run first, so that on the first launch the store is filled with defaults before
        // getNotices reads it.
        initDefaultItems();
        MapDataStore dataStore = new MapDataStore();
        List<ArItem> reqData = dataStore.getNotices(true);
        if(reqData != null) { // 当前显示个数-内容
            HashMap<String, String> map = new HashMap<String, String> ();
            map.put("count", String.valueOf(reqData.size()));
            for(int i=0; i<reqData.size(); i++) { // 标题-类型
                map.put("ar_title_" + (i + 1), reqData.get(i).getTitle());
                map.put("ar_type_" + (i + 1), reqData.get(i).getCategory().toString());
            }
            DataStatistics.getInstance().arGroupStatus(map);
        }
        List<ArListItem> myGrids = new ArrayList<ArListItem>();
        for(int i=0; i<reqData.size(); i++) {
            ArListItem gridItem = new ArListItem();
            gridItem.setType(ArItemType.GROUP);
            gridItem.setItem(reqData.get(i));
            myGrids.add(gridItem);
        }
        // The ADD tile always goes last; the edit-mode listener looks only at the last position
        // when it removes and restores it.
        ArListItem gridAddItem = new ArListItem();
        gridAddItem.setType(ArItemType.ADD);
        gridAddItem.setItem(new ArItem(ResourceUtils.getString2(R.string.ar_edit_define_dialog_add), true, ArCategory.DEFINE));
        myGrids.add(gridAddItem);
        return myGrids;
    }

    /**
     * Keeps only GROUP items, in list order, and passes them to saveNotices, so the ADD tile is
     * never stored.
     */
    private void saveGroups(List<ArListItem> myGrids) {
        List<ArItem> myGroups = new ArrayList<ArItem>();
        for(int i=0; i< myGrids.size(); i++) {
            if(myGrids.get(i).getType().equals(ArItemType.GROUP)) {
                myGroups.add(myGrids.get(i).getItem());
            }
        }
        MapDataStore dataStore = new MapDataStore();
        dataStore.saveNotices(myGroups);
    }
    /**
     * Same filtering as saveGroups, then appends addItem's ArItem at the end. After a delete it
     * receives the removed tile, whose selected flag is already cleared, so that tile is still
     * written to the store. A null addItem makes this the same as saveGroups.
     */
    private void saveGroupsAndAdd(List<ArListItem> myGrids, ArListItem addItem) {
        List<ArItem> myGroups = new ArrayList<ArItem>();
        for(int i=0; i< myGrids.size(); i++) {
            if(myGrids.get(i).getType().equals(ArItemType.GROUP)) {
                myGroups.add(myGrids.get(i).getItem());
            }
        }
        if(addItem != null) {
            myGroups.add(addItem.getItem());
        }
        MapDataStore dataStore = new MapDataStore();
        dataStore.saveNotices(myGroups);
    }

    /**
     * Create the View for this page
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("ARGroupFragment", "ARGroupFragment onCreateView");
        
        View v = inflater.inflate(R.layout.ar_group_poi, null);
        finishButton = (TextView) v.findViewById(R.id.tv_ar_group_finish);
        dividerView = v.findViewById(R.id.view_line);
        gridView = (DynamicGridView) v.findViewById(R.id.dynamic_grid);
        
        // 增长积分
        ScoreManager.getInstance().showScore(getActivity(), ScoreStore.CODE_1004);
        
        gridView.setWobbleInEditMode(false);
        gridView.setCanImmediateDragInEditMode(false);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The first callback runs when a drag starts and flushes any refresh held back by
        // needsRefresh; the second reports a move from one index to another.
        gridView.setOnDragListener(new DynamicGridView.d_2() {
            @Override
            public void a(int originalPosition) {
                if(needsRefresh) {
                    adapter.notifyDataSetChanged();
                    needsRefresh = false;
                }
            }

            @Override
            public void a(final int originalPosition, final int newPosition) {
                final List<ArListItem> items = (List) adapter.getItems();
                if(items != null && items.size() > 0 && originalPosition < items.size() && newPosition < items.size()) {
                    postTask(new HighlightTask() {
                        @Override
                        public void execute() {
                            // The bounds are checked again inside the task because the list can
                            // change between posting and running.
                            if(items != null && items.size() > 0 && originalPosition < items.size() && newPosition < items.size()) {
                                ArListItem over = items.get(originalPosition);
                                ArListItem oitem = items.get(newPosition);
                                // Saves the target index's value before the loop overwrites it; it
                                // is then given to the item at originalPosition.
                                long temp = oitem.getItem().getPosition();
                                if(originalPosition < newPosition) { 
                                    for(int index = newPosition; index >  originalPosition; index--) {
                                        ArListItem suitem = items.get(index);
                                        ArListItem anoitem = items.get(index-1);
                                        suitem.getItem().setPosition(anoitem.getItem().getPosition());
                                    }
                                    over.getItem().setPosition(temp);
                                } else if(originalPosition > newPosition) { 
                                    for(int index = newPosition; index < originalPosition; index++) {
                                        ArListItem suitem = items.get(index);
                                        ArListItem anoitem = items.get(index + 1);
                                        suitem.getItem().setPosition(anoitem.getItem().getPosition());
                                    }
                                    over.getItem().setPosition(temp);
                                }
                                // Writes the GROUP items in the list's current index order, with
                                // the updated position values.
                                saveGroups(items);
                            }
                        }
                    });
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object item = adapter.getItem(position);
                // When gridView.a is false the tap opens or searches; the else branch deletes the
                // tapped tile.
                if(!gridView.a) {
                    if(item instanceof ArListItem && ((ArListItem)item).getType().equals(ArItemType.ADD)) {
                        // The ADD tile opens the "ar_edit_frag" page instead of searching.
                        getNavigator().openPage("ar_edit_frag", true, true);
                    } else {
                        // Returns before clickInProgress is set, so nothing needs to be reset on
                        // this path.
                        if(!NetworkMonitor.isNetworkAvailable(getActivity())) {
                            DialogUtils.showWifiSettingDialog(getHostActivity());
                            return;
                        }

                        // Taps are ignored while a search is pending or there is no valid last
                        // location. The flag is set before the search starts, so a quick second
                        // tap sees it.
                        if(clickInProgress.get() || !GlobalLocation.isLocationValid(getActivity())) return;
                        clickInProgress.set(true);
                        PoiSearcher nameDialog = new PoiSearcher();
                        // Kept for onPoiResults, which puts it into the launch intent; a null
                        // title is searched as an empty string.
                        selectedArTitle = ((ArListItem)item).getItem().getTitle();
                        String name = selectedArTitle == null ? "" : selectedArTitle;
                        nameDialog.searchPoiAround(getActivity(), GlobalLocation.lastLocation, name, null, ARGroupFragment.this);
                        // showLoading also installs the cancel listener that releases
                        // clickInProgress.
                        showLoading();
                    }
                } else { // delete item
                    ArGroupAdapter delAdapter = (ArGroupAdapter) gridView.getAdapter();
                    // Removed from the adapter first, so the list read below no longer holds it;
                    // the task then appends it back when saving.
                    delAdapter.removeItem(item);
                    ((ArListItem)item).getItem().setSelected(false);
                    final List<ArListItem> items = (List) adapter.getItems();
                    if(items != null && items.size() >= 0) {
                        postTask(new HighlightTask() {
                            @Override
                            public void execute() {
                                Logger.debug("ARGroupFragment", "delItem=" + ((ArListItem) item).getItem().getTitle());
                                saveGroupsAndAdd(items, (ArListItem) item);
                            }
                        });
                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                List<ArListItem> items = (List) adapter.getItems();
                // Only GROUP tiles reach gridView.a(position); returning true consumes the long
                // press for every tile, including ADD.
                if(items.get(position).getType().equals(ArItemType.GROUP)) {
                    gridView.a(position);
                }
                return true;
            }
        });

        gridView.setOnEditModeChangeListener(new DynamicGridView.f_2() {
            @Override
            public void a(boolean editMode) {
                // Entering edit mode drops the trailing ADD tile and shows the divider and finish
                // button. Leaving it restores the ADD tile and hides them. Both then pass the mode
                // to the adapter and redraw.
                if(adapter.getItems() != null && adapter.getItems().size() >= 0) {
                    if(editMode) {
                        ArListItem item = (ArListItem) adapter.getItem(adapter.getCount()-1);
                        if(item.getType().equals(ArItemType.ADD)) {
                            adapter.removeItem(item, false);
                            needsRefresh = true;
                        }
                        dividerView.setVisibility(View.VISIBLE);
                        finishButton.setVisibility(View.VISIBLE);
                        finishButton.setOnClickListener(createEditDoneListener());
                    } else {
                        // Example: after every tile has been deleted, getCount is 0, so the ADD
                        // tile is added back as the only item.
                        if(adapter.getCount() <= 0) {
                            ArListItem addItem = new ArListItem();
                            addItem.setType(ArItemType.ADD);
                            addItem.setItem(new ArItem(ResourceUtils.getString2(R.string.ar_edit_define_dialog_add), true, ArCategory.DEFINE));
                            adapter.addItem(addItem, true);
                        } else {
                            // Adds the ADD tile only when the last item is not already ADD, so
                            // repeated mode changes never stack two of them.
                            if(!((ArListItem) adapter.getItem(adapter.getCount()-1)).getType().equals(ArItemType.ADD)) {
                                ArListItem addItem = new ArListItem();
                                addItem.setType(ArItemType.ADD);
                                addItem.setItem(new ArItem(ResourceUtils.getString2(R.string.ar_edit_define_dialog_add), true, ArCategory.DEFINE));
                                adapter.addItem(addItem, true);
                            }
                        }
                        dividerView.setVisibility(View.GONE);
                        finishButton.setVisibility(View.GONE);
                        finishButton.setOnClickListener(null);
                    }
                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        gridView.setOnSelectedItemBitmapCreationListener(new DynamicGridView.g_2() {
            @Override
            public void a(View selectedView, int position, long id) {
                // Puts the adapter into edit mode and turns drawing cache back on for the selected
                // view before the second callback runs.
                adapter.setEditMode(true);
                selectedView.setWillNotCacheDrawing(false);
            }

            @Override
            public void b(View selectedView, final int position, long id) {
                Logger.debug("onPostSelectedItemBitmapCreation", selectedView.toString() + position);
                if(selectedView != null) {
                    selectedView.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        gridView.setVerticalScrollBarEnabled(false);
        // Builds the items off the main thread, then creates the adapter in onResult; adapter
        // stays null until then, and every listener above reads it.
        onStateChanged(new ARTaskCallback() {
            @Override
            public void onPrepare() {}
            @Override
            public Object doInBackground() {
                return buildGridItems();
            }
            @Override
            public void onResult(Object result) {
                adapter = new ArGroupAdapter(getHostActivity(), (List) result, 3);
                gridView.setAdapter(adapter);
            }
            @Override
            public void onEmpty() {}
            
        });
        
        return v;
    }

    private View.OnClickListener createEditDoneListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same gridView.d() and gridView.a() steps as onBackPressed2.
                if(!gridView.d()) gridView.a();
            }
        };
    }

    /**
     * Registers the cancel listener before the base showLoading runs. A user cancel releases
     * clickInProgress and marks cancelled, so the pending result is dropped when it arrives.
     */
    private void showLoading() {
        if(pageHost != null && pageHost.getLoadingDialog() != null) {
            pageHost.getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Logger.debug("item click cancel");
                    clickInProgress.set(false);
                    cancelled = true;
                }
            });
        }
        showLoading(ResourceUtils.getString2(R.string.map_loading), null);
    }
        
    @Override
    public void hideLoading() {
        // Clears the listener, so that a later cancel of the shared host dialog does not change
        // this fragment's flags.
        if(pageHost != null && pageHost.getLoadingDialog() != null) {
            pageHost.getLoadingDialog().setOnCancelListener(null);
        }
        super.hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("ARGroupFragment", "FragmentLife onResume");
        // check gps is enabled
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.showGpsPermissionDialog(getHostActivity(), false, new GpsPermissionListener() {
                @Override
                public void onPermissionResult(boolean goNext, boolean isResult) {
                    // Opens location settings only when isResult is true; goNext is not used.
                    if(isResult) {
                        MapUtils.openLocationSettings(getHostActivity());
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Released here, so that a search interrupted by leaving the page does not block taps
        // after the user returns.
        clickInProgress.set(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if(gridView.a) gridView.a();
        clickInProgress.set(false);
        super.onDestroyView();
    }
    
    @Override
    protected String getPageName() {
        return "ARGroupPage";
    }
    
    /**
     * When gridView.d() is true, the press is consumed with no action. Otherwise, if gridView.a is
     * true, gridView.a() runs and the press is consumed. Only when both are false does the base
     * class decide.
     */
    @Override
    public boolean onBackPressed2() {
        boolean processed = true;
        if(!gridView.d()) { // quit edit mode
            if(gridView.a) {
                gridView.a();
            } else {
                processed = super.onBackPressed2();
            }
        }
        return processed;
    }
    
    /**
     * Reruns buildGridItems and feeds the result into the adapter already set on gridView through
     * updateItems, instead of creating a new adapter.
     */
    @Override
    public void prepareWorker(Bundle args) {
        super.prepareWorker(args);
        onStateChanged(new ARTaskCallback() {
            @Override
            public void onPrepare() {}
            @Override
            public Object doInBackground() {
                return buildGridItems();
            }
            @Override
            public void onResult(Object result) {
                ((ArGroupAdapter) gridView.getAdapter()).updateItems((List) result);
            }
            @Override
            public void onEmpty() {}
            
        });
    }
    
    @Override
    public void setupActionBar(ActionBar actionBar) {
        setHasOptionsMenu(true);
        configureActionBar(true, false, R.string.ar_title_default);
        registry.setFinishCallback(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ar_group, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        int itemId = item.getItemId();
        if(itemId == R.id.ar_group_search) {
            // Opens keyword search with an empty query, then records the search click.
            KeywordSearchFragment.launchWithPoint(getNavigator(), "", false, 4, null);
            DataStatistics.getInstance().arSearchClick();
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    public void onLocated(AMapLocation amapLocation) {}

    @Override
    public void onPoiResults(ArrayList<PoiItem> poiItems) {
        // The cancel listener is removed first, so that a cancel arriving after the result does
        // not set cancelled for the next search.
        if(pageHost != null && pageHost.getLoadingDialog() != null) {
            pageHost.getLoadingDialog().setOnCancelListener(null);
        }

        // The cancel already released clickInProgress, so this only drops the stale result.
        if(cancelled) {
            cancelled = false;
            return;
        }
        
        // Returning here leaves clickInProgress set until onPause or onDestroyView clears it.
        if(getHostActivity() == null) return;
        hideLoading();
        // With results, starts the "com.meizu.map.arnavi" activity with the POIs, the tapped title
        // and the last location. A null or empty list instead shows a message with an OK button
        // that does nothing. Both paths release clickInProgress.
        if(poiItems != null && poiItems.size() > 0) {
            Intent intent = new Intent("com.meizu.map.arnavi");
            intent.putParcelableArrayListExtra("ar_poi_items", poiItems);
            intent.putExtra("ar_selected_item_title", selectedArTitle);
            intent.putExtra("ar_location", GlobalLocation.lastLocation);
            getActivity().startActivity(intent);
            
            Logger.info("\n onPoiSearchFinish=" + poiItems);
            clickInProgress.set(false);
        } else {
            clickInProgress.set(false);
            new c_2.a_2(getHostActivity())
            .b(ResourceUtils.getString2(R.string.ar_group_no_search_dialog))
            .a(ResourceUtils.getString2(R.string.offline_map_ok),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .a().show();
        }
    }

    @Override
    @TargetApi(18)
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Seeds the store only when it holds no notices at all. Every default_grid entry is added with
     * flag true and category HOT; then each entry of the other arrays is added with flag false and
     * the category at the same index. Example: 3 default names and 4 food names give 3 HOT items,
     * then 4 FOOD items.
     */
    private void initDefaultItems() {
        MapDataStore dataStore = new MapDataStore();
        List<ArItem> allNotices = dataStore.getAllNotices();
        if(allNotices == null || allNotices.size() <= 0) { // init default items
            String[] stringArray = ResourceUtils.getStringArray2(R.array.default_grid);
            List<ArItem> gridList = new ArrayList<ArItem>();
            int[] resourceArray = getDefaultResourceIds();
            ArCategory category[] = new ArCategory[] {
                    ArCategory.HOT, ArCategory.FOOD, ArCategory.ENTERTAIN, ArCategory.LIFE, ArCategory.HOTEL, ArCategory.DEFINE};
            
            for(int i=0; i<stringArray.length; i++) {
                gridList.add(new ArItem(stringArray[i], true, ArCategory.HOT));
            }
            // Starts at 1 because index 0 is default_grid, which the loop above already added;
            // category[5] (DEFINE) is never reached, since only five ids exist.
            for(int i=1; i<resourceArray.length; i++) {
                String[] sub = ResourceUtils.getStringArray2(resourceArray[i]);
                for(int j=0; j<sub.length; j++) {
                    gridList.add(new ArItem(sub[j], false, category[i]));
                }
            }
            Logger.debug("GridList=" + gridList);
            dataStore.saveNotices(gridList);
        }
    }

    /**
     * The order must match the category array in initDefaultItems, where the id at index i is
     * paired with category[i].
     */
    private int[] getDefaultResourceIds() {
        return new int[]{R.array.default_grid, R.array.menu_food, R.array.menu_entertainment, R.array.menu_life, R.array.menu_hotel};
    }
}
