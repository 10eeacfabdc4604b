package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obletec.bplusc.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share a book to a weibo platform through the portal. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboTest {
    @Test
    public void shareRequestNamesTheBookAndThePlatform() throws Exception {
        AppHost host = new AppHost();
        host.startToShelf();
        host.open(new Intent(host.app, Class.forName("com.obletec.bplusc.reader.ui.ShareWeiboActivity"))
                .putExtra("BOOKNAME_TAG", "The River Town").putExtra("CONTENT_ID_TAG", "1001")
                .putExtra("CONTENT_TAG", "A quiet river story").putExtra("WEIBO_LIST_TAG", "2"));

        host.tap("share_wibo_send");
        for (int i = 0; i < 20 && portal.PortalServer.lastReceived("shareContentWibo") == null; i++) {
            host.run(300);
        }

        portal.PortalServer.Received share = portal.PortalServer.lastReceived("shareContentWibo");
        assertEquals("1001", share.param("contentID"));
        assertEquals("2", share.param("weiboList"));
    }
}
