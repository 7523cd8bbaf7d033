/*
 * Debounces typing in an auto-complete field into suggestion searches and fills a suggestion
 * adapter with the results. Each trimmed, non-empty text change replaces any pending search with a
 * new one posted 200 ms later. That search reports SEARCH_START and calls the fetcher. The
 * fetcher's listener then fills or clears the adapter and reports SEARCH_STOP_NOT_EMPTY or
 * SEARCH_STOP_EMPTY. The text watcher, the delayed runnable and the result listener share the
 * inputEmpty and paused flags. Any of them drops its work once the text has been cleared or the
 * watcher has been paused.
 */
package com.meizu.net.map.inputtips;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.meizu.net.map.adapter.SearchSuggestAdapter;
import com.meizu.net.map.inputtips.InputTipsCallback.InputState;
import com.meizu.net.map.mzserver.InputTipsFetcher;
import com.meizu.net.map.utils.LogUtils;
import com.meizu.net.map.utils.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public class InputTipsWatcher
{
    private static final String logTag = InputTipsWatcher.class.getSimpleName();

    /** Input field state. */
    private boolean inputEmpty = true;

    /** Auto-complete input view. */
    private AutoCompleteTextView inputView;
    /** Listener informed on input state. */
    private InputTipsCallback callback = null;
    /** Suggest list adapter. */
    private SearchSuggestAdapter adapter = null;
    /**
     * Set by pause() and cleared by resume(); both a pending search and a late fetch result check
     * it and do nothing while it is true.
     */
    private boolean paused = false;

    /** Handles delayed search request scheduling. */
    private Handler handler;
    /** Holds current pending search runnable if any. */
    private Runnable pendingSearch = null;
    /** Auto-complete tips searcher. */
    private InputTipsFetcher tipsSearcher;
    private double threshold = 0;

    /** "当用户有输入时必须用Text Change 事件. */
    private TextWatcher textWatcher;

    /**
     * The city is captured once here and used for every later search. A null or empty city is sent
     * as "".
     */
    public InputTipsWatcher(final Activity activity, final AutoCompleteTextView inputView, final String city, InputTipsCallback callback)
    {
        this.inputView = inputView;
        this.callback = callback;
        this.paused = false;

        handler = new Handler();

        // "当用户有输入时必须用Text Change 事件.
        textWatcher = new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count)
            {
                LogUtils.debug(logTag, "onTextChanged() input = " + s);

                // Trimmed, so input made only of spaces counts as empty, and the text sent to the
                // fetcher has no outer whitespace.
                final String text = s.toString().trim();
                // The empty branch reports INPUT_EMPTY on every empty change, not just on the
                // transition, and clears any shown suggestions.
                if (TextUtils.isEmpty(text))
                {
                    inputEmpty = true;
                    if (InputTipsWatcher.this.callback != null)
                    {
                        InputTipsWatcher.this.callback.onInputState(InputState.INPUT_EMPTY);
                    }

                    if (InputTipsWatcher.this.adapter != null)
                    {
                        InputTipsWatcher.this.adapter.setTips(null);
                        InputTipsWatcher.this.adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // inputEmpty starts as true, so INPUT_NOT_EMPTY is reported once for each
                    // change from empty to non-empty, not once per keystroke.
                    if (inputEmpty)
                    {
                        inputEmpty = false;
                        if (InputTipsWatcher.this.callback != null)
                        {
                            InputTipsWatcher.this.callback.onInputState(InputState.INPUT_NOT_EMPTY);
                        }
                    }

                    // With no network, no search is scheduled, but INPUT_NOT_EMPTY has already
                    // been reported above.
                    if (NetworkMonitor.isNetworkAvailable(activity))
                    {
                        final String cityCopy = TextUtils.isEmpty(city) ? "" : city;
                        LogUtils.debug(logTag, "onTextChanged() city = " + cityCopy);

                        // Cancelling the previous runnable keeps only the latest text. Typing "ab"
                        // and then "abc" within 200 ms leads to a single fetch for "abc".
                        if (pendingSearch != null)
                        {
                            handler.removeCallbacks(pendingSearch);
                            pendingSearch = null;
                        }
                        pendingSearch = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The empty branch does not cancel a pending search, so this check
                                // is what drops a search whose text was cleared within the 200 ms
                                // delay.
                                if (inputEmpty || paused) return;
                                requestTips(text, cityCopy);
                            }
                        };
                        handler.postDelayed(pendingSearch, 200);
                    }

                }
            }

            /**
             * 请求获取输入协助信息
             */
            private void requestTips(String text, String cityCopy)
            {
                LogUtils.debugMessage("requestInputTips");
                // SEARCH_START is reported before the fetch starts, so a listener always sees it
                // before the matching SEARCH_STOP_* state.
                if (callback != null)
                {
                    callback.onInputState(InputState.SEARCH_START);
                }

                tipsSearcher.fetchTips(text, cityCopy);
            }
        };

        tipsSearcher = new InputTipsFetcher(activity, new Inputtips.InputtipsListener()
        {
            @Override
            public void onGetInputtips(final List<Tip> tips, int rCode)
            {
                // Results that arrive after the field was cleared or the watcher paused are thrown
                // away, so stale suggestions never reappear.
                if (inputEmpty || paused) return;

                if (tips != null && tips.size() > 0)
                {
                    LogUtils.infoMessage(tips.toString());

                    // The adapter is created and bound to the view lazily, on the first non-empty
                    // result. Until then, the clearing calls elsewhere skip it.
                    if (adapter == null)
                    {
                        adapter = new SearchSuggestAdapter(activity);
                        inputView.setAdapter(adapter);
                    }

                    // The tips are copied into a new list before being handed to the adapter.
                    List<Tip> listTips = new ArrayList<Tip>();
                    listTips.addAll(tips);
                    adapter.setTips(listTips);
                    adapter.notifyDataSetChanged();

                    /**
                     * 这里设置关键词， 匹配显示pio
                     */
                    adapter.setKeyword(inputView.getText().toString().trim());
                    // The keyword is read from the view's current text, which may already be newer
                    // than the text that produced these tips.
                    if (callback != null)
                    {
                        callback.onInputState(InputState.SEARCH_STOP_NOT_EMPTY);
                    }
                }
                else
                {
                    // A null or empty result list clears any old suggestions and reports
                    // SEARCH_STOP_EMPTY.
                    if (adapter != null)
                    {
                        adapter.setTips(null);
                        adapter.notifyDataSetChanged();
                    }

                    if (callback != null)
                    {
                        callback.onInputState(InputState.SEARCH_STOP_EMPTY);
                    }
                }
            }
        });

        // The watcher is attached only after tipsSearcher is assigned, so no text event can reach
        // requestTips while the fetcher is still null.
        inputView.addTextChangedListener(textWatcher);
    }

    /**
     * Dismiss the drop-down and detach the text watcher.
     */
    private void detach()
    {
        // Closes any suggestion drop-down that is showing and stops further text events; pending
        // searches are handled by the paused flag, not removed here.
        inputView.dismissDropDown();
        inputView.removeTextChangedListener(textWatcher);
    }

    public void pause()
    {
        // paused is set before detaching, so a search already posted or a result already on its
        // way is ignored.
        paused = true;
        detach();
    }

    public void resume()
    {
        // Removing first keeps the watcher from being registered twice when resume() runs without
        // a prior pause(), which would fire every text event twice.
        inputView.removeTextChangedListener(textWatcher);
        inputView.addTextChangedListener(textWatcher);
        paused = false;
    }
}
