/*
 * Shows offline map cities, each with a name, an optional current-city tag, a status text, a size
 * text, a progress bar and a control button whose label depends on the download state. getView
 * reads each city's state and, through one switch, decides the texts, button label, enabled flag
 * and visibilities, then applies them all at the end, so every field of a recycled row is
 * rewritten. Progress comes from the cityProgress and unzipProgress maps keyed by city name, which
 * the caller supplies through setters. editMode chooses which states show anything. One click
 * listener is shared by all rows and gets the city from the control layout's tag.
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
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;

public class OfflineMapDownloadAdapter extends BaseAdapter {
    private List<OfflineMapCity> cities;
    private Context context;
    private String currentCity;
    private View.OnClickListener clickListener;
    /**
     * Download percent for each city name, used to scale the total size and to set the bar; null
     * until set.
     */
    private HashMap<String, Integer> cityProgress;
    /**
     * Unzip percent for each city name, used the same way while a city is in the UNZIP state.
     */
    private HashMap<String, Integer> unzipProgress;
    /**
     * Names of downloaded cities that have an update; their button reads update instead of see.
     */
    private List<String> updatableCities;
    /**
     * When true, only CHECKUPDATES rows get texts and a button. Every other state keeps the
     * defaults, so those rows show just the name and tag; when false, CHECKUPDATES rows show
     * nothing extra.
     */
    private boolean editMode;

    public OfflineMapDownloadAdapter(Context context, List<OfflineMapCity> cities,
                                     List<String> updatableCities, View.OnClickListener clickListener,
                                     boolean editMode) {
        this.context = context;
        this.cities = cities;
        this.updatableCities = updatableCities;
        this.clickListener = clickListener;
        this.editMode = editMode;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    /**
     * Only swaps the reference; the list view picks up the change once notifyDataSetChanged is
     * called.
     */
    public void setCities(List<OfflineMapCity> cities) {
        this.cities = cities;
    }

    public void setCityProgress(HashMap<String, Integer> cityProgress) {
        this.cityProgress = cityProgress;
    }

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
        OfflineMapViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offlinemap_download, null);
            holder = new OfflineMapViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_current_city_tag);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_download_status);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_city_size);
            holder.controlButton = (Button) convertView.findViewById(R.id.btn_control_download);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
            holder.controlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_control_download);
            // Set once for each inflated view; the listener tells rows apart by the city that
            // getView later puts in the layout's tag.
            holder.controlLayout.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (OfflineMapViewHolder) convertView.getTag();
        }
        if (cities == null) {
            return convertView;
        }
        final OfflineMapCity city = cities.get(position);
        if (city == null) {
            return convertView;
        }
        String cityName = city.getCity();
        int downloadStatus = city.getState();
        // 离线地图总长度(MB)
        float totalSize = (float) (city.getSize() / 1024.0f / 1024.0f);
        Logger.log("downloadStatus === " + downloadStatus);
        int currentProgress = 0;
        String statusTxt = "";
        String sizeTxt = "";
        String btnText = "";
        boolean btnEnable = false;
        // These defaults stay in force in edit mode and for any state that no case below handles:
        // empty texts, a hidden and disabled button, and a hidden bar.
        int btnVisible = View.INVISIBLE;
        int pbVisible = View.INVISIBLE;
        switch (downloadStatus) {
            case OfflineMapStatus.LOADING:
                if (!editMode) {
                    statusTxt = ResourceUtils.getString2(R.string.offline_map_downloading);
                    if (cityProgress != null && cityProgress.containsKey(cityName)) {
                        currentProgress = cityProgress.get(cityName);
                        // Downloaded size is the total times the percent over 100: 50.0 MB at 40
                        // percent shows "20.0/50.0MB". totalSize is a float, so the product is not
                        // cut to an integer.
                        sizeTxt = String.format("%.1f", totalSize * currentProgress / 100) + "/"
                                + String.format("%.1f", totalSize) + "MB";
                    } else {
                        // No progress recorded yet, so the downloaded part shows as 0.0.
                        sizeTxt = String.format("%.1f", totalSize * 0 / 100) + "/"
                                + String.format("%.1f", totalSize) + "MB";
                    }
                    btnText = ResourceUtils.getString2(R.string.offline_map_download_pause);
                    btnEnable = true;
                    btnVisible = View.VISIBLE;
                    pbVisible = View.VISIBLE;
                }
                break;
            case OfflineMapStatus.ERROR:
                if (!editMode) {
                    statusTxt = "";
                    sizeTxt = ResourceUtils.getString2(R.string.offline_map_download_error);
                    btnText = ResourceUtils.getString2(R.string.offline_map_redownload);
                    btnEnable = true;
                    btnVisible = View.VISIBLE;
                    pbVisible = View.INVISIBLE;
                }
                break;
            case OfflineMapStatus.UNZIP:
                if (!editMode) {
                    statusTxt = ResourceUtils.getString2(R.string.offline_map_download_unziping);
                    // 正在解压
                    if (unzipProgress != null && unzipProgress.containsKey(cityName)) {
                        // Unlike the download case, the unit comes from a string resource, and the
                        // bar is shown only when an unzip percent is known.
                        sizeTxt = String.format("%.1f", totalSize * unzipProgress.get(cityName)
                                / 100.0f) + "/"
                                + String.format("%.1f", totalSize) + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                        currentProgress = unzipProgress.get(cityName);
                        pbVisible = View.VISIBLE;
                    }
                    btnText = ResourceUtils.getString2(R.string.offline_map_download_pause);
                    // The pause button stays visible but disabled while unzipping.
                    btnEnable = false;
                    btnVisible = View.VISIBLE;
                }
                break;
            case OfflineMapStatus.WAITING:
                if (!editMode) {
                    sizeTxt = "";
                    statusTxt = ResourceUtils.getString2(R.string.offline_map_download_waiting);
                    btnText = ResourceUtils.getString2(R.string.offline_map_download_cancel);
                    btnEnable = true;
                    btnVisible = View.VISIBLE;
                }
                break;
            case OfflineMapStatus.CHECKUPDATES:
                // The only state shown in edit mode; it offers a download with the full size.
                if (editMode) {
                    statusTxt = "";
                    btnText = ResourceUtils.getString2(R.string.offline_map_download);
                    sizeTxt = String.format("%.1f", totalSize) +
                            ResourceUtils.getString2(R.string.offline_map_unit_mb);
                    btnEnable = true;
                    btnVisible = View.VISIBLE;
                }
                break;
            case OfflineMapStatus.NEW_VERSION:
            case OfflineMapStatus.SUCCESS:
                if (!editMode) {
                    statusTxt = "";
                    // Downloaded or outdated cities offer update when listed in updatableCities
                    // and a view button otherwise. The view button is hidden for the city whose
                    // name equals the offline_map_city_gaiyaotu string.
                    if (updatableCities != null && updatableCities.contains(cityName)) {
                        btnText = ResourceUtils.getString2(R.string.offline_map_download_update);
                        btnVisible = View.VISIBLE;
                    } else {
                        btnText = ResourceUtils.getString2(R.string.offline_map_download_see);
                        if (city.getCity().equals(ResourceUtils.getString2(R.string.offline_map_city_gaiyaotu))) {
                            btnVisible = View.INVISIBLE;
                        } else {
                            btnVisible = View.VISIBLE;
                        }
                    }
                    btnEnable = true;
                    sizeTxt = String.format("%.1f", totalSize)
                            + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                }
                break;
            case OfflineMapStatus.EXCEPTION_SDCARD:
                if (!editMode) {
                    statusTxt = "";
                    btnText = ResourceUtils.getString2(R.string.offline_map_sdcard_error);
                    sizeTxt = String.format("%.1f", totalSize)
                            + ResourceUtils.getString2(R.string.offline_map_unit_mb);
                    btnEnable = true;
                    btnVisible = View.VISIBLE;
                }
                break;
            case OfflineMapStatus.PAUSE:
            // A network error while loading is shown the same as a pause, offering to continue.
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
                if (!editMode) {
                    sizeTxt = "";
                    statusTxt = ResourceUtils.getString2(R.string.offline_map_download_pauseing);
                    btnText = ResourceUtils.getString2(R.string.offline_map_download_continue);
                    btnEnable = true;
                    btnVisible = View.VISIBLE;
                }
                break;
        }
        if (cityName != null) {
            holder.nameView.setText(cityName);
        }
        // The tag marks the row whose name equals currentCity; any other recycled row hides it
        // again.
        if (TextUtils.equals(cityName, currentCity)) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.statusView.setText(statusTxt);
        holder.sizeView.setText(sizeTxt);
        holder.controlButton.setVisibility(btnVisible);
        holder.controlButton.setText(btnText);
        holder.controlButton.setEnabled(btnEnable);
        // The control layout follows the button's visibility and enabled flag, so an invisible
        // button also leaves no clickable area.
        holder.controlLayout.setVisibility(btnVisible);
        holder.controlLayout.setTag(cities.get(position));
        holder.controlLayout.setEnabled(btnEnable);
        holder.progressBar.setVisibility(pbVisible);
        // Progress is written only when the bar is shown; a hidden bar keeps its last value.
        if (pbVisible == View.VISIBLE) {
            holder.progressBar.setProgress(currentProgress);
        }
        // 有容量文字时在右侧留出间距
        if (sizeTxt.length() == 0) {
            holder.sizeView.setPadding(0, 0, 0, 0);
        } else {
            // The dimension comes back as a float pixel size and is cut to an int for the right
            // padding.
            float marginSize = ResourceUtils.getDimension2(R.dimen.offline_map_download_list_item_status_margin_size);
            holder.sizeView.setPadding(0, 0, (int) marginSize, 0);
        }
        return convertView;
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
    }

    static class OfflineMapViewHolder {
        TextView nameView;
        TextView tagView;
        TextView statusView;
        TextView sizeView;
        Button controlButton;
        RelativeLayout controlLayout;
        ProgressBar progressBar;
    }
}
