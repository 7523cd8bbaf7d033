/*
 * Keeps the start, end and three waypoint slots of a route being planned, plus one flag per slot.
 * A slot counts as taken when it holds a place or its flag is set. sortSlots uses that rule to
 * reverse the order of taken slots, and canFinish in auto mode requires every flag to be clear.
 * refreshAndHasDuplicates moves each current-location place to the latest location and reports
 * equal places.
 */
package com.meizu.net.routelibrary.route.model;

import com.meizu.net.map.common.AppConstants;
import com.meizu.net.routelibrary.model.Place;

import java.util.ArrayList;
import java.util.List;

public class RouteSlots {
    /**
     * Always exactly three positions, filled with null by the constructor, because set() needs
     * each position to exist.
     */
    private List<Place> slots;
    private Place start;
    private Place end;
    /**
     * A set flag marks its slot as taken even while the slot holds null.
     */
    private boolean hasFirst = false;
    private boolean hasSecond = false;
    private boolean hasThird = false;
    private boolean ready = false;
    /**
     * Selects which rule canFinish applies.
     */
    private boolean autoMode;

    public Place getStart() {
        return start;
    }

    public RouteSlots() {
        slots = new ArrayList<>(3);
        slots.add(0, null);
        slots.add(1, null);
        slots.add(2, null);
    }

    public void setStart(Place start) {
        this.start = start;
    }

    public Place getEnd() {
        return end;
    }

    public void setEnd(Place end) {
        this.end = end;
    }

    public void setHasFirst(boolean hasFirst) {
        this.hasFirst = hasFirst;
    }

    public void setHasSecond(boolean hasSecond) {
        this.hasSecond = hasSecond;
    }

    public void setHasThird(boolean hasThird) {
        this.hasThird = hasThird;
    }

    public boolean isHasFirst() {
        return hasFirst;
    }

    public boolean isHasSecond() {
        return hasSecond;
    }

    public boolean isHasThird() {
        return hasThird;
    }

    public List<Place> getSlots() {
        return slots;
    }

    /**
     * With two or three taken slots, the taken entries and their flags are reversed in place, each
     * check reading the list as earlier swaps left it. A,B,empty becomes B,A,empty and nothing
     * later matches; A,empty,C becomes C,empty,A; empty,B,C becomes empty,C,B; A,B,C becomes
     * C,B,A. With zero or one taken slot, no swap condition matches.
     */
    public void sortSlots() {
        if (!isAllEmpty()
         && !isMiddleEmptyNoFlag()
         && !isSecondOnlySet()
         && !isThirdOnlySet()) {
            if ((null != slots.get(0) || hasFirst) && (null != slots.get(1) || hasSecond) && null == slots.get(2) && !hasThird) {
                // 第1、2个有值，交换
                Place temp = slots.get(0);
                slots.set(0, slots.get(1));
                slots.set(1, temp);

                boolean tempFlag = hasFirst;
                hasFirst = hasSecond;
                hasSecond = tempFlag;
            }

            if ((null != slots.get(0) || hasFirst) && null== slots.get(1) && !hasSecond && (null != slots.get(2) || hasThird)) {
                // 第1、3个有值，交换
                Place temp = slots.get(0);
                slots.set(0, slots.get(2));
                slots.set(2, temp);

                boolean tempFlag = hasFirst;
                hasFirst = hasThird;
                hasThird = tempFlag;
            }

            if (null == slots.get(0) && !hasFirst && (null!= slots.get(1) || hasSecond) && (null != slots.get(2) || hasThird)) {
                // 第2、3个有值，交换
                Place temp = slots.get(1);
                slots.set(1, slots.get(2));
                slots.set(2, temp);

                boolean tempFlag = hasSecond;
                hasSecond = hasThird;
                hasThird = tempFlag;
            }

            if ((null != slots.get(0) || hasFirst) && (null != slots.get(1) || hasSecond) && (null != slots.get(2)  || hasThird)) {
                // 三个都有值，交换第1、3个
                Place temp = slots.get(0);
                slots.set(0, slots.get(2));
                slots.set(2, temp);

                boolean tempFlag = hasFirst;
                hasFirst = hasThird;
                hasThird = tempFlag;
            }
        }
    }

    public boolean isComplete() {
        return null!= start && null != end;
    }

    /**
     * Without auto mode only start and end matter; in auto mode all three slot flags must also be
     * clear.
     */
    public boolean canFinish() {
        return autoMode ? isComplete() && !hasFirst && !hasSecond && !hasThird : isComplete();
    }

