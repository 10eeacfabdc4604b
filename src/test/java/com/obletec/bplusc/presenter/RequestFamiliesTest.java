package com.obletec.bplusc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.order.MediaItem;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.obletec.bplusc.presenter.parser.ChapterInfoManager;
import com.obletec.bplusc.presenter.parser.ChapterListParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** Each request family as the app sends it, and the portal's answer as read. */
@RunWith(RobolectricTestRunner.class)
public class RequestFamiliesTest {
    private AppHost host;
    private final Replies screen = new Replies();

    @Before
    public void setUp() {
        host = Replies.portalAndApp();
    }

    private Message send(AbsPresenter presenter, Bundle params) {
        presenter.sendRequestWithParams(params);
        return screen.await(host, screen.got.size() + 1);
    }

    private static String text(XmlDocument doc, String path) {
        return ((XmlElement) doc.getNodes(path).get(0)).getText();
    }

    @Test
    public void accountAndStoreRequestsCarryTheirParameters() {
        HashMap<String, String> account = new HashMap<String, String>();
        account.put("x-obletec-msisdn", "13900000002");
        Bundle headers = new Bundle();
        headers.putSerializable("hesders", account);
        Message user = send(new UserInfoPresenter(host.app, screen), headers);
        assertEquals(17, user.what);
        // this presenter calls its handler directly: the reply must still come on the main thread
        assertFalse(screen.offMainThread);
        assertEquals("13900000002", PortalServer.lastReceived("getUserInfo").header("x-obletec-msisdn"));

        Bundle page = new Bundle();
        page.putString("blockId", "302");
        page.putInt("start", 2);
        page.putInt("count", 2);
        XmlDocument block = (XmlDocument) send(new GetBlockContentPresenter(host.app, screen), page).obj;
        assertEquals("4", text(block, "Response.GetBlockContentRsp.totalRecordCount"));
        assertEquals("1002", text(block, "Response.GetBlockContentRsp.Block.ContentInfoList.ContentInfo.contentID"));
        assertEquals("2", PortalServer.lastReceived("getBlockContent").param("start"));
    }

    @Test
    public void readingAndDownloadRequestsGetTheChapters() throws Exception {
        Bundle list = new Bundle();
        list.putString("contentId", "1001");
        list.putInt("start", 1);
        list.putInt("count", 20);
        Message chapters = send(new ChapterListPresenter(host.app, screen), list);
        MediaItem page = ChapterListParser.getInstance().parseChapterList((XmlDocument) chapters.obj);
        assertEquals(3, page.getTotalCount());
        assertEquals("Chapter 3 The Flood", page.getAbstractNode().chapterName);
        assertEquals(3, ((VolumeNode) page.getVolumes().get(0)).getChapters().size());

        Bundle part = new Bundle();
        part.putString("contentId", "2001");
        part.putString("chapterId", "200101");
        new PartContentPresenter(host.app, screen).sendRequestWithParams(part);
        Bundle info = screen.await(host, 2).getData();
        ChapterInfo2 comic = ChapterInfoManager.getInstance().parseChapterInfo((XmlDocument) info.getSerializable("doc"));
        assertEquals("200102", comic.getNextChapterId());
        assertEquals("1", comic.getNextFlag());
        Bundle pages = screen.await(host, 3).getData();
        assertFalse(pages.getBoolean("isXML"));
        assertEquals("Page one: the airship.\nPage two: the storm.",
                new String(java.nio.file.Files.readAllBytes(new java.io.File(pages.getString("filename")).toPath())));

        DownloadTask task = new DownloadTask();
        task.contentId = "1002";
        task.chapterId = "100201";
        Bundle download = new Bundle();
        download.putSerializable("downloadData", task);
        Message file = send(new DownloadContentPresenter(host.app, screen, DownloadType.GENERALIZATION_HTTP), download);
        XmlDocument reply = (XmlDocument) file.getData().getSerializable("doc");
        assertEquals(PortalServer.baseUrl() + "/file/1002/100201",
                text(reply, "Response.DownloadContentRsp.DownloadInfo.url"));
    }

    @Test
    public void buyingAnswersUnpaidUntilTheAccountIsMarkedPaid() {
        Bundle catalog = new Bundle();
        catalog.putString("catalogId", "1001");
        assertEquals(2053, send(new SubscribeCatalogPresenter(host.app, screen), catalog).arg1);
        PortalServer.markPaid("guest");
        assertEquals(0, send(new SubscribeCatalogPresenter(host.app, screen), catalog).arg1);
    }

    @Test
    public void personalShopAndPushRequestsKeepAndReturnTheAccountsData() {
        Bundle favorite = new Bundle();
        favorite.putString("contentID", "1002");
        assertEquals(0, send(new AddFavoritePresenter(host.app, screen), favorite).arg1);
        Bundle range = new Bundle();
        range.putString("start", "1");
        range.putString("count", "10");
        XmlDocument favorites = (XmlDocument) send(new FavoritePresenter(host.app, screen), range).obj;
        assertEquals("1002", text(favorites, "Response.GetFavoriteRsp.ContentInfoList.ContentInfo.contentID"));

        assertEquals(0, send(new GetBookCartPresenter(host.app, screen), new Bundle()).arg1);
        assertEquals(44, send(new RecommendMsgListPresenter(host.app, screen), new Bundle()).what);
    }

    @Test
    public void misspeltOrMisplacedParametersReachThePortalUnderTheirNames() {
        Bundle ticket = new Bundle();
        ticket.putString("contentId", "1001");
        ticket.putInt("type", 2);
        ticket.putString("verifyCode", "5678");
        ticket.putString("needSubVC", "1");
        send(new SubmitMonthlyTicketPresenter(host.app, screen), ticket);
        assertEquals("5678", PortalServer.lastReceived("submitMonthlyTicket").param("verifyCode"));

        Bundle catalog = new Bundle();
        catalog.putString("catalogId", "1001");
        catalog.putString("verifyCode", "1234");
        send(new SubscribeCatalogPresenter(host.app, screen), catalog);
        assertEquals("1234", PortalServer.lastReceived("subscribeCatalog").param("verifyCode"));

        Bundle notes = new Bundle();
        notes.putInt("start", 1);
        notes.putInt("count", 20);
        send(new UserNotesPresenter(host.app, screen), notes);
        assertEquals("20", PortalServer.lastReceived("getUserNotes").param("count"));
    }
}
