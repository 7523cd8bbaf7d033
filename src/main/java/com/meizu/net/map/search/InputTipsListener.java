/*
 * Reports input emptiness and when a suggestion search starts and ends with or without tips.
 */
package com.meizu.net.map.search;

public interface InputTipsListener {
    
    enum InputTipsState{
        INPUT_EMPTY,
        INPUT_NOT_EMPTY,
        SEARCH_START,
        SEARCH_STOP_NOT_EMPTY,
        SEARCH_STOP_EMPTY,
    }
    
    void onStateChanged(InputTipsState state);
}
