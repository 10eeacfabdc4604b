package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.order.ChapterInfo;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;

import java.io.File;
import java.util.List;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The request API, the reply hand-off, cached replies and the parsers. */
@RunWith(RobolectricTestRunner.class)
public class PresenterJobsTest {
    private AppHost host;
    private final Replies screen = new Replies();

    @Before
    public void setUp() {
        host = Replies.portalAndApp();
    }

    private static Bundle params(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return b;
    }

    @Test
    public void namedRequestReachesThePortalAndItsReplyTheScreenOnTheMainThread() {
        GetCatalogInfoPresenter presenter = new GetCatalogInfoPresenter(host.app, screen);
        presenter.sendRequestWithParams(params("catalogId", "101", "pageId", "201"));

        Message reply = screen.await(host, 1);
        assertEquals(21, reply.what);
        assertEquals(0, reply.arg1);
        assertEquals(2, ((XmlDocument) reply.obj).getNodes("Response.GetCatalogInfoRsp.BlockList.Block").size());
        assertFalse(screen.offMainThread);
        PortalServer.Received sent = PortalServer.lastReceived("getCatalogInfo");
        assertEquals("101", sent.param("catalogId"));
        assertEquals("201", sent.param("pageId"));

        presenter.resend();
        assertNotNull(screen.await(host, 2));
        presenter.release();
        presenter.resend();
        host.run(500);
        assertEquals(2, screen.got.size());
    }

    @Test
    public void requestQueuedBeforeTheServiceIsBoundIsSentOnceItIs() {
        new GetBlockContentPresenter(host.app, screen).sendRequestWithParams(params("blockId", "303"));
        // the launcher binds again while the first binding is still pending
        AbsPresenter.connectService(host.app);
        assertEquals(25, screen.await(host, 1).what);
    }

    @Test
    public void signInTokenIsKeptAndATimedOutSessionAsksToSignInAgain() {
        HashMap<String, String> account = new HashMap<String, String>();
        account.put("x-obletec-msisdn", "13900000001");
        Bundle signIn = new Bundle();
        signIn.putSerializable("hesders", account);
        new Authenticate4Presenter(host.app, screen).sendRequestWithParams(signIn);
        assertEquals(0, screen.await(host, 1).arg1);
        assertEquals(PortalServer.tokenOf("13900000001"), AppHelper.getCachedString());

        PortalServer.endSession("13900000001");
        Activity shown = Robolectric.setupActivity(Activity.class);
        new GetCatalogInfoPresenter(shown, screen).sendRequestWithParams(params("catalogId", "101"));
        assertEquals(2005, screen.await(host, 2).arg1);
        assertNotNull(ShadowDialog.getLatestDialog());
        host.run(1000);
        int signIns = 0;
        for (PortalServer.Received r : PortalServer.received()) {
            signIns += "authenticate4".equals(r.name) ? 1 : 0;
        }
        assertEquals(2, signIns);
    }

    @Test
    public void replyIsCachedUnderItsRequestNameAndReadBackByTheParsers() {
        new GetCatalogInfoPresenter(host.app, screen).sendRequestWithParams(params("catalogId", "102"));
        assertNotNull(screen.await(host, 1).obj);
        assertTrue(new File("/data/data/com.renvilia.reader.qljx/cache/getCatalogInfo_102.xml").exists());

        Bundle chapter = params("contentId", "1001", "chapterId", "100102", "catalogID", "101");
        chapter.putInt("pageOrder", 0);
        new GetChapterInfo2Presenter(host.app, screen).sendRequestWithParams(chapter);
        ChapterInfo info = (ChapterInfo) screen.await(host, 2).obj;
        assertEquals("Chapter 2 The Market", info.getChapterName());
        assertEquals("100103", info.getNextChapterId());
        assertEquals("<p>On market day the whole town came down to the river bank.</p>", info.getPageContent(0));
    }

    /** A content's chapter without a number or fee type still lists, after the numbered one. */
    @Test
    public void contentInfoChapterWithoutNumberOrFeeTypeIsStillRead() {
        XmlDocument reply = new com.obletec.bplusc.presenter.response.XmlParser().parseString("<Response><GetContentInfoRsp>"
                + "<ContentInfo><contentID>1001</contentID><ChapterList>"
                + "<Chapter><chapterName>Chapter 1 The Ferry</chapterName><chapterNum>1</chapterNum><feeType>0</feeType></Chapter>"
                + "<Chapter><chapterName>Afterword</chapterName><chapterNum></chapterNum></Chapter>"
                + "</ChapterList></ContentInfo></GetContentInfoRsp></Response>");
        List items = com.obletec.bplusc.presenter.parser.BlockParser.getInstance().parse(reply).getItems();
        assertEquals(2, items.size());
        assertEquals(1, ((com.obletec.bplusc.presenter.order.ContentItem) items.get(0)).getChapterNum());
        assertEquals("Afterword", ((com.obletec.bplusc.presenter.order.ContentItem) items.get(1)).getTitle());
    }

    @Test
    public void chargedChapterAnswers2016WithItsProductInfoUnpaid() {
        Bundle chapter = params("contentId", "1001", "chapterId", "100103");
        chapter.putInt("pageOrder", 1);
        new GetChapterInfo2Presenter(host.app, screen).sendRequestWithParams(chapter);
        Message reply = screen.await(host, 1);
        assertEquals(2016, reply.arg1);
        ContentProductInfo product = (ContentProductInfo) reply.obj;
        assertEquals("P100103", product.getProductId());
        assertEquals("Chapter 3 The Flood: 0.20 yuan", product.getProductDescription());
        assertEquals("1001", product.getCatalogProductId());

        Bundle buy = params("contentId", "1001", "chapterId", "100103", "productId", "P100103");
        new SubscribeContentPresenter(host.app, screen).sendRequestWithParams(buy);
        assertEquals(2053, screen.await(host, 2).arg1);
        assertNull(PortalServer.lastReceived("getChapterInfo"));
    }

    @Test
    public void pluginListAndFascicleDownloadsAreParsedIntoTheirModels() {
        new PluginListPresenter(host.app, screen).sendRequestWithParams(new Bundle());
        PluginInfoData plugin = (PluginInfoData) ((List) screen.await(host, 1).obj).get(0);
        assertEquals("0101", plugin.pluginId);
        assertEquals("com.renvilia.reader.skin.night", plugin.packageName);
        assertEquals(PortalServer.baseUrl() + "/plugin/0101", plugin.downloadUrl);

        DownloadTask book = new DownloadTask();
        book.contentId = "1002";
        Bundle download = new Bundle();
        download.putSerializable("downloadData", book);
        new BatchDownloadFasciclePresenter(host.app, screen).sendRequestWithParams(download);
        BookDownloadTask fascicle = (BookDownloadTask) ((List) screen.await(host, 2).obj).get(0);
        assertEquals("1002F1", fascicle.cdnUrl);
        assertEquals(PortalServer.baseUrl() + "/file/1002/1002F1", fascicle.subId);
    }
}
