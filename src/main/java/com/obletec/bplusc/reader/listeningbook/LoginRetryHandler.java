/*
 * Resumes the request named by action once a login attempt completes. On success, 2 reloads
 * chapter info, 4 closes the loading dialog and adds a bookmark, 9 sends a subscription, and 11
 * sends a catalog subscription. Actions 9 and 11 build a counter, subscriber digest and session
 * token from PhoneStateHelper when the login type is 2, and use 0 and nulls otherwise. On failure,
 * 2, 9 and 11 return to the previous view, 4 only closes the loading dialog, and any other action
 * does nothing either way.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.ResendListener;

class LoginRetryHandler implements ResendListener {
    final ListeningBookActivity activity;
    /**
     * Request code fixed at construction; only 2, 4, 9 and 11 have handling.
     */
    final int action;

    LoginRetryHandler(ListeningBookActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void resendRequest(final boolean result) {
        if (result) {
            switch (action) {
                case 2:
                    // waitDialog must be non-null for actions 2, 9 and 11, which refresh it before
                    // sending.
                    activity.waitDialog.refresh();
                    activity.requestChapterInfo();
                    break;
                case 4:
                    activity.dismissLoadingDialog();
                    activity.addUserBookmark();
                    break;
                case 9:
                    activity.waitDialog.refresh();
                    if (LoginModel.obtainInstance(activity.appContext).getLoginType() == 2) {
                        // The counter is incremented once, and that same value goes into both the
                        // session token and the request.
                        activity.subscribeCounter = PhoneStateHelper.getInstance(activity.appContext).incrementCounter();
                        String simsi = PhoneStateHelper.getInstance(activity.appContext).getSubscriberDigest();
                        final String decryptedImsi = PhoneStateHelper.getInstance(activity.appContext)
                                .getDecryptedSavedImsi();
                        String stoken = PhoneStateHelper.getInstance(activity.appContext)
                                .buildSessionToken(decryptedImsi, activity.subscribeCounter);
                        activity.requestSubscribe(activity.subscribeCounter, simsi, stoken);
                    } else {
                        // For other login types, the subscription is sent with counter 0 and no
                        // digest or token.
                        activity.requestSubscribe(0, null, null);
                    }
                    break;
                case 11:
                    activity.waitDialog.refresh();
                    // When the static catalogId is null, nothing is requested after the dialog
                    // refresh.
                    if (ListeningBookActivity.catalogId != null) {
                        // Only promotion type "3", matched case-insensitively, keeps
                        // promotionType; any other value, including null, takes the branch that
                        // clears it.
                        if (ListeningBookActivity.promotionType != null && ListeningBookActivity.promotionType.equalsIgnoreCase("3")) {
                            if (LoginModel.obtainInstance(activity.appContext).getLoginType() == 2) {
                                // catalogId is reloaded from productInfo in all four branches, so
                                // productInfo must be non-null here.
                                ListeningBookActivity.catalogId = activity.productInfo.getCatalogId();
                                activity.counter = PhoneStateHelper.getInstance(activity.appContext).incrementCounter();
                                activity.simsi = PhoneStateHelper.getInstance(activity.appContext).getSubscriberDigest();
                                final String decryptedImsi = PhoneStateHelper.getInstance(activity.appContext)
                                        .getDecryptedSavedImsi();
                                // Unlike action 9, credentials go into activity fields, since
                                // requestSubscribeCatalog takes no arguments.
                                activity.stoken = PhoneStateHelper.getInstance(activity.appContext)
                                        .buildSessionToken(decryptedImsi, activity.counter);
                            } else {
                                ListeningBookActivity.catalogId = activity.productInfo.getCatalogId();
                                activity.counter = 0;
                                activity.simsi = null;
                                activity.stoken = null;
                            }
                            activity.requestSubscribeCatalog();
                        } else {
                            // This branch gets LoginModel and PhoneStateHelper from the activity
                            // itself rather than appContext.
                            if (LoginModel.obtainInstance(activity) != null
                                    && LoginModel.obtainInstance(activity).getLoginType() == 2) {
                                ListeningBookActivity.catalogId = activity.productInfo.getCatalogId();
                                activity.counter = PhoneStateHelper.getInstance(activity).incrementCounter();
                                activity.simsi = PhoneStateHelper.getInstance(activity).getSubscriberDigest();
                                final String decryptedImsi = PhoneStateHelper.getInstance(activity).getDecryptedSavedImsi();
                                activity.stoken = PhoneStateHelper.getInstance(activity)
                                        .buildSessionToken(decryptedImsi, activity.counter);
                            } else {
                                ListeningBookActivity.catalogId = activity.productInfo.getCatalogId();
                                activity.counter = 0;
                                activity.simsi = null;
                                activity.stoken = null;
                            }
                            // Cleared before the request, so requestSubscribeCatalog runs with
                            // promotionType null.
                            ListeningBookActivity.promotionType = null;
                            activity.requestSubscribeCatalog();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Failed login: action 4 stays on the screen, and the other handled actions leave it.
            switch (action) {
                case 2:
                    activity.backToLastView();
                    break;
                case 4:
                    activity.dismissLoadingDialog();
                    break;
                case 9:
                    activity.backToLastView();
                    break;
                case 11:
                    activity.backToLastView();
                    break;
                default:
                    break;
            }
        }
    }
}
