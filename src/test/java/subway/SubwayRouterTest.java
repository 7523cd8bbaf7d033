package subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.meizu.net.map.MainMapActivity;
import com.meizu.net.map.MapCoreActivityTest;
import com.meizu.net.map.Start;
import com.meizu.net.map.common.GlobalLocation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The subway menu item opens the city list; the chosen city's subway page loads from the H5 package. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubwayRouterTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /** The first view of the class in the page's views. */
    public static <T extends View> T find(View v, Class<T> cls) {
        // Searches depth first, the view before its children and children in index order, so the
        // first match in that order is returned, and null when the tree holds none.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View page(Activity activity, String tag) {
        // Throws NullPointerException when no fragment carries the tag, since findFragmentByTag
        // then gives null.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void menuItemListsTheCitiesAndTheChosenCitysMapLoads() throws Exception {
        Activity activity = Start.launch(Start.startIntent());
        GlobalLocation.cityCode = null; // no city known yet: the list comes first
        ((MainMapActivity) activity).handleMenuAction(1);
        Start.idle();
        assertEquals("subway_city_list_frag", MapCoreActivityTest.top(activity));
        ListView list = find(page(activity, "subway_city_list_frag"), ListView.class);
        assertEquals("云京市", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);
        Start.idle();

        assertEquals("subway_web_frag", MapCoreActivityTest.top(activity));
        WebView web = find(page(activity, "subway_web_frag"), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("map/subway/0190.html"));
        String page = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("地铁1号线") && page.contains("中和街"));
    }
}
