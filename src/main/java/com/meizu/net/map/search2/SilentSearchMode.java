/*
 * Full-screen mode with no view of its own that counts a match only when the address and result
 * lists are both empty.
 */
package com.meizu.net.map.search2;

public class SilentSearchMode extends SearchMode {

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean matchesCounts(int addressListSize, int resultListSize) {
        return (addressListSize + resultListSize) == 0;
    }

}
