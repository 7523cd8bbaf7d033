/*
 * Search mode that hands results to a separate activity through an implicit intent instead of
 * showing them in place. It uses type "004" and a 5000 radius where the base uses "001" and 50000.
 */
package com.meizu.net.map.search2;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.services.core.PoiItem;
import com.meizu.net.map.R;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.fragment.KeywordSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class ArSearchMode extends SearchMode {
    @Override
    public String getSearchType() {
        return "004";
    }

    @Override
    public int getSearchRadius() {
        return 5000;
    }

    @Override
    public int getEmptyMessageRes() {
        return R.string.ar_search_no_result;
    }

    @Override
    public void handleResults(KeywordSearchFragment fragment, List<PoiItem> results, Bundle arguments) {
        // A null list starts nothing, but an empty non-null list still launches the activity.
        if (results != null) {
            Intent arIntent = new Intent("com.meizu.map.arnavi");
            arIntent.putExtra("ar_selected_item_title", fragment.keyword);
            // The cast needs the list to be an ArrayList at runtime, or it throws
            // ClassCastException.
            arIntent.putParcelableArrayListExtra("ar_poi_items", (ArrayList) results);
            // The location extra is attached only when GlobalLocation reports the fix as valid.
            if (GlobalLocation.isLocationValid(fragment.getHostActivity())) {
                arIntent.putExtra("ar_location", GlobalLocation.lastLocation);
            }
            fragment.getHostActivity().startActivity(arIntent);
        }
    }

}
