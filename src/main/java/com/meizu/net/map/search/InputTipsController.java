/*
 * Drives search suggestions for an AutoCompleteTextView. A text watcher tracks whether the trimmed
 * input is empty, reports that to an InputTipsListener and, when online, debounces each keystroke
 * by 200 ms before requesting tips for the keyword and city; the tips listener then fills a lazily
 * created suggestion adapter. The inputEmpty and paused flags are read both when the delayed
 * request fires and when tips arrive, so stale results are dropped after the field is cleared or
 * the controller is paused.
 */
package com.meizu.net.map.search;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.meizu.net.map.adapter.SearchSuggestAdapter;
import com.meizu.net.map.mzserver.InputTipsSearch;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class InputTipsController {
    private static final String TAG = InputTipsController.class.getSimpleName();
    
    private Handler handler = null;
    /**
     * The single delayed request; it is replaced on every keystroke, so only the last one within
     * 200 ms runs.
     */
    private Runnable pendingSearch = null;
    private double lastValue = 0;
    
    private boolean inputEmpty = true;// 标志Input内容是否为空
    private boolean paused = false;
    private TextWatcher textWatcher;
    private InputTipsSearch tipsRequester;
    private InputTipsListener stateListener = null;
    private SearchSuggestAdapter adapter = null;
    private AutoCompleteTextView inputView;
    
    public InputTipsController(final Activity activity, AutoCompleteTextView et, 
                        final String city, InputTipsListener stateListener){
        this.inputView = et;
        this.stateListener = stateListener;
        this.paused = false;
        handler = new Handler();
        
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                Logger.debug(TAG, "onTextChanged() input = " + s);
                final String keyword = s.toString().trim();
                // Clearing the input empties the list at once and returns without scheduling a
                // request, so any request still pending sees inputEmpty and does nothing.
                if (TextUtils.isEmpty(keyword)) {
                    inputEmpty = true;
                    if (InputTipsController.this.stateListener != null) {
                        InputTipsController.this.stateListener.onStateChanged(InputTipsListener.InputTipsState.INPUT_EMPTY);
                    }
                    
                    if (adapter != null) {
                        adapter.setTips((List<Tip>) null);
                        adapter.notifyDataSetChanged();
                    }
                    
                    return;
                }else if (inputEmpty) {
                    inputEmpty = false;
                    if (InputTipsController.this.stateListener != null) {
                        InputTipsController.this.stateListener.onStateChanged(InputTipsListener.InputTipsState.INPUT_NOT_EMPTY);
                    }
                }
                
                // do not send request if no network
                if(NetworkMonitor.isNetworkAvailable(activity)){
                    // do request
                    String cityCode = city;
                    // A null city becomes an empty string before the request.
                    if(TextUtils.isEmpty(cityCode)){
                        cityCode = "";
                    }
                    
                    Logger.debug(TAG, "onTextChanged() city = " + cityCode);
        
                    // Cancelling the previous post is what makes this a debounce: typing "abc"
                    // quickly posts three runnables, but only the one for "abc" survives.
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                        pendingSearch = null;
                    }
        
                    final String cityForSearch = cityCode;
                    pendingSearch = new Runnable() {
        
                        @Override
                        public void run() {
                            // Rechecked at run time because the field may have been cleared or the
                            // controller paused during the delay.
                            if (!inputEmpty && !paused) {
                                sendRequest(keyword, cityForSearch);
                            }
                        }
                    };
                    handler.postDelayed(pendingSearch, 200);
                }
            }

            private void sendRequest(String keyword, String city) {
                Logger.debug("requestInputTips");
                if (InputTipsController.this.stateListener != null) {
                    InputTipsController.this.stateListener.onStateChanged(InputTipsListener.InputTipsState.SEARCH_START);
                }
                tipsRequester.requestTips(keyword, city);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        
        tipsRequester = new InputTipsSearch(activity, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                // Results that arrive after clearing or pausing are ignored, leaving the list as
                // it is.
                if(!inputEmpty && !paused){
                    if (tipList != null && tipList.size() > 0) {
                        Logger.info(tipList.toString());
                        
                        // The adapter is created and attached on the first non-empty result; until
                        // then an empty result has nothing to clear.
                        if (adapter == null) {
                            adapter = new SearchSuggestAdapter(activity);
                            inputView.setAdapter(adapter);
                        }
                        // A copy is handed to the adapter rather than the list the search
                        // returned.
                        List<Tip> tips = new ArrayList<Tip>();
                        tips.addAll(tipList);
                        adapter.setTips(tips);
                        adapter.notifyDataSetChanged();
                        // The keyword is read from the field now, which may differ from the one
                        // the request was sent for.
                        adapter.setKeyword(inputView.getText().toString().trim());
                        
                        if (InputTipsController.this.stateListener != null) {
                            InputTipsController.this.stateListener.onStateChanged(InputTipsListener.InputTipsState.SEARCH_STOP_NOT_EMPTY);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.setTips((List<Tip>) null);
                            adapter.notifyDataSetChanged();
                        }
                        
                        if (InputTipsController.this.stateListener != null) {
                            InputTipsController.this.stateListener.onStateChanged(InputTipsListener.InputTipsState.SEARCH_STOP_EMPTY);
                        }
                    }
                }
            }
        });
        
        et.addTextChangedListener(textWatcher);
    }
    
    /**
     * Hides any open suggestion list as well as stopping keystroke handling.
     */
    private void detachWatcher(){
        inputView.dismissDropDown();
        inputView.removeTextChangedListener(textWatcher);
    }
    
    public void pause(){
        paused = true;
        detachWatcher();
    }
    
    public void resume(){
        // Removing first keeps a resume without a prior pause from registering the watcher twice.
        inputView.removeTextChangedListener(textWatcher);
        inputView.addTextChangedListener(textWatcher);
        paused = false;
    }
}
