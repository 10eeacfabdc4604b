/*
 * Retries a failed present-screen request after the user answers the ErrorDialog. It uses the
 * msg.what value captured by PresentResponseHandler to choose which request to repeat. With
 * isEnabled true, 74 rebuilds the present request and 73 re-queries the book details, and either
 * reply goes back to the book's handler. With isEnabled false, only a details failure (73)
 * finishes the screen, and a declined present retry leaves it open.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;
import com.obletec.bplusc.presenter.PresentBookInfoPresenter;
import com.obletec.bplusc.presenter.PresentBookPresenter;

class ResendCallback implements ResendListener {

    final PresentResponseHandler handler;
    /**
     * The msg.what of the failed request: 74 for a present, 73 for book details. Any other value
     * makes resendRequest do nothing.
     */
    final int what;

    ResendCallback(PresentResponseHandler responseHandler, int requestWhat) {
        handler = responseHandler;
        what = requestWhat;
    }
    
    @Override
    public void resendRequest(boolean isEnabled) {
        if (isEnabled) {
             // 重发赠送请求
             if (what == 74) {
                 // 显示loadingDialog
                 handler.book.loadingDialog.showSafely();
                 
                 // 判断登录类型
                 LoginModel loginModel = LoginModel.obtainInstance(handler.book);
                 // The same parameter rules apply as in PresentSendClickListener. Login type 2
                 // increments the counter again, so a retry never reuses the counter of the failed
                 // attempt.
                 if (loginModel.getLoginType() == 2) {
                     // 使用本机号登录，自动登录的情况下，需要使用imsi
    
                     // counter++
                     int counter = PhoneStateHelper.getInstance(PresentBook.instance).incrementCounter();
    
                     Bundle bundle = new Bundle();
                     PresentBookPresenter presentBookPresenter = new PresentBookPresenter( PresentBook.instance, handler.book.handler);

                     bundle.putString("contentId", handler.book.getIntent().getStringExtra("book_id"));
                     // The number comes from selectedNumber, stored at the first send, but the
                     // message is read again from its field, so message edits made in the meantime
                     // are sent.
                     bundle.putString("msisdn", handler.book.selectedNumber);
                     bundle.putString("message", handler.book.messageInput.getText().toString());
                     bundle.putInt("counter", counter);
                     bundle.putString("simsi", PhoneStateHelper.getInstance(PresentBook.instance).getSubscriberDigest());
                     bundle.putString("stoken", PhoneStateHelper.getInstance(PresentBook.instance)
                    		 .buildSessionToken(PhoneStateHelper.getInstance(PresentBook.instance).getDecryptedSavedImsi(), counter));

                     presentBookPresenter.sendRequestWithParams(bundle);
                 } else {
                     Bundle bundle = new Bundle();
                     PresentBookPresenter presentBookPresenter = new PresentBookPresenter(PresentBook.instance, handler.book.handler);

                     bundle.putString("contentId", handler.book.getIntent().getStringExtra("book_id"));
                     bundle.putString("msisdn", handler.book.selectedNumber);
                     bundle.putString("message", handler.book.messageInput.getText().toString());
                     bundle.putInt("counter", 0);
                     bundle.putString("simsi", null);
                     bundle.putString("stoken", null);
    
                     presentBookPresenter.sendRequestWithParams(bundle);
                 }
             }
             // 重发查询书籍信息请求
             else if (what == 73) {
                 // 显示contentDialog
                 handler.book.contentDialog.showSafely();
    
                 Bundle bundle = new Bundle();
                 PresentBookInfoPresenter presentBookInfoPresenter = new PresentBookInfoPresenter(PresentBook.instance, handler.book.handler);
                 bundle.putString("contentId", handler.book.getIntent().getStringExtra("book_id"));
    
                 presentBookInfoPresenter.sendRequestWithParams(bundle);
             }
         } else {
             if (what == 73) {
                 //返回到上一级页面
                 handler.book.finish();
             }
         }
    }

}
