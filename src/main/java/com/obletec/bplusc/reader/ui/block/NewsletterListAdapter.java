/*
 * Adapts ItemInfo objects to two-text rows for NewsletterBlock. getView inflates or reuses a row
 * and keeps its NewsletterViewHolder in the tag. bindView fills the main title from authorName and
 * the subtitle from categoryName, and gives each text view its own click listener: the title opens
 * the newsletter list, the subtitle opens one issue's detail.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 精品期刊的数据适配器
 */
final class NewsletterListAdapter extends BaseAdapter
{
	final NewsletterBlock owner;
	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList items;

	public NewsletterListAdapter(NewsletterBlock owner, Context context,
			ArrayList itemlist)
	{
		this.owner = owner;
		this.context = context;
		// services是Context提供的远程对象访问的访问点
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = itemlist;
	}

	protected void bindView(View view, ItemInfo item)
	{
		NewsletterViewHolder vh = (NewsletterViewHolder) view.getTag();
		vh.catalogNameView.setText(item.authorName);
		// New listeners are made on every bind so a reused row acts on its current item.
		NewsletterItemClickListener newsletterItemClickListener = new NewsletterItemClickListener(
				this, item);
		vh.catalogNameView.setOnClickListener(newsletterItemClickListener);
		String categoryName = item.categoryName;
		// A null categoryName shows as blank text instead of failing in length().
		if (categoryName == null)
		{
			categoryName = "";
		}
		else if (categoryName.length() > 12)
		{
			// Names over 12 characters keep only the first 8 plus an ellipsis: a 15-character name
			// becomes 8 characters and "...", 11 in all, while names of 9 to 12 characters are
			// shown whole.
			categoryName = categoryName.substring(0, 8) + "...";
		}
		vh.nameView.setText(categoryName);
		vh.nameView.setOnClickListener(new NewsletterMoreClickListener(this,item));
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemInfo item = (ItemInfo) items.get(position);
		NewsletterViewHolder vh;
		if (convertView == null)
		{
			vh = new NewsletterViewHolder(this);
			convertView = inflater.inflate(
					R.layout.catalog_newsletter_block_item, parent, false);
		}
		else
		{
			vh = (NewsletterViewHolder) convertView.getTag();
		}
		vh.nameView = (TextView) convertView
				.findViewById(R.id.catalog_newletter_list_block_item_name);
		vh.catalogNameView = (TextView) convertView
				.findViewById(R.id.catalog_newletter_list_block_item_catalogname);
		convertView.setTag(vh);
		bindView(convertView, item);
		return convertView;
	}

}
