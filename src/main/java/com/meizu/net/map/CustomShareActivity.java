/*
 * Invisible pass-through activity: onCreate picks a share or callback action from the launching
 * intent, runs it through the WeChatShare or WeiboShare singletons, and finishes within the same
 * call. It also acts as the WeChat SDK event handler and the Weibo SDK response handler,
 * forwarding each callback to the matching singleton. Transitions are turned off on entry and in
 * onDestroy, so nothing animates.
 */
package com.meizu.net.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.meizu.net.map.utils.WeChatShare;
import com.meizu.net.map.utils.WeiboShare;
import com.sina.weibo.sdk.api.share.c_2;
import com.sina.weibo.sdk.api.share.e_2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class CustomShareActivity extends Activity implements e_2.a_2, IWXAPIEventHandler {
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(0, 0);

        try {
            this.launchIntent = this.getIntent();
            if(launchIntent != null) {

        // The component class name decides the action; a null component throws, and the catch
        // below swallows it before finishing.
        String className = launchIntent.getComponent().getClassName();
        if ("com.meizu.net.map.ShareSinaWeiboActivity".equals(className)) {

            shareToSinaWeibo();
        } else if ("com.meizu.net.map.ShareWechatTimelineActivity".equals(className)) {

            shareToWechat(1); // timeline
        } else if ("com.meizu.net.map.ShareWechatSessionActivity".equals(className)) {

            shareToWechat(0); // session
        } else if ("com.meizu.net.map.ShareWechatFavoriteActivity".equals(className)) {

            shareToWechat(2); // favorite
        } else if("com.meizu.net.map.wxapi.WXEntryActivity".equals(className)) {
            // receiving responds from micromsg
            WeChatShare.getInstance().getWxApi().handleIntent(launchIntent, this);
        } else if("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(launchIntent.getAction())) {
            // Matched by intent action rather than class name, and reached only when none of the
            // class names above matched.
            WeiboShare.getInstance().getWeiboApi().a(launchIntent, this);
        }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after any branch and after a caught exception alike.
        finish();
    }

    @Override
    protected void onDestroy() {
        this.overridePendingTransition(0, 0);
        super.onDestroy();
    }

    protected void shareToSinaWeibo() {
        // A missing share_type reads as -1, which, like any value other than 0 or 1, matches no
        // case, so nothing is shared.
        int shareType = launchIntent.getIntExtra("share_type", -1);
        switch (shareType) {
            case 0: // text
                String textToShare = launchIntent.getStringExtra("android.intent.extra.TEXT");
                // Text shares also pass along the share_image_path extra.
                String filePathForImage2 = launchIntent.getStringExtra("share_image_path");
                WeiboShare.getInstance().shareToWeibo(textToShare, filePathForImage2);
                break;
            case 1: // image
                String filePathForImage = launchIntent.getStringExtra("share_image_path");
                WeiboShare.getInstance().shareToWeibo("", filePathForImage);
                break;
        }
    }

    protected void shareToWechat(int scene) {
        // Same share_type rule as for Weibo; scene is passed through unchanged to each share call.
        int shareType = launchIntent.getIntExtra("share_type", -1);
        switch (shareType) {
            case 0: // web page
                String url = launchIntent.getStringExtra("article_url");
                String title = launchIntent.getStringExtra("article_title");
                String description = launchIntent.getStringExtra("article_desc");
                // The thumbnail is decoded from a bundled drawable on every web page share.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wechat_html);
                WeChatShare.getInstance().shareWebpage(scene, url, title, description, bitmap);
                break;
            case 1: // local image
                String filePathForImage = launchIntent.getStringExtra("share_image_path");
                WeChatShare.getInstance().shareImage(scene, "", filePathForImage);
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat SDK callbacks delivered to this handler go to the WeChatShare singleton
        // unchanged.
        WeChatShare.getInstance().onResp(resp);
    }

    @Override
    public void onReq(BaseReq req) {
        WeChatShare.getInstance().onReq(req);
    }

    @Override
    public void a(c_2 baseResponse) {
        // Weibo SDK response callback, forwarded unchanged to WeiboShare's a().
        WeiboShare.getInstance().a(baseResponse);
    }
}
