package com.renvilia.reader.qljx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.renvilia.reader.qljx.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.j;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aBookIsSharedToAFriendAsALinkWithItsCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        File cover = new File(app.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(cover);
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        WXAPIFactory.sentRequests.clear();

        Intent share = new Intent(app, WXEntryActivity.class)
                .putExtra(WXEntryActivity.bookNameKey, "Book A")
                .putExtra(WXEntryActivity.contentIdKey, "1001")
                .putExtra(WXEntryActivity.bigLogoKey, cover.getPath())
                .putExtra(WXEntryActivity.shareTypeKey, ShareTarget.SHARE_TO_FRIEND)
                .putExtra(WXEntryActivity.shareToWxKey, true);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();

        assertEquals(1, WXAPIFactory.sentRequests.size());
        j request = (j) WXAPIFactory.sentRequests.get(0);
        assertEquals("Book A", request.b.title);
        assertTrue(request.b.mediaObject.webpageUrl.endsWith("?bid=1001"));
        assertEquals(0, request.c_3);
        assertTrue(request.b.thumbData.length > 0);
        assertEquals(app.getString(R.string.wx_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutWeChatNothingIsSentAndTheUserIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        WXAPIFactory.sentRequests.clear();
        Intent share = new Intent(app, WXEntryActivity.class)
                .putExtra(WXEntryActivity.bookNameKey, "Book A")
                .putExtra(WXEntryActivity.shareToWxKey, true);
        Robolectric.buildActivity(WXEntryActivity.class, share).setup();

        assertTrue(WXAPIFactory.sentRequests.isEmpty());
        assertEquals(app.getString(R.string.wx_is_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
