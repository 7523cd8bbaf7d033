/*
 * Keeps one content view per page instance and re-attaches it to each new container, so a page
 * returning from the back stack keeps its views. onAttach requires the host activity to implement
 * BackPressFragmentListener. The root view consumes every touch that reaches it. Back handling,
 * state restoring and worker preparation are no-op hooks with default results for subclasses to
 * override. onDestroy drops the cached view and the listener.
 */
package com.meizu.net.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.net.map.callback.MapPageCallback;

public abstract class BackPressFragment extends Fragment implements View.OnTouchListener, MapPageCallback {
    public interface BackPressFragmentListener {
    }

    private BackPressFragmentListener listener;
    protected View rootView;
    protected Bundle args;

    public BackPressFragment() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails with ClassCastException for any host that does not implement the
            // interface; it is rethrown with the activity's name so the failing host shows in the
            // message.
            listener = (BackPressFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BackPressFragmentListener");
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the cached view makes the next onCreateView on this instance call
        // createContentView again instead of reusing a view built for a destroyed page.
        rootView = null;
        listener = null;
        super.onDestroy();
    }

    /**
     * Passing a null target skips the loop and clears this page's target. For example, if A
     * targets B and B is now attached with target A, A's target is cleared first.
     */
    public void attachTarget(BackPressFragment target, int requestCode) {
        // The support library refuses target cycles: a page in the target's chain that still points
        // back at this page (the map page reopened from a page it opened) lets go of it first.
        for (android.support.v4.app.Fragment f = target; f != null; f = f.getTargetFragment()) {
            if (f.getTargetFragment() == this) {
                f.setTargetFragment(null, 0);
                break;
            }
        }
        super.setTargetFragment(target, requestCode);
    }

    public void setInitialArgs(Bundle args) {
        // A null bundle is ignored, so arguments set earlier are kept rather than wiped.
        if (args != null) {
            this.args = args;
        }
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed2() {
        return false;
    }

    public boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void restoreState(final Bundle savedInstanceState) {

    }

    @Override
    public void prepareWorker(Bundle args) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The content view is built only once per instance. Later calls reuse it while rootView is
        // non-null.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        }

        if (null != rootView) {
            // A reused view can still be a child of the container it had before. A ViewGroup
            // refuses to add a view that already has a parent, so it is detached first.
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            if (null != viewParent) {
                viewParent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so the event is not passed on to
        // views behind the page.
        return true;
    }


    /**
     * Called from onCreateView only while no view is cached. The result may be null, in which case
     * onCreateView returns null.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
