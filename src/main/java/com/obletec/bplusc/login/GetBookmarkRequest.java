/*
 * Builds an ItemContainer of bookmarks from a server XML response, and does all of it inside the
 * constructor. The container is stamped with the user id from LoginModel, and the response's total
 * record count goes into its code field. Each ContentInfo node then becomes an ItemWithDetail
 * entry. syncType chooses which response element both the count and the entries come from. For
 * each entry's logo, local image directories are checked first and an HTTP image download through
 * DownloadContentPresenter is the fallback, with the same handler receiving the results. Callers
 * read the result with getBookmarkData, and release drops it.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.entity.ItemContainer;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;

import java.util.ArrayList;

/**
 * 描述：获取书签或解析返回报文。
 */
public class GetBookmarkRequest
{
    /**
     * The parsed result. It is null after release.
     */
    private ItemContainer bookmarkData;
    private Context context;

    /**
     * Receives image-ready messages and is passed to every image download. When it is null, no
     * local lookup or download happens for logos, but the logo URLs are still recorded.
     */
    private Handler handler;
    
    /**
     * Three directories that judgeImagePath searches in order. Each holds image files named by
     * StorageUtils.hashFileName of the logo URL.
     */
    private String imageDir;
    private String cacheImageDir;
    
    // 书签备份imagename总路径
    private String backupImageDir;
    /**
     * 最大获取书签数
     */
    private int maxBookmarks;
    /**
     * 书签同步类型
     */
    private BookmarkSyncType syncType;

    /**
     * Parsing happens here, so the object is complete once it has been constructed.
     */
    public GetBookmarkRequest(int maxBookmarks, XmlDocument xmlDoc, BookmarkSyncType syncType, Context context,
            Handler handler)
    {
        this.context = context;
        this.handler = handler;
        this.maxBookmarks = maxBookmarks;
        this.syncType = syncType;
        bookmarkData = new ItemContainer();
        LoginModel lm = LoginModel.obtainInstance(context);
        this.bookmarkData.label = lm.getUserId();
        // syncType is assigned before this call because parseTotalCount switches on it.
        this.bookmarkData.code = parseTotalCount(xmlDoc);
        
        // 解析书签时查找本地图片需要这些路径
        this.imageDir = "/sdcard/Reader_qljx/Images/";
        this.cacheImageDir = "/data/data/com.renvilia.reader.qljx/Reader_qljx/Images/";
        this.backupImageDir = "/data/data/com.renvilia.reader.qljx/bak_image/"; 
        // Must stay after the three directory assignments. judgeImagePath builds its candidate
        // paths from them and would otherwise prefix them with null.
        parseBookmarks(xmlDoc);
    }

    /**
     * 解析书签记录总数。
     * 
     * @param xmlDoc
     * @return 书签记录总数
     */
    private int parseTotalCount(XmlDocument xmlDoc)
    {
        // Stays 0 when no count element is found. Only the Authenticate4Rsp branch tolerates that;
        // the other three branches expect the node to be present.
        int count = 0;
        XmlElement countEl = null;
        switch (syncType)
        {
            case GetSystemBookmark:
                countEl = (XmlElement) xmlDoc.getNodes("Response.GetSystemBookmarkRsp.totalRecordCount").get(0);
                break;
            case GetNewBookmark:
                countEl = (XmlElement) xmlDoc.getNodes("Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.totalRecordCount").get(0);
                break;
            case UploadBookmark:
                countEl = (XmlElement) xmlDoc.getNodes("Response.UploadBookmarkRsp.totalBookMarkRecordCount").get(0);
                break;
            case Authenticate4Rsp:
                // An Authenticate4Rsp response may lack the bookmark block, so this branch checks
                // the list before taking its first element.
                ArrayList totalRecordCountList = xmlDoc.getNodes("Response.Authenticate4Rsp.GetSystemBookmarkRsp.totalRecordCount");
                if(totalRecordCountList != null && totalRecordCountList.size() > 0)
                {
                    countEl = (XmlElement) totalRecordCountList.get(0);
                }
                break;
            default:
                break;
        }
        if (countEl != null)
        {
            // The element text must be a decimal integer, for example "12" gives 12. Any other
            // text makes parseInt throw out of the constructor.
            count = Integer.parseInt(countEl.getText());
        }
        return count;
    }
    
