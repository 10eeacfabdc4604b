/*
 * Activity that shows the purchase options for one item of content and sends the subscribe, batch
 * or payment request the user picks. onCreate copies the intent extras into fields, creates the
 * request presenters, then either builds the option rows from a ContentProductInfo passed in the
 * intent or fetches one with sendCatalogRequest. The prepare and send methods share the request
 * fields (productId, chapterId, fascicleId, count, counter, simsi, stoken, version,
 * requestParameter), so each send reads whatever the step before it left there. Replies reach
 * handleRequestStatus or handleSubscribeResult, which rebuild the rows, show an error or retry
 * dialog, or pass the result to the reader singleton chosen by contentType and close the page. A
 * static instance field holds at most one open page, because onCreate finishes any earlier one.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.auth.PhoneStateHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.BatchSubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.BatchSubscribeChapterPresenter;
import com.obletec.bplusc.presenter.SubscribeContent2Presenter;
import com.obletec.bplusc.presenter.GetContentProductInfoPresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeContent4Presenter;
import com.obletec.bplusc.presenter.ReaderType;
import com.obletec.bplusc.presenter.order.ChapterInfo2;
import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoManager;
import com.obletec.bplusc.presenter.parser.FascicleInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.obletec.bplusc.web.BSView;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 章节批量购买页面
 */
public class ChapterProductInfo extends CMActivity {

    /**
     * Latest created page, set in onCreate and cleared in onDestroy only while it still points at
     * that page. The static getters and showTokenNotEnoughDialog read it.
     */
    static ChapterProductInfo instance;

    /**
     * Public and mutable; requestBookSubscribe sends its current value as "versionCartoon" on
     * every non-batch partial-content request.
     */
    public static String comicVersion = "2";

    String bookName;

    String pageId;

    String blockId;

    String bigLogo;

    private String contentName;

    private String authorName;

    private String chapterName;

    /**
     * Built by initProductIntent only when the intent already carried a product. It holds
     * PRODUCT_PRICE and goes back with result code 2; when the product was fetched later it stays
     * null, and result 2 then carries no extras.
     */
    Intent resultIntent;

    /**
     * Read from the CHARGEMODE extra. While chapterId is null, a value of "2" or "3" makes
     * sendCatalogRequest, sendBookSubscribe and subscribeByType use chapterId "-1", and in the
     * comic path a null or "2" value selects prepareBookRequest.
     */
    private String chargeMode;

    Context context;

    /**
     * Credentials shared by every request. With login type 2 each prepare step asks
     * PhoneStateHelper for a fresh counter, the subscriber digest and a session token built from
     * the saved IMSI and that counter. Any other login type sends counter 0 with null simsi and
     * stoken. count is 1 for a single subscription and -1 for whole or batch ones.
     */
    int count;
    int counter;
    String simsi;
    String stoken;

    String promotionType;

    /**
     * Every presenter is handed responseHandler except subscribePresenter, which gets
     * contentHandler. So only requestBookSubscribe's non-batch request goes back through the
     * content handler.
     */
    private SubscribeContent4Presenter subscribePresenter;
    private SubscribeContentPresenter subscribeBookPresenter;
    private GetContentProductInfoPresenter catalogPresenter;
    private SubscribeContent2Presenter readerPresenter;
    private SubscribeCatalogPresenter promotionPresenter;
    private BatchSubscribeFasciclePresenter fascicleSubscribePresenter;
    private BatchSubscribeChapterPresenter bookSubscribePresenter;

    String extraInfo;

    private Button subscribeButton;
    private Button bindButton;
    private Button catalogSubscribeButton;
    private Button catalogBindButton;
    private Button catalogPrepayButton;

    String remark;

    private Button fascicleSubscribeButton;
    private Button fasciclePrepayButton;
    private Button batchDownloadButton;
    private Button batchBindButton;

    /**
     * Filled only in onActivityResult for request tag 77, where a clone of it is sent to the batch
     * fascicle download presenter.
     */
    DownloadTask downloadData;

    // 章节列表
    ArrayList chapterList;
    /**
     * bookId and chapterList are read from the intent only when _type is 3. Every chapterType 3
     * branch sends both to the batch chapter presenter in place of the contentId-based request.
     */
    String bookId;
    /**
     * Taken from the _type extra, defaulting to -1. Only the value 3 changes request routing; it
     * also goes out as Message.arg1 for contentType 4 and is given to each ChapterBlock.
     */
    private int chapterType;

    private TextView rateText;
    private ScrollView scrollView;
    /**
     * Scratch reference to one fascicle block; applyFascicleItemStyle styles whatever block this
     * holds, so callers assign it first.
     */
    private ChapterBlock chapterItemView;
    /**
     * One ChapterBlock per FascicleInfo, in list order. buildViews clears it before adding rows,
     * and refreshViews walks it to restyle the blocks already on screen.
     */
    private ArrayList<ChapterBlock> fascicleBlocks = new ArrayList<ChapterBlock>();
    private TextView fascicleText;
    private TextView batchText;
    private TextView chapterInfoText;
    private TextView catalogText;

    private LinearLayout contentLayout;

    private LayoutInflater inflater;

    /**
     * Created in onCreate and set to null in onDestroy. Each show or dismiss checks for null
     * first, so a reply arriving after destruction skips the dialog.
     */
    ModelessDialogHolder progressDialog;

    String productId;
    String contentId;
    String catalogId;
    private String chapterId;
    String fascicleId;
    String contentType;
    /**
     * Read only when contentType is "4". The value "5" sends subscribeByType through
     * sendListeningSubscribe and makes dispatchToReaderWithResult add a chapter description to its
     * message.
     */
    private String downloadType;

    /**
     * Defaults in onCreate to "<first>,1", for example CHAPTER_FIRST_NUM_TAG 12 gives "12,1".
     * prepareBookRequest overwrites it with the bare number "12" before requestBookSubscribe sends
     * it as "parameters".
     */
    private String requestParameter;

    /**
     * Set to null by prepareBookRequest and to HttpUtils.version by the free-chapter and magazine
     * paths. requestBookSubscribe and sendMagazineSubscribe send it.
     */
    private String version;

    /**
     * Passed unchanged from CHAPTER_FETCHREMAINING_TAG into the two requests sent through
     * readerPresenter.
     */
    private String fetchRemaining;

    /**
     * From the REQUEST_TAG extra; -1 finishes the page. The value 2 selects the full comic and
     * magazine subscriptions, and 77, 94 and 82 choose what onActivityResult sends after a payment
     * page returns.
     */
    private int requestTag;

    /**
     * Either passed in as CONTENT_PRODUCT_INFO or replaced by the reply data of a successful
     * product-info request. Most request builders call its getters without a null check, so a
     * product must be present before a purchase starts.
     */
    ContentProductInfo productInfo;

    /**
     * Set to 1 at the end of onCreate's setup and to 0 in onDestroy.
     */
    private int activityState = 0;

    /**
     * From CHAPTER_FIRST_NUM_TAG, default 0; used for the default requestParameter and by
     * prepareBookRequest.
     */
    private int chapterFirstNum = 0;

    /**
     * Page order from MORE_THAN_ONEPAGE, default 0, sent as "pageOrder" in both readerPresenter
     * requests.
     */
    private int pageOrder = 0;

    /**
     * Registered in onCreate for SKIN_SWITCH_BROADCAST and unregistered in onDestroy.
     */
    private BroadcastReceiver skinReceiver = new ChapterProductSkinReceiver(this);

    View.OnClickListener bindClickListener = new BindClickListener(this);

    View.OnClickListener saleReserveClickListener = new SaleReserveClickListener(this);

    View.OnClickListener subscribeClickListener = new ProductClickListener(this);

    private Handler contentHandler = new ChapterProductContentHandler(this);

    View.OnClickListener saleClickListener = new SaleClickListener(this);

    View.OnClickListener moreClickListener = new MoreButtonClickListener(this);

    View.OnClickListener fascicleClickListener = new FascicleClickListener(this);

