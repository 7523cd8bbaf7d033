/*
 * Tracks route planning choices: a start place, an end place, and three ordered slots, each with a
 * pending flag. A slot counts as taken if it holds a place or its flag is set. sortSlots reorders
 * the taken slots, and isReadyToPlan checks for start and end, and in strict mode that nothing is
 * pending. updateLocationsAndCheckDuplicates moves places marked current to the last known global
 * location, then compares places for equality. The dirty flag is only stored and returned.
 */
package com.meizu.net.routelibrary.route.model;

import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.routelibrary.model.Place;

import java.util.ArrayList;
import java.util.List;

public class RouteSelectionState {

  private Place startPoint;

  private Place endPoint;

  private boolean strictMode;

  private boolean firstPending = false;

  private boolean secondPending = false;

  private boolean thirdPending = false;

  private boolean dirty = false;

  /**
   * Always holds exactly three entries, added in the constructor; clearSlots nulls them rather
   * than removing them, so indexes 0 to 2 stay valid.
   */
  private List<Place> slots = new ArrayList<>(3);

  public Place getStartPoint() {
    return startPoint;
  }

  public RouteSelectionState() {
    slots.add(0, null);
    slots.add(1, null);
    slots.add(2, null);
  }

  public void setStartPoint(Place startPoint) {
    this.startPoint = startPoint;
  }

  public Place getEndPoint() {
    return endPoint;
  }

  public void setEndPoint(Place endPoint) {
    this.endPoint = endPoint;
  }

  public void setFirstPending(boolean firstPending) {
    this.firstPending = firstPending;
  }

  public void setSecondPending(boolean secondPending) {
    this.secondPending = secondPending;
  }

  public void setThirdPending(boolean thirdPending) {
    this.thirdPending = thirdPending;
  }

  public boolean isFirstPending() {
    return firstPending;
  }

  public boolean isSecondPending() {
    return secondPending;
  }

  public boolean isThirdPending() {
    return thirdPending;
  }

  public List<Place> getSlots() {
    return slots;
  }

  public void sortSlots() {
    // With zero or one slot taken, nothing moves, even if the single taken slot is at index 1 or
    // 2.
    if ((slots.get(0) == null && !firstPending) && (slots.get(1) == null && !secondPending) && (
        slots.get(2) == null && !thirdPending)) {
      return;
    } else if ((slots.get(0) != null || firstPending) && (slots.get(1) == null && !secondPending)
        && (slots.get(2) == null && !thirdPending)) {
      return;
    } else if ((slots.get(0) == null && !firstPending) && (slots.get(1) != null || secondPending)
        && (slots.get(2) == null && !thirdPending)) {
      return;
    } else if ((slots.get(0) == null && !firstPending) && (slots.get(1) == null && !secondPending)
        && (slots.get(2) != null || thirdPending)) {
      return;
    }

    // Each swap moves a place together with its pending flag and exchanges only taken positions,
    // so the pattern of taken slots is preserved and at most one of the four blocks below matches.
    // For example, slots A, B, empty become B, A, empty; A, empty, C become C, empty, A; and A, B,
    // C become C, B, A.
    if ((slots.get(0) != null || firstPending) && (slots.get(1) != null || secondPending)
        && (slots.get(2) == null && !thirdPending)) {
      Place tmp = slots.get(0);
      slots.set(0, slots.get(1));
      slots.set(1, tmp);
      boolean status = firstPending;
      firstPending = secondPending;
      secondPending = status;
    }
    if ((slots.get(0) != null || firstPending) && (slots.get(1) == null && !secondPending)
        && (slots.get(2) != null || thirdPending)) {
      Place tmp = slots.get(0);
      slots.set(0, slots.get(2));
      slots.set(2, tmp);
      boolean status = firstPending;
      firstPending = thirdPending;
      thirdPending = status;
    }
    if ((slots.get(0) == null && !firstPending) && (slots.get(1) != null || secondPending)
        && (slots.get(2) != null || thirdPending)) {
      Place tmp = slots.get(1);
      slots.set(1, slots.get(2));
      slots.set(2, tmp);
      boolean status = secondPending;
      secondPending = thirdPending;
      thirdPending = status;
    }
    if ((slots.get(0) != null || firstPending) && (slots.get(1) != null || secondPending)
        && (slots.get(2) != null || thirdPending)) {
      Place tmp = slots.get(0);
      slots.set(0, slots.get(2));
      slots.set(2, tmp);
      boolean status = firstPending;
      firstPending = thirdPending;
      thirdPending = status;
    }
  }

