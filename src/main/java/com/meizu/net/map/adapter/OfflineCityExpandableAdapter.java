/*
 * Feeds an ExpandableListView of offline-map downloads: each group is a province from provinces,
 * and its children are the cities stored in childrenMap under the group's position, autoboxed to
 * an Integer key. Group rows show the province name and an arrow chosen from the expanded array
 * rather than from the list's own isExpanded flag, so the caller keeps that array current through
 * setExpanded and then redraws. Child rows follow the same holder pattern as the flat city
 * adapters. They treat more failure and update states as downloadable, and route clicks through
 * the surrounding layout instead of the button.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;

public class OfflineCityExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {
    private View.OnClickListener downloadClickListener;
    private String currentCity;
    private Context context;
    private List<OfflineMapProvince> provinces;
    /**
     * Keyed by group position. getChildrenCount, getChild, getChildView and getCityStatusText all
     * call childrenMap.get(groupPosition), so each group index from 0 to provinces.size()-1 needs
     * a list stored under an Integer key.
     */
    private HashMap<Object, List<OfflineMapCity>> childrenMap;
    /**
     * One flag per province, indexed by groupPosition; it is sized from the province count at
     * construction.
     */
    private boolean[] expanded;

    public OfflineCityExpandableAdapter(Context context, List<OfflineMapProvince> provinces, HashMap<Object, List<OfflineMapCity>> children, View.OnClickListener downloadClickListener) {
        this.context = context;
        this.childrenMap = children;
        this.downloadClickListener = downloadClickListener;
        this.provinces = provinces;
        // Reads provinces.size() here, so a null province list fails at construction.
        this.expanded = new boolean[this.provinces.size()];
    }

    public void setCurrentCity(String city) {
        currentCity = city;
    }

    /**
     * Keeps the caller's array itself, so later writes to it show on the next redraw; a null
     * argument leaves the current flags unchanged.
     */
    public void setExpanded(boolean[] expanded) {
        if (expanded != null) {
            this.expanded = expanded;
        }
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the province name, not the OfflineMapProvince object.
        return provinces.get(groupPosition).getProvinceName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The int is boxed to Integer to match the Object key; a group with no stored list throws
        // here.
        return childrenMap.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the city name, not the OfflineMapCity.
        return childrenMap.get(groupPosition).get(childPosition).getCity();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within a group, so they repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows keep no holder; both child views are looked up again on each bind.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_offlinemap_group, null);
        }

        final TextView cityText = (TextView) view.findViewById(R.id.group_text);
        final ImageView imageView = (ImageView) view.findViewById(R.id.group_image);
        cityText.setText(provinces.get(groupPosition).getProvinceName());
        // The arrow points up when this group's flag is set and down otherwise; the isExpanded
        // parameter is not consulted.
        if (expanded[groupPosition]) {
            imageView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.map_arrow_up));
        } else {
            imageView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.map_arrow_down));
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableCityViewHolder holder;
        View view = convertView;
        // The recycled branch comes first here, the reverse of the flat adapters, with the same
        // effect.
        if (view != null) {
            holder = (ExpandableCityViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_offlinemap_child, null);
            holder = new ExpandableCityViewHolder();
            holder.cityNameView = (TextView) view.findViewById(R.id.tv_city_name);
            holder.currentCityTag = (TextView) view.findViewById(R.id.tv_current_city_tag);
            holder.citySizeView = (TextView) view.findViewById(R.id.tv_city_size);
            holder.statusView = (TextView) view.findViewById(R.id.tv_city_status);
            holder.downloadButton = (Button) view.findViewById(R.id.btn_city_down);
            holder.downloadLayout = (RelativeLayout) view.findViewById(R.id.rl_city_down);
            view.setTag(holder);
        }

        // A null city entry skips all binding and returns the row as it was inflated or last
        // bound.
        final OfflineMapCity map = childrenMap.get(groupPosition).get(childPosition);
        if (map != null) {
            String cityName = map.getCity();
            //城市
            holder.cityNameView.setText(cityName);
            //当前城市
            if (TextUtils.equals(cityName, currentCity)) {
                holder.currentCityTag.setVisibility(View.VISIBLE);
            } else {
                holder.currentCityTag.setVisibility(View.GONE);
            }

            //大小
            String citySizeText = formatCitySize(map);
            holder.citySizeView.setText(citySizeText + ResourceUtils.getString2(R.string.offline_map_unit_mb));

            //状态
            int status = map.getState();

            // Seven states count as downloadable: the three used by the flat adapters, plus
            // EXCEPTION_AMAP, EXCEPTION_SDCARD, START_DOWNLOAD_FAILD and NEW_VERSION. NEW_VERSION
            // is the only one whose button text comes from offline_map_download_update.
            if (OfflineMapStatus.CHECKUPDATES == status || OfflineMapStatus.EXCEPTION_NETWORK_LOADING == status || OfflineMapStatus.ERROR == status || OfflineMapStatus.EXCEPTION_AMAP == status || OfflineMapStatus.EXCEPTION_SDCARD == status || OfflineMapStatus.START_DOWNLOAD_FAILD == status || OfflineMapStatus.NEW_VERSION == status) {
                //显示下载按钮和文字
                String btnText = getCityStatusText(groupPosition, childPosition);
                holder.downloadButton.setText(btnText);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.VISIBLE);
                // The tag and listener go on downloadLayout, not downloadButton, so the shared
                // listener receives the layout as the clicked view and reads the city from its
                // tag.
                holder.downloadLayout.setTag(map);
                holder.downloadLayout.setOnClickListener(downloadClickListener);
                //下载状态隐藏
                holder.statusView.setVisibility(View.INVISIBLE);
            } else {
                //非以上状态显示状态文字
                String statusText = getCityStatusText(groupPosition, childPosition);
                holder.statusView.setText(statusText);
                holder.statusView.setVisibility(View.VISIBLE);
                //下载按钮隐藏
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.downloadLayout.setVisibility(View.INVISIBLE);
                // The layout's listener is cleared so that a recycled, hidden layout cannot start
                // a download.
                holder.downloadLayout.setOnClickListener(null);
            }
        }
        return view;
    }

    private String formatCitySize(OfflineMapCity info) {
        String size;
        if (info != null) {
            // Same byte-to-megabyte conversion as the flat adapters: 5242880 becomes 5.0.
            float sizeF = info.getSize() / 1024.0f / 1024.0f;
            size = String.format("%.1f", sizeF);
        } else {
            // A null city gives an empty size, though getChildView calls this only for non-null
            // cities.
            size = "";
        }
        return size;
    }

    private String getCityStatusText(int groupPosition, int childPosition) {
        // Looks the city up again by both positions, so it must be called with the indices of the
        // row being bound; states with no case return null.
        int status = childrenMap.get(groupPosition).get(childPosition).getState();
        String cityName = childrenMap.get(groupPosition).get(childPosition).getCity();
        String statusText = null;
        switch (status) {
            case OfflineMapStatus.ERROR:
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
            case OfflineMapStatus.EXCEPTION_AMAP:
            case OfflineMapStatus.EXCEPTION_SDCARD:
            case OfflineMapStatus.START_DOWNLOAD_FAILD:
                statusText = ResourceUtils.getString2(R.string.offline_map_download);
                break;
            case OfflineMapStatus.LOADING:
                statusText = ResourceUtils.getString2(R.string.offline_map_downloading);
                break;
            case OfflineMapStatus.UNZIP:
                statusText = ResourceUtils.getString2(R.string.offline_map_download_unziping);
                break;
            case OfflineMapStatus.WAITING:
                statusText = ResourceUtils.getString2(R.string.offline_map_download_waiting);
                break;
            case OfflineMapStatus.PAUSE:
                statusText = ResourceUtils.getString2(R.string.offline_map_download_pauseing);
                break;
            case OfflineMapStatus.SUCCESS:
                statusText = ResourceUtils.getString2(R.string.offline_map_downloaded);
                break;
            case OfflineMapStatus.STOP:
                statusText = ResourceUtils.getString2(R.string.offline_map_download_stop);
                break;
            case OfflineMapStatus.CHECKUPDATES:
                statusText = ResourceUtils.getString2(R.string.offline_map_download);
                break;
            case OfflineMapStatus.NEW_VERSION:
                statusText = ResourceUtils.getString2(R.string.offline_map_download_update);
                break;
            default:
                break;
        }
        return statusText;
    }


    /**
     * Caches the same views as the flat adapters' holders, plus the clickable downloadLayout.
     */
    class ExpandableCityViewHolder {
        TextView cityNameView;
        TextView currentCityTag;
        TextView citySizeView;
        TextView statusView;
        Button downloadButton;
        RelativeLayout downloadLayout;
    }
}
