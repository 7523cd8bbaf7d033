package com.meizu.net.map.bottom;

/**
 * An entry of PageController's page stack: the tag of a shown page. Entries are equal when their
 * tags are (see Page); MapViewPage adds the state of a map page.
 */
public class FragmentState extends Page {

    public FragmentState() {
    }

    public FragmentState(String tag) {
        super(tag);
    }

    /**
     * Copies the base state (the tag) and returns this entry.
     */
    public FragmentState copyFrom(FragmentState other) {
        super.copyFrom(other);
        return this;
    }
}
