package subway;

import android.os.Bundle;

import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.WebViewFragment;

/**
 * The subway map of one city: the web page SubwayRouter chose, shown in its own window.
 */
public class SubwayWebFragment extends WebViewFragment {

    public static BaseMapFragment newInstance2(Bundle args) {
        SubwayWebFragment fragment = new SubwayWebFragment();
        fragment.setInitialArgs(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "SubwayWebPage";
    }
}
