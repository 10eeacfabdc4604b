/*
 * Handles a buy button press. The button's Integer tag, the row position, picks a UserInfo whose
 * book id and chapter id become the block's selectedCpId and selectedProductId. The block's
 * CreateOrderTask then goes to LoginManager.requireLogin.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.view.View;
import android.widget.Button;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.order.UserInfo;

class PurchaseClickListener implements View.OnClickListener
{
    final PurchaseBlock block;
    
    PurchaseClickListener(PurchaseBlock block)
    {
        this.block = block;
    }

    @Override
    public void onClick(View v)
    {
        Button button = (Button)v;
        int position = (Integer)button.getTag();
        block.selectedCpId = ((UserInfo)block.items.get(position)).getBookId();
        block.selectedProductId = ((UserInfo)block.items.get(position)).getChapterId();
        LoginManager.requireLogin(block.blockContext, block.loginTask);
    }

}
