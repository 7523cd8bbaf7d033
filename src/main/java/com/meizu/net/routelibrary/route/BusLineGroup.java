/*
 * Joins the bus lines given for one leg into one display name and keeps the stop count of the
 * first line. Both values are computed once, in the constructor, from the list passed in.
 */
package com.meizu.net.routelibrary.route;

import com.amap.api.services.route.RouteBusLineItem;

import java.util.List;

public class BusLineGroup {

    List<RouteBusLineItem> busLines;
    private String lineNameText = "";
    private int passStops;

    public BusLineGroup(List<RouteBusLineItem> item) {
        busLines = item;
        computeSummary();
    }

    /**
     * The list must not be empty, because get(0) is read before the loop. Each name is cut before
     * its first "(" and the names are joined with "/". For example, "A(x)" and "B" give "A/B". A
     * name with no "(", or one that starts with "(" (index 0), is kept whole.
     */
    private void computeSummary() {
        passStops = busLines.get(0).getPassStationNum();
        for (int j = 0; j < busLines.size(); j++){
            String busName = busLines.get(j).getBusLineName();
            int index = busName.indexOf("(");
            if (index > 0) {
                if (j != busLines.size() - 1) {
                    lineNameText += busName.substring(0, index) + "/";
                } else {
                    lineNameText += busName.substring(0, index);
                }
            } else lineNameText += (j != busLines.size() - 1) ? busName + "/" : busName;
        }
    }

    public String getLineName2(){
       return lineNameText;
    }

    public int getPassStationNum2(){
        return passStops;
    }
}
