/*
 * Callback run after a login retry that repeats the request that failed, with pageType selecting
 * which request. On success, 2 re-fetches chapter detail, and 8 refreshes the reader's counter,
 * digest and token fields and then requests the subscription. 11, only while catalogId is
 * non-null, does the same refresh and requests the catalog subscription. On failure, only pageType
 * 2 closes the reader; other types leave it open and send no further request.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;

class LoginResendListener implements ResendListener {
    final MagazineReader reader;
    // 用于标记当前出错时的任务
    final int pageType;

    LoginResendListener(MagazineReader r, int pageType) {
        reader = r;
        this.pageType = pageType;
    }
    @Override
    public void resendRequest(boolean sucess) {
        if (sucess) {
            // 重新获取章节list
            if (this.pageType == 2) {
                reader.requestChapterDetail();
                // 重新获取订阅状态
            } else if (this.pageType == 8) {
                // With login type 2, the counter, subscriber digest and session token are rebuilt
                // from PhoneStateHelper. mCounter is set first because buildSessionToken takes it
                // as an argument. Any other type clears all three before the subscription request.
                if (LoginModel.obtainInstance(reader.mContext).getLoginType() == 2) {
                    // 自动登录
                    reader.mCounter = PhoneStateHelper.getInstance(
                            reader.mContext).incrementCounter();
                    // 装载/更新 手机存取的订阅摘要
                    reader.mSimsi = PhoneStateHelper.getInstance(
                            reader.mContext).getSubscriberDigest();
                    // 装载/更新 手机状态摘要
                    reader.mStoken =
                            PhoneStateHelper.getInstance(reader.mContext).buildSessionToken(
                                    PhoneStateHelper.getInstance(reader.mContext).getDecryptedSavedImsi(),
                                    reader.mCounter);
                } else {
                    reader.mCounter = 0;
                    reader.mSimsi = null;
                    reader.mStoken = null;
                }
                reader.requestSubscribe();
                // 重新获取书籍信息，新型积分退订
            } else if (this.pageType == 11
                    && MagazineReader.catalogId != null) {
                // promotionType is compared with "3" ignoring case. A null or any other value
                // takes the second branch, which differs only in clearing promotionType before the
                // request.
                if (MagazineReader.promotionType != null
                        && MagazineReader.promotionType
                        .equalsIgnoreCase("3")) {
                    // A null LoginModel is handled like a guest: the else branch zeroes the
                    // counter and nulls the digest and token.
                    if (LoginModel.obtainInstance(reader) != null
                            && LoginModel.obtainInstance(reader).getLoginType() == 2) {// 如果是已经登录的用户
                        // catalogId is replaced with productId in both login cases; the non-null
                        // check above only gates entry to this branch.
                        MagazineReader.catalogId = reader.productId;
                        // 修改手机响应的参数
                        reader.mCounter = PhoneStateHelper.getInstance(reader).
                                incrementCounter();
                        // 装载/更新 手机存取的订阅摘要
                        reader.mSimsi = PhoneStateHelper.getInstance(reader).
                                getSubscriberDigest();
                        // 装载/更新 手机状态摘要
                        reader.mStoken =
                                PhoneStateHelper.getInstance(reader).buildSessionToken(
                                        PhoneStateHelper.getInstance(reader).getDecryptedSavedImsi(),
                                        reader.mCounter);
                    } else {// 游客或者临时账户
                        MagazineReader.catalogId = reader.productId;
                        // 手机状态摘要都置空,游客登陆
                        reader.mCounter = 0;
                        reader.mSimsi = null;
                        reader.mStoken = null;
                    }
                    reader.requestSubscribeCatalog();
                } else {// 传统的积分退订
                    if (LoginModel.obtainInstance(reader) != null
                            && LoginModel.obtainInstance(reader).getLoginType() == 2) {// 如果是已经登录的用户
                        MagazineReader.catalogId = reader.productId;
                        // 修改手机响应的参数
                        reader.mCounter = PhoneStateHelper.getInstance(reader).
                                incrementCounter();
                        // 装载/更新 手机存取的订阅摘要
                        reader.mSimsi = PhoneStateHelper.getInstance(reader).
                                getSubscriberDigest();
                        // 装载/更新 手机状态摘要
                        reader.mStoken =
                                PhoneStateHelper.getInstance(reader).buildSessionToken(
                                        PhoneStateHelper.getInstance(reader).getDecryptedSavedImsi(),
                                        reader.mCounter);
                    } else {// 游客或者临时账户
                        MagazineReader.catalogId = reader.productId;
                        // 手机状态摘要都置空,游客登陆
                        reader.mCounter = 0;
                        reader.mSimsi = null;
                        reader.mStoken = null;
                    }
                    // Cleared here, so the next pageType 11 resend takes this branch again unless
                    // promotionType is set to "3" in the meantime.
                    MagazineReader.promotionType = null;
                    reader.requestSubscribeCatalog();
                }
            }
        } else {
            if (this.pageType == 2) {
                // 登录失败则结束本阅读器实例
                reader.finishReader();
            }
        }
    }
}
