/*
 * Presenter for a bus line detail screen, built on one BusLineItem. It answers the
 * BusLineDetailView queries, finds the station nearest the current location, and shares the line
 * as an image. share builds a title and text and fills the ListPanel's LinearLayout with a header
 * plus one row per station. shareImage then captures that layout to a JPEG through page.runAsync.
 * When that finishes, it passes ShareIntentHelper a callback that sets extras and MIME types on
 * each target intent. release detaches the activity from WeiboShare.
 */
package com.meizu.net.map.view.city;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.meizu.net.map.R;
import com.meizu.net.map.adapter.BusStationAdapter;
import com.meizu.net.map.common.AppConstants;
import com.meizu.net.map.common.PhotoDirectory;
import com.meizu.net.map.fragment.BaseFragment;
import com.meizu.net.map.task.TaskCallback;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.map.utils.ShareIntentHelper;
import com.meizu.net.map.utils.WeiboShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BusLineDetailPresenter implements BusLineDetailView {
	private BaseFragment page;
	private BusLineItem busLine;
	private ListPanel listPanel;
	
	public BusLineDetailPresenter(BaseFragment page, BusLineItem busLine,
			ListPanel listPanel) {
		this.page = page;
		this.busLine = busLine;
		this.listPanel = listPanel;
	}

	/**
	 * A null time gives "", which makes fillHeader leave that time and its icon unset.
	 */
	private String formatTime(Date time) {
		if (time == null){
            return "";
        }
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(time);
	}
	
	/**
	 * Returns the index of the closest station within 5000 m of the current location, or -1.
	 * Example: straight-line distances 7000, 3000 and 1200 give index 2; if all are over 5000 the
	 * result is -1. Because the comparison is strict, a tie keeps the earlier station.
	 */
	private int findNearestStation(List<BusStationItem> items, AMapLocation currentLocation) {
		int defaultIndex = -1;
		// -1 marks "no candidate yet"; the distances compared against it are never negative.
		float defaultDistance = -1;
		int index = defaultIndex;
		float distance = defaultDistance;
		LatLng start = new LatLng(currentLocation.getLatitude(), currentLocation
				.getLongitude());
		for (int i = 0; i < items.size(); i++) {
			BusStationItem item = items.get(i);
			LatLng end = new LatLng(item.getLatLonPoint().getLatitude(), item
					.getLatLonPoint().getLongitude());
			float curDistance = AMapUtils.calculateLineDistance(start, end);
            //5公里内
			if (curDistance < 5000) {
				if (distance != defaultDistance) {
					if (curDistance < distance) {
						distance = curDistance;
						index = i;
					}
				} else {
					distance = curDistance;
					index = i;
				}
			}
		}
		return index;
	}

	@Override
	public int getNearestStationIndex() {
		// Without a known location this returns -1 and skips the station scan.
		return AppConstants.hasLocation(page.getHostActivity()) ? findNearestStation(busLine
				.getBusStations(), AppConstants.currentLocation) : -1;
	}

	@Override
	public String getLineTitle() {
		return MapUtils.stripSuffixFrom(busLine.getBusLineName(), busLine
				.getOriginatingStation());
	}

	@Override
	public String getOriginStation() {
		return busLine.getOriginatingStation();
	}

	@Override
	public String getTerminalStation() {
		return busLine.getTerminalStation();
	}

	@Override
	public String getFirstBusTime() {
		return formatTime(busLine.getFirstBusTime());		
	}

	@Override
	public String getLastBusTime() {
		return formatTime(busLine.getLastBusTime());
	}

	@Override
	public List<BusStationItem> getBusStations() {
		return busLine.getBusStations();
	}

	@Override
	public void share() {
		// Sharing needs both the layout to draw into and the list to copy rows from; without
		// either it does nothing.
		if (listPanel == null || listPanel.getLayout() == null
				|| listPanel.getListView() == null) {
			return;
		}

		// 分享标题
		final String title = getLineTitle()
				+ ResourceUtils.getString2(R.string.poi_detail_share_title);
		// 分享内容
		final String text = title + " "
				+ ResourceUtils.getString2(R.string.poi_detail_share_from);

        // Must come before shareImage, because the capture draws whatever this puts into the
        // layout.
        fillHeader(listPanel.getListView(), listPanel.getLayout());
		
		// 发送分享图
		shareImage(title, text);

	}
	
	private void fillHeader(ListView listView, LinearLayout container) {
		
		// Emptied first so that repeated shares do not stack old headers and rows.
		container.removeAllViews();
		
		// 头部
		LayoutInflater inflater = LayoutInflater.from(page.getHostActivity());
		RelativeLayout header = (RelativeLayout) inflater.inflate(R.layout.bus_detail_head, null);
		TextView tvFirstStation = (TextView) header.findViewById(R.id.tv_first_station);
		TextView tvLastStation = (TextView) header.findViewById(R.id.tv_last_station);

		ImageView ivIconStationFirst = (ImageView) header.findViewById(R.id.iv_icon_station_first);
		ImageView ivIconStationLast = (ImageView) header.findViewById(R.id.iv_icon_station_last);
		
		TextView tvStartTime = (TextView) header.findViewById(R.id.tv_bus_start_time);
		TextView tvEndTime = (TextView) header.findViewById(R.id.tv_bus_end_time);
				
		tvFirstStation.setText(getOriginStation());
		tvLastStation.setText(getTerminalStation());

		String startTime = getFirstBusTime();
		String endTime = getLastBusTime();
		if (startTime != null && startTime.length() > 0) {
			ivIconStationFirst.setVisibility(View.VISIBLE);
			tvStartTime.setText(startTime);
		}

		if (endTime != null && endTime.length() > 0) {
			ivIconStationLast.setVisibility(View.VISIBLE);
			tvEndTime.setText(endTime);
		}
		
		container.addView(header);
		
		// Rows are made with a null convertView, so each one is a new view; the container then
		// holds every station row rather than only those on screen.
		for (int i = listView.getHeaderViewsCount(); i < listView.getAdapter().getCount(); i++) {
			View view = ((BusStationAdapter) listView.getAdapter()).getView(i, null, listView);			
			container.addView(view);
		}
        
	}
	
	/**
	 * The bitmap takes the view's current width and height, so the view must already be laid out;
	 * Bitmap.createBitmap throws on a zero width or height.
	 */
	private Bitmap captureView(View view) {
		Bitmap backgroundBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundBitmap);
		view.draw(canvas);
		return backgroundBitmap;
	}

	/**
	 * mkdir creates only the last directory of the path. Write errors are printed rather than
	 * thrown, so sharing goes on with whatever file exists. JPEG quality is 100.
	 */
	private void saveBitmap(Bitmap backgroundBitmap, final String shareImagePath, final String shareImgName) {
		// 生成路径
		File mapDir;
		
		mapDir = new File(shareImagePath);
		if (!mapDir.exists()) {
			mapDir.mkdir();
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(shareImagePath + shareImgName);
			backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					outputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Extra keys read by share targets for the title, description and image path.
	 */
	private void putShareExtras(Intent intent, String title, String text, String shareImagePath) {
		intent.putExtra("article_title", title);
	    intent.putExtra("article_desc", text);
	    intent.putExtra("share_image_path", shareImagePath);

	}

	private void shareImage(final String title, final String text) {
		// WeiboShare gets the host activity before sharing; release sets it back to null.
		WeiboShare.getInstance().setActivity(page.getHostActivity());
		if (listPanel == null || listPanel.getLayout() == null) {
			return;
		}
		
		page.runAsync(new TaskCallback() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public Object doInBackground() {
				// Captures the layout filled by fillHeader, writes it under a fixed name that the
				// share callback reads back, and recycles the bitmap because only the file is used
				// afterwards.
				Bitmap backgroundBitmap = captureView(listPanel.getLayout());
				saveBitmap(backgroundBitmap, PhotoDirectory.photoDirectory, "map_sharing.jpg");
				backgroundBitmap.recycle();
				return null;
			}

			@Override
			public void onPostExecute(Object o) {

			}

			@Override
			public void onFinish() {
				
				// do share
				ShareIntentHelper.ShareCallback shareprocess = new ShareIntentHelper.ShareCallback() {
					@Override
					public boolean isExcluded(ResolveInfo resolveInfo) {
						return false;
					}

                    @Override
                    public void onIntentPrepared(Intent shareIntent, ResolveInfo resolveInfo, int position) {
                        // Targets at positions 0 to 3 get title, description and image path.
                        // Position 4 is flagged as a long picture and, unless it is Bluetooth's
                        // launcher activity, also gets text and subject. Every target gets
                        // share_type 1.
                        switch (position) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            putShareExtras(shareIntent, title, text, PhotoDirectory.photoDirectory + "map_sharing.jpg");
                            break;
                        case 4: {
                            if (!"com.android.bluetooth.opp.BluetoothOppLauncherActivity"
                                    .equals(resolveInfo.activityInfo.name)) {
                                shareIntent.putExtra("android.intent.extra.TEXT", text);
                                shareIntent.putExtra("android.intent.extra.SUBJECT",
                                        title);
                            }
                            shareIntent.putExtra("share_long_picture",true);
                            break;
                        }
                        default:
                            break;
                        }
                        shareIntent.putExtra("share_type", 1);
                    }

					@Override
					public boolean shouldHandleEmpty() {
						return false;
					}

					@Override
					public boolean handleIntents(List<Intent> shareIntents) {
						File shareFile = new File(PhotoDirectory.photoDirectory, "map_sharing.jpg");
						Uri imageUri = null;
						// File.length is 0 for an empty or missing file, so in that case no stream
						// is attached.
						if (shareFile.length() != 0) {
							imageUri = Uri.fromFile(shareFile);
						}
						if (shareIntents != null && !shareIntents.isEmpty()) {
							for (final Intent intent : shareIntents) {
								if (intent.getBooleanExtra("share_long_picture",false)) {
									if (imageUri != null) {
										intent.putExtra(Intent.EXTRA_STREAM,imageUri);
									}
									intent.setType("image/*");
								} else {
									intent.setType("text/plain");
								}
							}
							ShareIntentHelper.getInstance().startChooser(page.getHostActivity(),shareIntents);
						}
						return true;
					}
				};
				ShareIntentHelper.getInstance().share(page.getHostActivity(),shareprocess);
			}
		});

	}
	@Override
	public void onPause() {

	}

	@Override
	public void release() {
        // Clears the activity set in shareImage.
        WeiboShare.getInstance().setActivity((Activity)null);
	}

}
