/*
 * Renders one row per offline-map city, turning each city's download state into status text, a
 * size label, a progress bar and an action button. The hosting screen supplies the city list, the
 * names of cities with updates, and per-city percentage maps for download and unzip progress
 * through the setters, and getView reads them on every bind. The click listener is attached to
 * each row's control container once, when the row is inflated. The container's tag is reset to the
 * bound OfflineMapCity on each bind so the listener can tell which city was tapped. listMode
 * switches between a catalogue view, where only cities awaiting download get content, and a view
 * that shows every other download state.
 */
package com.meizu.net.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;

public class OfflineDownloadAdapter extends BaseAdapter {

    private Context context;
    private List<OfflineMapCity> cities;
    /**
     * Names of cities that have a newer map; a SUCCESS or NEW_VERSION row whose city is in this
     * list shows an update button instead of a view button.
     */
    private List<String> updatedCities;
    private View.OnClickListener clickListener;
    private String currentCity;
    /**
     * When true, only CHECKUPDATES rows are filled in, and every other state leaves the row's
     * texts empty and its button and container invisible. When false, CHECKUPDATES rows are the
     * ones left blank.
     */
    private boolean listMode;

    public OfflineDownloadAdapter(Context context, List<OfflineMapCity> cities, List<String> updatedCities,
            View.OnClickListener clickListener, boolean listMode) {
        this.context = context;
        this.cities = cities;
        this.updatedCities = updatedCities;
        this.clickListener = clickListener;
        this.listMode = listMode;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    static class DownloadViewHolder {
        TextView cityName;
        Button actionButton;
        RelativeLayout container;
        TextView statusText;
        TextView sizeText;
        TextView currentTag; // 标记为当前所在城市
        ProgressBar progressBar;
    }

    /**
     * Stores the list reference as given; the new data appears only after the caller refreshes the
     * list, since this adapter never notifies its observers.
     */
    public void setCities(List<OfflineMapCity> cities) {
        this.cities = cities;
    }

    /**
     * Maps a city name to its download percentage (0 to 100) and is read only for LOADING rows; a
     * city with no entry shows 0 progress.
     */
    private HashMap<String, Integer> downloadedSizes;

    public void setDownloadedSizes(HashMap<String, Integer> downloadedSizes) {
        this.downloadedSizes = downloadedSizes;
    }

    /**
     * Maps a city name to its unzip percentage and is read only for UNZIP rows; without an entry
     * the progress bar stays hidden and the size label stays empty.
     */
    private HashMap<String, Integer> unzipProgress;

    public void setUnzipProgress(HashMap<String, Integer> unzipProgress) {
        this.unzipProgress = unzipProgress;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DownloadViewHolder downloadHolder;
        // On a fresh row the views are looked up once and cached in a DownloadViewHolder stored as
        // the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(this.context);
            convertView = mInflater.inflate(R.layout.item_offlinemap_download, null);

            downloadHolder = new DownloadViewHolder();
            downloadHolder.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
            downloadHolder.currentTag = (TextView) convertView.findViewById(R.id.tv_current_city_tag);
            downloadHolder.statusText = (TextView) convertView.findViewById(R.id.tv_download_status);
            downloadHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_city_size);
            downloadHolder.actionButton = (Button) convertView.findViewById(R.id.btn_control_download);
            downloadHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
            downloadHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_control_download);
            // The listener is wired only here, so every recycled row keeps the same listener and
            // relies on the container tag set further down to identify its city.
            downloadHolder.container.setOnClickListener(clickListener);
            convertView.setTag(downloadHolder);

        } else {
            downloadHolder = (DownloadViewHolder) convertView.getTag();
        }
        // 进度条
        int pbVisibility = View.INVISIBLE;
        int progress = 0;
        // With no city at this position the view is returned without rebinding, so whatever it
        // showed before stays on screen.
        if (cities == null || cities.get(position) == null) {
            return convertView;
        }
        String sizeText = "";
        String actionBtnText = "";
        String statusText = "";
        // These defaults describe a blank row: no texts, a hidden button and a hidden progress
        // bar. Each state case overrides only what it needs, and states with no case keep these
        // defaults.
        int actionBtnVisibility = View.INVISIBLE;
        boolean actionBtnEnabled = false;
        final String city = cities.get(position).getCity();

        int downloadState = cities.get(position).getState();
        // Converts the byte size to MB by dividing by 1024 twice, so 10485760 becomes 10.00.
        float cityMbsize = cities.get(position).getSize() / 1024.0f / 1024.0f;
        LogUtils.d("downloadStatus === " + downloadState);
        switch (downloadState) {
        case OfflineMapStatus.LOADING:
            if (!listMode) {
                statusText = ResourceUtils.getString2(R.string.offline_map_downloading);
                if (null != downloadedSizes && downloadedSizes.containsKey(city)) {
                    // The stored value is a percentage, so a 10.00 MB city at 35 reads
                    // "3.50/10.00MB". String.format uses the default locale, so the decimal
                    // separator may not be a dot.
                    progress = downloadedSizes.get(city);
                    sizeText = String.format("%.2f", cityMbsize * progress / 100.0f) + "/"
                            + String.format("%.2f", cityMbsize) + "MB";
                } else {
                    progress = 0;
                    sizeText = String.format("%.2f", cityMbsize * 0 / 100.0f) + "/"
                            + String.format("%.2f", cityMbsize) + "MB";
                }
                pbVisibility = View.VISIBLE;
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_download_pause);
                actionBtnVisibility = View.VISIBLE;
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.UNZIP:
            if (!listMode) {
                statusText = ResourceUtils.getString2(R.string.offline_map_download_unziping);
                if (null != unzipProgress && unzipProgress.containsKey(city)) {
                    pbVisibility = View.VISIBLE;
                    progress = unzipProgress.get(city);
                    sizeText = String.format("%.2f", cityMbsize * progress / 100.0f) + "/"
                            + String.format("%.2f", cityMbsize) + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                }
                // While unzipping, the pause button is shown but disabled, and the same flag
                // disables the container, so the row cannot be tapped.
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_download_pause);
                actionBtnVisibility = View.VISIBLE;
                actionBtnEnabled = false;
            }
            break;
        case OfflineMapStatus.WAITING:
            if (!listMode) {
                statusText = ResourceUtils.getString2(R.string.offline_map_download_waiting);
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_download_cancel);
                actionBtnVisibility = View.VISIBLE;
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.PAUSE:
            if (!listMode) {
                statusText = ResourceUtils.getString2(R.string.offline_map_download_pauseing);
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_download_continue);
                actionBtnVisibility = View.VISIBLE;
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.ERROR:
            if (!listMode) {
                sizeText = ResourceUtils.getString2(R.string.offline_map_download_error);
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_redownload);
                actionBtnVisibility = View.VISIBLE;
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.SUCCESS:
        case OfflineMapStatus.NEW_VERSION:
            if (!listMode) {
                statusText = "";

				// The update check comes before the view branch, so a city listed in updatedCities
				// gets the update button even in SUCCESS state.
				if (updatedCities != null && updatedCities.contains(city)) {
                    actionBtnText = ResourceUtils.getString2(R.string.offline_map_download_update);
                    actionBtnVisibility = View.VISIBLE;
                } else {
                    actionBtnText = ResourceUtils.getString2(R.string.offline_map_download_see);
                    // The view button is hidden for the city whose name equals the
                    // offline_map_city_gaiyaotu string, and because the container copies this
                    // visibility further down, that row is not tappable.
                    actionBtnVisibility = city.equals(ResourceUtils.getString2(R.string.offline_map_city_gaiyaotu)) ? View.INVISIBLE
                            : View.VISIBLE;
                }
                
                sizeText = String.format("%.2f", cityMbsize) + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                pbVisibility = View.INVISIBLE;
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
            if (!listMode) {
                
                statusText = "";
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_network_error);
                actionBtnVisibility = View.VISIBLE;
                sizeText = String.format("%.2f", cityMbsize) + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.EXCEPTION_SDCARD:
            if (!listMode) {
                statusText = "";
                actionBtnText = ResourceUtils.getString2(R.string.offline_map_sdcard_error);
                actionBtnVisibility = View.VISIBLE;
                
                sizeText = String.format("%.2f", cityMbsize) + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                actionBtnEnabled = true;
            }
            break;
        case OfflineMapStatus.CHECKUPDATES:
            if (listMode) {
            
            statusText = "";
            
            actionBtnText = ResourceUtils.getString2(R.string.offline_map_download);
            sizeText = String.format("%.2f", cityMbsize) + ResourceUtils.getString2(R.string.offline_map_unit_mb);
            pbVisibility = View.INVISIBLE;
            actionBtnEnabled = true;
            actionBtnVisibility = View.VISIBLE;
            }
            break;
        }
        if (city != null) {
            downloadHolder.cityName.setText(city);
        }
        if (TextUtils.equals(city, currentCity)) {
            downloadHolder.currentTag.setVisibility(View.VISIBLE);
        } else {
            downloadHolder.currentTag.setVisibility(View.GONE);
        }
        downloadHolder.statusText.setText(statusText);
        downloadHolder.sizeText.setText(sizeText);
        downloadHolder.actionButton.setVisibility(actionBtnVisibility);
        downloadHolder.actionButton.setText(actionBtnText);
        downloadHolder.actionButton.setEnabled(actionBtnEnabled);
        // The container follows the button's visibility and enabled state, so a hidden or disabled
        // button also leaves no tappable area.
        downloadHolder.container.setVisibility(actionBtnVisibility);
        // This is reset on every bind because rows are recycled; without it a tap would report the
        // city this view showed previously.
        downloadHolder.container.setTag(cities.get(position));
        downloadHolder.container.setEnabled(actionBtnEnabled);

        downloadHolder.progressBar.setVisibility(pbVisibility);
        // Progress is written only when the bar is shown, so a hidden bar keeps its old value
        // until it becomes visible again and is overwritten.
        if (View.VISIBLE == pbVisibility) {
            downloadHolder.progressBar.setProgress(progress);
        }
        // 大小文字为空时不留右侧间距
        if (sizeText.length() == 0) {
            downloadHolder.sizeText.setPadding(0, 0, 0, 0);
         } else {
            // The int cast below truncates the dimension to whole pixels.
            float margin = ResourceUtils
                    .getDimension2(R.dimen.offline_map_download_list_item_status_margin_size);
            downloadHolder.sizeText.setPadding(0, 0, (int) margin, 0);
         }

        return convertView;
    }

    /**
     * Like setCities, this takes effect on the next getView, so the caller must refresh the list.
     */
    public void setListMode(boolean mode) {
        listMode = mode;
    }
}