    /**
     * 依次在SD卡、应用目录和备份目录中查找已下载的图片，找不到则返回原路径。
     */
    private String judgeImagePath(String path, String bigLogo)
    {
        // Hashing the logo URL gives the file name, so one URL maps to the same name in all three
        // directories. The first file that exists wins. path comes back unchanged when none
        // exists.
        String result = path;
        String imgFullPath = this.imageDir + StorageUtils.hashFileName(bigLogo);
        String cachePath = this.cacheImageDir + StorageUtils.hashFileName(bigLogo);
        String backupPath = this.backupImageDir + StorageUtils.hashFileName(bigLogo);
        if (FileUtil.fileExists(imgFullPath))
        {
            result = imgFullPath;
        }
        else if (FileUtil.fileExists(cachePath))
        {
            result = cachePath;
        }
        else if (FileUtil.fileExists(backupPath))
        {
            result = backupPath;
        }
        
        return result;
    }

    /**
     * 解析书签报文。
     * 
     * @param xmlDoc
     */
    private void parseBookmarks(XmlDocument xmlDoc)
    {
        XmlElement contentinforEl = null;
        // An exception on any entry is printed and ends parsing. Entries added before it stay in
        // bookmarkData.
        try
        {
            ArrayList list = null;
            // Uses the same syncType mapping as parseTotalCount, pointing at the ContentInfo list
            // that sits beside the count.
            switch (syncType)
            {
                case GetSystemBookmark:
                    list = xmlDoc.getNodes("Response.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
                    break;
                case GetNewBookmark:
                    list = xmlDoc.getNodes("Response.GetNewBookmarkRsp.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
                    break;
                case UploadBookmark:
                    list = xmlDoc.getNodes("Response.UploadBookmarkRsp.ContentInfoList.ContentInfo");
                    break;
                case Authenticate4Rsp:
                    list = xmlDoc.getNodes("Response.Authenticate4Rsp.GetSystemBookmarkRsp.ContentInfoList.ContentInfo");
                    break;
                default:
                    break;
            }
            if (list != null && list.size() > 0)
            {
                int size = list.size();
                Logger.info("mlk", "bookmarks size is " + size);
                // A maxBookmarks of 0 or less means no limit. For example, 30 entries with
                // maxBookmarks 20 reads only the first 20.
                if (maxBookmarks > 0 && size > maxBookmarks)
                {
                    size = maxBookmarks;
                }
                /* 解析ContentInforList节点 */
                for (int j = 0; j < size; j++)
                {
                    // contentID, contentName, bookmarkID, position and contentType are read
                    // without presence checks, so an entry missing any of them throws and stops
                    // the loop. time, chapterName, chapterID, the logos and isUpdate are optional.
                    contentinforEl = (XmlElement) list.get(j);
                    ItemWithDetail subData = new ItemWithDetail();
                    // 获取contentID节点的值
                    subData.contentId = ((XmlElement) contentinforEl.getChildren("contentID").get(0))
                            .getText();
                    // 获取contentName节点的值
                    subData.contentName = ((XmlElement) contentinforEl.getChildren("contentName").get(0))
                            .getText();
                    // 获取bookmarkID节点的值
                    subData.detail.bookmarkId = ((XmlElement) contentinforEl.getChildren("bookmarkID").get(0))
                            .getText();
                    // 获取position节点的值
                    subData.detail.position = Integer.parseInt(((XmlElement) contentinforEl
                            .getChildren("position").get(0)).getText());
                    // 获取time节点的值
                    if (contentinforEl.getChildren("time") != null
                            && contentinforEl.getChildren("time").size() > 0)
                    {
                        subData.detail.time = ((XmlElement) contentinforEl.getChildren("time").get(0))
                                .getText();
                    }
                    // 获取chapterName节点的值
                    ArrayList chapterNameList = contentinforEl.getChildren("chapterName");
                    if (chapterNameList != null && chapterNameList.size() > 0)
                    {
                        subData.detail.chapterName = ((XmlElement) contentinforEl
                                .getChildren("chapterName").get(0)).getText();
                    }
                    // 获取chapterID节点的值
                    ArrayList chapterIDList = contentinforEl.getChildren("chapterID");
                    if (chapterIDList != null && chapterIDList.size() > 0)
                    {
                        subData.detail.chapterId = ((XmlElement) contentinforEl.getChildren("chapterID")
                                .get(0)).getText();
                    }
                    // 获取contentType节点的值
                    subData.contentType = Integer.parseInt(((XmlElement) contentinforEl
                            .getChildren("contentType").get(0)).getText());
                    // 获取bigLogo节点的值
                    ArrayList blList = contentinforEl.getChildren("bigLogo");
                    // Stays null unless a bigLogo child exists. In that case subData.bigLogoUrl
                    // stays unset, which lets smallLogo supply the image instead.
                    String bigLogoUrl = null;
                    // One Message per entry. The smallLogo branch only sends it when no bigLogo
                    // URL was stored, so it is sent at most once.
                    Message message = new Message();
                    if (blList != null && blList.size() > 0)
                    {
                        bigLogoUrl = ((XmlElement) contentinforEl.getChildren("bigLogo").get(0))
                                .getText();
                        
                        
                        if(bigLogoUrl != null)
                        {
                            if(handler != null)
                            {
                                // Looks for the hashed logo file in the local directories.
                                // imagePath keeps its previous value when none exists.
                                subData.imagePath = judgeImagePath(subData.imagePath, bigLogoUrl);
                                // A non-empty path counts as available, and the handler gets what
                                // 1 with arg1 0. Otherwise the image is requested over HTTP with
                                // the same handler, and imagePath holds the remote URL.
                                if (subData.imagePath != null && !"".equals(subData.imagePath))
                                {
                                    message.arg1 = 0;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                                else
                                {
                                    DownloadContentPresenter subdcp = new DownloadContentPresenter(context, handler,
                                            DownloadType.DOWNLOAD_IMAGE_HTTP);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", bigLogoUrl);
                                    subdcp.sendRequestWithParams(bundle);
                                    subData.imagePath = bigLogoUrl;
                                }
                            }
                            // Recorded even without a handler, and that also blocks the smallLogo
                            // fallback below.
                            subData.bigLogoUrl = bigLogoUrl;
                        }
                    }
                    // 获取smallLogo节点的值
                    String smallLogoUrl = null;
                    ArrayList slList = contentinforEl.getChildren("smallLogo");
                    if (slList != null && slList.size() > 0)
                    {
                        smallLogoUrl = ((XmlElement) contentinforEl.getChildren("smallLogo")
                                .get(0)).getText();
                        
                        
                        // smallLogo supplies the image only when no bigLogo URL was stored and a
                        // handler exists. Its URL is stored either way.
                        if(smallLogoUrl != null && subData.bigLogoUrl == null && handler != null)
                        {
                            subData.imagePath = judgeImagePath(subData.imagePath, smallLogoUrl);
                            if (subData.imagePath != null && !"".equals(subData.imagePath))
                            {
                                message.arg1 = 0;
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                            else
                            {
                                DownloadContentPresenter subdcp = new DownloadContentPresenter(context, handler,
                                        DownloadType.DOWNLOAD_IMAGE_HTTP);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", smallLogoUrl);
                                subdcp.sendRequestWithParams(bundle);
                                subData.imagePath = smallLogoUrl;
                            }
                        }
                        subData.smallLogoUrl = smallLogoUrl;
                    }
                   
                    // 获取isUpdate节点的值
                    if(contentinforEl.getChildren("isUpdate") != null && contentinforEl.getChildren("isUpdate").size() > 0)
                    {
                        // The integer text of isUpdate is stored in chapterIndex.
                        subData.chapterIndex = Integer.parseInt(((XmlElement) contentinforEl.getChildren(
                        "isUpdate").get(0)).getText());
                    }
                    bookmarkData.addItem(subData);
                }
                list.clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the container built in the constructor, or null after release.
     */
    public ItemContainer getBookmarkData()
    {
        return bookmarkData;
    }

    /**
     * Drops the reference to the parsed container. Nothing rebuilds it afterwards.
     */
    public void release()
    {
        bookmarkData = null;
    }
}
