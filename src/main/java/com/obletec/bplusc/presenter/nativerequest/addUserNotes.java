/*
 * Posts a note for a content item. contentId and noteContent come from the Bundle and are placed
 * in a NoteInfo element of an AddUserNoteReq body. equals and hashCode both cover the two fields,
 * so identical notes on the same content compare and hash alike.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class addUserNotes extends NativeRequest
{
    private static final long serialVersionUID = 1L;
    public String  contentId;
    public String  noteContent;

    @Override
    public void setRequestParams(Bundle args)
    {
        // An absent key leaves its field null. A null contentId is then written as "null", and a
        // null noteContent stays null before concatenation, which also writes "null".
        contentId = args.getString("contentId");
        noteContent = args.getString("noteContent");
    }

    @Override
    public String getXMLParam()
    {
        // Unlike most requests here, this body starts with an XML declaration; noteContent is
        // inserted with XML escaping.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Request>" + "<AddUserNoteReq><NoteInfo><contentId>" + contentId + "</contentId>"
                + "<noteContent>" + (noteContent == null ? null : TextUtils.htmlEncode(noteContent)) + "</noteContent>" + "</NoteInfo></AddUserNoteReq></Request>";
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
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		addUserNotes other = (addUserNotes)obj;
		
		// Strings are compared with null-safe checks: two nulls match, and a null never matches a
		// non-null value.
		if (this.contentId == null) 
		{
			if (other.contentId != null)
			{
				return false;
			}
		}
		else if (!this.contentId.equals(other.contentId))
		{
			return false;
		}
		
		if (this.noteContent == null) 
		{
			if (other.noteContent != null)
			{
				return false;
			}
		}
		else if (!this.noteContent.equals(other.noteContent))
		{
			return false;
		}
    	
    	return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // With both fields null the result is 31*(31*1+0)+0 = 961. Each non-null string adds its
        // own hash at its position in the chain.
        result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((noteContent == null) ? 0 : noteContent.hashCode());
        return result;
    }

}
