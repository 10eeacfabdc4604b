/*
 * Routes menu clicks by the clicked view's tag, read as an integer. Tag 0 reloads cart info, 3
 * requires login with the detail's login callback, 7 asks to clear the cart, and 32 or 33 opens
 * the login page with the failure callback. Each of these first dismisses the menu, and any other
 * tag does nothing.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

class OptionClickListener implements View.OnClickListener {
    final ShoppingCartDetail detail;

    OptionClickListener(ShoppingCartDetail d) {
        detail = d;
    }

    @Override
    public void onClick(View v) {
        // The tag must be set and numeric: a null tag fails on toString, and a non-numeric tag
        // makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(v.getTag().toString())) {
        case 0: {
            detail.menuView.dismiss();
            detail.requestCartInfo();
            break;
        }
        case 3: {
            detail.menuView.dismiss();
            LoginManager.requireLogin(detail.context, detail.loginCallback);
            break;
        }
        case 7: {
            detail.menuView.dismiss();
            detail.showClearCartDialog();
            break;
        }
        case 32:
        case 33: {
            detail.menuView.dismiss();
            LoginManager.openLoginPageWithCallback(ShoppingCartDetail.instance,
                    LoginManager.getLoginOption(), detail.loginFailureCallback);
            break;
        }
        default:
            break;
        }
    }
}
