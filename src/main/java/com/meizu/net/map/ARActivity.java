/*
 * Hosts the AR page and the map pages opened from it in one fragment container. Every page request
 * goes through the openPage overloads to showFragmentInternal. That method finds or builds the
 * fragment by tag, wires it back to this activity, and commits a transaction that shows it and
 * hides or detaches the previous page. The AR fragment stays the root: it is hidden rather than
 * detached, and onBackStackChanged shows it again when the back stack empties. currentFragment is
 * written by both showFragmentInternal and onBackStackChanged, which reads it back from the top
 * entry's name, so every back stack entry must carry its page tag.
 */
package com.meizu.net.map;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.meizu.common.util.DrawableUtils;
import com.meizu.net.map.callback.UiCallbacks;
import com.meizu.net.map.fragment.ARFragment;
import com.meizu.net.map.fragment.BackPressFragment;
import com.meizu.net.map.fragment.BaseMapFragment;
import com.meizu.net.map.fragment.BusDetailFragment;
import com.meizu.net.map.fragment.PictureViewFragment;
import com.meizu.net.map.fragment.PoiDetailFragment;
import com.meizu.net.map.fragment.SearchResultListFragment;
import com.meizu.net.map.utils.SessionTracker;
import com.meizu.net.map.utils.ActionBarUtils;
import com.meizu.net.map.utils.StatusBarHelper;
import com.meizu.net.map.view.ARView;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AppCompatActivity;

