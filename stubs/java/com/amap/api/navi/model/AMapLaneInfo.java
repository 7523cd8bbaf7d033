// Stand-in for the navigation SDK's lane info of one lane at a junction: the lane's own arrow
// code and the arrow code recommended to take on it.
package com.amap.api.navi.model;

public class AMapLaneInfo {

    private final int laneType;
    private final int recommendedType;

    public AMapLaneInfo(int laneType, int recommendedType) {
        this.laneType = laneType;
        this.recommendedType = recommendedType;
    }

    public int getLaneType() {
        return laneType;
    }

    public int getRecommendedType() {
        return recommendedType;
    }
}
