/*
 * Base block that shows a list of strings at a fixed height and leaves row taps to subclasses
 * through onListItemClick. The constructor builds two adapters over the same list, shows
 * TextListAdapter in the ListView and stores SimpleTextAdapter in the inherited listAdapter field.
 * TextListAdapter reads pageCount, moreClickListener and the two background flags from here
 * whenever it builds rows.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public abstract class SingleListBlock2 extends AbstractBlockView {

    protected ListView listView;

    private TextListAdapter textListAdapter;

    private boolean fixedHeight = true;

    private SimpleTextAdapter simpleAdapter;

    public Context context;

    /**
     * Total item count. TextListAdapter adds a more row only while fewer items than this are
     * loaded, so at 0 no more row appears.
     */
    int pageCount = 0;

    View.OnClickListener moreClickListener = null;

    boolean roundedBackground = false;

    protected boolean flatBackground = false;

    public SingleListBlock2(Context context, String blockTitle, ArrayList list, boolean hasMoreButton) {
        super(context, blockTitle, hasMoreButton);
        this.context = context;
        setupList(context, list);
        listAdapter = simpleAdapter;
    }

    private void setupList(Context context, ArrayList list) {
        // A null list hides the list view instead of wiring adapters.
        if(list != null){
            if(contentLayout != null){
                listView = (ListView) contentLayout.findViewById(R.id.block_inner_list);
                listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.cacheColorHint)));
                listView.setDividerHeight(1);
            }
            listView.setFocusable(false);
            textListAdapter = new TextListAdapter(this, context, list);
            simpleAdapter = new SimpleTextAdapter(context, list);
            
            listView.setAdapter(textListAdapter);
            listView.setOnItemClickListener(itemClickListener);
            if (fixedHeight) {            
                // One item height per string: 5 strings at 48 pixels give 240. The item height is
                // cast to int before multiplying.
                listView.getLayoutParams().height = (int)(this.context.getResources().getDimension(R.dimen.ListItem_height_layout)) * list.size();
            }
            listView.setOnItemLongClickListener(new ItemLongClickConsumer(this));
        }
        else
        {
            listView = (ListView)contentLayout.findViewById(R.id.block_inner_list);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Initialized before the constructor body runs, so setupList can install it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickForwarder(this);

    protected abstract void onListItemClick(AdapterView parent, View view, int position, long id);

    
    @Override
    protected void initContent(){
        contentLayout = (LinearLayout) inflater.inflate(R.layout.single_list, null);
    }
    
    @Override
    public void clearState() {
        super.clearState();
        listView = null;
        textListAdapter = null;
        simpleAdapter = null;
        moreClickListener = null;
    }

}
