/*
 * Shares images and web pages to WeChat through one IWXAPI held by a lazily built singleton.
 * getInstance constructs it from the static appContext, picking the app id from the app signature
 * and registering it; shareImage and shareWebpage then build a WXMediaMessage, wrap it in a
 * SendMessageToWX request for the given scene and return whether sendReq accepted it. shareImage
 * also derives a small thumbnail through computeSampleSize.
 */
package com.meizu.net.map.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.constants.Build;

public class WeChatShare {
    /**
     * Must be set through setAppContext before the first getInstance, because the constructor
     * builds the API from it.
     */
    private static Context appContext;
    private static WeChatShare instance;
    private IWXAPI wxApi;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare(appContext);
        }

        return instance;
    }

    // picks the WeChat app id matching the signing certificate
    private String getAppId(Context context) {
        String wxAppId;
        String appSignature = MapUtils.getAppSignature(context);
        Logger.debug("VeinsSign", "sign = " + appSignature);

        // The signature picks one of three app ids; any signature other than the two listed, null
        // included, falls to the release id.
        if (TextUtils.equals("47a3f8774f2e15f219fc81aff2d8a813", appSignature)) {
            wxAppId = "WX_DEBUG_APP_ID";
            Logger.debug("VeinsSign", "DEBUG ... wxAppId = " + wxAppId);
        } else if (TextUtils.equals("c4aa9b9deb124fe4bae4c2ffdc05fac6", appSignature)) {
            wxAppId = "WX_USER_APP_ID";
            Logger.debug("VeinsSign", "USER ... wxAppId = " + wxAppId);
        } else {
            wxAppId = "WX_RELEASE_APP_ID";
            Logger.debug("VeinsSign", "PRD ... wxAppId = " + wxAppId);
        }

        return wxAppId;
    }


    private WeChatShare(Context context) {
        appContext = context;
        String wxAppId = getAppId(context);
        // The API is created and registered with the same id, once per process, since only the
        // singleton constructs it.
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
        wxApi.registerApp(wxAppId);
    }

    // grows the divisor while the bitmap is larger than the limits
    private int computeSampleSize(Bitmap bitmap, int maxSize, int maxHeight) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int sampleSize = 1;

        // Tall images shrink by height, others by width, each step dividing by a growing divisor
        // and multiplying it into sampleSize; e.g. 1000x800 with both limits 100 goes 800, 400,
        // 133, 33 for sampleSize 2*3*4 = 24, and 500x80 goes 500, 250, 83 for sampleSize 6.
        if (height > maxSize) {
            int divisor = 2;
            while (height > maxHeight) {
                height /= divisor;
                sampleSize *= divisor;
                divisor++;
            }
        } else {
            int divisor = 2;
            while (width > maxSize) {
                width /= divisor;
                sampleSize *= divisor;
                divisor++;
            }
        }

        return sampleSize;
    }


    public boolean shareImage(int scene, String title, String url) {
        // url is a file path that must decode to a bitmap, since srcBitmap is used without a null
        // check.
        Bitmap srcBitmap = BitmapFactory.decodeFile(url);
        WXImageObject wXImageObject = new WXImageObject(srcBitmap);
        WXMediaMessage wXMediaMessage = new WXMediaMessage(wXImageObject);
        wXMediaMessage.title = title;
        // The full bitmap is the shared image and a copy divided by the sample size is the
        // thumbnail, e.g. 1000x800 with size 24 becomes 41x33.
        int size = computeSampleSize(srcBitmap, 100, 100);
        Bitmap tempBitmap = Bitmap.createScaledBitmap(srcBitmap,
                                srcBitmap.getWidth() / size, srcBitmap.getHeight() / size, false);
        wXMediaMessage.setThumbImage(tempBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wXMediaMessage;
        req.scene = scene;
        boolean result = wxApi.sendReq(req);
        // Both bitmaps are created in this method and recycled once sendReq has returned.
        srcBitmap.recycle();
        tempBitmap.recycle();

        return result;
    }

    public boolean shareWebpage(int scene, String url, String title, String desc, Bitmap thumbnail) {
        Logger.debug("WxRequest", "mWxApi.isWXAppSupportAPI() = " + (wxApi.getWXAppSupportAPI() >= Build.SDK_INT));
        Logger.debug("WxRequest", "mWxApi.isWXAppInstalled() = " + wxApi.isWXAppInstalled());
        Logger.debug("WxRequest", "mWxApi.getWXAppSupportAPI() = " + wxApi.getWXAppSupportAPI());
        Logger.debug("WxRequest", "scene = " + scene);
        Logger.debug("WxRequest", "url = " + url);
        Logger.debug("WxRequest", "title = " + title);
        Logger.debug("WxRequest", "desc = " + desc);

        WXWebpageObject wXWebpageObject = new WXWebpageObject();
        wXWebpageObject.webpageUrl = url;
        WXMediaMessage wXMediaMessage = new WXMediaMessage(wXWebpageObject);
        wXMediaMessage.title = title;
        wXMediaMessage.description = desc;

        // thumbnail stays owned by the caller and is not recycled here.
        wXMediaMessage.setThumbImage(thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the transaction id, so two requests in the same
        // millisecond share it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wXMediaMessage;
        req.scene = scene;

        boolean result = wxApi.sendReq(req);
        Logger.debug("WxRequest", "sendReq = " + result);

        return result;
    }

    public void onReq(BaseReq baseReq) {
    }

    @TargetApi(17)
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
        default:
            return;
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
