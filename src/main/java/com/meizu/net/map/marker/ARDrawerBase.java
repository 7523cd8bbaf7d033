/*
 * Keeps a marker's position relative to the user and turns it into a screen position each frame.
 * updateLocation must run before drawing, because it fills the camera-relative vector and the
 * distances. draw then projects that vector through the render matrix and camera. If the result
 * lies on screen, draw hands the centre to drawContent. Subclasses override drawContent, and also
 * updateSize to set the width and height used for clipping and hit tests.
 */
package com.meizu.net.map.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import com.meizu.net.map.common.ARVector;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.RenderParams;

public class ARDrawerBase implements ARDrawer {
    /**
     * Straight-line metres from the user, unlike the marker's distance, which is stored 20 metres
     * less.
     */
    private float distanceToUser;
    protected boolean visible = true;
    protected boolean highlighted = false;
    /**
     * Projected centre; z is also checked, and a z of -1 or above counts as off screen.
     */
    protected final ARVector screenPosition = new ARVector();
    private final ARVector cameraVector = new ARVector();
    /**
     * Scratch vectors reused on every projection instead of allocating new ones each frame.
     */
    private final ARVector inputVector = new ARVector();
    private final ARVector outputVector = new ARVector();
    protected ARMarkers marker;
    protected float width;
    protected float height;
    private float heading;
    private float pitch;
    /**
     * Set by projectToScreen; drawIfVisible, hitTest and isDrawable read it, so they reflect the
     * most recent projection.
     */
    protected boolean outOfRegion;

    @Override
    public int compareTo(ARDrawer another) {
        return compareByDistance(another);
    }

    public int compareByDistance(ARDrawer another) {
        return Double.compare(getDistance(), another.getDistance());
    }

    public ARDrawerBase(Context context,
                    ARMarkers object) {
        this.marker = object;
    }

    public void updateSize() {
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public void drawContent(float x, float y, Canvas canvas, RenderParams renderParams) {
    }

    @Override
    public void draw(Canvas canvas, RenderParams renderParams) {

        if (!visible)
            return;

        projectToScreen(renderParams);
        drawIfVisible(canvas, renderParams);
    }

    @Override
    public void updateLocation(Location location) {
        if (location != null) {
            // The replacement altitude is kept, so later updates see it as nonzero. Altitude also
            // feeds the marker's equals and hashCode, so those results change here.
            if(marker.getAltitude() == 0){//高度为0时，替换为当前位置高度
                marker.setAltitude(location.getAltitude());
            }
            GeoMath.setOffsetVector(location.getLatitude(), location.getLongitude(), location.getAltitude(), marker.getLatitude2(), marker.getLongitude2(),marker.getAltitude(), cameraVector);
            float[] results = new float[1];
            // distanceBetween writes metres into results[0]; the marker keeps that value minus 20,
            // so 100 m is stored as 80 and a user within 20 m gets a negative distance.
            android.location.Location.distanceBetween(marker.getLatitude2(), marker.getLongitude2(), location.getLatitude(), location.getLongitude(), results);
            distanceToUser = results[0];
            marker.setDistance(results[0]-20);

        }
    }


    public void projectToScreen(
            RenderParams renderParams) {

        if (!visible)
            return;

        // Zeroing and then adding copies the camera vector, after which the render matrix is
        // applied.
        inputVector.set(0f, 0f, 0f);
        inputVector.add(cameraVector);
        inputVector.multiply(renderParams.getMatrix());

        outputVector.set(0f, 0f, 0f);

        renderParams.getCamera().projectToScreen(inputVector, outputVector, pitch, heading);
        screenPosition.set(outputVector);

        // Size is computed lazily on the first projection where either dimension is still zero, so
        // subclasses need not size themselves in their constructor.
        if (width == 0f || height == 0f) {
            updateSize();
        }
        outOfRegion = isOutsideScreen(renderParams);
        if(!outOfRegion){
            LogUtils.log("ARDrawer mapping arMatrix=="+renderParams.getMatrix());
            LogUtils.log("ARDrawer mapping inRegion="+outOfRegion);
            LogUtils.log("ARDrawer mapping mVectorCameraLoc="+cameraVector);
            LogUtils.log("ARDrawer mapping mVectorInput="+inputVector);
            LogUtils.log("ARDrawer mapping mVectorOutput="+outputVector);
        }
    }

    private boolean isOutsideScreen(RenderParams renderParams) {
        float left = screenPosition.x - width / 2f;
        float top = screenPosition.y - height / 2f;
        float right = screenPosition.x + width / 2f;
        float bottom = screenPosition.y + height / 2f;

        // Allows 1 pixel of slack past the left and top edges. With width 100 and centre x -60,
        // right is -10, so the drawer counts as outside.
        return screenPosition.z >= -1 || right < -1
                || left > renderParams.getCamera().getWidth()
                || bottom < -1
                || top > renderParams.getCamera().getHeight();
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (!isDrawable())
            return false;

        final float x1 = screenPosition.x - width / 2f;
        final float y1 = screenPosition.y - height / 2f;
        final float x2 = screenPosition.x + width / 2f;
        final float y2 = screenPosition.y + height / 2f;

        // Uses strict comparisons, so a touch exactly on the box edge is a miss.
        return !(x1 >= x || y1 >= y || x2 <= x || y2 <= y);
    }

    @Override
    public ARMarkers getMarker() {
        return marker;
    }

    public void drawIfVisible(Canvas canvas,
                                  RenderParams renderParams) {

        LogUtils.log("ARDrawerBase InRegion="+outOfRegion+",mShowMarker="+visible);
        // Checks both flags because visibility may have changed since the last projection.
        if (!outOfRegion && visible) {

            drawContent(screenPosition.x, screenPosition.y, canvas, renderParams);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public float getDistanceToUser() {
        return distanceToUser;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }
    @Override
    public float getDistance() {return marker.getDistance();}

    @Override
    public ARVector getCameraVector() {
        return cameraVector;
    }

    @Override
    public float getHeading() {
        return heading;
    }

    public boolean isDrawable() {
        return visible && !outOfRegion;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }
}
