/*
 * Shows a web page in a WebView created in code and gives its scripts a JavaScript bridge named
 * androidJs, whose callbacks this class handles. setInitialArgs reads the keys written by
 * buildArguments. createContentView configures the view, loads a config off the main thread, keeps
 * the result as cityCode, rewrites the url with resolveUrl and only then loads it. resolveUrl maps
 * any address containing LinkConstants.H5_PATH to a local file found by MapDataUtils.findH5Path
 * for that city code, and link clicks go through the same rewrite. Bridge callbacks are posted to
 * the UI thread and open the dialer, search results, route map or pedometer launcher.
 */
package com.meizu.net.map.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.meizu.hybrid.util.IntentResolver;
import com.meizu.net.map.R;
import com.meizu.net.map.callback.ARTaskCallback;
import com.meizu.net.map.callback.UiCallbacks.PageNavigator;
import com.meizu.net.map.interfaces.WebViewJavaScriptInterface;
import com.meizu.net.map.utils.LinkConstants;
import com.meizu.net.map.utils.Logger;
import com.meizu.net.map.utils.MapDataUtils;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.utils.ResourceUtils;
import com.meizu.net.pedometerprovider.util.PedometerLauncher;
import com.meizu.net.routelibrary.callback.RouteMainFragment;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;

public class WebViewFragment extends BaseMapFragment implements WebViewJavaScriptInterface.JsListener {

	protected WebView webView;
	private String title;
	/**
	 * True when the window type is 1 or 2; isBackEnabled returns it.
	 */
	private boolean singleWindow = false;
	private String url;
	private LatLonPoint aroundPoint;
	private String cityCode;

	public static BaseMapFragment newInstance(Bundle args) {
		WebViewFragment f = new WebViewFragment();
		f.args = args;
		return f;
	}

	@Override
	public void setInitialArgs(Bundle arg) {
		super.setInitialArgs(arg);
		if (arg != null) {
			url = arg.getString("web_link");
			title = arg.getString("title");
			aroundPoint = arg.getParcelable("around_search_latlng");
			// getInt returns 0 for a missing key, so a page opened without a window type gets
			// singleWindow false.
			int windowType = arg.getInt("window_type");
			if (windowType == 1) {
				singleWindow = true;
			} else if (windowType == 2) {
				// TODO 预留给Web页进入
				singleWindow = true;
			} else {
				singleWindow = false;
			}
		}

	}

	@Override
	public boolean onBackPressed2() {

		boolean ret = true;
		WebBackForwardList webBackForwardList = webView.copyBackForwardList();

		// Goes back inside the page history only when it holds more than one entry; otherwise back
		// is handled as for any other page. When shouldClearHistory returns true, history is
		// cleared on each visit, so back leaves the page.
		if (webBackForwardList != null && webBackForwardList.getSize() > 1
				&& webView.canGoBack()) {
			webView.goBack();
		} else {
			ret = super.onBackPressed2();
		}

		return ret;
	}

	@Override
	public boolean isBackEnabled() {
		return singleWindow;
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		configureActionBar(true, title);

		registry.setFinishCallback(this);
	}

	@Override
	public void onDestroy() {
		// Listeners are detached and the view is removed from its parent before destroy. webView
		// is then null, which the link handler checks before loading.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		webView.setDownloadListener(null);
		webView.removeAllViews();
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
		// Built with the application context, not the activity, and added to the inflated root so
		// that it fills it.
		webView = new WebView(getHostActivity().getApplicationContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		view.addView(webView, layoutParams);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setInitialScale(100);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		// Scripts reach the JsListener methods below through the object exposed as androidJs.
		// These calls arrive on a thread other than the UI thread, which is why each handler posts
		// its work with runOnUiThread.
		webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "androidJs");
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Geolocation permissions are stored under the app's private "database" directory.
		String dir = getHostActivity().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose address resolveUrl changes, that is one containing H5_PATH, is
                // replaced by its local file, and the original load is cancelled.
                String finalUrl = resolveUrl(url);
				if (!TextUtils.isEmpty(finalUrl) && !TextUtils.equals(finalUrl, url) && webView != null){
					webView.loadUrl(finalUrl);
					return true;
				}
				// Only the screen's own site loads here, with the page bridge; any other address goes to the app that opens it
				if (!MapUtils.isSameOrigin(url, WebViewFragment.this.url)) {
					Intent intent = IntentResolver.resolveIntent(getActivity(), url);
					if (intent != null) {
						startActivity(intent);
					}
					// True is returned even when no app handles the address, so the view never
					// opens it.
					return true;
				}
				// False lets the WebView load same-origin addresses itself.
				return false;
			}

