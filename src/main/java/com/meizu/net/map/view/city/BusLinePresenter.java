/*
 * Supplies bus-line detail data to a detail view and builds a shareable long picture of it. The
 * getters read the wrapped BusLineItem, and bus times are formatted as HH:mm. share() copies a
 * header and every station row into the view's share container. Through the host's loadData it
 * then draws that container to a JPEG in the photo directory in doInBackground. The onEmpty
 * callback opens a share chooser whose intents carry the title, the description and the image.
 * release() clears the Activity that shareLongPicture hands to WeiboShare.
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
import com.meizu.net.map.adapter.BusLineAdapter2;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.common.PhotoDirectory;
import com.meizu.net.map.fragment.BusDetailFragment;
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

public class BusLinePresenter implements BusDetailModel {

    private BusLineItem busLine;
    private BusDetailFragment host;
    private BusDetailView shareSource;

    public BusLinePresenter(BusDetailFragment controller, BusLineItem item,
            BusDetailView shareSource) {
        host = controller;
        busLine = item;
        this.shareSource = shareSource;
    }

    private String formatTime(Date date) {
        // A null date gives an empty string, and fillShareLayout then leaves that time's icon and
        // text untouched.
        if (date != null) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else {
            return "";
        }
    }

    // 返回5000米以内距离最近的站点下标，没有则返回-1
    private int findNearestStationIndex(List<BusStationItem> stations, AMapLocation loc) {
        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        // Both -1 values mark that no station within range has been seen yet.
        int index = -1;
        float distance = -1;
        for (int i = 0; i < stations.size(); i++) {
            float dis = AMapUtils.calculateLineDistance(latLng,
                    new LatLng(stations.get(i).getLatLonPoint().getLatitude(),
                            stations.get(i).getLatLonPoint().getLongitude()));
            // Only stations closer than 5000 m count. For example, with stations at 6200 m, 3000 m
            // and 1200 m, the first is skipped, the second sets index 1 at 3000 m, and the third
            // replaces it with index 2 at 1200 m. Because the comparison is strict, a tie keeps
            // the earlier station.
            if (dis < 5000) {
                if (distance != -1) {
                    if (dis < distance) {
                        distance = dis;
                        index = i;
                    }
                } else {
                    index = i;
                    distance = dis;
                }
            }
        }
        return index;
    }

    @Override
    public int getNearestStationIndex() {
        // Without a valid location the result is -1, the same value as when no station lies within
        // 5000 m.
        if (GlobalLocation.isLocationValid(host.getHostActivity())) {
            return findNearestStationIndex(busLine.getBusStations(), GlobalLocation.lastLocation);
        }
        return -1;
    }

    @Override
    public String getBusLineName() {
        return MapUtils.stripSuffixFrom(busLine.getBusLineName(), busLine.getOriginatingStation());
    }

    @Override
    public String getOriginatingStation() {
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
        // All three views are needed: the station list is the source of the rows and the container
        // is what gets drawn. If any is missing, share does nothing.
        if (shareSource != null && shareSource.getShareContainer() != null
                && shareSource.getStationListView() != null) {
            String cityName = getBusLineName();
            String articleTitle = cityName +
                    ResourceUtils.getString2(R.string.poi_detail_share_title);
            String articleDesc = articleTitle + " " +
                    ResourceUtils.getString2(R.string.poi_detail_share_from);
            fillShareLayout(shareSource.getStationListView(), shareSource.getShareContainer());
            shareLongPicture(articleTitle, articleDesc);
        }
    }

    private void fillShareLayout(ListView listView, LinearLayout container) {
        // Removing old children stops a repeated share from stacking rows from an earlier share.
        container.removeAllViews(); // 清除之前的项
        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(host.getHostActivity()).inflate(
                R.layout.bus_detail_head, null);
        TextView firstText = (TextView) headView.findViewById(R.id.tv_first_station);
        TextView lastText = (TextView) headView.findViewById(R.id.tv_last_station);
        ImageView firstIcon = (ImageView) headView.findViewById(R.id.iv_icon_station_first);
        ImageView lastIcon = (ImageView) headView.findViewById(R.id.iv_icon_station_last);
        TextView timeFirst = (TextView) headView.findViewById(R.id.tv_bus_start_time);
        TextView timeLast = (TextView) headView.findViewById(R.id.tv_bus_end_time);
        firstText.setText(getOriginatingStation());
        lastText.setText(getTerminalStation());
        String timestart = getFirstBusTime();
        String timeend = getLastBusTime();
        // An empty string, which comes from a missing bus time, leaves the icon and the time text
        // as inflated.
        if (timestart != null && timestart.length() > 0) {
            firstIcon.setVisibility(View.VISIBLE);
            timeFirst.setText(timestart);
        }
        if (timeend != null && timeend.length() > 0) {
            lastIcon.setVisibility(View.VISIBLE);
            timeLast.setText(timeend);
        }
        container.addView(headView);
        // Walks the adapter from the header count up to its count and appends the view
        // getStationView returns for each index.
        for (int index = listView.getHeaderViewsCount();
                index < listView.getAdapter().getCount(); index++) {
            View stationItem = ((BusLineAdapter2)listView.getAdapter()).getStationView(index);
            container.addView(stationItem);
        }
    }

    private Bitmap captureView(View view) {
        // The bitmap takes the view's current laid-out size, so the container must already be
        // measured. A zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * path and name are joined directly, so path must end with a separator. mkdir creates only the
     * last directory level. Only FileNotFoundException is caught, and the stream is closed in
     * finally whenever it was opened.
     */
    private void saveBitmap(Bitmap bitmap, String path, String name) {
        FileOutputStream fileOutputStream = null;
        try {
            File dest = new File(path);
            if (!dest.exists()) {
                dest.mkdir();
            }
            fileOutputStream = new FileOutputStream(path + name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the title, the description and the image path on an intent under custom extra keys, for
     * the chooser targets at positions 0 to 3.
     */
    private void putShareExtras(Intent intent, final String title, final String text,
                String path) {
        intent.putExtra("article_title", title);
        intent.putExtra("article_desc", text);
        intent.putExtra("share_image_path", path);
    }

    private void shareLongPicture(final String title, final String text) {
        WeiboShare.getInstance().setActivity(host.getHostActivity());
        if (shareSource != null && shareSource.getShareContainer() != null) {
            // Capture and saving happen in doInBackground, which returns null. The chooser itself
            // is started from onEmpty.
            host.loadData(new ARTaskCallback() {
                @Override
                public void onPrepare() {
                }

                @Override
                public Object doInBackground() {
                    Bitmap bitmap = captureView(shareSource.getShareContainer());
                    saveBitmap(bitmap, PhotoDirectory.photoDirectory, "map_sharing.jpg");
                    // The bitmap is recycled once written, because later steps read only the saved
                    // file.
                    bitmap.recycle();
                    return null;
                }

                @Override
                public void onResult(Object obj) {
                }

                @Override
                public void onEmpty() {
                    ShareIntentHelper.getInstance().share(host.getHostActivity(),
                            new ShareIntentHelper.ShareCallback() {
                                @Override
                                public boolean isExcluded(ResolveInfo info) {

                                    return false;
                                }

                                @Override
                                public void onIntentPrepared(Intent intent,
                                        ResolveInfo info, int position) {
                                    // Positions 0 to 3 fall through to one block that adds the
                                    // custom extras. Position 4 gets the standard text and
                                    // subject, except for the Bluetooth launcher activity, and is
                                    // flagged as a long-picture share. Any other position gets
                                    // only share_type.
                                    switch (position) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3: {
                                            putShareExtras(intent, title, text,
                                                    PhotoDirectory.photoDirectory +
                                                            "map_sharing.jpg");
                                        }
                                        break;
                                        case 4: {
                                            if (!"com.android.bluetooth.opp.BluetoothOppLauncherActivity"
                                                    .equals(info.activityInfo.name)) {
                                                intent.putExtra(Intent.EXTRA_TEXT, text);
                                                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                                            }
                                            intent.putExtra("share_long_picture", true);
                                        }
                                        break;
                                    }
                                    // Added to every prepared intent, whatever its position.
                                    intent.putExtra("share_type", 1);
                                }

                                @Override
                                public boolean handleIntents(List<Intent> list) {
                                    File storageFile = new File(PhotoDirectory.photoDirectory,
                                            "map_sharing.jpg");
                                    Uri imageUri = (storageFile.length() != 0) ?
                                            Uri.fromFile(storageFile) : null;

                                    if (list != null && !list.isEmpty()) {
                                        for (Intent intent : list) {
                                            boolean isLongPictureMode = intent.getBooleanExtra(
                                                    "share_long_picture", false);
                                            // Only intents flagged in onIntentPrepared become
                                            // image shares; all others are sent as plain text.
                                            if (isLongPictureMode) {
                                                if (imageUri != null) {
                                                    intent.putExtra(Intent.EXTRA_STREAM,
                                                            imageUri);
                                                }
                                                intent.setType("image/*");
                                            } else {
                                                intent.setType("text/plain");
                                            }
                                        }
                                        ShareIntentHelper.getInstance().startChooser(host.getHostActivity(), list);
                                    }
                                    // Returns true even for a null or empty list, but the chooser
                                    // is started only when there are intents.
                                    return true;
                                }

                                @Override
                                public boolean shouldHandleEmpty() {
                                    return false;
                                }
                            }
                    );
                }
            });
        }
    }

    @Override
    public void release() {
        // Clears the Activity given to WeiboShare in shareLongPicture.
        WeiboShare.getInstance().setActivity((Activity)null);
    }

    @Override
    public void refresh() {

    }
}
