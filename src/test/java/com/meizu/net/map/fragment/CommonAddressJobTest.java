/*
 * Checks adding saved places while signed in, and holds helpers that the edit tests import
 * statically. The helpers reach saved places from the personal centre, pick a place through a
 * keyword search, and read the results back. The local store is read as TYPE:name strings. The
 * server list is read by posting the account's access token and returning the raw response text.
 * The single test signs in from the page header, adds a home place and a user place, and checks
 * points earned, the store, the screen and, after a 31 s wait, the server list.
 */
package com.meizu.net.map.fragment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.data.bean.CommonAddressDatabaseBean;
import com.meizu.net.map.database.MapDataStore;
import com.meizu.net.map.service.account.FlymeAccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Saved places (home, work, favourites): add, sync when signed in, rename, multi-delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonAddressJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    /** Opens saved places from the personal centre's favourites row. */
    static CommonAddressFragment2 openPlaces(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.per_list);
        // Position 2 of the personal centre list is the favourites row. The view is built fresh
        // only so it can be passed to performItemClick.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        PersonalCentreJobTest.later(1000);
        return (CommonAddressFragment2) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("common_address_frag");
    }

    /** Taps a row of the saved places list. */
    static View row(CommonAddressFragment2 page, int position) {
        android.support.v7.widget.RecyclerView rv = page.getView().findViewById(R.id.lv_address_list);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
        // only reaches positions currently on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Searches the keyword on the search page that saved places opened; a single hit goes back to saved places. */
    static void choose(CommonAddressFragment2 page, String keyword) throws Exception {
        activity.NaviCustomActivityTest.pick(page.getActivity(), keyword);
        PersonalCentreJobTest.later(1000);
    }

    static List<String> names() {
        List<String> out = new ArrayList<>();
        // Each untyped entry is cast to the bean. The TYPE:name form turns the expected list, like
        // [HOME:云京图书馆, USER_DEFINED:中和街口(公交站)], into one string comparison.
        for (Object o : new MapDataStore().getValidCommonAddresses()) {
            CommonAddressDatabaseBean b = (CommonAddressDatabaseBean) o;
            out.add(b.getAddressType() + ":" + b.getName());
        }
        return out;
    }

    static String backendList() throws Exception {
        URL url = new URL(com.meizu.net.map.data.network.NetworkManager.server("https://api.example/map/android/auth/usermapaddress/list.do"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token is sent as a form body of a POST to the list endpoint.
        c.getOutputStream().write(("access_token=" + FlymeAccountManager.getInstance().getAccessToken()).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The whole body is read into one string so the tests can search it with contains.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The account holder is process-wide; each test starts signed out, as a fresh app does. */
    @org.junit.Before
    public void signedOut() {
        com.meizu.net.map.service.account.FlymeAccountManager.getInstance().reset();
    }

    @Test
    public void addedPlacesAreKeptAndSyncedWhenSignedIn() throws Exception {
        Activity activity = PersonalCentreJobTest.openCentre();
        CommonAddressFragment2 page = openPlaces(activity);
        page.getView().findViewById(R.id.tv_unlogin_btn).performClick();
        PersonalCentreJobTest.later(1000);
        assertTrue(FlymeAccountManager.getInstance().isLoggedIn());

        // Row 0 is tapped first, and the place chosen from there is stored as HOME, as the final
        // names show.
        row(page, 0).performClick();
        PersonalCentreJobTest.later(1000);
        assertNotNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("keyword_search_frag"));
        choose(page, "云京图书馆");
        // Adding that place must record points under 1001 in the ledger and show a toast that
        // begins with "Points +".
        assertTrue(Start.points.getLedger().toString(), PersonalCentreJobTest.earned(1001));
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("Points +"));
        // A search with several hits (bus lines among them) lists its places; the first row is the one chosen.
        page.getView().findViewById(R.id.btn_add_address).performClick();
        PersonalCentreJobTest.later(1000);
        // 5路 gives several hits, so the search does not return to saved places by itself. The
        // first row of the result list is tapped by hand, and that place is stored as USER_DEFINED
        // 中和街口(公交站).
        choose(page, "5路");
        ListView rows = ((SearchResultListFragment) KeywordSearchFragmentTest.page((FragmentActivity) activity, "search_result_list_frag")).rootView2.findViewById(R.id.pull_up_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        PersonalCentreJobTest.later(1000);
        assertEquals("[HOME:云京图书馆, USER_DEFINED:中和街口(公交站)]", names().toString());
        String shown = Start.describe(activity);
        assertTrue(shown, shown.contains("text: 云京图书馆") && shown.contains("text: 中和街口(公交站)"));
        // After 31 s the server list must show both places and a total of 2.
        PersonalCentreJobTest.later(31000);
        String server = backendList();
        assertTrue(server, server.contains("\"total\":2") && server.contains("云京图书馆") && server.contains("中和街口(公交站)"));
    }
}
