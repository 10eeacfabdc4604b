/*
 * Shows a list of PayInfo price entries inside a SingleListBlock2 and opens PhysicalBookAbstract
 * for a tapped entry. PriceItemAdapter builds each row by writing the row's view, holder, label
 * and price into this block's shared fields. It then calls updateUIResource, which skins that one
 * row and fills its texts. The shared fields only describe the row built most recently, so
 * updateUIResource must follow each assignment. The list is sized to hold every row at the
 * two-line item height, with its scroll bar hidden.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.order.PayInfo;
import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.block.BlockInfo;
import com.obletec.bplusc.reader.ui.block.SingleListBlock2;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PhysicalBookListBlock extends SingleListBlock2 implements UiResourceUpdatable
{
    private Context blockContext;

    /**
     * Holds the arrayList argument, not the contentList handed to the superclass; onListItemClick
     * reads names from it by row id.
     */
    private ArrayList contentList = null;

    private ArrayList blockList = null;

    ViewHolder holder = null;

    View itemView;

    public PriceItemAdapter priceAdapter;
    /**
     * Label and price of the row being built, set by PriceItemAdapter and read by
     * updateUIResource; with no price found, the price view is left as it was.
     */
    String priceText = "";
    String labelText = "";
    private String pageId;
    private String blockId;

    public PhysicalBookListBlock(Context context, String title, ArrayList contentList, boolean bExpandable,
            ArrayList arrayList)
    {
        super(context, title, contentList, bExpandable);
        blockContext = context;
        this.contentList = arrayList;

        priceAdapter = new PriceItemAdapter(this, blockContext, arrayList);
        listView.setAdapter(priceAdapter);

        int height = (int)this.context.getResources().getDimension(R.dimen.ListItem_height_twoLine_layout);
        // The height is set only here. Example: 3 items at a 60px two-line item height fix the
        // list at 3 * 60 = 180px.
        listView.getLayoutParams().height = height * arrayList.size();
        listView.setVerticalScrollBarEnabled(false);
        
    }

    /**
     * Same as the five-argument form, but it also keeps the page and block ids that
     * onListItemClick passes on.
     */
    public PhysicalBookListBlock(Context context, String title, ArrayList contentList, boolean bExpandable,
            ArrayList arrayList, String pageId, String blockId)
    {
        this(context,title,contentList,bExpandable,arrayList);
        this.pageId = pageId;
        this.blockId = blockId;
        this.title = title;
    }
    
    public PhysicalBookListBlock(Context context, String title, ArrayList contentList, boolean bExpandable,
            ArrayList arrayList, String pageId, String blockId, ArrayList bizParamList)
    {
        this(context,title,contentList,bExpandable,arrayList);
        this.pageId = pageId;
        this.blockId = blockId;
        this.title = title;
    }

    /**
     * The tapped row's id equals its position in PriceItemAdapter and picks the PayInfo whose name
     * becomes CONTENT_ID_TAG. PAGE_ID_TAG and BLOCK_ID_TAG carry the constructor's ids, which are
     * null with the five-argument constructor.
     */
    @Override
    protected void onListItemClick(AdapterView l, View v, int position, long id)
    {
        Intent intent = new Intent(this.blockContext, PhysicalBookAbstract.class);
        
        if (contentList != null)
        {
            intent.putExtra("CONTENT_ID_TAG", ((PayInfo)contentList.get((int)id)).getName());
        }
        else if (blockList != null)
        {
            intent.putExtra("CONTENT_ID_TAG", ((BlockInfo)blockList.get((int)id)).getName());
        }
        intent.putExtra("PAGE_ID_TAG",this.pageId);
        intent.putExtra("BLOCK_ID_TAG",this.blockId);
        blockContext.startActivity(intent);
        
    }

    @Override
    public void onMoreClicked()
    {
        
    }

    @Override
    public void clearState()
    {
        super.clearState();
    }

    /**
     * Reskins and refills only the row last handed over by PriceItemAdapter. Before any row is
     * built, itemView is null and only the superclass update runs.
     */
    @Override
    public void updateUIResource()
    {
        super.updateUIResource();
        // 更新itemView
        if (itemView != null)
        {
            itemView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
            holder.labelView = (TextView)itemView.findViewById(R.id.rank_block_item_label);
            holder.labelView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.labelView.setText(labelText);
            holder.dataView = (TextView)itemView.findViewById(R.id.rank_block_item_data);
            if (priceText != "")
            {
                // Example: a priceText of "12.50" shows as "￥ 12.50  " in the red text colour.
                holder.dataView.setText("￥ " +priceText + "  ");
                holder.dataView.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
            }
        }
    }


}
