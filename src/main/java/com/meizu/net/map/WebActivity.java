/*
 * Shows one web page in a WebView, with the theme, title and layout picked from the launching
 * intent's extras. onCreate reads the URL and window type and applies the theme before
 * super.onCreate. Only for a non-empty URL does it inflate a layout and call initWebView, which
 * adds the WebView in code, turns on JavaScript, zoom, storage and geolocation, and registers a
 * JavaScript bridge back to this activity. The webView field stays null when no URL was given, so
 * the key and lifecycle handlers check it first, and onDestroy tears it down and clears the field.
 */
package com.meizu.net.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.amap.api.services.core.LatLonPoint;
import com.meizu.net.map.interfaces.WebViewJavaScriptInterface;
import com.meizu.net.map.utils.MapUtils;
import com.meizu.net.map.view.MapEmptyView;

import flyme.support.v7.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity implements WebViewJavaScriptInterface.JsListener {

    private WebView webView;
    private String url;
    private String title;

    private MapEmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("web_url");

        // Type 1 uses a theme without an action bar and 2 a fullscreen theme; any other value, 0
        // when the extra is absent, keeps the default theme and applies the title extra if
        // present.
        int window_type = getIntent().getIntExtra("window_type", 0);
        if (window_type == 1) {
            setTheme(R.style.NoActionTheme);
        } else if (window_type == 2) {
            setTheme(R.style.FullscreenTheme);
            // The translucent flags only exist from KitKat on, so older devices get the fullscreen
            // theme alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            title = getIntent().getStringExtra("web_title");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }

        // The themes were applied above because setTheme must come before super.onCreate and
        // content inflation to take effect.
        super.onCreate(savedInstanceState);
        // A null or empty URL leaves the activity with no content view and with webView null.
        if (!TextUtils.isEmpty(url)) {
            // One fixed page gets the blue layout variant; any other URL uses the standard layout.
            if (url.equals("https://web.chelaile.net.cn/wwd/index?src=webapp_meizu_map")) {
                setContentView(R.layout.activity_web_blue);
            } else {
                setContentView(R.layout.activity_web);
            }
            initWebView();
        }
    }

    private void initWebView() {
        ViewGroup root_view = (ViewGroup) findViewById(R.id.root_view);
        emptyView = (MapEmptyView) findViewById(R.id.empty_text);

        // The WebView is created in code with the application context and added to root_view at
        // full size, so onDestroy must detach and destroy it itself.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root_view.addView(webView, lp);
        // A URL rejected by MapUtils.isValidUrl is never loaded; the else branch shows the empty
        // view instead.
        if (MapUtils.isValidUrl(url)) {
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            // Pages reach this activity's JsListener methods through the name MZInterface; only
            // onBack acts, and it finishes the activity.
            webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "MZInterface");
            webView.getSettings().setSupportZoom(true);
            webView.setInitialScale(100);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            final String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webView.getSettings().setGeolocationDatabasePath(dbPath);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error swaps in the empty view, and no code here shows the WebView
                    // again.
                    emptyView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                @Override
                public void onUnhandledInputEvent(WebView view, InputEvent event) {
                    super.onUnhandledInputEvent(view, event);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    super.onReceivedIcon(view, icon);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Only the origin of the page the screen was opened with gets the location
                    callback.invoke(origin, MapUtils.isSameOrigin(origin, url), false);  //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });

            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first; with no history or no WebView, the activity
        // handles the key normally.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Clients are cleared and the view is detached from its parent before destroy; nulling
            // the field makes the later lifecycle and key checks skip it.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.removeAllViews();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onBack() {
        finish();
    }


    @Override
    public LatLonPoint getSearchPoint() {
        return null;
    }

    @Override
    public void onClickAddress(String name, String from, String lat, String lon, String cityCode, boolean is_routed_web) {

    }

    @Override
    public void onJumpLink(String url) {

    }

    @Override
    public void onCall(String tel) {

    }

    @Override
    public void onGoThere(String name, String from, String lat, String lon, String cityCode, boolean is_routed_web) {

    }
}
