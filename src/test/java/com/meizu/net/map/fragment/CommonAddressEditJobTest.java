/*
 * Edits saved places through the personal centre's saved-places page. The helpers open the page,
 * optionally sign in, add places by searching for them, select rows in the action mode, and tap
 * action items or dialog entries by their shown text. Each test starts signed out with an empty
 * address store, and the store is emptied again afterwards. Time is advanced with
 * PersonalCentreJobTest.later, and a 31000 ms wait comes before each read of the backend list.
 * Results are checked in the database, on the screen and, when signed in, on the server.
 */
package com.meizu.net.map.fragment;

import static com.meizu.net.map.fragment.CommonAddressJobTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.net.map.R;
import com.meizu.net.map.Start;
import com.meizu.net.map.service.account.FlymeAccountManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Rename a saved place, refuse a blank name, multi-delete; the sign-in header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonAddressEditJobTest {

    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    @Before
    public void signedOut() {
        FlymeAccountManager.getInstance().reset();
        new com.meizu.net.map.database.MapDataStore().clearCommonAddresses();
    }

    /** The store outlives a test in this JVM: leave it empty for the next class. */
    @org.junit.After
    public void emptyStore() {
        new com.meizu.net.map.database.MapDataStore().clearCommonAddresses();
    }

    /** Opens saved places, optionally signs in from its header, and adds user places. */
    static CommonAddressFragment2 placesWith(boolean signIn, String... places) throws Exception {
        // openPlaces taps the favourites row of a freshly opened personal centre. Signing in goes
        // through the page's own header button.
        CommonAddressFragment2 page = openPlaces(PersonalCentreJobTest.openCentre());
        if (signIn) {
            page.getView().findViewById(R.id.tv_unlogin_btn).performClick();
            PersonalCentreJobTest.later(1000);
        }
        // Each place is added by tapping add and then searching for its name. The tests rely on
        // this order: with two or three places, the added ones sit at rows 2, 3 and 4 in the order
        // given.
        for (int i = 0; i < places.length; i++) {
            page.getView().findViewById(R.id.btn_add_address).performClick();
            PersonalCentreJobTest.later(1000);
            choose(page, places[i]);
        }
        return page;
    }

    /** A shown view of the window showing the given text (action bar items, dialog rows). */
    static View shown(View v, String text) {
        // A hidden view ends the search for its whole subtree. Among shown views, the first match
        // in depth-first order is returned.
        if (!v.isShown()) return null;
        // Text is compared exactly, so callers must give the full label, such as "Delete 2
        // places".
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses a row (starts the action mode), taps further rows, then taps an action item. */
    static void select(CommonAddressFragment2 page, String action, int first, int... more) throws Exception {
        // The long press must be consumed, which starts the selection. Further rows join the
        // selection by plain taps.
        assertTrue(row(page, first).performLongClick());
        for (int p : more) row(page, p).performClick();
        PersonalCentreJobTest.later(300);
        // The action item is found by its visible label anywhere in the window. If the label is
        // not shown, shown returns null and this call throws.
        shown(page.getActivity().getWindow().getDecorView(), action).performClick();
        PersonalCentreJobTest.later(500);
    }

    /** Taps an entry of the bottom list dialog. */
    public static void confirm(String entry) throws Exception {
        // The item's parent is taken to be the dialog's ListView. getPositionForView turns the row
        // into its adapter position for the click.
        View item = shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        PersonalCentreJobTest.later(1000);
    }

    static android.support.v7.app.AlertDialog renameDialog(CommonAddressFragment2 page, String text) throws Exception {
        // With two places added, position 3 holds the second one, which is why the edit box must
        // start with 云京图书馆.
        select(page, "Rename", 3);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.et_common_address);
        assertEquals("云京图书馆", edit.getText().toString());
        // The text is only set here. The caller decides whether to press the positive button, so
        // the blank-name test can check its enabled state first.
        edit.setText(text);
        return dialog;
    }

    @Test
    public void renameAndDeleteReachDatabaseAndBackend() throws Exception {
        CommonAddressFragment2 page = placesWith(true, "东湖公园", "云京图书馆");
        PersonalCentreJobTest.later(31000);
        assertTrue(backendList().contains("云京图书馆"));
        // The spaces around the new name are expected to be trimmed: the store then holds "Mill
        // House" without them.
        renameDialog(page, "  Mill House ").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PersonalCentreJobTest.later(1000);
        assertEquals("[USER_DEFINED:东湖公园, USER_DEFINED:Mill House]", names().toString());
        assertTrue(Start.describe(page.getActivity()).contains("text: Mill House"));
        PersonalCentreJobTest.later(31000);
        String server = backendList();
        // Three conditions must hold: the new name is present, the old one is gone, and the total
        // is still 2. This shows that a rename replaces the record rather than adding one.
        assertTrue(server, server.contains("\"name\":\"Mill House\"") && !server.contains("\"name\":\"云京图书馆\"") && server.contains("\"total\":2"));
        // deleting them again reaches the backend too (and leaves it empty for the next class)
        shown(page.getActivity().getWindow().getDecorView(), "Cancel").performClick(); // renaming leaves the selection mode open
        // Rows 2 and 3 are the two added places, so deleting both should bring the backend total
        // to 0.
        select(page, "Delete", 2, 3);
        confirm("Delete 2 places");
        PersonalCentreJobTest.later(31000);
        assertTrue(backendList().contains("\"total\":0"));
    }

    @Test
    public void blankNameIsRefused() throws Exception {
        CommonAddressFragment2 page = placesWith(false, "东湖公园", "云京图书馆");
        android.support.v7.app.AlertDialog dialog = renameDialog(page, "   ");
        // A name of only spaces leaves the positive button disabled, and clicking it anyway leaves
        // both stored names unchanged.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PersonalCentreJobTest.later(1000);
        assertEquals("[USER_DEFINED:东湖公园, USER_DEFINED:云京图书馆]", names().toString());
    }

    @Test
    public void multiDeleteRemovesCheckedPlaces() throws Exception {
        CommonAddressFragment2 page = placesWith(false, "东湖公园", "云京图书馆", "北苑小区");
        // Rows 2, 3 and 4 hold the three added places in order. Deleting 2 and 4 therefore removes
        // 东湖公园 and 北苑小区 and keeps 云京图书馆.
        select(page, "Delete", 2, 4);
        confirm("Delete 2 places");
        assertEquals("[USER_DEFINED:云京图书馆]", names().toString());
        String shown = Start.describe(page.getActivity());
        // The describe text must also lack "selected", so no row stays marked after the delete.
        assertTrue(shown, shown.contains("text: 云京图书馆") && !shown.contains("东湖公园") && !shown.contains("北苑小区") && !shown.contains("selected"));
    }

    /** The header is shown only while signed out: hidden on signing in, and on reopening the page signed in. */
    @Test
    public void signInHidesTheSignInHeader() throws Exception {
        CommonAddressFragment2 page = placesWith(false);
        View header = page.getView().findViewById(R.id.header_unlogin_common_address);
        assertTrue(header.isShown());
        page.getView().findViewById(R.id.tv_unlogin_btn).performClick();
        PersonalCentreJobTest.later(1000);
        // The same header view is checked again without reopening, so it must hide in place when
        // sign-in completes.
        assertFalse(header.isShown());
        Activity activity = page.getActivity();
        activity.onBackPressed();
        PersonalCentreJobTest.later(1000);
        // Reopening builds a new page, and its header must start hidden when the user is already
        // signed in.
        page = openPlaces(activity);
        assertFalse(page.getView().findViewById(R.id.header_unlogin_common_address).isShown());
    }
}
