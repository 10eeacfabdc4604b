/*
 * An expandable list adapter over two parallel lists. groups holds one map per group, and each
 * map's "contentName" value becomes the group title. children holds, at the same index, a list of
 * maps whose "noteContent" values become the child rows. Each row view is inflated fresh, with the
 * background and text colour taken from SkinManager.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Map;

public class RecentlyReadNoteAdapter extends BaseExpandableListAdapter {
    final RecentlyReadNoteView owner;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Each element is a Map read by the key "contentName".
     */
    ArrayList groups;

    /**
     * Parallel to groups; each element is an ArrayList of Maps read by the key "noteContent".
     */
    ArrayList children;

    public RecentlyReadNoteAdapter(final RecentlyReadNoteView view, Context c,
            ArrayList group, ArrayList child) {
        owner = view;

        context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groups = group;
        children = child;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example, group 2 child 5 gives 2005. Ids stay
        // distinct only while a group has fewer than 1000 children.
        return groupPosition * 1000 + childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new layout and no row is reused.
        View layout = inflater.inflate(
                R.layout.myspace_note_child, null);
        layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        TextView text = (TextView) layout.findViewById(R.id.myspace_note_child);
        // The "noteContent" value must be non-null, or toString throws NullPointerException.
        text.setText(((Map) ((ArrayList) children.get(groupPosition))
                .get(childPosition)).get("noteContent").toString());
        text.setTextColor(SkinManager.getColor(R.color.Tab_Title_Text_Other));
        return layout;
    }

    public int getChildrenCount(int groupPosition) {
        // children must have an entry at every group index, or get throws
        // IndexOutOfBoundsException.
        return ((ArrayList) children.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View layout = inflater.inflate(
                R.layout.myspace_note_group, null);
        TextView text = (TextView) layout.findViewById(R.id.myspace_note_group_item_data);
        text.setVisibility(View.VISIBLE);
        layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
        text.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        // The "contentName" value must be non-null for the same reason.
        text.setText(((Map) groups.get(groupPosition)).get("contentName")
                .toString());
        return layout;
    }

    public boolean hasStableIds() {
        // Ids come from positions rather than from the data, so they are not reported as stable.
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
