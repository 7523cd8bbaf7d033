package com.meizu.net.routelibrary.route;

/**
 * A row of a walk or ride route: its name (road or start/end label), the detail text (distance),
 * the map SDK's turn icon code and the row kind.
 */
public class WalkStepItem {
    private String name;
    private String detailText;
    private int iconType;
    private RouteData.StepType type = RouteData.StepType.STEP;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public RouteData.StepType getType() {
        return type;
    }

    public void setType(RouteData.StepType type) {
        this.type = type;
    }
}
