package com.obletec.bplusc.reader.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows bookmark maps keyed "chapterName" and "location". displayMode must not be null; it picks
 * the second line's text.
 */
public class BookmarkAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList items;
	private String displayMode;
	private int lastPosition;

	public BookmarkAdapter(Context context, ArrayList items, String displayMode) {
		this.context = context;
		this.items = items;
		mInflater = LayoutInflater.from(this.context);
		this.displayMode = displayMode;
	}

	/**
	 * Empties the very list object passed in. items stays non-null, so getCount still works.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * items must not be null here.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		if(this.items == null){
		}
		lastPosition = position;

		BookmarkViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			holder = null;
			if (holder == null) {
				holder = new BookmarkViewHolder(this);
			}
			convertView = mInflater.inflate(R.layout.bookmark_list_one_item,
					null);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			holder.chapterNameView = (TextView) convertView
					.findViewById(R.id.text);
			holder.addTimeView = (TextView) convertView
					.findViewById(R.id.addtime);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (BookmarkViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.chapterNameView.setText((CharSequence) ((Map) items.get(position)).get("chapterName"));

		// "location" must parse as an int. It is 0-based, and +1 gives the shown page.
		final int pageNum = Integer.parseInt(((Map) items.get(position)).get("location").toString()) +1;

		String mod = context.getString(R.string.book_mark_page_name_1)
				+ Integer.toString(pageNum)
				+ context.getString(R.string.book_mark_page_name_2);

		// Mode "1" shows no second line. Mode "5" passes pageNum/1000 to TimeFormatter, so
		// location 59999 gives 60. Mode "3" shows the raw location. Other modes show location+1.
		if (displayMode.equalsIgnoreCase("1")) {
			mod = "";
		}
		
		if(displayMode.equalsIgnoreCase("5"))
		{
			mod = "   " + TimeFormatter.formatTime(context, pageNum/1000);
		}
		
		if (displayMode.equalsIgnoreCase("3")) {
			mod = context.getString(R.string.book_mark_page_name_1)
					+ Integer.toString(pageNum - 1)
					+ context.getString(R.string.book_mark_page_name_2);
		}

		holder.addTimeView.setText(mod);
		return convertView;
	}

}
