/*
 * Matches a fragment pair only when its two codes add up to zero.
 */
package com.meizu.net.map.search;

// 0 与 + 为 0 : Zero-Sum Game
public class ZeroSumPolicy extends SearchPolicy {
    @Override
    public boolean matchesPair(int topFrag, int thisFrag) {
        return (topFrag + thisFrag == 0);
    }
}
