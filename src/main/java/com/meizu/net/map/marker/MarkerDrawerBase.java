/*
 * Places a geographic marker on screen. updateLocation turns the device location and the marker
 * coordinates into a camera offset vector and distances. updateProjection transforms that vector
 * by the projection matrix and projects it to screen coordinates. drawMarker then passes the point
 * to drawAt when the marker is visible and in region. draw runs updateProjection and drawMarker in
 * that order, so updateLocation must run first for screenVector to mean anything, and subclasses
 * set width and height in measure for the region check and hitTest.
 */
package com.meizu.net.map.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import com.meizu.net.map.common.ARVector;
import com.meizu.net.map.utils.ARProjection;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.Logger;

/**
 * drawer for ar marker
 */
public class MarkerDrawerBase implements MapMarker
{

  protected boolean visible = true;
  protected boolean pressed = false;
  protected boolean outOfRegion;
  /**
   * This is the projected screen position; checkOutOfRegion treats a z value of -1 or more as out
   * of region.
   */
  protected final ARVector screenVector = new ARVector();
  private final ARVector cameraVector = new ARVector();
  private final ARVector inputVector = new ARVector();
  private final ARVector outputVector = new ARVector();
  private float farPlane;
  private float nearPlane;
  /**
   * Distance from GeoMath.distanceBetween, returned by getDistance; it is separate from the
   * marker's stored distance, which is used for sorting.
   */
  private float distance;
  protected float width;
  protected float height;
  protected ARMarkers markers;


  /**
   * Draws the marker centered at the given screen position; the base implementation draws nothing.
   */


  public void drawAt(float arx, float ary, Canvas canvas, ARProjection arProjection) {

  }

  @Override
  public void setFarPlane(float farPlane) {
    this.farPlane = farPlane;
  }

  @Override
  public void draw(Canvas canvas, ARProjection arProjection) {
    if (visible) {
      updateProjection(arProjection);
      drawMarker(canvas, arProjection);
    }

  }

  @Override
  public void updateLocation(Location location) {
    if (location != null) {
      double lat = location.getLatitude(), lng = location.getLongitude();
      double lat2 = markers.getLatitude2(), lng2 = markers.getLongitude2(), alt = location.getAltitude();

      // Two distances are computed: GeoMath's value, kept in this drawer, and
      // Location.distanceBetween's value minus 20 m, stored on the marker for getHeightMeters and
      // compareDistance.
      distance = (float) GeoMath.distanceBetween(location.getLatitude(), location.getLongitude(), lat2, lng2);

      // An altitude of exactly 0.0 is treated as unset and replaced with the device altitude
      // before the offset vector is built.
      if (markers.getAltitude() == 0.0) {
        markers.setAltitude(location.getAltitude());
      }

      GeoMath.setOffsetVector(lat, lng, alt, lat2, lng2, markers.getAltitude(), cameraVector);
      float []results = new float[1];
      Location.distanceBetween(lat2, lng2, lat, lng, results);
      markers.setDistance(results[0] - 20);

    }
  }




  public void updateProjection(ARProjection arProjection) {
    if (visible) {
      // The input is rebuilt from the camera offset on every call and then transformed by the
      // projection matrix, so projectToScreen receives the transformed vector.
      inputVector.set(0, 0, 0);
      inputVector.add(cameraVector);
      inputVector.transform(arProjection.getMatrix());
      outputVector.set(0, 0, 0);

      arProjection.getCamera().projectToScreen(inputVector, outputVector, nearPlane, farPlane);


      screenVector.copyFrom(outputVector);

      // Measuring here gives the region check a size; a drawer whose measure leaves a zero side is
      // re-measured on every call.
      if (width == 0 || height == 0)
        measure();

      // outOfRegion is recomputed on each projection, and drawMarker and hitTest both read it.
      outOfRegion = checkOutOfRegion(arProjection);

      if (!outOfRegion) {
        Logger.log("ARDrawer mapping arMatrix==" + arProjection.getMatrix());
        Logger.log("ARDrawer mapping inRegion=" + outOfRegion);
        Logger.log("ARDrawer mapping mVectorCameraLoc=" + cameraVector);
        Logger.log("ARDrawer mapping mVectorInput=" + inputVector);
        Logger.log("ARDrawer mapping mVectorOutput=" + outputVector);
      }

    }
  }

  private boolean checkOutOfRegion(ARProjection prj) {
    boolean outside = false;

    // The marker box is centred on the screen point and counts as outside if it lies wholly left
    // of x = -1, right of the camera width, above y = -1 or below the camera height. For example,
    // width 100 at x = -60 gives R = -10, so it is outside.
    float L = screenVector.x - width / 2;
    float T = screenVector.y - height / 2;
    float R = screenVector.x + width / 2;
    float B = screenVector.y + height / 2;

    if (screenVector.z >= -1.0f || R < -1.0f || L > prj.getCamera().getWidth() || B < -1.0f || T > prj.getCamera().getHeight()) {
      outside = true;
    }

    return outside;
  }

  /**
   * Sorts by the marker's stored distance in ascending order, so nearer markers come first.
   */
  public int compareDistance(MapMarker another) {
    return Double.compare(this.getHeightMeters(), another.getHeightMeters());
  }

  @Override
  public int compareTo(Object another) {
    // The argument is cast without a check, so comparing with anything other than a MapMarker
    // throws ClassCastException.
    return compareDistance((MapMarker) another);
  }

  public void measure() {
  }


  public MarkerDrawerBase(Context context, ARMarkers arMarker) {

    markers = arMarker;

  }

  public void drawMarker(Canvas canvas, ARProjection arProjection) {

    Logger.log("ARDrawerBase InRegion=" + outOfRegion + ",mShowMarker=" + visible);
    // Draws only if the last updateProjection left the marker in region.
    if ((!outOfRegion) && visible) {
      drawAt(screenVector.x, screenVector.y, canvas, arProjection);
    }
  }

  @Override
  public void setPressed(boolean state) {
    pressed = state;
  }

  @Override
  public boolean hitTest(float xf, float yf) {
    boolean r = false;
    if (isDrawable()) {
      float L = screenVector.x - width / 2;
      float T = screenVector.y - height / 2;
      float R = screenVector.x + width / 2;
      float B = screenVector.y + height / 2;

      // Comparisons are strict, so a touch exactly on an edge does not count as a hit.
      r = L < xf && T < yf && R > xf && B > yf;
    }
    return r;
  }

  @Override
  public float getScreenWidth() {
    return width;
  }

  @Override
  public float getScreenHeight() {
    return height;
  }

  @Override
  public ARMarkers getMarkers() {
    return markers;
  }
  @Override
  public boolean isVisible()
  {
    return visible;
  }
  @Override
  public float getDistance() {
    return distance;
  }

  @Override
  public float getHeightMeters() {
    return markers.getDistance();
  }

  @Override
  public ARVector getCameraVector() {
    return cameraVector;
  }

  @Override
  public float getFarPlane() {
    return farPlane;
  }

  @Override
  public float getY() {
    return screenVector.y;
  }

  @Override
  public void setY(float y) {
    // Moves the projected point directly; the next updateProjection overwrites it with a fresh
    // projection.
    screenVector.y = y;
  }

  public boolean isDrawable() {
    return visible && !outOfRegion;
  }

  @Override
  public boolean isPressed() {
    return pressed;
  }


}
