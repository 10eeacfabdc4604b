/*
 * Models a delete-user-note call as an HTTP POST with an XML body. setRequestParams loads
 * contentId, noteId and an int type from a Bundle. getXMLParam writes them, after an XML
 * declaration, into a Request/DeleteUserNoteReq document. equals and hashCode both use all three
 * values.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

/**
 * Description: delete user note request<br>
 */
public class deleteUserNotes extends NativeRequest {

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Content ID. */
    public String contentId;

    public int type;

    /** Note ID. */
    public String noteId;

    public deleteUserNotes() {

    }

    @Override
    public DownloadType getRequestMsgType() {
        return DownloadType.GENERALIZATION_HTTP;
    }

    @Override
    public String getRequestURL() {
        return null;
    }

    @Override
    public String getXMLParam() {
        // Unlike the order requests, this body starts with an XML declaration. type is an int, so
        // it is always written as a number. Null string fields are written as the text null.
        String entity = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Request>"
                + "<DeleteUserNoteReq>" 
                + "<contentId>" + contentId + "</contentId>" 
                + "<type>" + type + "</type>"
                + "<noteId>" + noteId + "</noteId>" + "</DeleteUserNoteReq>"
                + "</Request>";

        return entity;
    }

    @Override
    public HttpMethod getRequestType() {
        return HttpMethod.HTTP_POST;
    }

    /**
     * Folds the three values with the multiplier 31. For example, with contentId and noteId both
     * null and type 2, the result is (31 * (31 * 1 + 0) + 0) + 2 = 963.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
        result = prime * result + type;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        deleteUserNotes other = (deleteUserNotes) obj;
        if (contentId == null) {
            if (other.contentId != null)
                return false;
        } else if (!contentId.equals(other.contentId))
            return false;
        if (noteId == null) {
            if (other.noteId != null)
                return false;
        } else if (!noteId.equals(other.noteId))
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    /**
     * Bundle.getInt returns 0 when "type" is absent, so a missing type is sent and compared as 0,
     * never as null.
     */
    @Override
    public void setRequestParams(Bundle params) {
        contentId = params.getString("contentId");
        noteId = params.getString("noteId");
        type = params.getInt("type");
    }

}
