/*
 * Exposes methods to JavaScript in a WebView, since @JavascriptInterface makes them callable from
 * page script, and forwards most of them to a JsListener given at construction. Every forwarding
 * method checks the listener for null, so with no listener the calls only log or record
 * statistics. Two methods return a "latitude;longitude" string: one from the shared
 * GlobalLocation.lastLocation and one from the listener's search point. Both return an empty
 * string when there is no point. The call and clickAddress methods also record events through
 * DataStatistics.
 */
package com.meizu.net.map.interfaces;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.common.GlobalLocation;
import com.meizu.net.map.utils.DataStatistics;
import com.meizu.net.map.utils.Logger;

public class WebViewJavaScriptInterface {
    public static final String FUNC_PROMPT = "prompt";

    public static final String FUNC_DIAL = "back";

    public static final String TAG = WebViewJavaScriptInterface.class.getSimpleName();

    /**
     * Receiver of page events; may be null, and then each method below skips the callback.
     */
    private JsListener mListener;
    public WebViewJavaScriptInterface(JsListener listener) {
        mListener = listener;
    }
    
    @JavascriptInterface
    public void back(){
  	  Logger.debug(TAG, "  back ");
  	 if(mListener != null){
  		 mListener.onBack();
  	 }
   }
    
    /**
     * Only tel reaches the listener; addr is used only for the dial statistic, which is skipped
     * when addr is null or empty.
     */
    @JavascriptInterface
    public void call(String addr, String tel){
    	  Logger.debug(TAG, "  call  tel = " + tel);
    	  if(mListener != null){
    		  mListener.onCall(tel);
    	  }
    	  if(!TextUtils.isEmpty(addr)){
    		    DataStatistics.getInstance().linkDialPhone(addr);
    	  }
    }
    
    @JavascriptInterface
    public void clickAddress(String id, String cityAdcode, String lonlatType, String lonlat, String addressName, boolean identity){
    	  Logger.debug(TAG, "  clickAddress " + addressName);
    	  if(mListener != null){
    		  mListener.onClickAddress(id, cityAdcode, lonlatType, lonlat, addressName,identity);
    	  }
    	  // Runs whether or not a listener is set, so the click is counted even when nothing
    	  // handles it.
    	  DataStatistics.getInstance().linkClickAddress(lonlat);
    }
    
    @JavascriptInterface
    public void goThere(String id, String cityAdcode, String lonlatType, String lonlat, String addressName, boolean identity){
  	  Logger.debug(TAG, "  goThere " + addressName);
  	if(mListener != null){
		  mListener.onGoThere(id, cityAdcode, lonlatType, lonlat, addressName,identity);
	}
  }
    
    @JavascriptInterface
    public void jumpLink(String url){
  	  Logger.debug(TAG, "  jumpLink " + url);
  	  if(mListener != null){
		  mListener.onJumpLink(url);
	  }
  }
    
    /**
     * Reads the shared last fix at call time; a fix at 39.9, 116.4 yields "39.9;116.4", and no fix
     * yields "".
     */
    @JavascriptInterface
    public String getMyLoc(){
    	  String location = "";
    	  if(GlobalLocation.lastLocation != null){
    		  location = String.valueOf(GlobalLocation.lastLocation.getLatitude()) + ";" + String.valueOf(GlobalLocation.lastLocation.getLongitude());
    	  }
    	  return location;
    }
    
    /**
     * Asks the listener for its current search point; a missing listener or a null point both give
     * "".
     */
    @JavascriptInterface
    public String getSearchLatLng(){
    	String latlng = "";
    	if(mListener != null){
    		LatLonPoint point = mListener.getSearchPoint();
    		if(point != null){
    			latlng = String.valueOf(point.getLatitude()) + ";" + String.valueOf(point.getLongitude());
    		}
    	}
    	return latlng;
    }
    
    /**
     * Same listener call as back, but without the log line.
     */
    @JavascriptInterface
    public void clickBack(){
    	if(mListener != null){
			mListener.onBack();
		}		
    }
    
    /**
     * Callbacks the page triggers; getSearchPoint is the only one whose result flows back to
     * JavaScript.
     */
    public interface JsListener{
    	void onBack();
    	void onCall(String tel);
    	void onClickAddress(String id, String cityAdcode, String lonlatType, String lonlat, String addressName, boolean identity);
    	void onJumpLink(String url);
    	void onGoThere(String id, String cityAdcode, String lonlatType, String lonlat, String addressName, boolean identity);
    	LatLonPoint getSearchPoint();
    }
}
