/*
 * Feeds SingleListBlock's list with icon rows that show a label, an introduction, an author line
 * and a short status, plus an optional trailing "more" row. getView picks either the "more" row or
 * a book row, reuses or creates a SingleListViewHolder, refreshes its child views and passes the
 * view to bindView, which reads the holder back from the tag. Clicks on the "more" row go to the
 * owner's clickListener, and owner.maxCount and owner.minCount decide whether that row appears.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

final class SingleListAdapter extends BaseAdapter
{
	protected ArrayList items;
	
	protected LayoutInflater inflater;
	
	protected Context context;
	
	private ListView listView;
	
	final SingleListBlock owner;

	public SingleListAdapter(SingleListBlock owner, Context context, ArrayList items,ListView list)
	{
		super();
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.listView = list;	
	}

	protected void bindView(View view, ItemInfo info, int position)
	{
		SingleListViewHolder holder = (SingleListViewHolder)view.getTag();
		
		holder.iconShadow.setImageResource(R.drawable.icon_shadow);

		// The icon's tag receives the summary text; when summary is null, the tag keeps whatever
		// value a previous bind left.
		String url = "";
		if (info.summary != null) {
			url = info.summary;
			holder.icon.setTag(url);
		}

	
		holder.label.setText(info.authorName);
        String synopsis = info.coverUrl;
       
        if (synopsis != null && synopsis.length() > 0) {
        	String syn = synopsis.trim();
        	
        	// The text is prefixed with the introduction label string; null or empty text blanks
        	// the field for reused rows.
        	holder.introText.setText(owner.context.getString(R.string.listening_introduce) + syn);
        } else {
        	holder.introText.setText("");
        }
        
        
        if (info.categoryName != null ) {
        	// The author name is prefixed with the author label string; a null name blanks the
        	// line.
        	holder.authorText.setText(owner.context.getString(R.string.author_name_msg) + info.categoryName);
        } else {
        	holder.authorText.setText("");
        }
        String status = info.format;
        
        // The status is cut to its first two characters, so "ABCD" shows "AB"; shorter or null
        // values are shown as they are.
        if (status != null && status.length() > 2) {
        	status = status.substring(0, 2);
        	
        }
        holder.catalogText.setText(status);
	}

	public int getCount()
	{
		// An extra position for the "more" row exists only while minCount <= size < maxCount. For
		// example, with minCount 2 and maxCount 8, 8 items give 8 rows and 5 items give 6.
		if (items.size() < owner.maxCount && items.size() >= owner.minCount) {
			return items.size() + 1;
		}
		return items.size();
	}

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
		SingleListViewHolder holder;
		
		View view;
		// The "more" row is inflated afresh on every call and tagged "more" so that recycling can
		// tell it apart from book rows.
		if(position == items.size() && items.size() >= owner.minCount && items.size() < owner.maxCount) {
			LinearLayout moreLayout = (LinearLayout)inflater.inflate(R.layout.bookmark_item_more, parent, false);
			moreLayout.getLayoutParams().height = (int) owner.context.getResources().getDimension(R.dimen.ListItem_height_layout);
			
			TextView textView = ((TextView)moreLayout.findViewById(R.id.more));
			textView.setText(R.string.more_content);
			
			// Taps on this row go to the owner's clickListener, which the shorter constructors
			// leave null.
			moreLayout.setOnClickListener(owner.clickListener);
			moreLayout.setTag("more");
			view = moreLayout;
		} else {
			ItemInfo info = (ItemInfo)items.get(position);
			if(convertView == null) {
				view = inflater.inflate(R.layout.correlation_classify_block_item, parent, false);
				holder = new SingleListViewHolder(this);

			} else {
				// A recycled "more" row has a String tag instead of a holder, so a new row and
				// holder replace it.
				if(convertView.getTag() instanceof String && ((String)convertView.getTag()).equals("more")){
					holder = new SingleListViewHolder(this);
					convertView = inflater.inflate(R.layout.correlation_classify_block_item, parent, false);
				} else {
					holder = (SingleListViewHolder)convertView.getTag();
				}
				view = convertView;
			}
			// Lookups run on every call, so new and reused holders both point at the returned
			// view's children.
			holder.iconShadow = (ImageView)view.findViewById(R.id.correlation_classify_block_item_icon_shadow);
			holder.icon = (ImageView)view.findViewById(R.id.correlation_classify_block_item_icon);
			holder.label = (TextView)view.findViewById(R.id.correlation_classify_block_item_label);
			holder.introText = (TextView)view.findViewById(R.id.correlation_classify_block_item_data);
			holder.authorText = (TextView)view.findViewById(R.id.correlation_classify_block_item_author);
			holder.catalogText = (TextView)view.findViewById(R.id.correlation_classify_block_item_rightimage_catalog);
			
			view.setBackgroundResource(R.drawable.list_item_bg);
			view.setTag(holder);
	
			bindView(view, info, position);
		}
		
		return view;
	}	
}
