/*
 * Sends several system bookmarks in one POST. setRequestParams takes a List from the Bundle under
 * "bookmarkList", and getXMLParam writes one Bookmark element per entry inside BookmarkList. Each
 * entry is read as a LoginInfo whose account, token and status fields become contentID, chapterID
 * and position. equals and hashCode delegate to the list, so two requests with equal lists match.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginInfo;

import java.util.List;

/**
 * @ClassName : batchAddSystemBookmark
 * @Description : batchAddSystemBookmark extends NativeRequest
 * 
 */
public class batchAddSystemBookmark extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public List bookmarkList;

    @Override
    public void setRequestParams(Bundle args)
    {
        // A missing key gives null, which getXMLParam turns into an empty body.
        bookmarkList = (List) args.getSerializable("bookmarkList");
    }

    @Override
    public String getXMLParam()
    {
        StringBuilder param = new StringBuilder(2000);
        // With a null list the method returns "" rather than an XML document. An empty list still
        // produces the wrapper elements around an empty <BookmarkList></BookmarkList>.
        if (bookmarkList != null)
        {
            param.append("<Request>");
            param.append("<BatchAddSystemBookmarkReq>");

            param.append("<BookmarkList>");
            for (int i = 0; i < bookmarkList.size(); i++)
            {
                // Every element must be a LoginInfo, or this cast throws ClassCastException and no
                // body is returned.
                LoginInfo loginInfo = (LoginInfo) bookmarkList.get(i);
                param.append("<Bookmark>");
                param.append("<contentID>");
                // The account value fills contentID, token fills chapterID and status fills
                // position. Each is appended without escaping.
                param.append(loginInfo.account);
                param.append("</contentID>");
                param.append("<chapterID>");
                param.append(loginInfo.token);
                param.append("</chapterID>");
                param.append("<position>");
                param.append(loginInfo.status);
                param.append("</position>");
                param.append("</Bookmark>");

            }
            param.append("</BookmarkList>");
            param.append("</BatchAddSystemBookmarkReq>");
            param.append("</Request>");

        }

        return param.toString();
    }

    @Override
    public DownloadType getRequestMsgType()
    {

        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public HttpMethod getRequestType()
    {

        return HttpMethod.HTTP_POST;
    }

    @Override
    public String getRequestURL()
    {

        return null;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        batchAddSystemBookmark other = (batchAddSystemBookmark) obj;
        if (bookmarkList == null)
        {
            if (other.bookmarkList != null)
                return false;
        }
        else if (!bookmarkList.equals(other.bookmarkList))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // List.hashCode also depends on element order, which keeps it consistent with the equals
        // check above.
        result = prime * result + ((bookmarkList == null) ? 0 : bookmarkList.hashCode());
        return result;
    }

    @Override
    public String getPostEntity()
    {
        return null;
    }
}
