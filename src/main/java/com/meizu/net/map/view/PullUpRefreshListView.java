/*
 * A ListView that asks a LoadMoreListener for more rows when the user scrolls near the end or
 * over-scrolls. It registers itself as its own scroll listener and forwards every scroll callback
 * to an external listener set through setOnScrollListener. A trigger needs load-more enabled, a
 * listener, a non-idle scroll, no load already running, and more than one second since the last
 * load. It then either adds the loading footer and calls onLoadMore, or calls onNoMoreData when
 * hasMoreData is false. Callers end a load with resetLoadMore or finishLoading.
 */
package com.meizu.net.map.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.Logger;

public class PullUpRefreshListView extends ListView implements AbsListView.OnScrollListener{
    private static final String TAG=PullUpRefreshListView.class.getSimpleName();
    /**
     * Not an index. It counts how far the visible window reaches into the last three rows: 3 when
     * the last row is visible, and positive when any of the last three rows is visible.
     */
    private int lastVisibleIndex=0;
    private View loadingFooter =null;
    private LoadMoreListener loadMoreListener;
    private boolean enableLoadMore;
    private boolean isLoadingMore=false;
    private int scrollState;
    /**
     * Where the finger went down. Later move events compare against it to detect an upward drag.
     */
    private final PointF touchDownPoint=new PointF();
    private boolean isPullUp;
    /**
     * Time of the last startLoadMore, in milliseconds, used for the one-second throttle. It starts
     * at 0, so the first trigger is never throttled.
     */
    private long lastLoadTime;
    private AbsListView.OnScrollListener externalScrollListener;
    private boolean hasMoreData=true;
    private Context context;

    public PullUpRefreshListView(Context context) {
        super(context);
        init(context,null);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public PullUpRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.context=context;
        if(attrs!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullUpRefreshListView);
            // Reads the first attribute of the styleable, defaulting to false.
            enableLoadMore = typedArray.getBoolean(0, false);

            typedArray.recycle();
        }
        loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_progress_container,null);
        // Calls super directly because the override below only stores an external listener.
        super.setOnScrollListener(this);
    }

    /**
     * Forcing the scroll state to idle blocks triggers until the list reports a new scroll state.
     */
    public void resetLoadMore(){
        isLoadingMore=false;
        removeLoadingFooter();
        scrollState=OnScrollListener.SCROLL_STATE_IDLE;
        isPullUp=false;
    }

    /**
     * 获取更多数据
     */
    void notifyLoadMore() {
        Logger.debug(TAG, "onLoadMore ....");
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if(!enableLoadMore||loadMoreListener==null){
            return;
        }

        // An empty list, or one that fits entirely on screen, never loads and drops any footer.
        if (totalItemCount == 0 || visibleItemCount == totalItemCount) {
            removeLoadingFooter();
            return;
        }

        // Example: 20 rows with 6 visible from row 14 gives 14 + 6 - 17 = 3. Starting from row 12
        // gives 1.
        lastVisibleIndex=firstVisibleItem+visibleItemCount-(totalItemCount-3);
        long timePassed=System.currentTimeMillis()-lastLoadTime;
        Logger.debug(TAG, "nearBottom " + lastVisibleIndex + " mIsLoadingMore " + isLoadingMore + " timePassed "+timePassed+" isPullUp "+isPullUp+" mCurrentScrollState "+scrollState+" hasMoreData "+hasMoreData);
        // Also blocks triggers while a load is running, within one second of the last load, or
        // when no scroll is in progress.
        if (isLoadingMore||timePassed<=1000||scrollState==SCROLL_STATE_IDLE) {
            return;
        }
        Logger.debug("nearBottom");
        //上拉和滑动到底部都可
        if ((lastVisibleIndex>0&&isPullUp)||lastVisibleIndex==3) {
            // Reached by an upward drag that shows any of the last three rows, or by the last row
            // becoming visible.
            onPullUpTriggered();
            Logger.debug("nearBottom");
            return;
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Over-scroll keeps the busy, idle and one-second checks but skips the position check.
        if(enableLoadMore&&loadMoreListener!=null) {
            //距上次加载超过1秒才触发
            long timePassed = System.currentTimeMillis() - lastLoadTime;
            Logger.debug(TAG, "mIsLoadingMore = " + isLoadingMore + "  mCurrentScrollState = " + scrollState + " timePassed = " + timePassed);
            if (!isLoadingMore && scrollState != OnScrollListener.SCROLL_STATE_IDLE && timePassed > 1000) {
                onPullUpTriggered();
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    private void onPullUpTriggered(){
        if (hasMoreData) {
            startLoadMore();
        } else{
            if(loadMoreListener !=null) {
                loadMoreListener.onNoMoreData();
            }
        }
    }

    private void startLoadMore(){
        // The flag and timestamp are set before the listener runs, so scroll callbacks during the
        // listener call are blocked.
        isLoadingMore=true;
        lastLoadTime=System.currentTimeMillis();
        if(loadingFooter !=null) {
            addFooterView(loadingFooter);
        }
        notifyLoadMore();
    }

    public boolean isLoadingMore(){
        return isLoadingMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state changes are passed on to the caller's listener.
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view,scrollState);
        }

        // The new state is stored only after it has been forwarded to the external listener.
        this.scrollState = scrollState;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps this view as the list's real scroll listener. The given listener only receives
        // forwarded calls.
        this.externalScrollListener = l;
    }

    public void setEnableLoadMore(boolean enable){
        this.enableLoadMore=enable;
    }

    public void setHasMoreData(boolean hasMoreData){
        this.hasMoreData=hasMoreData;
    }

    public void setLoadingMoreView(View view){
        // The new view is used as the footer for later loads.
        this.loadingFooter =view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.x=ev.getX();
                touchDownPoint.y=ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag means the current y is above the touch-down y. The flag stays
                // false while the list is idle.
                if(scrollState== OnScrollListener.SCROLL_STATE_IDLE){
                    isPullUp=false;
                }else {
                    isPullUp=(ev.getY()-touchDownPoint.y<0)?true:false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void removeLoadingFooter(){
        if(loadingFooter !=null){
            removeFooterView(loadingFooter);
        }
    }

    /**
     * After resetting, the footer reference is dropped. Later loads still call the listener but
     * show no footer.
     */
    public void finishLoading(){
        resetLoadMore();
        if (loadingFooter !=null) {
            loadingFooter.setVisibility(GONE);
            loadingFooter =null;
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
        void onNoMoreData();
    }
}
