/*
 * Binds a flat list of offline-map cities to rows of item_offlinemap_child, one row per
 * OfflineMapCity. getView inflates a row once, caches its child views in a CityAdapterViewHolder
 * kept in the view's tag, and on every call rebinds the name, the current-city badge, the size in
 * megabytes and the download state. The state decides whether the row shows a download button
 * wired to the listener given at construction or a plain status label. setCurrentCity only stores
 * the name and sends no notify, so rows pick it up on their next bind.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.List;

/**
 * @Description 离线地图 - 城市列表
 */

public class OfflineCityAdapter extends BaseAdapter {
    /**
     * One listener shared by every row's button; each button's tag is set to its row's city before
     * the listener is attached.
     */
    private View.OnClickListener downloadClickListener;
    /**
     * Compared with each city name through TextUtils.equals, so a null value here matches only a
     * null city name.
     */
    private String currentCity;
    private Context context;
    private List<OfflineMapCity> cities;

    /**
     * Holds the caller's list directly. Changes to it show only after notifyDataSetChanged;
     * setCities replaces it.
     */
    public OfflineCityAdapter(Context context, List<OfflineMapCity> cities, View.OnClickListener downloadClickListener) {
        this.context = context;
        this.cities = cities;
        this.downloadClickListener = downloadClickListener;
    }

    public void setCurrentCity(String city) {
        currentCity = city;
    }

    /**
     * Swaps the backing list and redraws; null is allowed and makes getCount report no rows.
     */
    public void setCities(List<OfflineMapCity> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities == null ? 0 : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; its holder in the tag saves repeated findViewById
        // lookups.
        View view = convertView;
        CityAdapterViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_offlinemap_child, null);
            holder = new CityAdapterViewHolder();
            holder.cityNameView = (TextView) view.findViewById(R.id.tv_city_name);
            holder.currentCityTag = (TextView) view.findViewById(R.id.tv_current_city_tag);
            holder.citySizeView = (TextView) view.findViewById(R.id.tv_city_size);
            holder.statusView = (TextView) view.findViewById(R.id.tv_city_status);
            holder.downloadButton = (Button) view.findViewById(R.id.btn_city_down);
            view.setTag(holder);
        } else {
            holder = (CityAdapterViewHolder) view.getTag();
        }

        // Every view below has its text or visibility set in both branches, because a recycled row
        // may still show another city's state.
        final OfflineMapCity map = cities.get(position);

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
        String citySizeText = formatCitySize(position);
        holder.citySizeView.setText(citySizeText + ResourceUtils.getString2(R.string.offline_map_unit_mb));

        //状态
        int status = map.getState();
        // Only these three states get the button. EXCEPTION_SDCARD also yields the download text
        // in getStatusText, but it lands in the label branch here.
        if (OfflineMapStatus.CHECKUPDATES == status || OfflineMapStatus.EXCEPTION_NETWORK_LOADING == status || OfflineMapStatus.ERROR == status) {
            //显示下载按钮和文字
            String btnText = getStatusText(position);
            holder.downloadButton.setText(btnText);
            holder.downloadButton.setVisibility(View.VISIBLE);
            // Attaching the city to the button lets the one shared listener tell which row was
            // tapped.
            holder.downloadButton.setTag(map);
            holder.downloadButton.setOnClickListener(downloadClickListener);
            //下载状态隐藏
            holder.statusView.setVisibility(View.INVISIBLE);
        } else {
            //非以上状态显示状态文字
            String statusText = getStatusText(position);
            holder.statusView.setText(statusText);
            holder.statusView.setVisibility(View.VISIBLE);
            //下载按钮隐藏
            holder.downloadButton.setVisibility(View.INVISIBLE);
            // Clearing the listener keeps a recycled, now hidden button from still starting a
            // download.
            holder.downloadButton.setOnClickListener(null);
        }

        return view;
    }

    private String formatCitySize(int position) {
        String size;
        // getSize is read as bytes and divided twice by 1024: 15728640 gives 15.0, and 1572864
        // gives 1.5.
        float sizeF = cities.get(position).getSize() / 1024.0f / 1024.0f;
        // Formats to one decimal place in the default locale, so the separator may be a comma;
        // getView appends the unit string.
        size = String.format("%.1f", sizeF);
        return size;
    }

    /**
     * 下载状态文字
     */
    private String getStatusText(int index) {
        // Reads the state again from the list by index; states with no case here, such as
        // EXCEPTION_AMAP, leave the text null.
        int status = cities.get(index).getState();
        String statusText = null;
        switch (status) {
            case OfflineMapStatus.ERROR:
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
            case OfflineMapStatus.EXCEPTION_SDCARD:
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
            default:
                break;
        }
        return statusText;
    }

    /**
     * Inner class holding the five child views of one row, stored in that row's tag.
     */
    class CityAdapterViewHolder {
        TextView cityNameView;
        TextView currentCityTag;
        TextView citySizeView;
        TextView statusView;
        Button downloadButton;
    }
}
