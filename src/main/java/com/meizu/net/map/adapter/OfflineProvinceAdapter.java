/*
 * Shows provinces as the groups of an expandable list and their cities as the children. Each child
 * shows its size and either a status label or a tappable action button. Children come from
 * cityMap, looked up by the group's position as an Integer key, so the map must hold a list for
 * every position from 0 to the province count minus one. The group arrow follows the expanded
 * array rather than the isExpanded argument, so the caller keeps that array in step through
 * setExpanded. A tapped container carries its OfflineMapCity as the tag for the shared click
 * listener.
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

public class OfflineProvinceAdapter extends BaseExpandableListAdapter implements ExpandableListAdapter {

	private Context context;
	/**
	 * Lookups pass an int position, which is boxed to Integer, so lists stored under other key
	 * types such as Long or a province name are not found.
	 */
	private HashMap<Object, List<OfflineMapCity>> cityMap;
	private List<OfflineMapProvince> provinces;
	private View.OnClickListener clickListener;
	private String currentCity;

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	class ChildViewHolder {
		TextView cityName;
		Button downloadButton;
		RelativeLayout container;
		TextView statusText;
		TextView sizeText;
		TextView currentTag; // 标记为当前所在城市
	}

	public OfflineProvinceAdapter(Context context, List<OfflineMapProvince> provinces,
			HashMap<Object, List<OfflineMapCity>> cityMap, View.OnClickListener clickListener) {
		this.context = context;
		this.cityMap = cityMap;
		this.clickListener = clickListener;
		this.provinces = provinces;
		// Every group starts collapsed. The array is sized to the province count at construction,
		// so if that count changes a new array has to come through setExpanded.
		expanded = new boolean[this.provinces.size()];
	}

	private boolean[] expanded;

	/**
	 * A null argument is ignored and the current array is kept; the array is held by reference, so
	 * the caller's later edits show on the next redraw.
	 */
	public void setExpanded(boolean[] expanded) {
		if (expanded != null) {
			this.expanded = expanded;
		}
	}

	@Override
	public int getGroupCount() {
		return this.provinces.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the province name rather than the OfflineMapProvince, just as getChild returns
		// only the city name.
		return this.provinces.get(groupPosition).getProvinceName();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.cityMap.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.cityMap.get(groupPosition).get(childPosition).getCity();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.item_offlinemap_group, null);
		}
		TextView tvGroup = (TextView) convertView.findViewById(R.id.group_text);
		ImageView ivGroup = (ImageView) convertView.findViewById(R.id.group_image);
		tvGroup.setText(provinces.get(groupPosition).getProvinceName());
		// Reads expanded rather than isExpanded, so the arrow shows only what the caller recorded.
		if (expanded[groupPosition]) {
			ivGroup.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.map_arrow_up));
		} else {
			ivGroup.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.map_arrow_down));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ChildViewHolder childHolder;
		if (convertView != null) {
			childHolder = (ChildViewHolder) convertView.getTag();
		} else {
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.item_offlinemap_child, null);
			childHolder = new ChildViewHolder();
			childHolder.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
			childHolder.currentTag = (TextView) convertView.findViewById(R.id.tv_current_city_tag);
			childHolder.sizeText = (TextView) convertView.findViewById(R.id.tv_city_size);
			childHolder.statusText = (TextView) convertView.findViewById(R.id.tv_city_status);
			childHolder.downloadButton = (Button) convertView.findViewById(R.id.btn_city_down);
			childHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_city_down);
			convertView.setTag(childHolder);
		}

		// A null city leaves the recycled view's previous content in place.
		OfflineMapCity cityitem = this.cityMap.get(groupPosition).get(childPosition);
		if (cityitem != null) {
			final String city = cityitem.getCity();
			childHolder.cityName.setText(city);
			if (TextUtils.equals(city, currentCity)) {
				childHolder.currentTag.setVisibility(View.VISIBLE);
			} else {
				childHolder.currentTag.setVisibility(View.GONE);
			}
			String size = formatSize(cityitem);
			childHolder.sizeText.setText(size + ResourceUtils.getString2(R.string.offline_map_unit_mb));

			int downloadState = cityitem.getState();
			// These states (failures, a pending download or an available update) get a tappable
			// button; every other state gets a plain status label instead.
			if (OfflineMapStatus.CHECKUPDATES == downloadState || OfflineMapStatus.EXCEPTION_NETWORK_LOADING == downloadState
					|| OfflineMapStatus.ERROR == downloadState || OfflineMapStatus.EXCEPTION_AMAP == downloadState
					|| OfflineMapStatus.EXCEPTION_SDCARD == downloadState || OfflineMapStatus.START_DOWNLOAD_FAILD == downloadState
					|| OfflineMapStatus.NEW_VERSION == downloadState) {
				String text = getStatusText(groupPosition, childPosition);
				childHolder.downloadButton.setText(text);
				childHolder.downloadButton.setVisibility(View.VISIBLE);
				childHolder.container.setVisibility(View.VISIBLE);
				childHolder.container.setTag(cityitem);// 设置数据
				// The listener is set on every bind here and cleared in the else branch, so a
				// recycled row whose city moves to a non-actionable state stops responding to
				// taps.
				childHolder.container.setOnClickListener(clickListener);

				childHolder.statusText.setVisibility(View.INVISIBLE);
			} else {
				String text = getStatusText(groupPosition, childPosition);
				childHolder.statusText.setText(text);
				childHolder.statusText.setVisibility(View.VISIBLE);

				childHolder.downloadButton.setVisibility(View.INVISIBLE);
				childHolder.container.setVisibility(View.INVISIBLE);
				childHolder.container.setOnClickListener(null);
			}
		}
		return convertView;
	}

	// 格式化地图大小
	private String formatSize(OfflineMapCity city) {
		if (null != city) {
			// Divides the byte size by 1024 twice, so 5242880 becomes "5.00", and the caller
			// appends the MB unit.
			return String.format("%.2f", city.getSize() / 1024.0f / 1024.0f);
		} else {
			return "";
		}
	}

	// 获取下载状态
	private String getStatusText(int groupPosition, int childPosition) {
		String statusText = null;
		// The failure states share the download label with CHECKUPDATES, and a state with no case
		// here returns null.
		int downloadState = cityMap.get(groupPosition).get(childPosition).getState();
		String currCity = cityMap.get(groupPosition).get(childPosition).getCity();
		switch (downloadState) {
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
		}
		return statusText;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
