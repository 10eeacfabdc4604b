/*
 * Loads the user's favourite content IDs from the server page by page and hands the collected list
 * to a FavoriteCallback. The constructor sends the first request at once; each reply comes back
 * through FavoriteLoaderHandler into onResponse, which parses it, appends the IDs to the shared
 * favorites list and, while fewer than totalCount have arrived, requests the remaining range. A
 * status other than "0" or any exception ends the chain and passes whatever was gathered, possibly
 * null, to the callback.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.presenter.FavoritePresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLoader
{
	private Context context;
	private FavoritePresenter request;

	private List favorites;
	private FavoriteCallback listener;

	/**
	 * Total reported by the server; if a reply omits it the value stays 0, so paging stops after
	 * the first page.
	 */
	private int totalCount = 0;
	private int loadedCount = 0;

	private Handler handler = new FavoriteLoaderHandler(this);

	public FavoriteLoader(Context context, FavoriteCallback listener)
	{
		this.context = context;
		this.listener = listener;
		this.loadedCount = 0;

		// First page asks from start 0 with no count value.
		requestFavorites("0", null);
	}
	
	/*
	 * 解析收藏夹中的数据
	 */
	private List parseFavoriteList(XmlDocument doc)
	{
		List favorites = new ArrayList();
		if (doc == null)
		{
			return null;
		}
		
		/* 这是总共的数量 */
		ArrayList nodeList = doc.getNodes("Response.GetFavoriteRsp.totalRecordCount");
		if (nodeList != null && nodeList.size() > 0)
		{
			this.totalCount = Integer.parseInt(((XmlElement) nodeList.get(0)).getText());
		}
		
		/* 读取总收藏夹列表中每本书的contentID */
		String contentID;
		List contentIDList;
		XmlElement element;
		ArrayList contentInfoList = doc.getNodes("Response.GetFavoriteRsp.ContentInfoList.ContentInfo");
		if (contentInfoList != null && contentInfoList.size() > 0)
		{
			for (int i = 0, count = contentInfoList.size(); i < count; i++)
			{
				element = (XmlElement) contentInfoList.get(i);
				contentIDList = element.getChildren("contentID");
				if (contentIDList != null)
				{
					// Only the first contentID child of each entry is kept.
					contentID = ((XmlElement) contentIDList.get(0)).getText();
					favorites.add(contentID);
				}
			}
		}

		return favorites;
	}

	/*
	 * 处理获得到的请求
	 */
	final void onResponse(String status, int msgWhat, XmlDocument doc)
	{
		// Any exception here is printed, and the listener then receives what has been gathered so far.
		try
		{
			if (status != null && status.equals("0"))
			{
				if (this.favorites == null)
				{
					this.favorites = new ArrayList();
				}
				this.favorites.addAll(parseFavoriteList(doc));

				this.loadedCount = this.favorites.size();
				if (this.loadedCount < this.totalCount)
				{
					// Example: totalCount 25 with 10 IDs loaded requests start "10" and count
					// "15".
					requestFavorites(this.loadedCount + "", (this.totalCount - this.loadedCount) + "");
				}
				else if (listener != null)
				{
					listener.onFavoritesLoaded(this.favorites);
				}
			}
			else
			{
				if (listener != null)
				{
					listener.onFavoritesLoaded(favorites);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (listener != null)
			{
				listener.onFavoritesLoaded(favorites);
			}
		}
	}
	
	/*
	 * 从服务器请求收藏夹书单
	 */
	private void requestFavorites(String start, String count)
	{
		// A new presenter is built for every page, all posting to the same handler.
		this.request = new FavoritePresenter(context, handler);
		Bundle bundle = new Bundle();
		bundle.putString("start", start);
		bundle.putString("count", count);
		this.request.sendRequestWithParams(bundle);
	}
}
