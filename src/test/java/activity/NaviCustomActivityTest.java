package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 18: turn-by-turn navigation to a searched place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NaviCustomActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static Fragment page(Activity a, String tag) {
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("page " + tag, f);
        return f;
    }

    @Test
    public void navigatesToSearchedPlace() throws Exception {
        Activity main = Start.launch(Start.startIntent());
        ((UiCallbacks.PageNavigator) main).openPage("nav_search_frag", true, null);
        Start.idle();
        System.out.println(Start.describe(main));
        EditText box = (EditText) page(main, "nav_search_frag").getView().findViewById(R.id.mc_search_edit);
        box.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        Start.idle();
        TextView keyword = (TextView) page(main, "keyword_search_frag").getView().findViewById(R.id.keyWord);
        if (keyword == null) keyword = (TextView) main.findViewById(R.id.keyWord);
        keyword.setText("咖啡");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.idle();
        System.out.println(Start.describe(main));
        ListView list = (ListView) page(main, "search_result_list_frag").getView().findViewById(R.id.pull_up_list);
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Start.idle();
        System.out.println(Start.describe(main));
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("next " + next);
        NaviCustomActivity activity = (NaviCustomActivity) Start.launch(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println(Start.describe(activity));
        Start.screenshot(activity, new java.io.File("/tmp/rt-jnavi/navi.png"));
    }
}
