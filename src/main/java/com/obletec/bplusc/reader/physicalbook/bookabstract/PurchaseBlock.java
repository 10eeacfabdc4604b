/*
 * Purchase panel for a paper book, showing either a list of purchase options or one out-of-stock
 * row. The constructor stores the options and Handler, then initList picks PurchaseOptionAdapter
 * or OutOfStockAdapter and fixes the list height. Each row routes its views through contentView,
 * purchaseHolder and bindPurchaseViews. A buy click goes to PurchaseClickListener, which records
 * selectedCpId and selectedProductId and hands loginTask to LoginManager.requireLogin.
 * CreateOrderTask then opens the loading dialog that dismissLoadingDialog closes.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

public class PurchaseBlock extends AbstractBlockView implements UiResourceUpdatable
{

    /**
     * Purchase options; PurchaseClickListener casts these entries to UserInfo and reads them by
     * button position.
     */
    ArrayList items = null;

    private Dialog dialog = null;

    private ListView listView;

    private BaseAdapter listAdapter;
    
    /**
     * The row view built most recently by an adapter; bindPurchaseViews looks up its children
     * here, so it must be set first.
     */
    View contentView;
    
    /**
     * Set by PurchaseClickListener on each buy click and sent as "cpId" by CreateOrderTask; it is
     * null until a button is pressed.
     */
    String selectedCpId = null;

    String selectedProductId = null;

    PurchaseViewHolder purchaseHolder = null;
    
    View.OnClickListener clickListener = new PurchaseClickListener(this);
    
    ImageView outOfStockImage ;
    
    Context blockContext;
    
    Handler handler;
    
    /**
     * Created once per block, so every buy click hands the same task to LoginManager.
     */
    LoginCallback loginTask = new CreateOrderTask(this);

    public PurchaseBlock(Context context, String title, ArrayList paperBookPriceDataList, Handler handler)
    {
        super(context, title, false);
        this.blockContext = context;
        this.items = paperBookPriceDataList;
        this.handler = handler;
        
        initList();
    }

    /**
     * 显示进度对话框
     */
    final void showLoadingDialog(String loadingHint)
    {
        // The dialog is kept so that dismissLoadingDialog can dismiss it.
        dialog = ModelessDialogHolder.showDialog(blockContext, "", loadingHint + "", true, false, false);
    }

    private void initList()
    {
        // Must run first: listView is assigned only inside updateUIResource, and only when
        // contentLayout is non-null, and every call below uses it.
        updateUIResource();
        listView.setFocusable(false);
        if (items != null && items.size() > 0)
        {
            listAdapter = new PurchaseOptionAdapter(this, blockContext, items);
            listView.setAdapter(listAdapter);
            
            float height = blockContext.getResources().getDimension(R.dimen.ListItem_height_layout);
            float selfHeight = blockContext.getResources().getDimension(R.dimen.ListItem_height_layout_pricePurchase_phy);
            // Example: 3 options at a 60px item height, minus a 20px purchase offset, give 3 * 60
            // - 20 = 160px.
            listView.getLayoutParams().height = (int)(height * items.size() - selfHeight);
            listView.setDividerHeight(0);
        }
        else
        {
            listAdapter = new OutOfStockAdapter(this, blockContext);
            listView.setAdapter(listAdapter);
            float height = blockContext.getResources().getDimension(R.dimen.ListItem_height_layout);
            float selfHeight = blockContext.getResources().getDimension(R.dimen.chapter_list_bottom_error);
            // The single out-of-stock row gets one item height plus the chapter_list_bottom_error
            // dimension; for example, 60px + 40px = 100px.
            listView.getLayoutParams().height = (int)(height  + selfHeight);
            listView.setDividerHeight(0);
        }

    }

    /**
     * Finds and skins the children of contentView into purchaseHolder and outOfStockImage. It does
     * nothing while contentView is null, so callers set contentView and a fresh purchaseHolder
     * first. Each call replaces the references left by the previous row.
     */
    final void bindPurchaseViews()
    {
        if (contentView != null)
        {
            purchaseHolder.priceText = (TextView)contentView.findViewById(R.id.price_text);
            purchaseHolder.priceText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            purchaseHolder.discountText = (TextView)contentView.findViewById(R.id.discount_text);
            purchaseHolder.discountText.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
            purchaseHolder.purchaseButton = (Button)contentView.findViewById(R.id.purchase_button);
            purchaseHolder.purchaseButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            purchaseHolder.purchaseButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
            outOfStockImage = (ImageView)contentView.findViewById(R.id.out_of_stock_image);
            outOfStockImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_dialog_information));
        }
    }

    public void dismissLoadingDialog()
    {
        // Clearing the field makes calls after the first dismissal do nothing.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    public String getSelectedCpId()
    {
        return selectedCpId;
    }

    @Override
    protected void initContent()
    {
        // The inflated single_list layout holds block_inner_list, which updateUIResource looks up.
        contentLayout = (LinearLayout)inflater.inflate(R.layout.single_list, null);
    }

    @Override
    public void onMoreClicked()
    {

    }

    public String getProductId()
    {
        return selectedProductId;
    }

    @Override
    public void updateUIResource()
    {
        // While contentLayout is null, listView keeps its previous value.
        if (contentLayout != null)
        {
            listView = (ListView)contentLayout.findViewById(R.id.block_inner_list);
            listView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        }
    }

}
