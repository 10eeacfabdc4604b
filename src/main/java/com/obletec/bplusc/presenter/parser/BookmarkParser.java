/*
 * Builds lists of Bookmark objects from two kinds of response documents. Both methods walk each
 * Bookmark element and copy the first bookmarkID, contentID and chapterID texts when they are
 * present, then parse position as an int. parseBookmarks reads the add-bookmark response and
 * catches every error, returning what it has collected so far. parseContentBookmarks reads the
 * content-bookmark response and does not catch. getInstance creates one shared instance on its
 * first call.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;

/**
 * 书签解析工厂.
 * 
 */
public class BookmarkParser 
{
	private static BookmarkParser instance = null;

	/**
	 * 获取实例.
	 */
	public static BookmarkParser getInstance()
	{
		if(instance == null){
			instance = new BookmarkParser();
		}
		return instance;
	}
	
	/**
	 * 解析书签信息.
	 * @param document document.
	 * @return 返回书签列表.
	 */
	public ArrayList parseBookmarks(XmlDocument document)
	{
		ArrayList result = null;
		try
		{
			result = new ArrayList();
			// The parent list must exist before its Bookmark children are read; when it is missing
			// the result is an empty list.
			ArrayList nodes = document.getNodes("Response.AddUserBookmarkRsp.BookmarkList");
			if (nodes!=null && nodes.size()>0)
			{	
				ArrayList subNodes = document.getNodes("Response.AddUserBookmarkRsp.BookmarkList.Bookmark");
				if (subNodes!=null && subNodes.size()>0)
				{
					for (int i = 0 ; i < subNodes.size() ; i++)
					{
						Bookmark bookmark = new Bookmark();
						XmlElement subNode = (XmlElement)subNodes.get(i);
						ArrayList bookmarkIds = subNode.getChildren("bookmarkID");
						if (bookmarkIds!=null && bookmarkIds.size()>0)
						{
							bookmark.setBookmarkId(((XmlElement)bookmarkIds.get(0)).getText());
						}
						ArrayList contentIds = subNode.getChildren("contentID");
						if (contentIds!=null && contentIds.size()>0)
						{
							bookmark.setContentId(((XmlElement)contentIds.get(0)).getText());
						}
						ArrayList chapterIds = subNode.getChildren("chapterID");
						if (chapterIds!=null && chapterIds.size()>0)
						{
							bookmark.setChapterId(((XmlElement)chapterIds.get(0)).getText());
						}
						ArrayList positions = subNode.getChildren("position");
						if (positions!=null && positions.size()>0)
						{
							String position = ((XmlElement)positions.get(0)).getText();
							if (position!=null)
							{
								// A non-numeric position makes valueOf throw
								// NumberFormatException. The catch below then returns the
								// bookmarks already added, without this one.
								bookmark.setPosition(Integer.valueOf(position).intValue());
							}
						}
						result.add(bookmark);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Never null, because the list is created first inside the try.
		return result;
	}

	/**
	 * 解析该章书签信息.
	 * @param document 文档.
	 * @return ArrayList 返回书签列表.
	 */
	public ArrayList parseContentBookmarks(XmlDocument document)
	{
		ArrayList result = new ArrayList();
		ArrayList nodes = document.getNodes("Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
		// Only a missing node list gives null; an empty one gives an empty list.
		if (nodes!=null && !"".equals(nodes))
		{
			for (int i = 0 ; i < nodes.size() ; i++)
			{
				Bookmark bookmark = new Bookmark();
				XmlElement subNode = (XmlElement)nodes.get(i);
				ArrayList bookmarkIds = subNode.getChildren("bookmarkID");
				if (bookmarkIds!=null && bookmarkIds.size()>0)
				{
					bookmark.setBookmarkId(((XmlElement)bookmarkIds.get(0)).getText());
				}
				ArrayList contentIds = subNode.getChildren("contentID");
				if (contentIds!=null && contentIds.size()>0)
				{
					bookmark.setContentId(((XmlElement)contentIds.get(0)).getText());
				}
				ArrayList chapterIds = subNode.getChildren("chapterID");
				if (chapterIds!=null && chapterIds.size()>0)
				{
					bookmark.setChapterId(((XmlElement)chapterIds.get(0)).getText());
				}
				ArrayList positions = subNode.getChildren("position");
				if (positions!=null && positions.size()>0)
				{
					String position = ((XmlElement)positions.get(0)).getText();
					if (position!=null)
					{
						// Unlike parseBookmarks, nothing here is caught, so a non-numeric position
						// throws NumberFormatException to the caller.
						bookmark.setPosition(Integer.valueOf(position).intValue());
					}
				}
				result.add(bookmark);
			}
		}	
		else
		{			
			result = null;
		}
		return result;
	}
}
