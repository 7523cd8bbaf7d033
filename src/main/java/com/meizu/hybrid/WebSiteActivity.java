/*
 * Shows one page in a WebView driven by HybridWebHelper. onCreate reads the URL, an action-bar
 * flag, a title and a subtitle, either from the query of a "website"-scheme URI or from intent
 * extras, then sets up the bar and loads the URL. Resume, pause, activity results and back presses
 * are forwarded to the helper, and onDestroy releases it. The Up button goes through
 * onBackPressed, so the web handlers get the first chance to react to it.
 */
package com.meizu.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.meizu.library.hybrid.web.res.R;
import com.meizu.net.map.data.network.NetworkManager;

public class WebSiteActivity extends AppCompatActivity {

    protected WebView webView;
    protected HybridWebHelper hybridHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);
        webView = (WebView) findViewById(R.id.web_container);
        hybridHelper = new HybridWebHelper(this, null, webView);
        hybridHelper.configureWebView(true);
        Intent intent = getIntent();
        String url;
        boolean actionBar;
        String title, subTitle;
        // Launched through the "website" scheme: parameters come from the URI query, and only a page of
        // the app's own server loads (any other is left blank)
        if ("website".equals(intent.getScheme())) {
            Uri uri = intent.getData();
            url = uri.getQueryParameter("BUNDLE_URL_KEY");
            // A missing parameter leaves url null and skips the check. Only a URL starting with
            // the prefix that NetworkManager.server gives for that base is kept.
            if (url != null && !url.startsWith(NetworkManager.server("http://static.example/"))) {
                url = null;
            }
            // Missing means true; "false" or "0" gives false.
            actionBar = uri.getBooleanQueryParameter("BUNDLE_ACTIONBAR_KEY", true);
            title = uri.getQueryParameter("BUNDLE_TITLE_KEY");
            subTitle = uri.getQueryParameter("BUNDLE_SUB_TITLE_KEY");
        } else {
            // Extras carry the same keys as the URI query. No prefix check applies on this path.
            url = intent.getStringExtra("BUNDLE_URL_KEY");
            actionBar = intent.getBooleanExtra("BUNDLE_ACTIONBAR_KEY", true);
            title = intent.getStringExtra("BUNDLE_TITLE_KEY");
            subTitle = intent.getStringExtra("BUNDLE_SUB_TITLE_KEY");
        }
        setupActionBar(actionBar, title, subTitle);
        webView.loadUrl(url);
    }

    private void setupActionBar(boolean actionBar, String title, String subTitle) {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowCustomEnabled(true);
        bar.setTitle(title);
        bar.setSubtitle(subTitle);
        // With the bar hidden, the content view is not padded for system windows and can draw
        // beneath them.
        getWindow().getDecorView().findViewById(android.R.id.content).setFitsSystemWindows(actionBar);
        if (actionBar) {
            bar.show();
        } else {
            bar.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hybridHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hybridHelper.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Up is handled exactly like the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the helper's lifecycle handler.
        hybridHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper keeps the activity reference until this call clears it.
        hybridHelper.release();
    }

    @Override
    public void onBackPressed() {
        // The default back action, which normally finishes the activity, runs only when no web
        // handler consumed the press.
        if (!hybridHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
