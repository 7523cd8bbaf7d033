// Stand-in for the vendor appcompat fork's activity: the served support AppCompatActivity, with the
// fork's short names for the fragment manager (v) and for the action bar (w), whose bar is the fork's
// ActionBar wrapped around the support one.
package flyme.support.v7.app;

import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {

    private ActionBar actionBar;

    /** The support fragment manager. */
    public FragmentManager v() {
        return getSupportFragmentManager();
    }

    /** The action bar; null when the theme has none. */
    public ActionBar w() {
        return getSupportActionBar();
    }

    /** The support action bar, wrapped once in the fork's ActionBar; null when the theme has none. */
    @Override
    public ActionBar getSupportActionBar() {
        android.support.v7.app.ActionBar bar = super.getSupportActionBar();
        if (bar == null) {
            return null;
        }
        if (actionBar == null || actionBar.wrapped != bar) {
            actionBar = new ActionBar(this, bar);
        }
        return actionBar;
    }
}