    View.OnClickListener batchClickListener = new BatchDownloadClickListener(this);

    LoginCallback subscribeLoginTask = new ChapterProductFascicleSubscribeTask(this);

    LoginCallback batchLoginTask = new ChapterProductBatchDownloadTask(this);

    /**
     * 账号密码登陆回调函数
     */
    public LoginCallback loginListener = new ChapterProductInfoTask(this);

    /**
     * handleSubscribeResult increments this on every call. Building the rows after a successful
     * product reply resets it to 0, so the first subscribe result after that sees 0.
     */
    private int errorCount = 0;

    public Handler responseHandler = new ChapterProductResponseHandler(this);

    /**
     * 批量下载或跳转充值
     */
    final void sendBatchDownloadRequest() {
        // Each request method opens the modeless progress dialog only when it is not already up,
        // so chained calls such as prepareSubscribeRequest then sendSubscribeRequest do not stack
        // dialogs.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.showSafely();
        }
        // Batch pay mode 0 orders directly and 1 opens the payment page. Any other mode sends
        // nothing and leaves the dialog opened above.
        if (productInfo.getBatchPayMode() == 0) {
            // Result code 2 with resultIntent is set before the request goes out, so the caller
            // sees 2 even if the page closes before the reply.
            setResult(2, resultIntent);
            // 认证登录时生成计数器和令牌
            if (LoginModel.obtainInstance(context).getLoginType() == 2) {
                // count is -1 in both login branches, which marks this as a whole-batch request
                // rather than a single item.
                count = -1;
                counter = PhoneStateHelper.getInstance(context).incrementCounter();
                simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
                stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                        PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
            } else {
                count = -1;
                counter = 0;
                simsi = null;
                stoken = null;
            }

            // Batch chapter purchase (chapterType 3) sends the book id, product id and chapter
            // list. Every other type sends a batch fascicle request keyed by contentId, with the
            // encoded MSISDN as a header map.
            if (chapterType == 3) {
                Bundle data = new Bundle();
                data.putString("bookId", bookId);
                data.putString("productId", productId);
                data.putSerializable("chapterId", chapterList);
                data.putInt("counter", counter);
                data.putString("simsi", simsi);
                data.putString("stoken", stoken);
                data.putString("verifyCode", null);
                bookSubscribePresenter.sendRequestWithParams(data);
            } else {
                Bundle data = new Bundle();
                data.putString("contentId", contentId);
                data.putInt("count", count);
                data.putInt("counter", counter);
                data.putString("simsi", simsi);
                data.putString("stoken", stoken);
                data.putString("verifyCode", null);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
                data.putSerializable("hesders", map);

                fascicleSubscribePresenter.sendRequestWithParams(data);
            }
        } else if (productInfo.getBatchPayMode() == 1) {
            // 跳转到H5页面
            openPaymentPage();
        }
    }

    /**
     * 开始跳转到H5页面
     */
    final void openPaymentPage() {
        // Opens the web payment view with link type 4 and this page's share tag. Its result comes
        // back to onActivityResult with request code 0 and is handled there by result code.
        Intent newIntent = new Intent(this, BSView.class);
        newIntent.putExtra("PAYMENT_LINK_TYPE", 4);
        newIntent.putExtra("CONTINUE_SHARE_TAG", "chapterProductInfoActivity");
        startActivityForResult(newIntent, 0);
    }

    /**
     * Returns null when no page is open.
     */
    public static ChapterProductInfo getInstance() {
        return instance;
    }

    /** The product shown on the latest purchase page, or null. */
    public static ContentProductInfo getProductInfo() {
        return instance == null ? null : instance.productInfo;
    }

    /** The name of the catalog (month pass) on sale here, for the readers' subscribed notices. */
    public String getCatalogName() {
        return productInfo == null ? null : productInfo.getContentName();
    }

    /**
     * Same value as getCatalogName: the product's content name, or null when no product is loaded.
     */
    public String getReserveInfo() {
        return getCatalogName();
    }

    /**
     * 订阅接口返回处理, 通知阅读器
     * 
     * @param status
     * @param requestTag
     * @param data
     */
    public void handleSubscribeResult(String status, int requestTag, Bundle data) {
        // The progress dialog is closed before the status is examined, so every outcome, including
        // null data, leaves it dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissSafely();
        }
        // previousCount is the value before the increment. Example: right after the rows are
        // built, a status "0" reply sees 0, is forwarded and the page stays open; a second such
        // reply sees 1, is forwarded and the page finishes.
        int previousCount = errorCount++;
        if (data != null) {
            // Status 2053 is not forwarded to a reader. It sets result 3 and asks through
            // showTokenNotEnoughDialog whether to go and pay.
            if (status != null && status.equalsIgnoreCase("2053")) {
                setResult(3);
                showTokenNotEnoughDialog();
            } else {
                setResult(2, resultIntent);
                // A status other than "0" and "2017" is forwarded and closes the page at once; the
                // two listed statuses close it only from the second call on.
                if (!status.equalsIgnoreCase("0") && !status.equalsIgnoreCase("2017")) {
                    dispatchToReader(status, requestTag, data);
                    finish();
                } else if (previousCount < 1) {
                    dispatchToReader(status, requestTag, data);
                } else {
                    dispatchToReader(status, requestTag, data);
                    finish();
                }
            }
        }
    }

    /**
     * Forwards a part-content result only to the comic reader (contentType "2") or the magazine
     * reader ("3"), passing null as the last argument. Other content types and absent readers get
     * nothing.
     */
    private void dispatchToReader(String status, int requestTag, Bundle data) {
        if (contentType.equalsIgnoreCase("2")) {
            ComicReader reader = ComicReader.getInstance();
            if (reader != null) {
                reader.handleResultPartContent(status, requestTag, data, null);
            }
        } else if (contentType.equalsIgnoreCase("3") && MagazineReader.getInstance() != null) {
            MagazineReader.getInstance().handleResultPartContent(status, requestTag, data, null);
        }
    }

    /**
     * @param status
     * @param requestTag
     * @param data
     */
    private void dispatchToReaderWithResult(String status, int requestTag, Object data) {
        // Sets result 2, hands the reply to whichever reader or controller matches contentType,
        // then finishes the page whatever the type, even when that reader has no live instance.
        setResult(2, resultIntent);

        if (contentType.equalsIgnoreCase("1")) {
            BookReader reader = BookReader.getInstance();
            if (reader != null) {
                reader.onPresenterResult(status, requestTag, data);
            }
        }
        // 漫画
        else if (contentType.equalsIgnoreCase("2")) {
            ComicReader reader = ComicReader.getInstance();
            if (reader != null) {
                reader.handleResult(status, requestTag, data);
            }
        }
        // 杂志
        else if (contentType.equalsIgnoreCase("3")) {
            MagazineReader reader = MagazineReader.getInstance();
            if (reader != null) {
                reader.handleResult(status, requestTag, data);
            }
        } else if (contentType.equalsIgnoreCase("4")) {
            // Download content (type "4") goes as a Message: arg1 is chapterType, arg2 the status
            // parsed as an int, and what the request tag. Status must therefore be numeric here,
            // or parseInt throws.
            Message msg = new Message();
            msg.arg1 = chapterType;
            msg.arg2 = Integer.parseInt(status);
            msg.what = requestTag;
            Bundle bundle = new Bundle();
            // For downloadType "5" the reply is parsed into a ChapterInfo2 and flattened to
            // "name||size,code,type,path,duration". Example: chapter "C1", size 1024, code a, type
            // mp3, path /f, duration 60 gives "C1||1024,a,mp3,/f,60".
            if (downloadType != null && downloadType.equals("5")) {
                ChapterInfo2 chapterInfo = ChapterInfoManager.getInstance().parseChapterInfo(
                        (XmlDocument) data);
                if (chapterInfo != null) {
                    String fileSize = chapterInfo.fileSize;
                    String fileCode = chapterInfo.fileCode;
                    String durationText = chapterInfo.duration;
                    StringBuffer description = new StringBuffer();
                    description.append(chapterInfo.chapterName).append("||").append(fileSize).append(",")
                            .append(fileCode).append(",").append(chapterInfo.fileType).append(",")
                            .append(chapterInfo.filePath).append(",").append(durationText);
                    bundle.putString("description", description.toString());
                }
            }
            // The reply is cast to XmlDocument, so content type 4 replies must carry that type or
            // the cast throws.
            bundle.putSerializable("doc", (XmlDocument) data);

            msg.setData(bundle);
            // Delivered to the handler of the download controller created with HttpUtils' context,
            // not to a reader instance.
            DownloadContentController.getInstance(HttpUtils.getContext()).getHandler()
                    .sendMessage(msg);
        } else if (contentType.equalsIgnoreCase("5")) {
            if (ListeningBookActivity.getInstance() != null) {
                ListeningBookActivity.getInstance().dispatchResponse(status, requestTag, data);
            }
        }
        finish();
    }

    /**
     * Partial comic purchase: requestParameter becomes the first chapter number alone (12, not
     * "12,1") and version is cleared before requestBookSubscribe sends them.
     */
    private void prepareBookRequest() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        // 认证登录时生成计数器和令牌
        if (LoginModel.obtainInstance(context).getLoginType() == 2) {
            requestParameter = String.valueOf(chapterFirstNum);
            version = null;
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                    PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        } else {
            requestParameter = String.valueOf(chapterFirstNum);
            version = null;
            counter = 0;
            simsi = null;
            stoken = null;
        }

        requestBookSubscribe();
    }

    /**
     * Single-item subscription: takes productId from the product, clears fascicleId and sets count
     * 1. sendSubscribeRequest then falls through to chapterId, or to "-1" when chapterId is null.
     */
    private void prepareSubscribeRequest() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        // 认证登录时生成计数器和令牌
        if (LoginModel.obtainInstance(context).getLoginType() == 2) {
            productId = productInfo.getProductId();
            fascicleId = null;
            count = 1;
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                    PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        } else {
            productId = productInfo.getProductId();
            fascicleId = null;
            count = 1;
            counter = 0;
            simsi = null;
            stoken = null;
        }

        sendSubscribeRequest();
    }

    /**
     * Forces the chapterId field to "-1" and clears catalogId. Both fields stay changed, so later
     * requests from this page, such as sendCatalogRequest, also use them.
     */
    private void sendFreeChapterRequest() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        // 认证登录时生成计数器和令牌
        if (LoginModel.obtainInstance(context).getLoginType() == 2) {
            chapterId = "-1";
            version = HttpUtils.version;
            catalogId = null;
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                    PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        } else {
            chapterId = "-1";
            version = HttpUtils.version;
            catalogId = null;
            counter = 0;
            simsi = null;
            stoken = null;
        }

        requestBookSubscribe();
    }

    /**
     * Magazine subscription (requestTag 2). Unlike sendSubscribeRequest it always sends chapterId
     * "-1" and the app version, and it takes productId from the product rather than from the
     * field.
     */
    private void sendMagazineSubscribe() {
        Logger.error("trace_6", "sendSubscribeContentForMagzineReader");
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        // 认证登录时生成计数器和令牌
        if (LoginModel.obtainInstance(context) != null
                && LoginModel.obtainInstance(context).getLoginType() == 2) {
            version = HttpUtils.version;
            catalogId = null;
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                    PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        } else {
            version = HttpUtils.version;
            catalogId = null;
            counter = 0;
            simsi = null;
            stoken = null;
        }

        if (chapterType == 3) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            data.putString("productId", productId);
            data.putSerializable("chapterId", chapterList);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            bookSubscribePresenter.sendRequestWithParams(data);
        } else {
            // 订阅接口发起请求
            Bundle data = new Bundle();
            data.putString("productId", productInfo.getProductId());
            data.putString("contentId", contentId);
            data.putString("chapterId", "-1");
            data.putString("version", version);
            data.putString("catalogId", catalogId);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            data.putString("verifyCode", null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
            data.putSerializable("hesders", map);

            subscribeBookPresenter.sendRequestWithParams(data);
        }
    }

    /**
     * Download content (type "4"). With no chapterId and charge mode "2" or "3" it buys the whole
     * item: chapterId "-1" and count -1. Otherwise it buys the current chapter with count 1.
     * Example: chapterId null, chargeMode "3" gives "-1" and -1.
     */
    private void subscribeByType() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }
        if (chapterId == null
                && chargeMode != null
                && (chargeMode.equalsIgnoreCase("2") || chargeMode
                        .equalsIgnoreCase("3"))) {
            // 认证登录时生成计数器和令牌
            if (LoginModel.obtainInstance(context).getLoginType() == 2) {
                productId = productInfo.getProductId();
                chapterId = "-1";
                fascicleId = null;
                count = -1;
                counter = PhoneStateHelper.getInstance(context).incrementCounter();
                simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
                stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                        PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
            } else {
                productId = productInfo.getProductId();
                chapterId = "-1";
                fascicleId = null;
                count = -1;
                counter = 0;
                simsi = null;
                stoken = null;
            }
        } else {
            // 认证登录时生成计数器和令牌
            if (LoginModel.obtainInstance(context).getLoginType() == 2) {
                productId = productInfo.getProductId();
                fascicleId = null;
                count = 1;
                counter = PhoneStateHelper.getInstance(context).incrementCounter();
                simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
                stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                        PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
            } else {
                productId = productInfo.getProductId();
                fascicleId = null;
                count = 1;
                counter = 0;
                simsi = null;
                stoken = null;
            }
        }

        // 判断是否有听书
        if ("5".equals(downloadType)) {
            // downloadType "5" takes the listening-book request, which regenerates the credentials
            // itself; every other type reuses the fields set above in sendSubscribeRequest.
            sendListeningSubscribe();
        } else {
            sendSubscribeRequest();
        }
    }

    /**
     * Listening-book subscription through readerPresenter tagged LISTENING_BOOK. chapterId goes
     * out as it stands, so it may be null here, unlike the "-1" substitution in sendBookSubscribe.
     */
    private void sendListeningSubscribe() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }
        // 认证登录时生成计数器和令牌
        if (LoginModel.obtainInstance(context).getLoginType() == 2) {
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                    PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        } else {
            counter = 0;
            simsi = null;
            stoken = null;
        }

        if (chapterType == 3) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            data.putString("productId", productId);
            data.putSerializable("chapterId", chapterList);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            bookSubscribePresenter.sendRequestWithParams(data);
        } else {
            Bundle data = new Bundle();
            data.putString("fetchRemaining", fetchRemaining);
            data.putString("productId", productInfo.getProductId());
            data.putString("contentId", contentId);
            data.putString("chapterId", chapterId);
            data.putString("fascicleId", null);
            data.putString("catalogId", catalogId);
            // 合并请求章节时，用于统计订阅金额、订阅章节范围等
            data.putInt("pageOrder", pageOrder);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);

            // readerType is a field on the shared presenter, so it has to be set immediately
            // before each send; sendBookSubscribe sets it to BOOK_READER on the same object.
            readerPresenter.readerType = ReaderType.LISTENING_BOOK;
            readerPresenter.sendRequestWithParams(data);
        }
    }

    /**
     * 重新获取内容产品信息
     */
    public void sendCatalogRequest() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        Bundle data = new Bundle();
        data.putString("contentId", contentId);
        if (chapterId == null
                && chargeMode != null
                && (chargeMode.equalsIgnoreCase("2") || chargeMode
                        .equalsIgnoreCase("3"))) {
            data.putString("chapterId", "-1");
        } else {
            data.putString("chapterId", chapterId);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
        data.putSerializable("hesders", map);

        catalogPresenter.sendRequestWithParams(data);
    }

    /**
     * 发送促销请求
     */
    public void sendSubscribeContentRequest() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }
        Bundle data = new Bundle();
        data.putString("catalogId", catalogId);
        data.putInt("counter", counter);
        data.putString("simsi", simsi);
        data.putString("stoken", stoken);
        data.putString("promotionType", promotionType);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
        data.putSerializable("hesders", map);

        promotionPresenter.sendRequestWithParams(data);
    }

    /**
     * 发送订阅请求
     */
    public void sendSubscribeRequest() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        Logger.error("trace_6", "sendSubscribeContentRequest");
        // A chapterType 3 page always sends the batch chapter request, whatever productId or count
        // were prepared.
        if (chapterType == 3) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            data.putString("productId", productId);
            data.putSerializable("chapterId", chapterList);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            data.putString("verifyCode", null);
            bookSubscribePresenter.sendRequestWithParams(data);
        } else {
            Bundle data = new Bundle();
            data.putString("productId", productId);
            data.putString("contentId", contentId);
            // A non-empty fascicleId takes priority and sends a null chapterId. Otherwise a set
            // chapterId is used, and with neither, "-1". Example: fascicleId "" with chapterId "7"
            // sends chapter "7".
            if (fascicleId != null && !fascicleId.isEmpty()) {
                data.putString("chapterId", null);
                data.putString("fascicleId", fascicleId);
            } else if (chapterId != null) {
                data.putString("chapterId", chapterId);
            } else {
                data.putString("chapterId", "-1");
            }
            data.putString("catalogId", catalogId);
            data.putInt("count", count);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            data.putString("verifyCode", null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
            data.putSerializable("hesders", map);

            Logger.error("trace_6", "sendSubscribeContentRequest");
            subscribeBookPresenter.sendRequestWithParams(data);
        }
    }

    /**
     * 发送部分内容（漫画、杂志）的订阅请求
     */
    public void requestBookSubscribe() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }
        if (chapterType == 3) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            data.putString("productId", productId);
            data.putSerializable("chapterId", chapterList);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            data.putString("verifyCode", null);
            bookSubscribePresenter.sendRequestWithParams(data);
        } else {
            Bundle data = new Bundle();
            // productId here always comes from the loaded product, not from the productId field
            // that other paths prepare.
            data.putString("productId", productInfo.getProductId());
            data.putString("contentId", contentId);
            data.putString("chapterId", chapterId);
            data.putString("parameters", requestParameter);
            data.putString("version", version);
            data.putString("versionCartoon", ChapterProductInfo.comicVersion);
            data.putString("catalogId", catalogId);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            data.putString("verifyCode", null);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("x-obletec-msisdn", LoginModel.obtainInstance(context).getEncodedMsisdn());
            data.putSerializable("hesders", map);

            subscribePresenter.sendRequestWithParams(data);
        }
    }

    /**
     * 发送包月阅读的订阅请求
     */
    private void sendBookSubscribe() {
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }

        // 认证登录时生成计数器和令牌
        if (LoginModel.obtainInstance(context).getLoginType() == 2) {
            counter = PhoneStateHelper.getInstance(context).incrementCounter();
            simsi = PhoneStateHelper.getInstance(context).getSubscriberDigest();
            stoken = PhoneStateHelper.getInstance(context).buildSessionToken(
                    PhoneStateHelper.getInstance(context).getDecryptedSavedImsi(), counter);
        } else {
            counter = 0;
            simsi = null;
            stoken = null;
        }

        if (chapterType == 3) {
            Bundle data = new Bundle();
            data.putString("bookId", bookId);
            data.putString("productId", productId);
            data.putSerializable("chapterId", chapterList);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);
            bookSubscribePresenter.sendRequestWithParams(data);
        } else {
            // 订阅接口发起请求
            Bundle data = new Bundle();
            data.putString("fetchRemaining", fetchRemaining);
            data.putString("productId", productInfo.getProductId());
            data.putString("contentId", contentId);
            if (chapterId == null && chargeMode != null
                    && (chargeMode.equalsIgnoreCase("2") || chargeMode.equalsIgnoreCase("3"))) {
                data.putString("chapterId", "-1");
            } else {
                data.putString("chapterId", chapterId);
            }
            data.putString("fascicleId", null);
            data.putString("catalogId", catalogId);
            // 合并请求章节时，用于统计订阅金额、订阅章节范围等
            data.putInt("pageOrder", pageOrder);
            data.putInt("counter", counter);
            data.putString("simsi", simsi);
            data.putString("stoken", stoken);

            readerPresenter.readerType = ReaderType.BOOK_READER;
            readerPresenter.sendRequestWithParams(data);
        }
    }

    /**
     * Expects productInfo to be loaded; getCatalogName returns the same value but tolerates a
     * missing product.
     */
    public String getContentName() {
        return productInfo.getContentName();
    }

    /**
     * Opens a retry dialog for status -1 only when ErrorDialog.checkAndDismissDialogs returns
     * false. methodName is handed to the retry listener, as onActivityResult does with its two
     * request names.
     */
    final void showDisconnectDialog(String methodName) {
        Logger.debug("ChapterProductInfo", "showDisconnectDialog() enter");
        if (!ErrorDialog.checkAndDismissDialogs(this)) {
            new ErrorDialog(this).handleError(true, "-1",
                    new ChapterProductCatalogRetryListener(this, methodName));
        }
    }

    /**
     * 根据显示的按钮个数调整按钮宽度和间距
     * 
     * @param buttonType
     * @param shownButtons
     */
    private void updateButtonWidths(String buttonType, int shownButtons) {
        int buttonOneWidth = (int) getResources().getDimension(
                R.dimen.bookabstract_operation_buttonone_width);
        int buttonTwoLeftMargin = (int) getResources().getDimension(
                R.dimen.bookabstract_operation_buttontwo_marginleft);
        // Each branch checks visibility first, so hidden buttons keep the sizes from the layout.
        switch (shownButtons) {
            case 1:
                if (buttonType.equals("buttonTypeIsProduct")) {
                    if (subscribeButton.getVisibility() == View.VISIBLE) {
                        subscribeButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (bindButton.getVisibility() == View.VISIBLE) {
                        bindButton.getLayoutParams().width = buttonOneWidth;
                    }
                } else if (buttonType.equals("buttonTypeIsCatalog")) {
                    if (catalogSubscribeButton.getVisibility() == View.VISIBLE) {
                        catalogSubscribeButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
                        catalogPrepayButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (catalogBindButton.getVisibility() == View.VISIBLE) {
                        catalogBindButton.getLayoutParams().width = buttonOneWidth;
                    }
                } else if (buttonType.equals("buttonTypeIsFascicle")) {
                    if (fascicleSubscribeButton.getVisibility() == View.VISIBLE) {
                        fascicleSubscribeButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (fasciclePrepayButton.getVisibility() == View.VISIBLE) {
                        fasciclePrepayButton.getLayoutParams().width = buttonOneWidth;
                    }
                } else if (buttonType.equals("buttonTypeIsBatchFascicle")) {
                    if (batchDownloadButton.getVisibility() == View.VISIBLE) {
                        batchDownloadButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (batchBindButton.getVisibility() == View.VISIBLE) {
                        batchBindButton.getLayoutParams().width = buttonOneWidth;
                    }
                }
                break;
            case 2:
                if (buttonType.equals("buttonTypeIsProduct")) {
                    if (subscribeButton.getVisibility() == View.VISIBLE) {
                        subscribeButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (bindButton.getVisibility() == View.VISIBLE) {
                        bindButton = setButtonMargin(bindButton, buttonTwoLeftMargin,
                                buttonOneWidth);
                    }
                } else if (buttonType.equals("buttonTypeIsCatalog")) {
                    if (catalogSubscribeButton.getVisibility() == View.VISIBLE
                            && catalogPrepayButton.getVisibility() == View.VISIBLE) {
                        catalogSubscribeButton.getLayoutParams().width = buttonOneWidth;

                        catalogPrepayButton = setButtonMargin(catalogPrepayButton,
                                buttonTwoLeftMargin, buttonOneWidth);
                    } else if (catalogSubscribeButton.getVisibility() == View.VISIBLE
                            && catalogBindButton.getVisibility() == View.VISIBLE) {
                        catalogSubscribeButton.getLayoutParams().width = buttonOneWidth;

                        catalogBindButton = setButtonMargin(catalogBindButton, buttonTwoLeftMargin,
                                buttonOneWidth);
                    } else if (catalogPrepayButton.getVisibility() == View.VISIBLE
                            && catalogBindButton.getVisibility() == View.VISIBLE) {
                        catalogPrepayButton.getLayoutParams().width = buttonOneWidth;

                        catalogBindButton = setButtonMargin(catalogBindButton, buttonTwoLeftMargin,
                                buttonOneWidth);
                    }
                } else if (buttonType.equals("buttonTypeIsFascicle")) {
                    if (fascicleSubscribeButton.getVisibility() == View.VISIBLE) {
                        fascicleSubscribeButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (fasciclePrepayButton.getVisibility() == View.VISIBLE) {
                        fasciclePrepayButton = setButtonMargin(fasciclePrepayButton,
                                buttonTwoLeftMargin, buttonOneWidth);
                    }
                } else if (buttonType.equals("buttonTypeIsBatchFascicle")) {
                    if (batchDownloadButton.getVisibility() == View.VISIBLE) {
                        batchDownloadButton.getLayoutParams().width = buttonOneWidth;
                    }
                    if (batchBindButton.getVisibility() == View.VISIBLE) {
                        batchBindButton = setButtonMargin(batchBindButton, buttonTwoLeftMargin,
                                buttonOneWidth);
                    }
                }
                break;
            case 3:
                if (buttonType.equals("buttonTypeIsCatalog")) {
                    int buttonThreeWidth = (int) getResources().getDimension(
                            R.dimen.bookabstract_operation_buttonthree_width);
                    if (catalogSubscribeButton.getVisibility() == View.VISIBLE) {
                        catalogSubscribeButton.getLayoutParams().width = buttonThreeWidth;
                    }
                    if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
                        catalogPrepayButton = setButtonMargin(catalogPrepayButton,
                                buttonTwoLeftMargin, buttonThreeWidth);
                    }
                    if (catalogBindButton.getVisibility() == View.VISIBLE) {
                        catalogBindButton = setButtonMargin(catalogBindButton, buttonTwoLeftMargin,
                                buttonThreeWidth);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮左边距和宽度
     */
    public Button setButtonMargin(Button button, int margin, int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
        button.setLayoutParams(params);
        button.getLayoutParams().width = width;
        return button;
    }

    /**
     * 异步请求返回的回调接口
     * 
     * @param status
     * @param requestTag
     * @param data
     * @return boolean
     */
    public boolean handleRequestStatus(String status, int requestTag, Object data) {
        boolean result = false;
        Logger.debug("ChapterProductInfo", "request = " + requestTag + ",status = " + status);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissSafely();
        }

        switch (requestTag) {
            // Subscription replies: status 2053 sets result 3 and opens the pay prompt. Anything
            // else goes through dispatchToReaderWithResult, which closes the page.
            case 8:
            case 9:
            case 11:
            case 82:
            case 95:
                if (status != null && status.equalsIgnoreCase("2053")) {
                    setResult(3);
                    showTokenNotEnoughDialog();
                    break;
                }
                dispatchToReaderWithResult(status, requestTag, data);
                break;
            // 获取内容产品信息
            case 12: {
                // No status at all means the request failed: show the generic error, report result
                // 3 and close.
                if (status == null) {
                    new ErrorDialog(this).showError(false);
                    setResult(3);
                    finish();
                    return result;
                }

                // These statuses open a retry dialog whose listener repeats the product request.
                // The page stays open and no result code is changed.
                if (status != null
                        && (status.equalsIgnoreCase("-1")
                                || status.equalsIgnoreCase("7071")
                                || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                    if (!ErrorDialog.checkAndDismissDialogs(this)) {
                        new ErrorDialog(this).handleError(true, status,
                                new ChapterProductRetryListener(this));
                    }
                    return true;
                }
                // Status 9009 starts a login through LoginManager. loginListener is this page's
                // login callback, and the page waits open.
                if (status != null && "9009".equals(status)) {
                    LoginManager.requireLogin(this, loginListener);
                    return true;
                }
                if (status.equals("-2")) {
                    Toast.makeText(this, AppHelper.getErrorMessage(status),
                            Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                    return true;
                }
                // Success here is status "0": the reply becomes productInfo and the rows are
                // rebuilt. If the cast or building throws, the error is printed and the page stays
                // as it was, without finishing.
                if (status.equalsIgnoreCase("0")) {
                    try {
                        productInfo = (ContentProductInfo) data;
                        buildViews();
                        errorCount = 0;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                // For any other status the message from AppHelper is toasted only when it is
                // non-blank and not the text "null". The page then closes with result 3.
                String summary = AppHelper.getErrorMessage(status);
                if (summary != null && !"".equals(summary.trim()) && !"null".equalsIgnoreCase(summary)) {
                    Toast.makeText(this, summary, Toast.LENGTH_SHORT).show();
                }
                setResult(3);
                finish();
                break;
            }
            // Same handling as tag 12 except success is status "2016" and there is no login
            // branch; retries go through the download retry listener.
            case 77: {
                if (status == null) {
                    new ErrorDialog(this).showError(false);
                    setResult(3);
                    finish();
                    return result;
                }

                if (status != null
                        && (status.equalsIgnoreCase("-1")
                                || status.equalsIgnoreCase("7071")
                                || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                    if (!ErrorDialog.checkAndDismissDialogs(this)) {
                        new ErrorDialog(this).handleError(true, status,
                                new ChapterProductDownloadRetryListener(this));
                    }
                    return true;
                }
                if (status.equals("-2")) {
                    Toast.makeText(this, AppHelper.getErrorMessage(status),
                            Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                    return true;
                }
                if (status.equalsIgnoreCase("2016")) {
                    try {
                        productInfo = (ContentProductInfo) data;
                        buildViews();
                        errorCount = 0;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                String summary = AppHelper.getErrorMessage(status);
                if (summary != null && !"".equals(summary.trim()) && !"null".equalsIgnoreCase(summary)) {
                    Toast.makeText(this, summary, Toast.LENGTH_SHORT).show();
                }
                setResult(3);
                finish();
                break;
            }
            // Same as tag 77, with success status "2016", but retries go through the detail retry
            // listener.
            case 94: {
                if (status == null) {
                    new ErrorDialog(this).showError(false);
                    setResult(3);
                    finish();
                    return result;
                }

                if (status != null
                        && (status.equalsIgnoreCase("-1")
                                || status.equalsIgnoreCase("7071")
                                || status.equalsIgnoreCase("9002") || status.equalsIgnoreCase("9003"))) {
                    if (!ErrorDialog.checkAndDismissDialogs(this)) {
                        new ErrorDialog(this).handleError(true, status,
                                new ChapterProductDetailRetryListener(this));
                    }
                    return true;
                }
                if (status.equals("-2")) {
                    Toast.makeText(this, AppHelper.getErrorMessage(status),
                            Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                    return true;
                }
                if (status.equalsIgnoreCase("2016")) {
                    try {
                        productInfo = (ContentProductInfo) data;
                        buildViews();
                        errorCount = 0;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                String summary = AppHelper.getErrorMessage(status);
                if (summary != null && !"".equals(summary.trim()) && !"null".equalsIgnoreCase(summary)) {
                    Toast.makeText(this, summary, Toast.LENGTH_SHORT).show();
                }
                setResult(3);
                finish();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * 初始化返回给调用方的Intent
     */
    private void initProductIntent() {
        // Runs once from onCreate. A product fetched later leaves resultIntent null, since nothing
        // calls this again.
        if (productInfo != null) {
            resultIntent = new Intent();
            resultIntent.putExtra("PRODUCT_PRICE", productInfo.price);
        }
    }

    /**
     * 刷新页面
     */
    final void refreshViews() {
        // Restyles the existing views after a skin change without rebuilding them. Each test
        // mirrors buildViews' condition for creating that row, so only views that exist are
        // touched.
        applyBackground();
        if (productInfo != null) {
            if (productInfo.getProductId() != null && productInfo.getProductDescription() != null) {
                applyButtonStyle();
            }

            if (productInfo.getCatalogProductId() != null && productInfo.getCatalogDescription() != null) {
                applyCatalogStyle();
            }

            if (productInfo.getFascicleList() != null) {
                ArrayList productList = productInfo.getFascicleList();
                // Walks the blocks already built, not the product's list, pointing chapterItemView
                // at each before styling it.
                for (int i = 0; i < fascicleBlocks.size(); i++) {
                    chapterItemView = fascicleBlocks.get(i);
                    applyFascicleItemStyle();
                }
            }

            if (productInfo.getFascicleProductId() != null && productInfo.getFascicleName() != null
                    && productInfo.getFascicleDescription() != null) {
                applyFascicleStyle();
            }

            if (productInfo.batchDescription != null) {
                applyBatchStyle();
            }

            if (chapterInfoText != null) {
                applyChapterInfoStyle();
            }
        }
    }

    /**
     * 样式更新支持，背景
     */
    private void applyBackground() {
        // Both the scroll view and the content layout take the skin background, so no gap shows
        // between them.
        scrollView.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
        contentLayout.setBackgroundColor(SkinManager
                .getColor(R.color.background_color_oct));
    }

    /**
     * 样式更新支持，按钮
     */
    private void applyButtonStyle() {
        // Touches rateText and both product buttons, which exist only after buildViews has built
        // the product row.
        rateText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        subscribeButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        subscribeButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));

        bindButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
        bindButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));
    }

    /**
     * 样式更新支持，目录按钮
     */
    private void applyCatalogStyle() {
        catalogText.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        catalogSubscribeButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        catalogSubscribeButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));

        catalogPrepayButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        catalogPrepayButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));

        catalogBindButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        catalogBindButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));
    }

    /**
     * 样式更新支持，分册列表
     */
    private void applyFascicleItemStyle() {
        // Styles the block currently held in chapterItemView; buildViews and refreshViews assign
        // it just before the call.
        chapterItemView.getTitleView().setTextColor(
                SkinManager.getColor(R.color.Unite_Black_Text));

        chapterItemView.getBuyButton().setTextColor(
                SkinManager.getColor(R.color.Unite_Black_Text));

        chapterItemView.getBuyButton().setBackgroundDrawable(
                SkinManager.getDrawable(R.drawable.button_background));
    }

    /**
     * 样式更新支持，分册章节
     */
    private void applyFascicleStyle() {
        fascicleText.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));

        fascicleSubscribeButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        fascicleSubscribeButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));

        fasciclePrepayButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        fasciclePrepayButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));
    }

    /**
     * 样式更新支持，批量购买
     */
    private void applyBatchStyle() {
        batchText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));

        batchDownloadButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        batchDownloadButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));

        batchBindButton.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
        batchBindButton.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.button_background));
    }

    /**
     * 样式更新支持，订购信息描述
     */
    private void applyChapterInfoStyle() {
        chapterInfoText.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));
    }

    /**
     * 在页面上构建条目
     */
    private void buildViews() {

        // Emptying the layout and the block list first lets a later reply rebuild the page without
        // duplicate rows. Rows are then added in a fixed order: product, catalog, fascicle list,
        // fascicle summary, batch, chapter information.
        contentLayout.removeAllViews();
        fascicleBlocks.clear();

        applyBackground();

        if (productInfo != null) {
            if (productInfo.getProductId() != null && productInfo.getProductDescription() != null) {
                int showButtonNum = 0;
                // Every option row inflates the same subscribe_rate layout and finds the same view
                // ids, so the visibility a button has before it is changed comes from that layout.
                View subscribeRate = inflater.inflate(R.layout.subscribe_rate, null);
                rateText = (TextView) subscribeRate.findViewById(R.id.text);
                String showText = productInfo.getProductPrompt();
                // A non-blank prompt is placed on its own line above the description; otherwise
                // the description stands alone.
                if (showText != null && !showText.trim().equals("")) {
                    rateText.setText(showText + "\n" + productInfo.getProductDescription());
                } else {
                    rateText.setText(productInfo.getProductDescription());
                }

                subscribeButton = (Button) subscribeRate.findViewById(R.id.button);
                subscribeButton.setFocusable(false);
                if (productInfo.getProductButtonText() != null) {
                    subscribeButton.setText(productInfo.getProductButtonText());
                } else {
                    subscribeButton.setText(this.getString(R.string.boutique_reserve_confirm));
                }
                // showButtonNum counts only the visible buttons and drives updateButtonWidths. The
                // subscribe button's visibility here is the layout default.
                if (subscribeButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }
                subscribeButton.setOnClickListener(subscribeClickListener);

                bindButton = (Button) subscribeRate.findViewById(R.id.button_bind);
                bindButton.setFocusable(false);
                // A bind flag of 1 forces the bind button visible. Any other value leaves the
                // layout default.
                if (productInfo.getProductBindFlag() == 1) {
                    bindButton.setText(this.getString(R.string.bind_button));
                    bindButton.setVisibility(View.VISIBLE);
                }
                if (bindButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }
                bindButton.setOnClickListener(bindClickListener);

                // 处理按钮布局
                updateButtonWidths("buttonTypeIsProduct", showButtonNum);

                applyButtonStyle();

                contentLayout.addView(subscribeRate);
            }
            if (productInfo.getCatalogProductId() != null && productInfo.getCatalogDescription() != null) {

                int showButtonNum = 0;
                View subscribeRate = inflater.inflate(R.layout.subscribe_rate, null);
                catalogText = (TextView) subscribeRate.findViewById(R.id.text);
                catalogText.setVisibility(View.VISIBLE);
                catalogText.setText(productInfo.getCatalogDescription());

                // 立即订阅按钮
                catalogSubscribeButton = (Button) subscribeRate.findViewById(R.id.button);
                catalogSubscribeButton.setFocusable(false);
                if (productInfo.getCatalogButtonText() == null) {
                    catalogSubscribeButton.setText(this.getString(R.string.boutique_reserve_confirm));
                } else {
                    catalogSubscribeButton.setText(productInfo.getCatalogButtonText());
                }
                catalogSubscribeButton.setOnClickListener(saleClickListener);
                // Catalog subscribe is hidden when order type 1 comes with prepay type "2", and
                // for any order type other than 0 or 1. Example: order type 2 hides it whatever
                // the prepay type.
                if (productInfo.getCatalogOrderType() == 1
                        && productInfo.getPrepayType() != null
                        && productInfo.getPrepayType().equals("2")) {
                    catalogSubscribeButton.setVisibility(View.GONE);
                } else {
                    catalogSubscribeButton.setVisibility(View.VISIBLE);
                }
                if (productInfo.getCatalogOrderType() != 0 && productInfo.getCatalogOrderType() != 1) {
                    catalogSubscribeButton.setVisibility(View.GONE);
                }
                if (catalogSubscribeButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }

                // 预支付
                catalogPrepayButton = (Button) subscribeRate.findViewById(R.id.button_prepay);
                catalogPrepayButton.setFocusable(false);
                catalogPrepayButton.setOnClickListener(saleReserveClickListener);
                // Prepay is hidden for order type 1 with prepay type "1". Otherwise it is shown
                // only when the prepay type is set, is not "0" and has button text; in every other
                // case the layout default stands.
                if (productInfo.getCatalogOrderType() == 1 && productInfo.getPrepayType() != null
                        && productInfo.getPrepayType().equals("1")) {
                    catalogPrepayButton.setVisibility(View.GONE);
                } else {
                    if (productInfo.getPrepayType() != null && !productInfo.getPrepayType().equals("0")
                            && productInfo.getPrepayButtonText() != null) {
                        catalogPrepayButton.setText(productInfo.getPrepayButtonText());
                        catalogPrepayButton.setVisibility(View.VISIBLE);
                    }
                }
                if (catalogPrepayButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }

                // 绑定
                catalogBindButton = (Button) subscribeRate.findViewById(R.id.button_bind);
                catalogBindButton.setFocusable(false);
                if (productInfo.getCatalogBindFlag() == 1) {
                    catalogBindButton.setText(this.getString(R.string.bind_button));
                    catalogBindButton.setVisibility(View.VISIBLE);
                }
                if (catalogBindButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }
                catalogBindButton.setOnClickListener(bindClickListener);

                // 处理按钮布局
                updateButtonWidths("buttonTypeIsCatalog", showButtonNum);

                applyCatalogStyle();

                contentLayout.addView(subscribeRate);
            }

            if (productInfo.getFascicleList() != null) {
                ArrayList productList = productInfo.getFascicleList();
                for (int i = 0; i < productList.size(); i++) {
                    // One block per FascicleInfo, carrying its name and id along with the page's
                    // content, catalog, chapter, product, type, book and chapter list.
                    chapterItemView = new ChapterBlock(this, contentId, catalogId, chapterId,
                            productInfo.getProductId(), ((FascicleInfo) productList.get(i)).name,
                            ((FascicleInfo) productList.get(i)).id, chapterType, bookId, chapterList);
                    fascicleBlocks.add(chapterItemView);
                    applyFascicleItemStyle();
                    contentLayout.addView(chapterItemView.getView());
                }
            }

            // Set when the fascicle summary row is added, so the chapter information text below it
            // gets an extra top margin.
            boolean includeFascicle = false;
            if (productInfo.getFascicleProductId() != null && productInfo.getFascicleName() != null
                    && productInfo.getFascicleDescription() != null) {
                int showButtonNum = 0;
                View subscribeRate = inflater.inflate(R.layout.subscribe_rate, null);
                fascicleText = (TextView) subscribeRate.findViewById(R.id.text);
                fascicleText.setVisibility(View.VISIBLE);
                fascicleText.setText(productInfo.getFascicleDescription());

                fascicleSubscribeButton = (Button) subscribeRate.findViewById(R.id.button);
                fascicleSubscribeButton.setFocusable(false);
                if (productInfo.getFascicleButtonText() != null) {
                    fascicleSubscribeButton.setText(productInfo.getFascicleButtonText());
                } else {
                    fascicleSubscribeButton.setText(this.getString(R.string.boutique_reserve_confirm));
                }
                if (fascicleSubscribeButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }

                // In this row the main button uses moreClickListener, while the second button,
                // labelled with the "more" text, uses fascicleClickListener.
                fascicleSubscribeButton.setOnClickListener(moreClickListener);
                fasciclePrepayButton = (Button) subscribeRate.findViewById(R.id.button_prepay);
                // The second button is forced visible, so this row always counts at least one
                // button.
                fasciclePrepayButton.setVisibility(View.VISIBLE);
                fasciclePrepayButton.setFocusable(false);
                fasciclePrepayButton.setText(this
                        .getString(R.string.chapter_product_info_more_button));
                if (fasciclePrepayButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }

                fasciclePrepayButton.setOnClickListener(fascicleClickListener);
                updateButtonWidths("buttonTypeIsFascicle", showButtonNum);
                applyFascicleStyle();
                contentLayout.addView(subscribeRate);
                includeFascicle = true;
            }

            if (productInfo.batchDescription != null) {
                int showButtonNum = 0;
                View subscribeRate = inflater.inflate(R.layout.subscribe_rate, null);
                batchText = (TextView) subscribeRate.findViewById(R.id.text);
                batchText.setText(productInfo.batchDescription);

                batchDownloadButton = (Button) subscribeRate.findViewById(R.id.button);
                // Pay mode 0 labels the main button for batch download and 1 for paying now; any
                // other mode keeps the layout text.
                if (productInfo.getBatchPayMode() == 0) {
                    batchDownloadButton
                            .setText(R.string.chapter_product_info_batch_download);
                } else if (productInfo.getBatchPayMode() == 1) {
                    batchDownloadButton
                            .setText(R.string.charge_immediately);
                }
                if (batchDownloadButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }

                batchDownloadButton.setOnClickListener(batchClickListener);
                batchBindButton = (Button) subscribeRate.findViewById(R.id.button_bind);
                batchBindButton.setFocusable(false);
                if (productInfo.getBatchBindFlag() == 1) {
                    batchBindButton.setText(this.getString(R.string.bind_button));
                    batchBindButton.setVisibility(View.VISIBLE);
                }
                if (batchBindButton.getVisibility() == View.VISIBLE) {
                    showButtonNum++;
                }
                batchBindButton.setOnClickListener(bindClickListener);
                updateButtonWidths("buttonTypeIsBatchFascicle", showButtonNum);
                applyBatchStyle();
                contentLayout.addView(subscribeRate);
            }
            // 章节信息描述
            View chapterInfo = inflater.inflate(R.layout.text_chapter_product_info, null);
            chapterInfoText = (TextView) chapterInfo.findViewById(R.id.text_chapter_info);
            if (includeFascicle) {
                LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) chapterInfoText
                        .getLayoutParams();
                layParam.topMargin = (int) getResources().getDimension(R.dimen.subscribe_margin);
                chapterInfoText.setLayoutParams(layParam);
            }
            if (productInfo.getChapterInfo() != null) {
                chapterInfoText.setText(productInfo.getChapterInfo());
            } else {
                chapterInfoText.setVisibility(View.GONE);
            }

            applyChapterInfoStyle();
            contentLayout.addView(chapterInfo);
        }
    }

    /**
     * 开始跳转到绑定页面
     */
    final void openBindPayment() {
        // Starts the bind page for a result with this page's share tag; its result code is handled
        // in onActivityResult like the payment page's.
        Intent newIntent = new Intent(context, BindPaymentNumber.class);
        newIntent.putExtra("CONTINUE_SHARE_TAG", "chapterProductInfoActivity");
        super.startActivityForResult(newIntent, 0);
    }

    /**
     * 按内容类型订购，或跳转到充值页面
     */
    final void onSubscribeClicked() {
        // Product pay mode 0 subscribes according to contentType, 1 opens the payment page, and
        // any other mode only shows the progress dialog.
        if (progressDialog != null && (!progressDialog.isShowing())) {
            progressDialog.showSafely();
        }
        if (productInfo.getProductPayMode() == 0) {
            if (contentType.equalsIgnoreCase("1")) {
                // Book subscription, after which a live BookReader is flagged to refresh.
                sendBookSubscribe();
                if (BookReader.getInstance() != null) {
                    BookReader.getInstance().needRefresh = true;
                }
            }

            if (contentType.equalsIgnoreCase("2")) {
                // A comic buys part of the content unless requestTag is 2 or the charge mode is
                // set to something other than "2". Example: requestTag 5 with chargeMode "3" takes
                // prepareSubscribeRequest. Either way a live ComicReader is reset so it loads
                // again.
                if (requestTag != 2 && (chargeMode == null || chargeMode.equalsIgnoreCase("2"))) {
                    prepareBookRequest();
                } else {
                    prepareSubscribeRequest();
                }
                if (ComicReader.getInstance() != null) {
                    ComicReader.getInstance().setInitState(1);
                    ComicReader.getInstance().comicView.isCompleteLoad = false;
                }
            } else if (contentType.equalsIgnoreCase("3")) {
                // For a magazine, requestTag 2 buys the whole item; any other tag sends the
                // free-chapter request with chapterId "-1".
                if (requestTag == 2) {
                    sendMagazineSubscribe();
                } else {
                    sendFreeChapterRequest();
                }
            } else if (contentType.equalsIgnoreCase("4")) {
                subscribeByType();
            } else if (contentType.equalsIgnoreCase("5")) {
                Logger.info("ChapterProductInfo", "subscribe listening book");
                sendListeningSubscribe();
            }
        } else if (productInfo.getProductPayMode() == 1) {
            openPaymentPage();
        }
    }

    /**
     * Built on the static instance rather than this. The confirm and cancel listeners each receive
     * the dialog so they can act on it.
     */
    private void showTokenNotEnoughDialog() {
        ReaderAlertDialog dialog = new ReaderAlertDialog(instance, 0, 2);
        dialog.setMessageText(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay)
                .setPositiveButton(
                        R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
                        new TokenNotEnoughConfirmListener(this, dialog))
                .setNegativeButton(R.string.boutique_reserve_cancel,
                        new TokenNotEnoughCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 支付相关
        switch (resultCode) {
            case 1:
            case 3:
            {
                // Codes 1 and 3 close the progress dialog and report result 3, but the page stays
                // open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismissSafely();
                }
                setResult(3);
                break;
            }
            case 2:
            case 5:
            {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.showSafely();
                }

                // Codes 2 and 5 re-request over the network. Without a connection the page reports
                // result 3 and closes.
                if (!NetworkStateManager.getInstance(context).isConnected()) {
                    Toast.makeText(this, AppHelper.getErrorMessage("-2"),
                            Toast.LENGTH_SHORT).show();
                    setResult(3);
                    finish();
                    break;
                }
                if (PhoneStateHelper.getInstance(context).isNetworkAllowed()) {
                    // Tag 77 restarts a batch fascicle download for contentId, sending a clone of
                    // the new task so the presenter's copy is a separate object from the field.
                    if (requestTag == 77) {
                        downloadData = new DownloadTask();
                        downloadData.contentId = contentId;
                        BatchDownloadFasciclePresenter batchPresenter = new BatchDownloadFasciclePresenter(context,
                                responseHandler);
                        Bundle bundle = new Bundle();
                        DownloadTask loadData;
                        try {
                            loadData = (DownloadTask) downloadData.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            loadData = null;
                        }
                        bundle.putString("contentId", loadData.contentId);
                        bundle.putSerializable("downloadData", loadData);
                        batchPresenter.sendRequestWithParams(bundle);
                        // These early returns skip super.onActivityResult, which the break paths
                        // still reach.
                        return;
                    }
                    // Tag 94 restarts a batch chapter download for the book's chapter list.
                    if (requestTag == 94) {
                        Logger.debug("CMActivity", "11111");
                        BatchDownloadChapterPresenter batchChapterPresenter = new BatchDownloadChapterPresenter(
                                context, responseHandler);
                        Bundle bundle = new Bundle();
                        bundle.putString("bookId", bookId);
                        bundle.putSerializable("chapterId", chapterList);
                        batchChapterPresenter.sendRequestWithParams(bundle);
                        return;
                    }
                    sendCatalogRequest();
                    break;
                }
                // When PhoneStateHelper disallows network use, tag 82 offers a retry of the batch
                // fascicle download and every other tag offers a retry of the product request.
                if (requestTag == 82) {
                    showDisconnectDialog("requestIsBatchFascicleDownload");
                    return;
                }
                showDisconnectDialog("requestIsGetContentProductInfo");
                break;
            }
            // Result 13 is passed straight back to this page's caller, and the page closes.
            case 13:
                setResult(13);
                finish();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chapter_main_page);
        scrollView = (ScrollView) findViewById(R.id.book_main_page_scrollview);

        // A previous page is finished and dropped so that the static getters and the token dialog
        // refer to this page.
        if (instance != null && instance != this) {
            // 已存在其他实例时先关闭
            instance.finish();
            instance = null;
        }

        context = this;
        instance = this;

        // Result 1 is the default the caller sees if the page is left with no purchase made.
        setResult(1);
        mTitleTextView.setText(getString(R.string.chapter_product_info_title));

        contentLayout = (LinearLayout) findViewById(R.id.book_main_page_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        progressDialog = new ModelessDialogHolder(this, false);
        progressDialog.setMessage(getString(R.string.boutique_reserve_progress_info));
        progressDialog.setCancelable(true);

        Intent intent = getIntent();
        chapterType = intent.getIntExtra("_type", -1);
        if (chapterType == 3) {
            chapterList = (ArrayList) intent.getSerializableExtra("_chapters");
            bookId = intent.getStringExtra("bookId");
        }
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        catalogId = intent.getStringExtra("CATALOG_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        fetchRemaining = intent.getStringExtra("CHAPTER_FETCHREMAINING_TAG");
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");

        // 夜间主题
        if (ReaderPreferences.isNightTheme()) {
            scrollView.setBackgroundColor(-15658735);
            contentLayout.setBackgroundColor(-15658735);
        }

        // CONTENT_TYPE_TAG must be present: contentType is dereferenced here and by every routing
        // method.
        if (contentType.equals("4")) {
            downloadType = intent.getStringExtra("downloadType");
        }

        bookName = intent.getStringExtra("BOOKNAME_TAG");
        requestTag = intent.getIntExtra("REQUEST_TAG", -1);
        Logger.debug("ChapterProductInfo", "mRequest = " + requestTag);
        requestParameter = intent.getStringExtra("REQUEST_PARAMETER_TAG");
        // 合并请求章节时，用于统计订阅金额、订阅章节范围等
        pageOrder = intent.getIntExtra("MORE_THAN_ONEPAGE", 0);
        Logger.info("BookReader", "4384.....mAutoSubsPageOrder=" + pageOrder);
        chapterFirstNum = intent.getIntExtra("CHAPTER_FIRST_NUM_TAG", 0);
        // Without a parameter, one chapter from the first chapter number is asked for.
        if (requestParameter == null) {
            requestParameter = String.valueOf(chapterFirstNum) + ",1";
        }
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        blockId = intent.getStringExtra("BLOCK_ID_TAG");
        chargeMode = intent.getStringExtra("CHARGEMODE");

        productInfo = (ContentProductInfo) intent
                .getSerializableExtra("CONTENT_PRODUCT_INFO");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");

        // 保存相关的内容信息
        contentName = intent.getStringExtra("contentName");
        authorName = intent.getStringExtra("authorName");
        chapterName = intent.getStringExtra("chapterName");

        activityState = 1;

        // finish() does not end onCreate, so the presenters, views and receiver below are still
        // set up before the page closes.
        if (-1 == requestTag) {
            finish();
        }

        // Presenters are created after all fields are read, since the request methods read the
        // fields when they send.
        subscribeBookPresenter = new SubscribeContentPresenter(context, responseHandler);
        subscribePresenter = new SubscribeContent4Presenter(context, contentHandler);
        readerPresenter = new SubscribeContent2Presenter(context, responseHandler);
        promotionPresenter = new SubscribeCatalogPresenter(context, responseHandler);
        catalogPresenter = new GetContentProductInfoPresenter(context, responseHandler);
        fascicleSubscribePresenter = new BatchSubscribeFasciclePresenter(context, responseHandler);
        bookSubscribePresenter = new BatchSubscribeChapterPresenter(context, responseHandler);

        // Runs before buildViews so resultIntent exists whenever the intent supplied a product.
        initProductIntent();

        buildViews();
        // Opened without a product (a reader's unpaid 2053 before any 2016), the page asks for it.
        if (productInfo == null) {
            sendCatalogRequest();
        }

        IntentFilter skinFilter = new IntentFilter();
        skinFilter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(skinReceiver, skinFilter);
    }

    @Override
    public void onDestroy() {
        // The instance is cleared only if it is still this page, so a newer page that replaced it
        // keeps its reference.
        super.onDestroy();
        activityState = 0;
        pageId = null;
        blockId = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissSafely();
        }
        progressDialog = null;
        unregisterReceiver(skinReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports result 1 and then closes normally. The menu key is consumed so no menu
        // opens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
        }
        return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(keyCode, event);
    }
}
