/*
 * Loads a user's notes for a book in a set order. requestNotes sends the request, and the
 * presenter reports to the caller's handler. The caller then passes the response to parseNotes,
 * which stores it in doc and returns a list of maps. getTotalNoteCount reads the stored doc, so it
 * returns 0 until parseNotes has received a non-null document.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.ContentNotesPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 获取用户笔记的服务类
 * 
 */
public class UserNoteLoader {
    private static String TAG = "BookNote";

    private Context context;

    private String bookId;

    private Handler handler;

    XmlDocument doc = null;

    private Map noteMap;

    private ArrayList noteList;

    public UserNoteLoader(Context context, String bookId, Handler handler) {
        this.context = context;
        this.bookId = bookId;
        this.handler = handler;
    }

    /**
     * 
     * 获取用户笔记条数
     * 
     */
    public int getTotalNoteCount() {
        // Before any parseNotes call, or after one with null, doc is null and the count is 0.
        if (null == doc) {
            Logger.debug(TAG, "doc is null");
            return 0;
        }
        ArrayList list = doc.getNodes("Response.GetUserNotesRsp.totalCount");
        if (null == list) {
            return 0;
        }
        // Only the first totalCount node is read.
        XmlElement element = (XmlElement) list.get(0);
        if (null == element) {
            return 0;
        }
        // Text that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(element.getText());
    }

    /**
     * 
     * 解析笔记
     * 
     */
    public ArrayList parseNotes(XmlDocument doc) {
        // noteList is replaced and doc is overwritten before the null check, so passing null also
        // resets the count to 0.
        noteList = new ArrayList();
        this.doc = doc;
        if (null == doc) {
            return null;
        }
        // 获得NoteInfo节点
        ArrayList allRespNoteInfoList = doc.getNodes("Response.GetUserNotesRsp.NoteInfoList.NoteInfo");
        // Without NoteInfo nodes the result is null, not an empty list.
        if (allRespNoteInfoList == null || "".equals(allRespNoteInfoList)) {
            return null;
        }
        // 遍历NoteInfo节点
        for (int i = 0; i < allRespNoteInfoList.size(); i++) {
            XmlElement noteInfo = (XmlElement) allRespNoteInfoList.get(i);
            // Each note gets a new map with the keys noteId and noteContent. A missing child
            // becomes "", so a note with noteId "12" and no content maps to noteId="12",
            // noteContent="".
            noteMap = new HashMap();
            // 获得noteId
            List noteIdNode = noteInfo.getChildren("noteId");
            if (noteIdNode != null) {
                // When several noteId children exist, only the first one's text is kept.
                XmlElement noteId = (XmlElement) noteInfo.getChildren("noteId").get(0);
                noteMap.put("noteId", noteId.getText());
            } else {
                noteMap.put("noteId", "");
            }

            // 获得noteContent
            List noteContentNode = noteInfo.getChildren("noteContent");
            if (noteContentNode != null) {
                XmlElement noteContent = (XmlElement) noteInfo.getChildren("noteContent").get(0);
                noteMap.put("noteContent", noteContent.getText());
            } else {
                noteMap.put("noteContent", "");
            }

            // The list keeps the order of the NoteInfo nodes in the document.
            noteList.add(noteMap);
        }

        return noteList;
    }

    /**
     * 发送获取笔记的请求
     */
    public void requestNotes(Bundle requestParams) {
        // The response goes to the handler passed to the constructor, not to this loader.
        ContentNotesPresenter presenter = new ContentNotesPresenter(context, handler);
        presenter.sendRequestWithParams(requestParams);
    }
}
