/*
 * Handles a tap on a physical book's add-to-cart button and picks one of three outcomes. If the
 * owning view already marks the book as in the cart, it shows a repeat notice. A logged-in user
 * gets a progress dialog and a presenter request. A guest gets a local cart entry. The listener
 * reads and writes the shared package-visible fields of the PhysicalBookAbstractView it was built
 * with.
 */
package com.obletec.bplusc.reader.physicalbook.bookabstract;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.CartItem;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddToCartPresenter;
import com.renvilia.reader.qljx.R;

class AddToCartClickListener implements View.OnClickListener {
    final PhysicalBookAbstractView view;

    AddToCartClickListener(PhysicalBookAbstractView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // inCart is set by the guest path below or by the view's setInCart, so a second guest tap
        // lands here.
        if (this.view.inCart) {
            Toast.makeText(this.view.blockContext,
                    this.view.blockContext
                            .getString(R.string.add_to_cart_repet),
                    Toast.LENGTH_SHORT).show();
        }
        else {
            if (LoginModel.obtainInstance(
                    this.view.blockContext)
                    .isLoggedIn()) {
                this.view.showProgressDialog(this.view.blockContext
                        .getString(R.string.paperbookprice_addtocarting));
                Bundle param = new Bundle();
                // The view's handler goes to the presenter; it is null when the view came from the
                // three-argument constructor.
                AddToCartPresenter mPresenter = new AddToCartPresenter(
                        this.view.blockContext,
                        this.view.handler);
                param
                        .putString("contentId",
                                this.view.bookInfo.getContentId());
                mPresenter.sendRequestWithParams(param);
            }
            else {
                CartItem cartItem = new CartItem(this.view.bookInfo
                        .getContentId());
                // With two items already stored the guest add still goes ahead; with three or more
                // it is refused.
                if (CartItem.getCartItems().size() > 2) {
                    Toast.makeText(this.view.blockContext,
                            this.view.blockContext
                                    .getString(R.string.guest_add_to_cart_fail),
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    cartItem.updateInCart();
                    this.view.inCart = true;
                    Toast.makeText(this.view.blockContext,
                            this.view.blockContext
                                    .getString(R.string.check_user_addtocart_success),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
