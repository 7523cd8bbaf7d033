/*
 * Lets a listener follow the input box and suggestion-search state through one InputState value
 * per change.
 */
package com.meizu.net.map.inputtips;

public interface InputTipsCallback
{
    enum InputState
    {
        INPUT_EMPTY, INPUT_NOT_EMPTY, SEARCH_START, SEARCH_STOP_NOT_EMPTY, SEARCH_STOP_EMPTY
    }

    void onInputState(InputState state);
}