			/**
			 * 不允许二级跳转时清除 WebView 的历史访问记录
			 */
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// shouldClearHistory is false here, so history is kept unless a subclass overrides
				// it.
				if (shouldClearHistory()) {
					webView.clearHistory();
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			/*
			 * 页面加载之前显示Loading框
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				Logger.print("webview : onPageStarted .....................");
				super.onPageStarted(view, url, favicon);
				if (getActivity() != null) {
					// The loading indicator shown on each page start is hidden on page finish or
					// on error; both steps are skipped once the fragment has no activity.
					showLoading(ResourceUtils.getString2(R.string.map_loading), null);
				}
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (getActivity() != null) {
					hideLoading();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);

				if (getActivity() != null) {
					hideLoading();
				}
				
				Logger.print("onReceivedError() : code = " + errorCode);

			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
					String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

		});
		
		runAsync(new ARTaskCallback(){

			@Override
			public void onPrepare() {
				
			}

			@Override
			public Object doInBackground() {
				
				return MapDataUtils.loadConfigJson();
			}

			@Override
			public void onEmpty() {
			}

			@Override
			public void onResult(Object result) {
				
				// cityCode must be set before resolveUrl runs, since findH5Path receives it.
				cityCode = (String) result;
				
				url = resolveUrl(url);
				
				// A null or empty url after rewriting loads nothing, leaving the view blank.
				if (!TextUtils.isEmpty(url)) {
					webView.loadUrl(url);
				}
			}}, false);
		
		return view;
	}
	
	private String resolveUrl(String url){
		String h5Path = LinkConstants.H5_PATH;
        if (url != null && url.contains(h5Path)) {
            String path = url.substring(url.indexOf(h5Path)+h5Path.length(), url.length());
            String realPath = MapDataUtils.findH5Path(path, cityCode);
            url = "file://" + realPath;
        }
        return url;
	}

	/**
	 * Subclasses can return another layout; its root is cast to ViewGroup and receives the
	 * WebView.
	 */
	protected int getLayoutId() {
		return R.layout.fragment_layout_web_view;
	}

	public static void openWebViewFragment(PageNavigator pageNavigator, String url, String title,
			int windowType, LatLonPoint aroundPoint) {
		Bundle bundle = buildArguments(url, title, windowType, aroundPoint);
		pageNavigator.openPage("web_view_frag", true, bundle);
	}

	public static Bundle buildArguments(String url, String title, int windowType,
			LatLonPoint aroundPoint) {

		// The keys must match those read in setInitialArgs; aroundPoint may be null, and
		// getSearchPoint then returns null.
		Bundle args = new Bundle();
		args.putString("web_link", url);
		args.putString("title", title);
		args.putInt("window_type", windowType);
		args.putParcelable("around_search_latlng", aroundPoint);

		return args;
	}

	@Override
	public void onBack() {

		// The host activity's back handling runs on the UI thread, as with every bridge callback
		// here.
		if (getHostActivity() != null) {
			getHostActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getHostActivity().onBackPressed();

				}
			});
		}
	}

	@Override
	public void onCall(final String tel) {
		
		if (getHostActivity() != null) {
			getHostActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					MapUtils.dialPhoneNumbers((Context) getHostActivity(), tel);
					
				}
			});
		}
	}

	@Override
	public void onClickAddress(final String poiId, final String lat, final String lng, final String name, final String address,
			boolean isInner) {
		
		Logger.print("lat = " + lat + " lng = " + lng);
			
		if (getHostActivity() != null) {
			
			// Coordinates that fail parsePoint drop the request silently; otherwise a one-item
			// result list is shown, with isInner passed as the auth flag.
			final boolean hasAuth = isInner;
			getHostActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					ArrayList<PoiItem> tmpPoiList = new ArrayList<PoiItem>();
					LatLonPoint latLonPoint = parsePoint(lat, lng);
					if (latLonPoint == null) {
						return;
					}
					
					PoiItem poi = new PoiItem(poiId, latLonPoint, name, address);
					tmpPoiList.add(poi);
					
					MapFragment.launchSearchResultWithAuth(getNavigator(), tmpPoiList, null, null, null, true,
							name, "", "", "", 1, latLonPoint, false, true, false, true, hasAuth);
				}
			});
		}

	}

	/** The point of a page's coordinate strings, or null when one is empty or not a number. */
	private static LatLonPoint parsePoint(String lat, String lng) {
		try {
			return new LatLonPoint(Double.valueOf(lat), Double.valueOf(lng));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void onGoThere(final String poiId, final String lat, final String lng, final String name, final String address, final boolean isInner) {
		
		Logger.print("lat = " + lat + " lng = " + lng + " authentication = " + isInner);
			
		if (getHostActivity() != null) {
			
			final boolean hasAuth = isInner;
			
			getHostActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					LatLonPoint latLonPoint = parsePoint(lat, lng);
					if (latLonPoint == null) {
						return;
					}
					
					PoiItem poi = new PoiItem(poiId, latLonPoint, name, address);
					
					Bundle args = RouteMainFragment.buildPoiDetailArgsWithAuth(getHostActivity(), poi.getLatLonPoint().getLatitude(),
							poi.getLatLonPoint().getLongitude(), poi.getTitle(), poi.getSnippet(), poi.getCityName(), poi.getPoiId(),
							false, hasAuth);
					// The route result type is added to the detail arguments; the host activity
					// must be a PageNavigator for the cast below.
					args.putString("result_map_show_type",
							"result_type_route");
					
					((PageNavigator) getHostActivity()).openPage("map_view_frag", true, args);
				}
			});
		}
	}

	@Override
	public void onJumpLink(final String jumpLink) {
		
		if (getHostActivity() != null) {
			getHostActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					PedometerLauncher.launch(getHostActivity(), null,
							jumpLink);
					
				}
			});
		}
	}

	/**
	 * Hook for subclasses; returning true makes doUpdateVisitedHistory clear the history after
	 * every visit.
	 */
	protected boolean shouldClearHistory() {
		return false;
	}

	@Override
	public LatLonPoint getSearchPoint() {
		
		// The point passed as around_search_latlng, or null when none was given.
		return aroundPoint;
	}

	@Override
	protected String getPageName() {
		return "WebViewPage";
	}

}
