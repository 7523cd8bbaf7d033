/*
 * Binds a flat list of offline-map cities to item_offlinemap_child rows, the same layout the other
 * city adapters use. getView rebinds each recycled row from the city at its position: the name and
 * current-city badge, the size in megabytes, and either a download button wired to the shared
 * listener or a status label, depending on the city's state. getCity2 gives callers a typed
 * lookup, and getItem forwards to it. getStatusText works on the state value alone and falls back
 * to an empty string for states it does not list.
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

public class OfflineCityListAdapter extends BaseAdapter {
    private View.OnClickListener downloadClickListener;
    private String currentCity;
    private Context context;
    /**
     * May be null; getCount, getCity2 and getView each check for null before reading it.
     */
    private List<OfflineMapCity> cities;

    public OfflineCityListAdapter(Context context, List<OfflineMapCity> cities, View.OnClickListener downloadClickListener) {
        this.context = context;
        this.cities = cities;
        this.downloadClickListener = downloadClickListener;
    }

    public void setCurrentCity(String city) {
        currentCity = city;
    }

    /**
     * Replaces the list and redraws; passing null empties the view.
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
        return getCity2(position);
    }

    /**
     * Typed lookup that returns null only when no list is set; an out-of-range position still
     * throws from List.get.
     */
    public OfflineMapCity getCity2(int position){
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when setCities changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CityListViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_offlinemap_child, null);
            holder = new CityListViewHolder();
            holder.cityNameView = (TextView) view.findViewById(R.id.tv_city_name);
            holder.currentCityTag = (TextView) view.findViewById(R.id.tv_current_city_tag);
            holder.citySizeView = (TextView) view.findViewById(R.id.tv_city_size);
            holder.statusView = (TextView) view.findViewById(R.id.tv_city_status);
            holder.downloadButton = (Button) view.findViewById(R.id.btn_city_down);
            view.setTag(holder);
        } else {
            holder = (CityListViewHolder) view.getTag();
        }
        // A missing list or a null entry returns the row unbound, so a recycled row keeps the
        // content it last showed.
        if (null == cities || cities.get(position) == null) {
            return view;
        }
        String cityName = cities.get(position).getCity();
        String citySizeText;
        // The size is read as bytes and shown in megabytes with one decimal: 3145728 becomes "3.0"
        // followed by the unit string.
        float sizeF = cities.get(position).getSize() / 1024.0f / 1024.0f;
        citySizeText = String.format("%.1f", sizeF);
        citySizeText += ResourceUtils.getString2(R.string.offline_map_unit_mb);
        int status = cities.get(position).getState();

        // Only CHECKUPDATES, EXCEPTION_NETWORK_LOADING and ERROR show the button; every other
        // state, including EXCEPTION_SDCARD, shows its text as a label.
        if (OfflineMapStatus.CHECKUPDATES == status || OfflineMapStatus.EXCEPTION_NETWORK_LOADING == status || OfflineMapStatus.ERROR == status) {
            //显示下载按钮和文字
            String btnText = getStatusText(status);
            holder.downloadButton.setText(btnText);
            holder.downloadButton.setVisibility(View.VISIBLE);
            // The city is carried on the button's tag for the listener shared by all rows.
            holder.downloadButton.setTag(cities.get(position));
            holder.downloadButton.setOnClickListener(downloadClickListener);
            //下载状态隐藏
            holder.statusView.setVisibility(View.INVISIBLE);
        } else {
            //非以上状态显示状态文字
            String statusText = getStatusText(status);
            holder.statusView.setText(statusText);
            holder.statusView.setVisibility(View.VISIBLE);
            //下载按钮隐藏
            holder.downloadButton.setVisibility(View.INVISIBLE);
            // Removing the listener stops a hidden button in a recycled row from acting on a stale
            // city.
            holder.downloadButton.setOnClickListener(null);
        }
        holder.cityNameView.setText(cityName);
        // TextUtils.equals accepts nulls, so a null current city matches only a null name.
        if (TextUtils.equals(cityName, currentCity)) {
            holder.currentCityTag.setVisibility(View.VISIBLE);
        } else {
            holder.currentCityTag.setVisibility(View.GONE);
        }
        holder.citySizeView.setText(citySizeText);
        return view;
    }

    /**
     * 下载状态文字
     */
    private String getStatusText(int status) {
        // Starts as an empty string, so unlisted states such as EXCEPTION_AMAP or NEW_VERSION
        // clear the text rather than passing null.
        String statusText = "";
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
     * Caches one row's five child views in its tag; as an inner class, each holder also refers to
     * its adapter.
     */
    class CityListViewHolder {
        TextView cityNameView;
        TextView currentCityTag;
        TextView citySizeView;
        TextView statusView;
        Button downloadButton;
    }
}
