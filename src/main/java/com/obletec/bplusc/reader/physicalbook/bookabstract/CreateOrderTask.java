/*
 * Starts order creation for the purchase option chosen in a PurchaseBlock. PurchaseClickListener
 * hands the block's instance to LoginManager.requireLogin. Its execute either warns that there is
 * no network, or sends a request that carries the block's selectedCpId.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.CheckUserAuthPresenter;
import com.renvilia.reader.qljx.R;

class CreateOrderTask extends LoginCallback
{
    final PurchaseBlock block;
    
    CreateOrderTask(PurchaseBlock block)
    {
        this.block = block;
    }

    @Override
    public void execute()
    {
        // 点击购买按钮
        // 判断网络情况，给出提示,无网络点击无效；
        if (!NetworkStateManager.getInstance(block.blockContext).isConnected())
        {
            Toast.makeText(block.blockContext, block.blockContext.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // 创建订单
            block.showLoadingDialog(block.blockContext.getString(R.string.paperbookprice_creatorder));
            // The loading dialog is already showing; PurchaseBlock.dismissLoadingDialog dismisses it.
            Bundle bundle = new Bundle();
            // The presenter gets the block's Handler. selectedCpId must already be set by
            // PurchaseClickListener, or "cpId" is stored as null in the bundle.
            CheckUserAuthPresenter checkUserAuthPresenter = new CheckUserAuthPresenter(block.blockContext, block.handler);
            bundle.putString("cpId", block.selectedCpId);
            checkUserAuthPresenter.sendRequestWithParams(bundle);
        }      
    }

}
