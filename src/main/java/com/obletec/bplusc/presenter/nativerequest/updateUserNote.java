/*
 * Sends a user note update as an XML POST body. setRequestParams reads the content ID, note ID and
 * note text from a Bundle, and getXMLParam wraps them, HTML-encoded, in a fixed
 * Request/UpdateUserNoteReq/NoteInfo envelope. No query string is built, since getRequestURL
 * returns null. equals and hashCode cover the three note fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.httpservice.download.http.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;

public class updateUserNote extends NativeRequest {
	private static final long serialVersionUID = 1L;
	public String contentId;
	public String noteId;
	public String noteContent;

	@Override
	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public void setRequestParams(Bundle param) {
		this.contentId = param.getString("contentId");
		this.noteId = param.getString("noteId");
		this.noteContent = param.getString("noteContent");
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public String getXMLParam() {
		StringBuilder xmlString = new StringBuilder();
		xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlString.append("<Request>");
		xmlString.append("<UpdateUserNoteReq>");
		xmlString.append("<NoteInfo>");
		xmlString.append("<contentId>").append(xmlText(contentId)).append("</contentId>");
		// The element order is fixed (contentId, noteId, noteContent) no matter which values are
		// set.
		xmlString.append("<noteId>").append(xmlText(noteId)).append("</noteId>");
		// The values are HTML-encoded so that note text with markup stays well formed, e.g.
		// "a<b&c" becomes "a&lt;b&amp;c".
		xmlString.append("<noteContent>").append(xmlText(noteContent)).append("</noteContent>");
		xmlString.append("</NoteInfo>");
		xmlString.append("</UpdateUserNoteReq>");
		xmlString.append("</Request>");
		
		return xmlString.toString();
	}

	/**
	 * Passes null through instead of encoding it, and StringBuilder.append then writes the text
	 * "null", so a missing field becomes <noteId>null</noteId>. TextUtils.htmlEncode escapes <, >,
	 * &, the double quote and the apostrophe.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	
	@Override
	public int hashCode() {
		// Combines the same three fields that equals compares, with null contributing 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentId == null) ? 0 : contentId.hashCode());
		result = prime * result + ((noteContent == null) ? 0 : noteContent.hashCode());
		result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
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
		updateUserNote other = (updateUserNote) obj;
		if (contentId == null) {
			if (other.contentId != null)
				return false;
		} else if (!contentId.equals(other.contentId))
			return false;
		if (noteContent == null) {
			if (other.noteContent != null)
				return false;
		} else if (!noteContent.equals(other.noteContent))
			return false;
		if (noteId == null) {
			if (other.noteId != null)
				return false;
		} else if (!noteId.equals(other.noteId))
			return false;
		return true;
	}

}
