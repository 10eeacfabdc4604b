/*
 * Handles the present screen's network replies on the handler's thread. msg.what names the request
 * (74 for sending a present, 73 for loading book details) and msg.arg1 carries an error code.
 * Codes -1 and 7071 take priority over the request type: the dialogs close and an ErrorDialog
 * offers a resend through ResendCallback. For a present reply, the result code parsed from the
 * XmlDocument in msg.obj selects a success dialog, a pay prompt or a toast. For a details reply,
 * the book description is filled in, and failures end the screen. Fields of PresentBook are read
 * and written directly, and the static PresentBook.instance serves as the dialog and toast
 * context.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

/**
 * 赠阅的响应Handler
 */
class PresentResponseHandler extends Handler {

    final PresentBook book;

    PresentResponseHandler(PresentBook presentBook) {
        book = presentBook;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msgWhat is passed to ResendCallback so that a retry repeats the same request.
        int msgWhat = msg.what;
        // 获取返回错误码
        String msgErrorCode = String.valueOf(msg.arg1);

        // The comparison uses the decimal text of arg1; for example, arg1 = 7071 becomes "7071".
        if (msgErrorCode != null && (msgErrorCode.equalsIgnoreCase("-1")
                || msgErrorCode.equalsIgnoreCase("7071"))) {

            // 取消显示loadingDialog
            if (book.loadingDialog.isShowing()) {
                book.loadingDialog.dismissSafely();
            }

            // 取消显示contentDialog
            if (book.contentDialog.isShowing()) {
                book.contentDialog.dismissSafely();
            }

            // 是否有显示的对话框
            if (!ErrorDialog.checkAndDismissDialogs(PresentBook.instance)) {
                ErrorDialog errorDialog = new ErrorDialog(PresentBook.instance);
                errorDialog.handleError(true, msgErrorCode, new ResendCallback(this, msgWhat));
            }

        } else if (msgWhat == 74) {
            if (msgErrorCode == null) {
                if (book.loadingDialog.isShowing()) {
                    book.loadingDialog.dismissSafely();
                }
                Toast.makeText(PresentBook.instance,
                        book.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
            } else {
                book.loadingDialog.dismissSafely();

                // 解析返回结果
                XmlDocument xmlResult = (XmlDocument) msg.obj;

                if (xmlResult == null) {
                    if (book.loadingDialog.isShowing()) {
                        book.loadingDialog.dismissSafely();
                    }
                    Toast.makeText(PresentBook.instance,
                            book.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // parseResultCode extracts the server's result code. It is kept in
                // book.presentText and compared as text, ignoring case.
                book.presentText = book.parseResultCode(xmlResult);

                if (book.presentText != null) {
                    // 读取赠阅返回对象成功
                    if (book.presentText.equalsIgnoreCase("0")) {
                        // 返回码是0表示赠送成功
                        book.messageText = book.parseRequestDescription(xmlResult);
                        // 显示赠送成功提示框
                        book.showSuccessDialog();
                    } else if (book.presentText.equalsIgnoreCase("2053")) {
                        // The positive button dismisses this dialog and opens the payment page
                        // through RetryPayClickListener. The negative button only dismisses it.
                        final ReaderAlertDialog twoBtnDialog = new ReaderAlertDialog(
                                PresentBook.instance, 0, 2);
                        twoBtnDialog
                                .setTitleText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay)
                                .setPositiveButton(
                                        R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
                                        new RetryPayClickListener(this, twoBtnDialog))
                                .setNegativeButton(R.string.boutique_reserve_cancel , new CancelPayClickListener(this, twoBtnDialog));

                        twoBtnDialog.show();
                    } else if (book.presentText.equalsIgnoreCase("2017")) {
                        // Code 2017 has its own present-specific message instead of the generic
                        // lookup.
                        Toast.makeText(PresentBook.instance,
                                R.string.server_response_2017_present,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他错误提示，根据错误码获取错误内容
                        String errMsg = AppHelper.getErrorMessage(book.presentText);
                        // An unknown code whose lookup gives null or empty text shows no toast at
                        // all.
                        if (null != errMsg && !errMsg.equalsIgnoreCase("")) {
                            Toast.makeText(PresentBook.instance, errMsg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                else {
                    // 根据错误码获取错误内容
                    String errInfo = AppHelper.getErrorMessage(msgErrorCode);
                    // When no result code could be parsed, the message for arg1 is used. If that
                    // lookup is null or empty, the generic network error hint is shown.
                    if (errInfo != null && errInfo.length() > 0) {
                        Toast.makeText(PresentBook.instance, errInfo,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PresentBook.instance,
                                R.string.network_error_hint,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (msgWhat == 73) {
            // 查询书籍信息
            if (msgErrorCode == null) {
                if (book.contentDialog.isShowing()) {
                    book.contentDialog.dismissSafely();
                }
                if (book.loadingDialog.isShowing()) {
                    book.loadingDialog.dismissSafely();
                }
                Toast.makeText(PresentBook.instance,
                        book.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
                book.finish();
            } else if (msgErrorCode.equalsIgnoreCase("0")) {
                // 解析返回结果
                XmlDocument xmlResult = (XmlDocument) msg.obj;

                // A success code with an empty body closes the dialogs and shows a toast but keeps
                // the screen open, unlike the error branch below.
                if (xmlResult == null) {
                    if (book.contentDialog.isShowing()) {
                        book.contentDialog.dismissSafely();
                    }
                    if (book.loadingDialog.isShowing()) {
                        book.loadingDialog.dismissSafely();
                    }
                    Toast.makeText(PresentBook.instance,
                            book.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 更新书籍相关描述
                book.showDescription(xmlResult);

                // The dialogs are closed only after showDescription has filled in the details.
                if (book.contentDialog.isShowing()) {
                    book.contentDialog.dismissSafely();
                }
                if (book.loadingDialog.isShowing()) {
                    book.loadingDialog.dismissSafely();
                }

            } else {
                if (book.contentDialog.isShowing()) {
                    book.contentDialog.dismissSafely();
                }
                if (book.loadingDialog.isShowing()) {
                    book.loadingDialog.dismissSafely();
                }
                // 根据错误码获取错误内容
                String errInfo = AppHelper.getErrorMessage(msgErrorCode);
                if (errInfo != null && errInfo.length() > 0) {
                    Toast.makeText(PresentBook.instance, errInfo,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PresentBook.instance,
                            R.string.network_error_hint, Toast.LENGTH_SHORT)
                            .show();
                }
                // A toast is not tied to its activity's window, so the message still shows after
                // finish.
                book.finish();
            }
        }
    }

}
