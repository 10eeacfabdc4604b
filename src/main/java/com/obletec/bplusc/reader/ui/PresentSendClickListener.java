/*
 * Validates the recipient number typed on the present screen and sends the present request through
 * PresentBookPresenter, whose reply goes to the book's handler. An empty field or any text
 * containing a comma is rejected with a toast. Otherwise the loading dialog is shown and a Bundle
 * is filled with the book id from the launching intent, the recipient, the message and three
 * login-dependent fields. For login type 2 these are a newly incremented counter, a subscriber
 * digest and a session token built from the saved IMSI and that counter. For other login types
 * they are 0, null and null.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.PresentBookPresenter;
import com.renvilia.reader.qljx.R;

class PresentSendClickListener implements View.OnClickListener {

    final PresentBook book;

    PresentSendClickListener(PresentBook presentBook) {
        book = presentBook;
    }

    @Override
    public void onClick(View v) {
        // 获取选中的电话号码
        book.selectedNumber = book.friendNumberInput.getText().toString();
        if (book.selectedNumber != null && book.selectedNumber.length() > 0) {
            // 有多个收货人时，提示只能赠送给一个人
            int index = book.selectedNumber.indexOf(",");
            if (index != -1) {
                Toast.makeText(book, R.string.toast_present_only_one,
                        Toast.LENGTH_SHORT).show();
            } else {
                // 显示加载框
                if (book.loadingDialog != null && !book.loadingDialog.isShowing()) {
                    book.loadingDialog.showSafely();
                }

                LoginModel loginModel = LoginModel.obtainInstance(book);
                if (loginModel.getLoginType() == 2) {
                    // 使用本机号登录，自动登录的情况下，需要使用imsi

                    // counter++
                    int counter = PhoneStateHelper.getInstance(PresentBook.instance).incrementCounter();

                    Bundle bundle = new Bundle();
                    PresentBookPresenter presentBookPresenter = new PresentBookPresenter(
                            PresentBook.instance, book.handler);

                    bundle.putString("contentId", book.getIntent().getStringExtra("book_id"));
                    bundle.putString("msisdn",
                            book.selectedNumber);
                    bundle.putString("message",
                            book.messageInput.getText().toString());
                    bundle.putInt("counter", counter);
                    bundle.putString("simsi",
                            PhoneStateHelper.getInstance(PresentBook.instance).getSubscriberDigest());
                    bundle.putString(
                            "stoken",
                            PhoneStateHelper.getInstance(PresentBook.instance).buildSessionToken(
                                    PhoneStateHelper.getInstance(PresentBook.instance).getDecryptedSavedImsi(),
                                    counter));

                    presentBookPresenter.sendRequestWithParams(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    PresentBookPresenter presentBookPresenter = new PresentBookPresenter(
                            PresentBook.instance, book.handler);

                    bundle.putString("contentId", book.getIntent().getStringExtra("book_id"));
                    bundle.putString("msisdn", book.selectedNumber);
                    bundle.putString("message", book.messageInput.getText().toString());
                    bundle.putInt("counter", 0);
                    bundle.putString("simsi", null);
                    bundle.putString("stoken", null);

                    presentBookPresenter.sendRequestWithParams(bundle);
                }
            }
        } else {
            // An empty field only shows a toast; nothing is sent and no dialog opens.
            Toast.makeText(book, R.string.toast_number_not_null,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
