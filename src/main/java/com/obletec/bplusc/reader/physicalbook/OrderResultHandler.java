package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.obletec.bplusc.controls.ProgressAlertDialog;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * Replies for one provider's block of the cart page, like ShoppingCartHandler for the detail
 * screen: 56 remove, 57 count change, 58 guest cart, 43 the auth check before settling.
 */
class OrderResultHandler extends Handler {
    final ShoppingCartView2 view;

    OrderResultHandler(ShoppingCartView2 view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        String code = String.valueOf(msg.arg1);
        view.dismissCancelDialog();
        ProgressAlertDialog.cleanupDialogs();
        if (msg.what == 0) {
            return;
        }
        if ("-1".equals(code) || "7071".equals(code)) {
            if (!ErrorDialog.checkAndDismissDialogs(view.activity)) {
                new ErrorDialog(view.activity).handleError(true, code, new ResendListener() {
                    public void resendRequest(boolean resend) {
                        if (resend && view.requestCode == 43) {
                            view.loginCallback.execute();
                        } else if (resend) {
                            view.purchaseContent(view.requestCode == 56 ? 1 : 2, view.contentId, view.count, view.index);
                        }
                    }
                });
            }
            view.refreshPrice();
            return;
        }
        if (view.handleErrorCode(code)) {
            view.refreshPrice();
            return;
        }
        XmlDocument response = (XmlDocument) msg.obj;
        switch (msg.what) {
        case 56:
        case 57:
        case 58:
            if (!"0".equals(code) || response == null) {
                showError(code);
                view.refreshPrice();
                return;
            }
            view.loadCartData(response, msg.what == 56 ? 1 : msg.what == 57 ? 2 : 4);
            if (msg.what == 56) {
                Toast.makeText(view.activity, R.string.shoppingcart_delete_success, Toast.LENGTH_SHORT).show();
            }
            view.refreshPrice();
            break;
        case 43:
            if ("20068".equals(code)) {
                String message = view.activity.getString(R.string.check_user_auth_message_20068_0) + "\n"
                        + view.activity.getString(R.string.check_user_auth_message_20068_1) + view.cartInfo.providerName
                        + view.activity.getString(R.string.check_user_auth_message_20068_2);
                SpannableStringBuilder spannable = new SpannableStringBuilder(message);
                int start = message.indexOf("h");
                int end = message.indexOf("b") + 1;
                if (start >= 0 && end > start) {
                    spannable.setSpan(new AuthLinkSpan(view.activity, ""), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(view.activity.getResources().getColor(
                            R.color.new_linktext_color_phy)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                view.showMessageDialog(spannable);
            } else if (("0".equals(code) || "20067".equals(code) || "20069".equals(code)) && response != null) {
                view.resolveAddressId(response);
                Intent intent = new Intent(view.activity, RecipientInfo.class);
                intent.putExtra("addressId", view.defaultAddressId);
                intent.putExtra("type", "2");
                intent.putExtra("cpId", view.cartInfo.providerId);
                view.activity.startActivity(intent);
            } else {
                showError(code);
            }
            break;
        default:
            break;
        }
    }

    private void showError(String code) {
        String text = "0".equals(code) ? view.activity.getString(R.string.network_error_hint)
                : AppHelper.getErrorMessage(code);
        if (text != null && !"".equals(text)) {
            Toast.makeText(view.activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