    public void clearFlags() {
        hasFirst = false;
        hasSecond = false;
        hasThird = false;
    }

    public void setAutoMode (boolean flag) {
        autoMode = flag;
    }

    /**
     * ready and autoMode keep their values.
     */
    public void reset() {
        start = null;
        end = null;
        clearSlots();
        clearFlags();
    }

    private boolean isAllEmpty() {
        return null == slots.get(0) && !hasFirst && null == slots.get(1) && !hasSecond && null == slots.get(2) && !hasThird;
    }

    /**
     * This needs both a place in slot 2 and its flag; a place with a clear flag goes on to the
     * swaps, which then match nothing.
     */
    private boolean isSecondOnlySet() {
        return (null == slots.get(0) && !hasFirst) && null != slots.get(1) && hasSecond && null == slots.get(2) && !hasThird;
    }

    private boolean isThirdOnlySet() {
        return (null == slots.get(0) && !hasFirst) && null == slots.get(1) && !hasSecond && null != slots.get(2) && hasThird;
    }

    private boolean isMiddleEmptyNoFlag() {
        return (null != slots.get(0) || hasFirst) && null == slots.get(1) && !hasSecond && null == slots.get(2) && !hasThird;
    }

    public void clearSlots() {
        slots.set(0, null);
        slots.set(1, null);
        slots.set(2, null);
    }
    
    //用当前位置刷新各地点的坐标，并判断是否有重复 (线程不安全)
    public boolean refreshAndHasDuplicates(boolean forEnd) {
        // The zeros remain only when there is no current location, and then no place is updated.
        // The result, taken after all updates, uses equals on every non-null pair among the slots,
        // start and end when forEnd is true, and only start against end otherwise.
        double latitude = 0f;
        double longitude = 0f;

        if (AppConstants.currentLocation!=null) {
            Place routeGuideItem = Place.fromLocation(AppConstants.currentLocation, true);
            latitude=routeGuideItem.latitude;
            longitude=routeGuideItem.longitude;
        }

        // Every place marked as current, in any slot or as start or end, gets the same fresh
        // coordinates.
        if(slots.get(0) != null && slots.get(0).isCurrent()){
            if (AppConstants.currentLocation!=null) {
                slots.get(0).latitude=latitude;
                slots.get(0).longitude=longitude;
            }
        }

        if(slots.get(1) != null && slots.get(1).isCurrent()){
            if (AppConstants.currentLocation!=null) {
                slots.get(1).latitude=latitude;
                slots.get(1).longitude=longitude;
            }
        }

        if(slots.get(2) != null && slots.get(2).isCurrent()){
            if (AppConstants.currentLocation!=null) {
                slots.get(2).latitude=latitude;
                slots.get(2).longitude=longitude;
            }
        }

        if(start != null && start.isCurrent()){
            if (AppConstants.currentLocation!=null) {
                start.latitude=latitude;
                start.longitude=longitude;
            }
        }

        if(end != null && end.isCurrent()){
            if (AppConstants.currentLocation!=null) {
                end.latitude=latitude;
                end.longitude=longitude;
            }
        }

        //判断途经点、起点、终点之间是否相同
        return forEnd ?
                (null!= slots.get(0) && null != slots.get(1) && slots.get(0).equals(slots.get(1)))
                        || (null!= slots.get(0) && null != slots.get(2) && slots.get(0).equals(slots.get(2)))
                        || (null!= slots.get(1) && null != slots.get(2) && slots.get(1).equals(slots.get(2)))
                        || (null!= start && null != slots.get(0) && start.equals(slots.get(0)))
                        || (null!= start && null != slots.get(1) && start.equals(slots.get(1)))
                        || (null!= start && null != slots.get(2) && start.equals(slots.get(2)))
                        || (null!= end && null != slots.get(0) && end.equals(slots.get(0)))
                        || (null!= end && null != slots.get(1) && end.equals(slots.get(1)))
                        || (null!= end && null != slots.get(2) && end.equals(slots.get(2)))
                        || (null!= start && null != end && start.equals(end))
                : (null!= start && null != end && start.equals(end));
    }
    
    /**
     * Counts only places actually held; a slot with just its flag set adds nothing.
     */
    public int countSlots() {
        int total = (null != slots.get(0)) ? 1 : 0;
        total = (null != slots.get(1)) ? total + 1 : total;
        return (null != slots.get(2)) ? total + 1 : total;
    }

    /**
     * Stored for callers; nothing in this class reads or clears it, reset included.
     */
    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
