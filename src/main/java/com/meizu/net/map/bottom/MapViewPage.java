/*
 * Keeps the state of one map page: its display mode, the selected POI and its index, the current
 * result list with optional O2O infos, and the parameters of the search that produced them.
 * setSearchResult and setPois both go through setPoisAndO2oInfos, which creates its lists once and
 * then refills them in place. copyFrom is routed to copyFromMapView, so a copy made through the
 * base FragmentState type also carries the map fields.
 */
package com.meizu.net.map.bottom;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.data.bean.PoiBean;
import com.meizu.net.map.utils.MapConstants;

import java.util.ArrayList;
import java.util.List;

public class MapViewPage extends FragmentState {
    /**
     * Stays NORMAL when the no-argument constructor is used.
     */
    private MapConstants.MapMode mode = MapConstants.MapMode.NORMAL;
    private PoiItem selectedPoi;
    /**
     * Written only together with selectedPoi through setSelectedPoi, and 0 until then.
     */
    private int selectedPoiIndex;

    private List<PoiItem> pois;
    private List<PoiBean.PoiO2OInfo> o2oInfos;
    private boolean hasMore;

    private LatLonPoint location;
    private boolean keywordSearch;
    private String keyword;
    private String city;
    private boolean nearby;
    private int radius;

    /**
     * Used by PageController.copyPages to make an empty target that copyFromMapView then fills.
     */
    public MapViewPage() {

    }

    public MapViewPage(String tag, MapConstants.MapMode mode) {
        super(tag);
        this.mode = mode;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public MapConstants.MapMode getMode() {
        return mode;
    }

    public void setSelectedPoi(PoiItem selectedPoi, int index) {
        this.selectedPoi = selectedPoi;
        this.selectedPoiIndex = index;
    }

    public PoiItem getSelectedPoi() {
        return selectedPoi;
    }

    public int getSelectedPoiIndex() {
        return selectedPoiIndex;
    }

    public void setPois(List<PoiItem> pois) {
        setPoisAndO2oInfos(pois, null);
    }

    /**
     * The lists are created on the first call and reused after that, so getPois and getO2oInfos
     * keep returning the same list objects, whose contents change on each call. pois must not be
     * null, since addAll on null throws. A null or empty o2oInfos leaves an empty list.
     */
    public void setPoisAndO2oInfos(List<PoiItem> pois, List<PoiBean.PoiO2OInfo> o2oInfos) {
        if (this.pois == null) {
            this.pois = new ArrayList<PoiItem>();
        }
        this.pois.clear();
        this.pois.addAll(pois);

        if (this.o2oInfos == null) {
            this.o2oInfos = new ArrayList<PoiBean.PoiO2OInfo>();
        }
        this.o2oInfos.clear();
        if (o2oInfos != null && o2oInfos.size() > 0) {
            this.o2oInfos.addAll(o2oInfos);
        }
    }

    /**
     * Replaces the results and every search parameter in one call; the selected POI and index are
     * left as they were.
     */
    public void setSearchResult(List<PoiItem> items, List<PoiBean.PoiO2OInfo> o2oInfos, LatLonPoint center, boolean keywordSearch, String keyword, String city, boolean nearby, int radius, boolean hasMore) {
        setPoisAndO2oInfos(items, o2oInfos);

        location = center;
        this.keywordSearch = keywordSearch;
        this.keyword = keyword;
        this.city = city;
        this.nearby = nearby;
        this.radius = radius;
        this.hasMore = hasMore;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public List<PoiBean.PoiO2OInfo> getO2oInfos() {
        return o2oInfos;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    public boolean isKeywordSearch() {
        return keywordSearch;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Base state is copied first; map fields are copied only when other is a MapViewPage. Because
     * setPois passes null infos, this page's O2O list is cleared and not taken from other. An
     * empty or null source list sets pois to null here, so getPois then returns null rather than
     * an empty list.
     */
    public MapViewPage copyFromMapView(FragmentState other) {
        super.copyFrom(other);

        if (other instanceof MapViewPage) {
            MapViewPage mvp = (MapViewPage) other;
            this.mode = mvp.mode;
            this.selectedPoi = mvp.selectedPoi;

            this.selectedPoiIndex = mvp.selectedPoiIndex;
            if (mvp.pois != null && mvp.pois.size() > 0) {
                setPois(mvp.pois);
            } else {
                if (pois != null) {
                    pois.clear();
                    pois = null;
                }
            }
            this.location = mvp.location;
            this.keywordSearch = mvp.keywordSearch;
            this.keyword = mvp.keyword;
            this.city = mvp.city;
            this.nearby = mvp.nearby;
            this.radius = mvp.radius;
            this.hasMore = mvp.hasMore;
        }
        return this;
    }

    /**
     * Sends copies through copyFromMapView so callers holding only the base type still copy map
     * fields.
     */
    @Override
    public FragmentState copyFrom(FragmentState other) {
        return copyFromMapView(other);
    }
}
