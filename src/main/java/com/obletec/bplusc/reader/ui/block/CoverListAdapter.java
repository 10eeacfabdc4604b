/*
 * Feeds CoverListBlock's list with book rows that show a cover, a name, a synopsis, an author and
 * a rating, plus an optional trailing "more" row. The adapter writes into its owner: bindView
 * records the current holder and view in lastHolder and lastView, then calls owner.applyTheme2,
 * which styles exactly that pair, so the two steps must run in that order. Cover images come from
 * the block's static uriCache, keyed by the item's summary. Each holder is registered in
 * owner.holders so that clearState can release the cover bitmaps.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.MaskingRatingBar;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class CoverListAdapter extends BaseAdapter
{
	protected ArrayList items;
	
	protected LayoutInflater inflater;
	
	protected Context context;
	
	final CoverListBlock owner;

	public CoverListAdapter(CoverListBlock owner, Context context, ArrayList items,ListView list)
	{
		super();
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
	
	protected void bindView(View view, ItemInfo info, int position)
	{		
		// This must be set before applyTheme2 runs at the end of this method, because applyTheme2
		// reads lastHolder and lastView.
		owner.lastHolder = (CoverListViewHolder)view.getTag();
		owner.lastView = view;
		
		// A missing key clears the image, so a recycled row does not keep the previous book's
		// cover.
		if (null != CoverListBlock.uriCache.get(info.summary)) {
			Uri uri = Uri.parse(String.valueOf(CoverListBlock.uriCache.get(info.summary)));
			owner.lastHolder.cover.setImageURI(uri);
		} else {
			owner.lastHolder.cover.setImageURI(null);
		}
		owner.lastHolder.title.setText(info.authorName);
		// Null or empty text blanks the field, so a reused row shows no stale synopsis; otherwise
		// surrounding whitespace is trimmed.
		String synopsis= info.coverUrl;
		if( synopsis != null && synopsis.length() > 0)
        {
			synopsis =synopsis.trim();
			owner.lastHolder.synopsis.setText( synopsis);	
        } else{
        	owner.lastHolder.synopsis.setText("");
        }
		
		if (info.categoryName != null ) {
			owner.lastHolder.author.setText(info.categoryName);
		} else {
			owner.lastHolder.author.setText("");
		}
		// The stored value is halved and raised by 0.5, so a rating string of "7" shows 4.0; null
		// shows 0, and a non-numeric string makes Float.valueOf throw.
		if (info.rating != null)
			owner.lastHolder.ratingBar.setRating((Float.valueOf(info.rating).floatValue()/2)+0.5f);
		else
			owner.lastHolder.ratingBar.setRating(0);
		owner.applyTheme2();
		
	}

	public int getCount()
	{
		// One extra slot is reported for the "more" row only while the item count is at least
		// minCount and below maxCount. With minCount 3 and maxCount 10, 5 items give 6 rows and 10
		// items give 10; with both counts at 0, no row is added.
		if (items.size() < owner.maxCount && items.size() >= owner.minCount) {
			return items.size() + 1;
		}
		return items.size();
	}

	/**
	 * Valid only for positions below items.size(); the "more" position is past the end of the
	 * list.
	 */
	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view;
		
		// The condition matches getCount, so this is exactly the position after the last item. The
		// view is rebuilt on every call and tagged "more" so that it is never reused as a book
		// row.
		if(position == items.size() && items.size() >= owner.minCount && items.size() < owner.maxCount) {
			owner.moreView = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
			owner.moreView.getLayoutParams().height = (int) owner.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			owner.moreView.setOnClickListener(owner.moreClickListener);
			owner.moreView.setTag("more");
			
			owner.styleMoreView();
			view = owner.moreView;
		} else {
			ItemInfo info = (ItemInfo)items.get(position);
			CoverListViewHolder holder;
			if(convertView == null) {
				view = inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
				holder = new CoverListViewHolder(owner);
			} else {
				// A recycled "more" row carries a String tag instead of a holder, so a fresh book
				// row and holder replace it.
				if(convertView.getTag() instanceof String && ((String)convertView.getTag()).equals("more")){
					convertView = inflater.inflate(R.layout.cover_name_synopsis_block_item, parent, false);
					holder = new CoverListViewHolder(owner);
				} else {
					holder = (CoverListViewHolder)convertView.getTag();
				}
				view = convertView;
			}
			// Added once, so a reused holder appears in the list only one time.
			if (!owner.holders.contains(holder))
				owner.holders.add(holder);
			// Child views are looked up again on every call, even for a reused holder, so the
			// holder always matches the view being returned.
			holder.cover = (MaskingImageView)view.findViewById(R.id.cover_name_synopsis_block_item_icon);
			holder.title = (TextView)view.findViewById(R.id.cover_name_synopsis_block_item_label);
			holder.synopsis = (TextView)view.findViewById(R.id.cover_name_synopsis_block_item_data);
			holder.author = (TextView)view.findViewById(R.id.cover_name_synopsis_block_item_author);
			holder.coverShadow = (ImageView)view.findViewById(R.id.cover_name_synopsis_block_item_icon_shadow);
			holder.ratingBar = (MaskingRatingBar)view.findViewById(R.id.cover_name_synopsis_block_item_rightimage_ratingbar);
			
			// The tag lets the next recycle and bindView find this holder.
			view.setTag(holder);
	
			bindView(view, info, position);
		} 
		return view;
	}	
}
