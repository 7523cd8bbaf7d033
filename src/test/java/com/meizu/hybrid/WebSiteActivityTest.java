package com.meizu.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meizu.library.hybrid.web.res.R;
import com.meizu.net.map.Start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hybrid container opened by a website: link, and its flyme:// bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteActivityTest {

    /**
     * Runs once before any test in the class, so every test shares what Start.servers sets up.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Start.servers();
    }

    private static Activity open(String page) throws Exception {
        // Both values are URI-encoded so that characters such as ? and & inside the page URL stay
        // in the BUNDLE_URL_KEY value and do not split the outer query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("website://open?BUNDLE_URL_KEY="
                + Uri.encode(page) + "&BUNDLE_TITLE_KEY=" + Uri.encode("Shop")));
        // Limiting the intent to the map app's package makes the website scheme resolve inside
        // that app.
        intent.setPackage("com.meizu.net.map");
        return Start.launch(intent);
    }

    /** A browser on the device that opens https://example.org/. */
    public static void installBrowser(Activity activity) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.BrowserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")), browser);
    }

    /**
     * Start.idle runs first so that work queued by a bridge call has run before the URL is read;
     * without it the read could return an earlier URL.
     */
    private static String lastUrl(WebView web) throws Exception {
        Start.idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void websiteLinkOpensThePageAndTheBridgeAnswersIt() throws Exception {
        // map.server is used as a bare prefix, so it must end with a slash for "shop/30001.html"
        // to join into a path.
        String page = System.getProperty("map.server") + "shop/30001.html";
        Activity activity = open(page);
        WebView web = activity.findViewById(R.id.web_container);
        assertTrue(activity instanceof WebSiteActivity);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("Shop", ((WebSiteActivity) activity).getSupportActionBar().getTitle());
        // Splitting on "/FlymeOS/" with limit -1 gives exactly two pieces only when the marker
        // occurs once, so this checks that it was added a single time.
        assertEquals(2, web.getSettings().getUserAgentString().split("/FlymeOS/", -1).length);

        // Addresses of the page's own site load in the page itself; another site's go to the browser.
        installBrowser(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false means the WebView loads a same-site address itself.
        assertFalse(client.shouldOverrideUrlLoading(web, page));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());

        // The page asks for the back key: the call reaches the handler's method and is answered.
        assertTrue(client.shouldOverrideUrlLoading(web, "flyme://backpress/register?req_sn=7"));
        // The answer names the route 'backpress/register' and carries res_sn 7, taken from
        // req_sn=7, with value 1.
        assertEquals("javascript:FlymeJS.invokeWeb('backpress/register','{\"res_sn\":\"7\",\"value\":1}')", lastUrl(web));

        // Back now goes to the page instead of closing the container.
        activity.onBackPressed();
        // Once registered, Back goes to the page as a 'backpress' event with the registration's
        // res_sn 7, and the activity stays open.
        assertFalse(activity.isFinishing());
        assertEquals("javascript:FlymeJS.notifyWeb('backpress','{\"res_sn\":\"7\"}')", lastUrl(web));

        // Activity results reach a page that listens for them.
        client.shouldOverrideUrlLoading(web, "flyme://lifecycle/register?req_sn=8");
        // Request code 5 and RESULT_OK (-1) are fed back through the shadow; only the prefix is
        // compared, because the data part follows it.
        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 5);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent("picked"));
        assertTrue(lastUrl(web).startsWith("javascript:FlymeJS.notifyWeb('lifecycle',"
                + "'{\"res_sn\":\"8\",\"value\":{\"requestCode\":5,\"resultCode\":-1,\"data\":"));
    }

    @Test
    public void aLinkToAnotherSitesPageLoadsNothing() throws Exception {
        Activity activity = open("https://example.org/help.html");
        // A page from another site is never loaded, so the last loaded URL stays null.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.web_container)).getLastLoadedUrl());
    }

    @Test
    public void unknownRoutesAreNotAnsweredAndBackClosesWithoutAListener() throws Exception {
        Activity activity = open(System.getProperty("map.server") + "shop/30002.html");
        WebView web = activity.findViewById(R.id.web_container);
        // The URL loaded at start is the baseline that none of the three calls below may change.
        String before = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A registered handler without that method, a handler of no page, an unannotated method.
        client.shouldOverrideUrlLoading(web, "flyme://token/get?req_sn=1");
        client.shouldOverrideUrlLoading(web, "flyme://nosuch/get?req_sn=2");
        client.shouldOverrideUrlLoading(web, "flyme://backpress/handleBackPressed?req_sn=3");
        // The URL is unchanged after idling, so none of the three calls was answered.
        assertEquals(before, lastUrl(web));
        activity.onBackPressed();
        // With no backpress registration, Back finishes the container.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBridgeAddressWithoutMethodIsIgnored() throws Exception {
        Activity activity = open(System.getProperty("map.server") + "shop/30001.html");
        WebView web = activity.findViewById(R.id.web_container);
        String before = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A flyme address with no method part is still consumed (true), but nothing is loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "flyme://backpress"));
        assertEquals(before, lastUrl(web));
    }

    @Test
    public void aCallWithoutSerialDoesNotSilenceLaterAnswers() throws Exception {
        Activity activity = open(System.getProperty("map.server") + "shop/30001.html");
        WebView web = activity.findViewById(R.id.web_container);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A register call without req_sn comes first; the call with req_sn 7 after it must still
        // get its answer.
        client.shouldOverrideUrlLoading(web, "flyme://backpress/register");
        client.shouldOverrideUrlLoading(web, "flyme://backpress/register?req_sn=7");
        assertEquals("javascript:FlymeJS.invokeWeb('backpress/register','{\"res_sn\":\"7\",\"value\":1}')", lastUrl(web));
    }
}
