/*
 * Extends the AMap MapView to draw the user's position as a custom marker with an accuracy circle,
 * and to turn the marker or the whole map with the magnetic compass. Every constructor calls
 * initView. initView starts a SensorLocator with an OrientationListener and raises isMapReady once
 * the map has loaded. Location fixes come in through setMapLocation, for example from
 * LocationResultCallback, and are drawn only after the map has loaded. The location type (locate,
 * follow or rotate) picks the icon, and it decides whether compass readings rotate only the marker
 * or the camera as well. The marker and circle are created on first use and reused after that.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.meizu.net.map.R;
import com.meizu.net.map.common.SensorLocator;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.routelibrary.callback.ResultCallback;

public class MeizuMapView extends MapView{
    public static final String TAG = MeizuMapView.class.getSimpleName();

    /**
     * Position marker. It is created on the first call to updateLocationMarker and then reused
     * with a new icon and position.
     */
    protected Marker marker;
    /**
     * Accuracy circle. It exists only while the latest fix comes from a provider other than "gps".
     */
    protected Circle circle;
    private ImageView compassView, locationIcon, zoomInView, zoomOutView;
    private MapScaleView scaleView;
    private AMapLocation mapLocation;

    private Context context;

    /**
     * 地图自身旋转角度
     */
    private float mapRotation=0;

    /**
     * Read on the sensor callback to choose between rotating the marker and rotating the map. It
     * starts in locate mode.
     */
    protected volatile int mapLocationType = AMap.LOCATION_TYPE_LOCATE;

    /**
     * Source of the azimuth read on each sensor event.
     */
    private SensorLocator compassHelper;
    /**
     * Checked only in rotate mode. When it is null, rotate mode skips the locating and zooming
     * branches and always rotates the map.
     */
    private MapControlPanel orientationHelper;

    //当前设备的方向
    private float bearing;

    private AMap map;

    /**
     * isLocating follows the result of the last callback. isMapReady is set by the map-loaded
     * listener and gates both drawing in setMapLocation and the sensor handling.
     */
    private boolean isLocating, isMapReady;

    /**
     * A null location does nothing. For a non-GPS fix, the circle's radius is the fix's reported
     * accuracy. A GPS fix removes any existing circle.
     */
    public void setMyMarkerCircle(AMapLocation location){
        LatLng curLatLng;
        double x;
        double y;

        if(location!=null) {
            x = location.getLatitude();
            y = location.getLongitude();
            curLatLng = new LatLng(x, y);

            if(!"gps".equals(location.getProvider())){

                if(circle==null){
                    // The fill alpha of 38 out of 255 gives roughly 15% opacity, so the map stays
                    // visible under the circle.
                    circle = map.addCircle(new CircleOptions().center(curLatLng)
                            .radius(location.getAccuracy()).fillColor(Color.argb(38,43,125,225))
                            .strokeColor(getContext().getResources().getColor(R.color.map_location_circle_color))
                            .strokeWidth(1));

                }else{
                    circle.setCenter(curLatLng);
                    circle.setRadius(location.getAccuracy());
                }
            }else{
                if(circle!=null){
                    circle.remove();
                    circle = null;
                }
            }
        }
    }

    public MeizuMapView(Context context) {
        super(context);
        initView(context,null,0);
    }

    public MeizuMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public MeizuMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    /**
     * The compass starts here in the constructor, so sensor events can arrive before the map has
     * loaded. The listener returns early until isMapReady is true.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        compassHelper=new SensorLocator(context);
        OrientationListener listener =new OrientationListener();
        compassHelper.start(Sensor.TYPE_MAGNETIC_FIELD,listener);
        locationCallback=new LocationResultCallback();
        map = getMap();
        // Nothing is redrawn when the map finishes loading. A location stored earlier appears only
        // on the next setMapLocation or type change.
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                isMapReady = true;
            }
        });
    }

    public int getMapLocationType() {
        return mapLocationType;
    }

    public void setMapLocationType(int mapLocationType) {
        this.mapLocationType = mapLocationType;
    }

    /**
     * A repeated type is ignored. Otherwise the new type is stored, passed to AMap, and the icon
     * is redrawn for the last known location (nothing is drawn if there is none yet).
     */
    public void onLocationTypeChanged(int targetType) {
        if (mapLocationType != targetType) {
            setMapLocationType(targetType);
            map.setMyLocationType(targetType);
            updateLocationIcon(targetType, getMapLocation());
        }
    }

    public AMapLocation getMapLocation() {
        return mapLocation;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    private MeizuMapView.LocationResultCallback locationCallback;

    /**
     * The location is always stored, but it is drawn only once the map has loaded.
     */
    public void setMapLocation(AMapLocation mapLocation) {
        this.mapLocation = mapLocation;
        if (isMapReady) {
            updateLocationIcon(mapLocationType, mapLocation);
            setMyMarkerCircle(mapLocation);
        }
    }

    /**
     * A null location, or a type outside the three handled cases, changes nothing. Rotate mode
     * uses its own marker drawable. The button icon changes only when locationIcon is set.
     */
    protected void updateLocationIcon(int targetType, AMapLocation loc) {
        if (loc != null) {
            LatLng user = new LatLng(loc.getLatitude(), loc.getLongitude());
            switch (targetType) {
                case AMap.LOCATION_TYPE_LOCATE:
                    if (locationIcon != null) locationIcon.setImageResource(R.drawable.map_location_locate);
                    updateLocationMarker(R.drawable.map_location_marker, user);
                    break;
                case AMap.LOCATION_TYPE_MAP_FOLLOW:
                    if (locationIcon != null) locationIcon.setImageResource(R.drawable.map_location_follow);
                    updateLocationMarker(R.drawable.map_location_marker, user);
                    break;
                case AMap.LOCATION_TYPE_MAP_ROTATE:
                    if (locationIcon != null) locationIcon.setImageResource(R.drawable.map_location_rotate);
                    updateLocationMarker(R.drawable.map_location_marker_rotate, user);
                    break;
            }
        }
    }

    /**
     * 根据指南方向更新定位图标旋转
     *
     * @param userAngle
     */
    protected void setMyLocationRotateAngle(float userAngle) {
        if (marker!=null &&marker.isVisible()){
            marker.setRotateAngle(userAngle);
        }
    }

    /**
     * 根据指南方向更新地图旋转
     *
     * @param angle
     */
    protected void setMapRotateAngle(float angle) {
        // Changes of 1 degree or less are ignored, so compass jitter does not move the camera each
        // time. For example, with mapRotation at 90, an angle of 90.5 is skipped and 91.5 moves
        // the camera.
        if (map != null&&Math.abs(mapRotation-angle)>1) {
            mapRotation=angle;
            map.moveCamera(CameraUpdateFactory.changeBearing(angle));
        }
    }

    public ImageView getCompassView() {
        return compassView;
    }

    /**
     * The drawable must be a positive resource id and the position must be non-null. An existing
     * marker is updated in place. The first call adds a marker anchored at its center, so the icon
     * sits centered on the position.
     */
    protected void updateLocationMarker(int drawable, LatLng position) {
        //显示自定义的位置图标
        if (drawable > 0 &&position!=null) {
            if(marker !=null){
                marker.setIcon(MapUtils.getMarkerIcon(drawable));
                marker.setPosition(position);

            }else{
                marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f,0.5f).icon(MapUtils
                        .getMarkerIcon(drawable)));
            }
        }
    }

    public MapScaleView getMapScaleView() {
        return scaleView;
    }

    public ImageView getZooInView() {
        return zoomInView;
    }

    public ImageView getZooOutView() {
        return zoomOutView;
    }

    /**
     * Null data is treated like a failure. Success goes through setMapLocation, so the map-ready
     * check still applies.
     */
    class LocationResultCallback implements ResultCallback<AMapLocation> {
        @Override
        public void onSuccess(boolean stability, AMapLocation data) {
            if (data == null) {
                isLocating = false;
                return;
            }
            isLocating = true;
            setMapLocation(data);
        }

        @Override
        public void onFailure(int errorCode, String errMsg, boolean stability) {
            isLocating = false;

        }
    }

    public class OrientationListener implements SensorEventListener{
        /**
         * Records that the marker was rotated while orientationHelper reported locating. When
         * locating ends, the marker gets one last rotation before map rotation resumes.
         */
        private boolean markerRotated;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(!isMapReady||map==null||map.getCameraPosition()==null){
                return;
            }
            float azimuth = compassHelper.getAzimuth();
            // A NaN azimuth is treated as 0.
            if (Float.isNaN(azimuth)) {
                azimuth = 0.0f;
            }

            if (map != null) {
                // Outside rotate mode the marker angle is (camera bearing + 360 - azimuth) % 360.
                // For example, bearing 30 and azimuth 100 give 390 - 100 = 290. Adding 360 first
                // keeps the result non-negative for any azimuth up to bearing plus 360. Only this
                // branch stores the azimuth as bearing.
                if (mapLocationType != map.LOCATION_TYPE_MAP_ROTATE) {
                    float targetAngle, start;
                    start = (map.getCameraPosition().bearing + 360);
                    targetAngle = (start - azimuth) % 360;
                    setMyLocationRotateAngle(targetAngle);
                    setBearing(azimuth);
                } else if (map != null && mapLocationType == map.LOCATION_TYPE_MAP_ROTATE) {
                    if (orientationHelper != null && orientationHelper.isLocating()) {
                        float start = (map.getCameraPosition().bearing + 360);
                        float targetAngle = (start - azimuth) % 360;
                        setMyLocationRotateAngle(targetAngle);
                        markerRotated = true;
                    } else if (orientationHelper != null && orientationHelper.isZooming()) {

                    } else {
                        if (markerRotated) {
                            markerRotated = false;
                            float start = map.getCameraPosition()
                                    .bearing + 360;
                            float targetAngle = (start - azimuth) % 360;
                            setMyLocationRotateAngle(targetAngle);
                        }
                        // The azimuth is wrapped into 0 to 360 before the camera turns. For
                        // example, -20 becomes 340.
                        setMapRotateAngle((azimuth + 360) % 360);
                    }
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
