package com.meizu.net.map.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;

import com.meizu.net.map.Start;
import com.meizu.net.map.callback.UiCallbacks;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeywordSearchFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Test
    public void opens() throws Exception {
        Activity a = Start.launch(Start.startIntent());
        KeywordSearchFragment.launchWithPoint((UiCallbacks.PageNavigator) a, "", false, 0, null);
        Start.idle();
        KeywordSearchFragment f = (KeywordSearchFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("keyword_search_frag");
        java.lang.reflect.Field fh = AbstractSearchFragment.class.getDeclaredField("suggestionHelper"); fh.setAccessible(true);
        System.out.println("helper: " + fh.get(f) + " searchBar " + f.searchBar + " shown " + f.searchBar.isShown()+ " root " + f.rootView.getWidth());
        f.keywordInput.setText("云京");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Start.idle();
        ListAdapter ad = f.keywordInput.getAdapter();
        System.out.println("tips: " + (ad == null ? null : ad.getCount()));
        for (int i = 0; ad != null && i < ad.getCount(); i++) System.out.println("  " + ad.getItem(i));
        System.out.println(Start.describe(a));
        Start.screenshot(a, new File("/tmp/rt-jsearch/s1.png"));
        f.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Start.idle();
        System.out.println(Start.describe(a));
        Start.screenshot(a, new File("/tmp/rt-jsearch/s2.png"));
    }
}
