/*
 * Lists version types, one row per HashMap item, showing the item's keys[0] value. Each row has a
 * radio button that is checked only for owner.selectedIndex. All rows share one
 * VersionTypeRadioClickListener, which reads the row's Integer tag to change the owner's selection
 * and refresh the list.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.util.HashMap;
import java.util.List;

public class VersionTypeAdapter extends BaseAdapter {
    final OptionVersionType owner;

    private Context context = null;
    private List items = null;
    /**
     * Holds the row layout resource id passed to the constructor; getView inflates it for every
     * row.
     */
    private int selectedPosition = 0;
    private TextView titleView;
    private RadioButton checkBox;
    private View.OnClickListener clickListener = new VersionTypeRadioClickListener(this);
    private String[] keys = null;

    public VersionTypeAdapter(OptionVersionType owner, Context context, List items, int version_type_layout_gui, String[] keys,
            int[] texts) {
        super();
        this.owner = owner;
        this.context = context;
        this.items = items;
        this.selectedPosition = version_type_layout_gui;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        // items must be non-null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);

        // Each call inflates a new row from the layout id held in selectedPosition.
        view = inflater.inflate(selectedPosition, null);
        // VersionTypeRadioClickListener reads this tag from the radio button's parent, so
        // check_flag must sit directly inside the row's root layout.
        view.setTag(Integer.valueOf(position));
        titleView = (TextView)view.findViewById(R.id.version_type);
        checkBox = (RadioButton)view.findViewById(R.id.check_flag);
        // Each item must be a HashMap holding keys[0]; a missing value throws NullPointerException
        // on toString.
        titleView.setText(((HashMap)items.get(position)).get(keys[0]).toString());

        if (position == owner.selectedIndex) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(clickListener);

        return view;
    }
}