  public boolean hasStartAndEnd() {
    return startPoint != null && endPoint != null;
  }

  public void setStrictMode(final boolean strictMode) {
    this.strictMode = strictMode;
  }

  public boolean isReadyToPlan() {
    // In strict mode any pending flag blocks planning; otherwise only the presence of start and
    // end matters.
    return strictMode ? startPoint != null && endPoint != null && !firstPending && !secondPending
        && !thirdPending : startPoint != null && endPoint != null;
  }

  public void clearPending() {
    firstPending = false;
    secondPending = false;
    thirdPending = false;
  }

  public void reset() {
    startPoint = null;
    endPoint = null;
    clearSlots();
    clearPending();
  }

  public void clearSlots() {
    slots.set(0, null);
    slots.set(1, null);
    slots.set(2, null);
  }

  /**
   * Counts only slots holding a place; pending flags are not counted.
   */
  public int countSlots() {
    int count = 0;
    if (slots.get(0) != null) count++;
    if (slots.get(1) != null) count++;
    if (slots.get(2) != null) count++;
    return count;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(final boolean dirty) {
    this.dirty = dirty;
  }

  /**
   * The parameter decides whether the three slots join the comparison; pending flags play no part.
   * With it true, every pair among the slots, start and end is compared with equals; with it
   * false, only start and end are compared. Returns true on the first equal pair.
   */
  public boolean updateLocationsAndCheckDuplicates(final boolean includePendings) {
    double latitude = 0;
    double longitude = 0;

    Place lastLocation;

    // The location is converted once and its coordinates are copied into every place below whose
    // isCurrent is true; with no known location, those places keep their coordinates.
    if (GlobalLocation.lastLocation != null) {
      lastLocation = Place.fromLocation(GlobalLocation.lastLocation, true);
      latitude = lastLocation.latitude;
      longitude = lastLocation.longitude;
    }

    if (slots.get(0) != null && slots.get(0).isCurrent()) {
      if (GlobalLocation.lastLocation != null) {
        slots.get(0).latitude = latitude;
        slots.get(0).longitude = longitude;
      }
    }
    if (slots.get(1) != null && slots.get(1).isCurrent()) {
      if (GlobalLocation.lastLocation != null) {
        slots.get(1).latitude = latitude;
        slots.get(1).longitude = longitude;
      }
    }
    if (slots.get(2) != null && slots.get(2).isCurrent()) {
      if (GlobalLocation.lastLocation != null) {
        slots.get(2).latitude = latitude;
        slots.get(2).longitude = longitude;
      }
    }
    if (startPoint != null && startPoint.isCurrent()) {
      if (GlobalLocation.lastLocation != null) {
        startPoint.latitude = latitude;
        startPoint.longitude = longitude;
      }
    }
    if (endPoint != null && endPoint.isCurrent()) {
      if (GlobalLocation.lastLocation != null) {
        endPoint.latitude = latitude;
        endPoint.longitude = longitude;
      }
    }

    if (includePendings) {
      return (slots.get(0) != null && slots.get(1) != null && slots.get(0).equals(slots.get(1))) || (
          slots.get(0) != null && slots.get(2) != null && slots.get(0).equals(slots.get(2))) || (
          slots.get(1) != null && slots.get(2) != null && slots.get(1).equals(slots.get(2))) || (
          startPoint != null && slots.get(0) != null && startPoint.equals(slots.get(0))) || (
          startPoint != null && slots.get(1) != null && startPoint.equals(slots.get(1))) || (
          startPoint != null && slots.get(2) != null && startPoint.equals(slots.get(2))) || (
          endPoint != null && slots.get(0) != null && endPoint.equals(slots.get(0))) || (
          endPoint != null && slots.get(1) != null && endPoint.equals(slots.get(1))) || (
          endPoint != null && slots.get(2) != null && endPoint.equals(slots.get(2))) || (
          startPoint != null && endPoint != null && startPoint.equals(endPoint));
    } else {
      if (startPoint != null && endPoint != null && startPoint.equals(endPoint)) {
        return true;
      }
    }
    return false;
  }
}
