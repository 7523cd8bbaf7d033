package com.meizu.net.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** An image share request goes through the served WeChat SDK to the WeChat app; Robolectric records it. */
// The served SDK's classes carry no stack map frames, which the JVM (unlike Android) requires; instrumenting
// them lets Robolectric write the frames.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WeChatShareTest {

    @Test
    public void imageShareIsSentToWechat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "map_sharing.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Timeline (scene 1), an image message, under the app id this signature selects.
        assertTrue(WeChatShare.getInstance().shareImage(1, "", image.getPath()));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(2, request.getIntExtra("_wxapi_command_type", -1));
        assertEquals("weixin://sendreq?appid=WX_RELEASE_APP_ID", request.getStringExtra("_mmessage_content"));
        assertTrue(request.getByteArrayExtra("_wximageobject_imageData").length > 0);
    }

    @Test
    public void aTallImageGetsAThumbnailWithinTheLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "map_sharing_tall.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(WeChatShare.getInstance().shareImage(1, "", image.getPath()));
        byte[] thumb = shadowOf(app).getNextStartedActivity().getByteArrayExtra("_wxobject_thumbdata");
        Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertTrue(decoded.getWidth() + "x" + decoded.getHeight(), decoded.getWidth() <= 100 && decoded.getHeight() <= 100);
    }
}