public class ARActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, BackPressFragment.BackPressFragmentListener,
        UiCallbacks.FragmentCallback, UiCallbacks.PageNavigator, UiCallbacks.FinishCallbackSetter {
    private FragmentManager fragmentManager;
    /**
     * The page now shown; it is compared by identity to skip re-showing, and it gets the first
     * chance at the back key.
     */
    private BackPressFragment currentFragment;
    private SessionTracker locationTracker;
    /**
     * The last AR fragment found, created or hidden; onBackStackChanged makes it current again
     * when the back stack becomes empty.
     */
    private ARFragment arFragment;
    private View fragmentContainer;
    /**
     * Built once in onCreate and reused for every page state in updateActionBar that does not use
     * the AR color.
     */
    private Drawable titleBarBackground;
    /**
     * Set by a page through setFinishCallback; only the latest one is kept, and it receives the
     * home button press.
     */
    private UiCallbacks.FinishCallback navigationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When launchPermissionCheck returns true, the activity finishes before any layout or
        // field below is set up, which is why onResume and onPause null-check locationTracker.
        if (PermissionActivity.launchPermissionCheck(this)) {
            finish();
            return;
        }

        // The image pipeline, unless the map page has set it up (it is shut down with the last one).
        if (Fresco.getDraweeControllerBuilderSupplier() == null) {
            MapCoreActivity.initFresco(getApplicationContext());
        }
        setContentView(R.layout.activity_ar);

        StatusBarHelper.setStatusBarMode(this,true);
        ActionBarUtils.apply(w());

        fragmentContainer = findViewById(R.id.fragment_container);
        titleBarBackground = getResources().getDrawable(R.drawable.mz_titlebar_background_bottom_white);
        titleBarBackground = DrawableUtils.adjustDrawable(titleBarBackground, 0.5f, 0);

        fragmentManager = v();
        // Registered before the first page is shown, so currentFragment follows every later back
        // stack change.
        fragmentManager.addOnBackStackChangedListener(this);

        // The AR page is shown as the root and is not put on the back stack.
        showFragment("ar_frag", false);

        locationTracker = new SessionTracker();
        locationTracker.start("ExampleMapAR", 10);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the new one; the next call
        // does nothing when the AR page is already current.
        setIntent(intent);
        showFragment("ar_frag", false);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // intentionally saves no state
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != locationTracker) {
            locationTracker.setKeepScreenOn(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != locationTracker) {
            locationTracker.stop();
        }
    }

    /**
     * Picks the value passed to the action bar's a() and the container's top margin from the page
     * type. AR in NAV mode gets titleBarBackground, other AR modes get a drawable of
     * ar_bar_background_color, and the picture view gets titleBarBackground; all three start at
     * the top. Any other page gets titleBarBackground and a top margin of
     * application_title_height.
     */
    private void updateActionBar(BackPressFragment fragment) {
        ActionBar actionBar = w();
        // A fresh MATCH_PARENT params object on each call, so topMargin is the only thing that
        // differs between the cases.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(fragment instanceof ARFragment) {
            if(((ARFragment) fragment).getArMode() == ARView.ARMode.NAV) {
                actionBar.a(titleBarBackground);
                layoutParams.topMargin = 0;
                fragmentContainer.setLayoutParams(layoutParams);
            } else {
                int ar_actionbar_bg_color = getResources().getColor(R.color.ar_bar_background_color);
                actionBar.a(new ColorDrawable(ar_actionbar_bg_color));
                layoutParams.topMargin = 0;
                fragmentContainer.setLayoutParams(layoutParams);
            }
        } else if(fragment instanceof PictureViewFragment) {
            actionBar.a(titleBarBackground);
            layoutParams.topMargin = 0;
            fragmentContainer.setLayoutParams(layoutParams);
        } else {
            actionBar.a(titleBarBackground);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.application_title_height);
            fragmentContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resolves the fragment for a tag. When it is a BaseMapFragment, it gets the args and this
     * activity as navigator, finish-callback registry and visibility callback; a reused fragment
     * is also given the new args. An unknown tag yields null.
     */
    protected BackPressFragment createFragment(String tag, Bundle args) {
        BackPressFragment fragment = findOrCreateFragment(tag, args);
        if (fragment != null && fragment instanceof BaseMapFragment) {
            ((BaseMapFragment) fragment).setInitialArgs(args);
            ((BaseMapFragment) fragment).setNavigator((UiCallbacks.PageNavigator) ARActivity.this);
            ((BaseMapFragment) fragment).setRegistry((UiCallbacks.FinishCallbackSetter) ARActivity.this);
            ((BaseMapFragment) fragment).setVisibilityListener((UiCallbacks.FragmentCallback) ARActivity.this);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The current page can consume the key by returning true from onBackPressed2. Otherwise
        // the top back stack entry is popped, and the default handling runs only when nothing was
        // popped.
        if((currentFragment != null && currentFragment.onBackPressed2())) {
            return;
        }
        if(!fragmentManager.popBackStackImmediate()){
            super.onBackPressed();
        }
    }

    /**
     * Shortcut used by onCreate and onNewIntent: no args, no result target, and the back stack is
     * kept.
     */
    public void showFragment(String tag, boolean addToBackStack) {
        openPage(tag, addToBackStack, false, false, null);
    }

    @Override
    public void openPage(String pageTag, boolean addToBackStack, Bundle args) {
        openPage(pageTag, addToBackStack, false, false, args);
    }

    @Override
    public void openPage(String pageTag, boolean addToBackStack, boolean attachToFragment) {
        openPage(pageTag, addToBackStack, false, attachToFragment, null);
    }

    @Override
    public void openPage(String pageTag, boolean addToBackStack, boolean attachToFragment, Bundle args) {
        openPage(pageTag, addToBackStack, false, attachToFragment, args);
    }

    /**
     * All openPage overloads end here; those without a clear flag pass false, and this one passes
     * false as the final argument.
     */
    @Override
    public void openPage(String pageTag, boolean addToBackStack, boolean clearBackStack, boolean attachToFragment, Bundle args) {
        showFragmentInternal(pageTag, addToBackStack, clearBackStack, attachToFragment, args, false);
    }

    /**
     * Shows a fragment in the container. It can clear the back stack.
     * It can also add the transaction to the back stack.
     *
     * @param pageTag page tag
     * @param addToBackStack whether the fragment transaction should be added to the back stack
     * @param emptyBackStack whether to clear the back stack
     * @param attachToFragment if we will send result back to the returning page.
     * @param args the arguments.
     * @param unusedFlag currently ignored
     */
    public void showFragmentInternal(String pageTag, boolean addToBackStack, boolean emptyBackStack,
                                     boolean attachToFragment, Bundle args, boolean unusedFlag) {
        // Identity check: asking for the page already shown, such as ar_frag again from
        // onNewIntent, does nothing.
        BackPressFragment fragment = obtainFragment(pageTag, args, attachToFragment);
        if(currentFragment == fragment) {
            return;
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();

        if(fragment instanceof ARFragment) {
            // special care of AR fragment !!!
            if(currentFragment == null) {
                // it must be the first one !!!
                if(fragment.isAdded()) {
                    trans.show(fragment);
                } else {
                    trans.add(R.id.fragment_container, fragment, pageTag);
                }
            } else {
                //pop backstack entries!!!
                if(emptyBackStack) {
                    // The count is read once because each popBackStackImmediate lowers it and
                    // fires onBackStackChanged. When the last entry goes, that resets
                    // currentFragment to this same AR fragment, so the hide step below is skipped.
                    int nr_backstack = fragmentManager.getBackStackEntryCount();
                    for(int i = 0; i < nr_backstack; i++) {
                        fragmentManager.popBackStackImmediate();
                    }
                }

                // show the fragment
                trans.show(fragment);
                // When clearing, the AR page is not pushed, so an empty stack again means the AR
                // root is on top.
                if(!emptyBackStack && addToBackStack && trans.isAddToBackStackAllowed()) {
                    trans.addToBackStack(pageTag);
                }
            }
        } else {
            // A page detached earlier by the hide step below is reattached; otherwise it is added
            // under its tag.
            if(fragment.isDetached()) {
                trans.attach(fragment);
            } else {
                trans.add(R.id.fragment_container, fragment, pageTag);
            }

            // add to back stack under the page tag
            if(addToBackStack && trans.isAddToBackStackAllowed()) {
                // Entries are named with the page tag; the back stack callback onBackStackChanged() relies on this
                // to look the fragment up again.
                trans.addToBackStack(pageTag);
            }
        }

        // Hide the existing fragment
        if(currentFragment != null && !(currentFragment instanceof ARFragment)) {
            trans.detach(currentFragment);
        } else if (currentFragment != null && (currentFragment instanceof ARFragment) && currentFragment != fragment) {
            // the AR fragment is hidden instead of detached
            trans.hide(currentFragment);
            // Kept so that onBackStackChanged() can put the AR page back once the back stack is empty.
            arFragment = (ARFragment) currentFragment;
        }


        // commit the transactions
        trans.commit();

        // Assigned only after the commit. The back stack callback onBackStackChanged() can overwrite it later.
        currentFragment = fragment;
    }

    private BackPressFragment obtainFragment(String pageTag, Bundle args, boolean attachToFragment) {
        BackPressFragment fragment = createFragment(pageTag, args);
        if(attachToFragment) {
            // Before the switch, the page that is still current becomes the new fragment's target.
            fragment.attachTarget(currentFragment, 0);
        }
        return fragment;
    }

    /**
     * Reuses a fragment the manager already holds under the tag, cast to BaseMapFragment.
     * Otherwise it builds one with the factory for that tag, and an unknown tag yields null.
     */
    protected BackPressFragment findOrCreateFragment(String tag, Bundle args) {
        BaseMapFragment fragment;
        Fragment uiFragment = fragmentManager.findFragmentByTag(tag);
        if (uiFragment != null) {
            fragment = (BaseMapFragment) uiFragment;
            if (uiFragment instanceof ARFragment) {
                // Keeps arFragment pointing at the instance the manager holds.
                arFragment = (ARFragment) fragment;
            }
            return fragment;
        }

        // create a new one
        if ("ar_frag".equals(tag)) {
            // A new AR fragment also replaces arFragment, so onBackStackChanged restores this
            // instance.
            arFragment = ARFragment.newInstance(args);
            fragment = arFragment;
        } else if ("picture_view_frag".equals(tag)) {
            fragment = PictureViewFragment.newInstance(args);
        } else if ("poi_result_frag".equals(tag)) {
            fragment = SearchResultListFragment.newInstance(args);
        } else if ("poi_detail_frag".equals(tag)) {
            fragment = PoiDetailFragment.newInstance(args);
        } else if ("route_frag".equals(tag)) {
            //对数据进行跳转
            fragment = RouteMainFragment.newInstance(args);
        } else if ("bus_detail_frag".equals(tag)) {
            //公交导航详情页
            fragment = BusDetailFragment.newInstance(args);
        } else {
            fragment = null;
        }
        return fragment;
    }

    // back stack changed: sync the current fragment with the top entry
    @Override
    public void onBackStackChanged() {
        BaseMapFragment fragment;
        int count = fragmentManager.getBackStackEntryCount();
        // With no entries left, the AR page becomes current and is made visible again through
        // addFragment.
        if(count == 0) {
            currentFragment = arFragment;
            addFragment(currentFragment, "ar_frag");
            // The AR Fragment is special because it always stays at the bottom of the back stack !!!
        } else {
            // The top entry's name is the page tag given to addToBackStack, so the lookup finds
            // the page that entry showed; a tag with no fragment leaves currentFragment null.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
            String previousTag = entry.getName();
            fragment = (BaseMapFragment) fragmentManager.findFragmentByTag(previousTag);
            currentFragment = fragment;
        }
    }

    /**
     * Makes the fragment visible from whatever state it is in: added when not added, attached when
     * detached, otherwise shown. Its initial args are set to null first.
     */
    private void addFragment(BackPressFragment fragment, String tag) {
        final FragmentTransaction trans = fragmentManager.beginTransaction();
        fragment.setInitialArgs(null);
        if(!fragment.isAdded()) {
            trans.add(R.id.fragment_container, fragment, tag);
        } else if(fragment.isDetached()) {
            trans.attach(fragment);
        } else if (fragment.isHidden()){
            trans.show(fragment);
        } else {
            trans.show(fragment);
        }
        trans.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is consumed even when no callback is registered; the registered callback
        // decides what happens.
        if(item.getItemId() == android.R.id.home) {
            if(navigationCallback != null) {
                navigationCallback.onFinish2();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setFinishCallback(UiCallbacks.FinishCallback callback) {
        this.navigationCallback = callback;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Visibility callback from a page: adjusts the action bar and container margin for it. Any
        // fragment that is not a BackPressFragment throws ClassCastException.
        if(fragment instanceof BackPressFragment) {
            updateActionBar((BackPressFragment) fragment);
        } else {
            throw new ClassCastException(fragment.toString() + " must implement " + "BaseFragment");
        }
    }
}
