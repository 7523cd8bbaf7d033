package com.meizu.net.map.callback;

/**
 * A piece of map work that BaseMapFragment.postTask runs on the fragment's worker thread.
 */
public abstract class HighlightTask {

    public abstract void execute();
}
