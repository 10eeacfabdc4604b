/*
 * Handles the results that reach the download controller's handler. arg2 holds a result code, what
 * names the request kind, and the bundle's "doc" holds the XML reply. Codes -2, -1, 2005, 7071,
 * 9002, 9003, 9004 and 9009 are handled first for every request kind; all other codes are sent to
 * a branch for each kind, 20, 82, 77, 95, 94, 11, 8 and 9, and then split by code. Success paths
 * mostly update the controller's contentData or task list and send them through a new
 * DownloadContentPresenter on the controller's handler. Failures show a toast and dismiss
 * progress. Each message's what is stored in pendingCount so ControllerTask can repeat that kind
 * of request.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.order.BookInfo;
import com.obletec.bplusc.presenter.parser.DownloadInfo;
import com.obletec.bplusc.presenter.parser.DownloadInfoParser;
import com.obletec.bplusc.presenter.parser.DownloadInfoParser2;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.Iterator;
import java.util.List;

class MessageCallback implements Handler.Callback {
    /**
     * Shared controller whose fields this callback reads and overwrites, among them contentData,
     * downloadTask, requestBundle, progressDialog and pendingCount.
     */
    final DownloadContentController controller;

    MessageCallback(DownloadContentController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Value handed back to the Handler. Returning false makes the Handler run its own
        // handleMessage as well; that happens for an unknown what, a duplicate download in request
        // 20, a null list in request 94 and after every batch in request 94.
        boolean retVal = true;
        int nError = msg.arg2;
        int what = msg.what;
        // Stored before any branch runs, so ControllerTask.execute, which switches on this field,
        // always sees the kind of the latest message.
        controller.pendingCount = what;
        Bundle bundle = msg.getData();
        // A missing "doc" leaves doc null, which the cast allows; only the branches that parse doc
        // or pass it on use it.
        XmlDocument doc = (XmlDocument) bundle
                .getSerializable("doc");
        // Built for every message but passed only to the ErrorDialog branch, together with this
        // callback and the request kind in what.
        DownloadResendCallback resendCallback = new DownloadResendCallback(
                this, what);
        // The result code is checked before the request kind, so the codes listed here take the
        // same path whatever what is. Everything else, success code 0 included, goes to the
        // request-kind switch under default.
        switch (nError) {
        // Code -2 shows the message AppHelper gives for it as a short toast and dismisses
        // progress.
        case -2:
            Toast.makeText(DownloadContentController.appContext,
                    AppHelper.getErrorMessage(String.valueOf(nError)),
                    Toast.LENGTH_SHORT).show();
            controller.dismissProgress();
            break;
        case -1:
        case 2005:
        case 7071:
        case 9002:
        case 9003:
            controller.dismissProgress();
            // A new ErrorDialog with the resend callback opens only when checkAndDismissDialogs
            // returns false.
            if (!ErrorDialog
                    .checkAndDismissDialogs(DownloadContentController.appContext)) {
                new ErrorDialog(DownloadContentController.appContext)
                        .handleError(true, String.valueOf(nError),
                                resendCallback);
            }
            break;

        // These two codes dismiss progress and ask LoginManager for a login that reports to the
        // controller's loginListener.
        case 9004:
        case 9009:
            controller.dismissProgress();
            LoginManager.requireLogin(
                    DownloadContentController.appContext, controller.loginListener);
            break;
        default:
            switch (what) {
            // Download-info request: the try covers the whole branch, so any exception in it only
            // dismisses progress and prints the trace.
            case 20:
                try {
                    switch (nError) {
                    case 0:
                        int type = StringUtils.toInt(controller.contentData.contentType);
                        // When a stored record with at least one fascicle exists for this
                        // contentId, it and its fascicles are deleted, using the first fascicle's
                        // cdnUrl as the resource id and the record's id.
                        DownloadTask downloadT = controller.downloadDb
                                .queryDownloadWithFascicles(controller.contentData.contentId);
                        int fasciclesCount = 0;
                        if (downloadT != null && downloadT.chapters != null) {
                            fasciclesCount = downloadT.chapters.size();
                        }
                        if (fasciclesCount > 0) {
                            String resourceId = ((BookDownloadTask) downloadT.chapters
                                    .get(0)).cdnUrl;
                            controller.downloadDb.deleteDownloadAndFascicles(
                                    controller.contentData.contentId, resourceId,
                                    downloadT.id);
                        }
                        // If hasDownloadRecord still reports this content and chapter, a
                        // "downloading" toast is shown (the newspaper wording for type 7) and
                        // retVal becomes false. The break leaves the code switch, and the
                        // request-kind break follows.
                        if (controller.hasDownloadRecord(controller.contentData.contentId,
                                controller.contentData.chapterId, type)) {
                            if (type == 7) {
                                Toast.makeText(
                                        DownloadContentController.appContext,
                                        DownloadContentController.appContext
                                                .getString(R.string.newspaper_downloading),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DownloadContentController.appContext,
                                        DownloadContentController.appContext
                                                .getString(R.string.book_downloading),
                                        Toast.LENGTH_SHORT).show();
                            }
                            controller.dismissProgress();
                            retVal = false;
                            break;
                        }
                        // Reads url, ticket url, size, mime type and content type from doc. A null
                        // info or a null url only dismisses progress, with no toast.
                        DownloadInfoParser2 parser = new DownloadInfoParser2(
                                doc);
                        DownloadInfo info = parser.parseDownloadInfo();
                        if (info == null) {
                            controller.dismissProgress();
                            break;
                        }
                        String url = info.getUrl();
                        String ticketUrl = info.getTicketUrl();
                        long size = info.getSize();
                        if (url == null) {
                            controller.dismissProgress();
                            break;
                        }
                        // A zero size shows the resources error toast. The progress dialog is
                        // dismissed and its field cleared only when it is non-null and showing.
                        if (size == 0) {
                            Toast.makeText(DownloadContentController.appContext,
                                    R.string.download_resources_error,
                                    Toast.LENGTH_LONG).show();
                            if (controller.progressDialog != null) {
                                if (controller.progressDialog.isShowing()) {
                                    controller.progressDialog.dismissSafely();
                                    controller.progressDialog = null;
                                }
                            }
                            break;
                        }
                        // The reply fills contentData before it is sent: sendUrl from url, uri
                        // from the ticket url, size as decimal text and the mime type.
                        controller.contentData.sendUrl = url;
                        controller.contentData.uri = ticketUrl;
                        controller.contentData.size = String.valueOf(size);
                        controller.contentData.mimeType = info.getMimeType();
                        // Content type "2" with a reply type of "2" becomes "6"; for example "2"
                        // with "2" gives "6", while "2" with "1" stays "2".
                        if ("2".equals(controller.contentData.contentType)
                                && "2".equals(info.getContentType())) {
                            controller.contentData.contentType = "6";
                        }
                        // Starts the download proper with DOWNLOAD_START, sending the filled
                        // contentData under "downloadData".
                        controller.downloadTask = new DownloadContentPresenter(
                                DownloadContentController.appContext, controller.handler,
                                DownloadType.DOWNLOAD_START);
                        bundle = new Bundle();
                        bundle.putSerializable("downloadData", controller.contentData);
                        controller.downloadTask.sendRequestWithParams(bundle);
                        // Integer.parseInt throws on a non-numeric contentType after the request
                        // has already been sent; the catch then dismisses progress.
                        if (7 == Integer
                                .parseInt(controller.contentData.contentType)) {
                            Toast.makeText(
                                    DownloadContentController.appContext,
                                    DownloadContentController.appContext
                                            .getString(R.string.newspaper_downloading_start),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    DownloadContentController.appContext,
                                    DownloadContentController.appContext
                                            .getString(R.string.book_downloading_start),
                                    Toast.LENGTH_SHORT).show();
                        }
                        controller.networkFlag = HttpUtils.hasLocalRecords();

                        controller.dismissProgress();
                        // chargeMode 0 skips startBackgroundDownload; any other value starts it
                        // with contentId, chapterId and the content type as text.
                        if (controller.contentData.chargeMode != 0) {
                            controller.startBackgroundDownload(controller.contentData.contentId,
                                    controller.contentData.chapterId,
                                    String.valueOf(controller.contentData.contentType));
                        }
                        break;
                    // Code 2016 passes msg.obj to openChapterInfo, and the result becomes retVal.
                    case 2016:
                        controller.dismissProgress();
                        retVal = controller.openChapterInfo(
                                what,
                                msg.obj);
                        break;
                    case 6201:
                        Toast.makeText(DownloadContentController.appContext,
                                AppHelper
                                        .getErrorMessage(String.valueOf(nError)),
                                Toast.LENGTH_LONG).show();
                        controller.dismissProgress();
                        break;
                    default:
                        // Any other code shows AppHelper's message only when it is neither null
                        // nor empty; progress is dismissed either way.
                        String errorMessage = AppHelper
                                .getErrorMessage(String.valueOf(nError));
                        if (!("".equals(errorMessage))
                                && (errorMessage != null)) {
                            Toast.makeText(DownloadContentController.appContext, errorMessage,
                                    Toast.LENGTH_LONG).show();
                        }
                        controller.dismissProgress();
                        break;
                    }
                } catch (Exception e) {
                    controller.dismissProgress();
                    e.printStackTrace();
                }
                break;
            // Request 82 dismisses progress before looking at the code. Codes 0 and 2022 each show
            // their own toast and then continue with startContentDownload.
            case 82:
                controller.dismissProgress();
                switch (nError) {
                case 0:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT).show();
                    controller.startContentDownload();
                    break;
                case 2053:
                    // 2053 passes doc, not msg.obj, to openChapterInfo.
                    retVal = controller.openChapterInfo(what, doc);
                    break;
                case 2022:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.server_response_2023),
                            Toast.LENGTH_SHORT).show();
                    controller.startContentDownload();
                    break;
                case 2049:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.server_response_2049),
                            Toast.LENGTH_LONG).show();
                    controller.dismissProgress();
                    break;
                default:
                    // Code 0 has its own case, so the nError != 0 test always holds in this
                    // default.
                    if (nError != 0) {
                        Toast.makeText(DownloadContentController.appContext,
                                AppHelper.getErrorMessage(String
                                        .valueOf(nError)), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                break;
            case 77:
                // Fascicle request: on 0, msg.obj holds the requested BookDownloadTask list, which
                // is compared with the stored record for the same contentId.
                switch (nError) {
                case 0:
                    controller.dismissProgress();
                    List fascicles = (List) msg.obj;
                    // flag stays false when no record or no stored fascicle list exists, and also
                    // for an empty requested list, so downloadFascicles runs in those cases too.
                    boolean flag = false;
                    DownloadTask download = controller.downloadDb
                            .queryDownloadWithFascicles(controller.contentData.contentId);
                    List fasciclesT = null;
                    if (download != null) {
                        fasciclesT = download.chapters;
                    }
                    if (fasciclesT != null) {
                        // Set only when every requested fascicle is already stored.
                        for (Iterator itF = fascicles.iterator(); itF.hasNext();) {
                            BookDownloadTask bookdownF = (BookDownloadTask) itF
                                    .next();
                            String resourceID = bookdownF.cdnUrl;
                            // Reset for each requested fascicle so a match found for an earlier
                            // one does not carry over. For requested A and B with only A stored, B
                            // finds no match and the outer loop stops with flag false.
                            flag = false;
                            for (Iterator itFC = fasciclesT.iterator(); itFC
                                    .hasNext();) {
                                BookDownloadTask bookdown = (BookDownloadTask) itFC
                                        .next();
                                String resourceIDCoin = bookdown.cdnUrl;
                                // A null cdnUrl on the requested side never matches.
                                if (resourceID != null
                                        && resourceID.equals(resourceIDCoin)) {
                                    flag = true;
                                }
                            }
                            if (!flag) {
                                break;
                            }
                        }
                    }

                    // When every fascicle is already stored only a toast is shown; otherwise the
                    // whole requested list, not just the missing entries, goes to
                    // downloadFascicles.
                    if (flag) {
                        Toast.makeText(
                                DownloadContentController.appContext,
                                DownloadContentController.appContext
                                        .getString(R.string.book_downloading),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        controller.downloadFascicles(fascicles);
                    }
                    break;
                case 2016:
                    controller.dismissProgress();
                    retVal = controller.openChapterInfo(what, msg.obj);
                    break;
                default:
                    controller.dismissProgress();
                    if (nError != 0) {
                        Toast.makeText(DownloadContentController.appContext,
                                AppHelper.getErrorMessage(String
                                        .valueOf(nError)), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                break;
            // On 0 the success toast comes before downloadSelectedChapters, and progress is not
            // dismissed in this branch.
            case 95:
                switch (nError) {
                case 0:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT).show();
                    controller.downloadSelectedChapters();
                    break;
                case 2016:
                    controller.dismissProgress();
                    retVal = controller.openChapterInfo(what, msg.obj);
                    break;
                default:
                    if (nError != 0) {
                        Toast.makeText(DownloadContentController.appContext,
                                AppHelper.getErrorMessage(String
                                        .valueOf(nError)), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                break;
            case 94:
                switch (nError) {
                // 2016 and error codes return at once, skipping the start toast and the dispatch
                // below. Only code 0 reaches them.
                case 2016:
                    controller.dismissProgress();
                    Logger.error("jdoe_6",
                            "batchDownloadChapter return 2016");
                    retVal = controller.openChapterInfo(what, msg.obj);
                    return retVal;
                case 0:
                    controller.dismissProgress();
                    break;
                default:
                    if (nError != 0) {
                        Toast.makeText(DownloadContentController.appContext,
                                AppHelper.getErrorMessage(String
                                        .valueOf(nError)), Toast.LENGTH_SHORT)
                                .show();
                    }
                    controller.dismissProgress();
                    return retVal;
                }
                // controller.downloadType must be numeric text; type 7 gets the newspaper wording.
                // This toast shows before the reply is parsed, even if no download then starts.
                if (7 == Integer
                        .parseInt(controller.downloadType)) {

                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.newspaper_downloading_start),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.book_downloading_start),
                            Toast.LENGTH_SHORT).show();
                }
                // Parses the chapter infos from doc. A null list, or a null dataList on the
                // controller, ends the branch with retVal false and no downloads.
                List<BookInfo> infos = DownloadInfoParser
                        .parseDownloadInfos(doc);
                if (controller.dataList == null || infos == null) {
                    retVal = false;
                    break;
                }
                // Each selected task is paired with the first info whose chapterId text contains
                // both the task's contentId and its chapterId; for example an info id "c1_ch3"
                // pairs with contentId "c1" and chapterId "ch3". Tasks with no match start
                // nothing.
                for (Iterator iterator = controller.dataList.iterator(); iterator
                        .hasNext();) {
                    DownloadTask data = (DownloadTask) iterator.next();
                    String bookName = data.contentId;
                    String bookId = data.chapterId;
                    for (Iterator iterator2 = infos.iterator(); iterator2
                            .hasNext();) {
                        BookInfo info = (BookInfo) iterator2.next();
                        String chapterName = info.getChapterId();
                        if (chapterName.contains(bookName)
                                && chapterName.contains(bookId)) {
                            // Fields are filled crosswise: sendUrl takes the info's chapterId, uri
                            // its chapterName and mimeType its url.
                            data.sendUrl = chapterName;
                            data.uri = info.getChapterName();
                            data.mimeType = info.getUrl();
                            String contentType = info.getPath();
                            if (contentType != null && !"".equals(contentType)) {
                                // Info path 1 maps to contentType "2", 2 to "6" and 5 to "5";
                                // other numbers keep the task's type. Non-numeric text throws
                                // NumberFormatException, and this branch has no catch.
                                switch (Integer.parseInt(contentType)) {
                                case 1:
                                    data.contentType = "2";
                                    break;
                                case 2:
                                    data.contentType = "6";
                                    break;
                                case 5:
                                    data.contentType = "5";
                                    break;
                                }
                            }
                            data.size = String
                                    .valueOf(info.getSize());
                            // Each matched task gets its own presenter, so controller.downloadTask
                            // ends up holding the last one started.
                            controller.downloadTask = new DownloadContentPresenter(
                                    DownloadContentController.appContext, controller.handler,
                                    DownloadType.DOWNLOAD_START);
                            bundle = new Bundle();
                            bundle.putSerializable("downloadData", data);
                            controller.downloadTask.sendRequestWithParams(bundle);
                            if (data.chargeMode != 0) {
                                controller.startBackgroundDownload(
                                        bookName, bookId, data.contentType);
                            }
                            // Leaves only the inner loop, so each task starts at most one download
                            // and the next task is tried.
                            break;
                        }
                    }
                }
                // False even when downloads were started.
                retVal = false;
                break;

            case 11:
                // arg1 picks the follow-up on success: 3 downloads the selected chapters, and any
                // other value re-sends contentData through GENERALIZATION_HTTP, creating
                // requestBundle when it is null.
                int type = msg.arg1;
                switch (nError) {
                case 0:
                    // The success text is the first string, then productName, then the second
                    // string.
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.boutique_reserve_success1)
                                    + controller.productName
                                    + DownloadContentController.appContext
                                            .getString(R.string.boutique_reserve_success2),
                            Toast.LENGTH_SHORT).show();
                    if (type == 3) {
                        controller.downloadSelectedChapters();
                    } else {
                        controller.downloadTask = new DownloadContentPresenter(
                                DownloadContentController.appContext,
                                controller.handler,
                                DownloadType.GENERALIZATION_HTTP);
                        if (controller.requestBundle != null) {
                            controller.requestBundle.clear();
                        } else {
                            controller.requestBundle = new Bundle();
                        }
                        controller.requestBundle.putSerializable("downloadData",
                                controller.contentData);
                        controller.downloadTask.sendRequestWithParams(controller.requestBundle);
                    }
                    break;
                case 2023:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.server_response_2023),
                            Toast.LENGTH_LONG).show();
                    break;
                case 2049:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.server_response_2049),
                            Toast.LENGTH_LONG).show();
                    break;
                case 2027:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.subscribe_catalog_limit_non_cm_user),
                            Toast.LENGTH_LONG).show();
                    break;
                case 7086:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.subscribe_catalog_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.boutique_reserve_failed),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Every code of request 11 ends here, so progress is always dismissed after its
                // toast.
                controller.dismissProgress();
                break;
            case 9:
            // Requests 8 and 9 share one handling.
            case 8:
                switch (nError) {
                case 0:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.boutique_reserve_success),
                            Toast.LENGTH_SHORT).show();
                    controller.dismissProgress();
                    controller.downloadTask = new DownloadContentPresenter(
                            DownloadContentController.appContext,
                            controller.handler,
                            DownloadType.GENERALIZATION_HTTP);
                    if (controller.requestBundle != null) {
                        controller.requestBundle.clear();
                    }
                    // On success a "description" string in the message bundle, when present,
                    // replaces contentData.desc before contentData is re-sent under
                    // "downloadData".
                    String resourceData = bundle
                            .getString("description");
                    if (resourceData != null) {
                        controller.contentData.desc = resourceData;
                    }
                    controller.requestBundle.putSerializable("downloadData", controller.contentData);
                    controller.downloadTask.sendRequestWithParams(controller.requestBundle);
                    controller.dismissProgress();
                    break;
                case 2053:
                    // As in request 82, 2053 passes doc to openChapterInfo.
                    retVal = controller.openChapterInfo(what, doc);
                    break;
                case 2049:
                    Toast.makeText(
                            DownloadContentController.appContext,
                            DownloadContentController.appContext
                                    .getString(R.string.server_response_2049),
                            Toast.LENGTH_LONG).show();
                    controller.dismissProgress();
                    break;
                default:
                    if (nError != 0) {
                        Toast.makeText(DownloadContentController.appContext,
                                AppHelper.getErrorMessage(String
                                        .valueOf(nError)), Toast.LENGTH_SHORT)
                                .show();
                    }
                    controller.dismissProgress();
                    break;
                }
                break;
            default:
                // An unknown request kind is left unhandled by returning false.
                retVal = false;
                break;
            }
        }
        return retVal;
    }
}
