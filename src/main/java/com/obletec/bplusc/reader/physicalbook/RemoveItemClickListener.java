package com.obletec.bplusc.reader.physicalbook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.app.ConfirmDialogHolder;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * when user click the remove btn of the item in datalist, will pop out a Dialog
 * asking the user to confirm
 */
final class RemoveItemClickListener implements View.OnClickListener
{
    /**
     * Fixed when the row is bound and never updated afterwards.
     */
    int position;
    
    ArrayList items;
    
    ListView listView;
    
    final CartItemAdapter2 adapter;
    
    View dialogView;
    
    public RemoveItemClickListener(CartItemAdapter2 adapter2, ArrayList itemList, int curPos, ListView lv)
    {
        adapter = adapter2;
        position = curPos;
        items = itemList;
        listView = lv;
    }

    @Override
    public void onClick(View v)
    {       
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (dialogView == null || !dialogView.isShown()) {
            dialogView = LayoutInflater.from(adapter.cart.activity).inflate(
                    R.layout.alert_dialog_no_title, null);
            TextView alertText = (TextView) dialogView
                    .findViewById(R.id.alert_text);
            alertText.setText(adapter.cart.activity
                    .getString(R.string.shoppingcart_button_message));
            alertText.setTextColor(SkinManager.getColor(R.color.white));
            // The removal request is sent only if the user confirms.
            new ConfirmDialogHolder(adapter.cart.activity, dialogView)
                    .setConfirmAction(new RemoveConfirmTask(this)).show();
        }
    }
    
}
