package com.obletec.bplusc.reader.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows note maps and tolerates a null item list.
 */
public class NoteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList items;
	private String displayMode;
	private int lastPosition;

	public NoteAdapter(Context context, ArrayList items, String displayMode) {
		this.context = context;
		this.items = items;
		mInflater = LayoutInflater.from(this.context);
		this.displayMode = displayMode;
	}

	/**
	 * Empties the caller's list, then drops it. getCount returns 0 until setItems supplies a new
	 * list.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : (Map) items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when items is null. getCount is 0 then, so ListView asks for no rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls to findViewById() on each row.
		
		View ret = null;
		
		
		if (items != null) {

			lastPosition = position;
			NoteViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) 
			{
				holder = null;
				if (holder == null) {
					holder = new NoteViewHolder(this);
				}
				convertView = mInflater.inflate(R.layout.myspace_note_child, null);
	
				// Creates a ViewHolder and store a reference to the child
				// view we want to bind data to.
				holder.noteView = (TextView) convertView.findViewById(R.id.myspace_note_child);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (NoteViewHolder) convertView.getTag();
			}
	
			// Bind the data efficiently with the holder.
			holder.noteView.setText((CharSequence) ((Map) items.get(position)).get("noteId"));
	
			// The row ends up showing "noteContent". That value must be a CharSequence or null.
			holder.noteView.setText((CharSequence) ((Map) items.get(position)).get("noteContent"));
			
			ret = convertView;
		}

		
		

		return ret;
	}

}
