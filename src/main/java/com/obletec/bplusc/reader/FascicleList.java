package com.obletec.bplusc.reader;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.FascicleListPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.parser.SubscribeParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * The fascicles (volumes) of a book, 20 a page (getFascicleList): each row reads its fascicle
 * or subscribes to it. Opened for result 10 from the product info page; reading ends it with 13.
 */
public class FascicleList extends CMActivity implements UiResourceUpdatable {
    public static final String FROM_PRODUCT_INFO_TAG = "FROM_PRODUCT_INFO_TAG";
    static final int PAGE_SIZE = 20;

    SubscribeContentPresenter subscribeContentPresenter;
    SubscribeFasciclePresenter subscribeFasciclePresenter;
    FascicleListPresenter listPresenter;
    AbsPresenter orderPresenter;
    boolean isFirstLoad = true;
    boolean cancelled = false;
    /** 0-based. */
    int currentPage = 0;
    private int pageCount = 1;
    private String contentId;
    private String catalogId;
    private String bookName;
    private String bigLogo;
    private String fascicleId;
    private String productId;
    private Handler handler = new FascicleHandler(this);
    private SkinSwitchReceiver skinReceiver = new SkinSwitchReceiver(this);
    private ModelessDialogHolder loading;
    private LinearLayout container;
    private TextView pageText;
    private ArrayList blocks = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fascicle_list);
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        catalogId = getIntent().getStringExtra("CATALOG_ID_TAG");
        bookName = getIntent().getStringExtra("BOOKNAME_TAG");
        bigLogo = getIntent().getStringExtra("BIG_LOGO_TAG");
        ((TextView) findViewById(R.id.title_text)).setText(bookName);
        container = (LinearLayout) findViewById(R.id.fascicle_container);
        pageText = (TextView) findViewById(R.id.fascicle_page);
        pageText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageJumpAlertDialog jump = new PageJumpAlertDialog(FascicleList.this, pageCount);
                jump.setJumpListener(new ChapterIndexListener(FascicleList.this, jump));
            }
        });
        subscribeContentPresenter = new SubscribeContentPresenter(this, handler);
        subscribeFasciclePresenter = new SubscribeFasciclePresenter(this, handler);
        listPresenter = new FascicleListPresenter(this, handler);
        orderPresenter = subscribeFasciclePresenter;
        loading = new ModelessDialogHolder(this, false);
        loading.setCancelCallback(new CancelCallback(this));
        registerReceiver(skinReceiver, new IntentFilter("SKIN_SWITCH_BROADCAST"));
        requestList();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(skinReceiver);
        listPresenter.release();
        subscribeContentPresenter.release();
        subscribeFasciclePresenter.release();
        super.onDestroy();
    }

    /** The fascicle a row acts on; the subscribe answers refer to it. */
    void setCurrentFascicle(String id, String product) {
        fascicleId = id;
        productId = product;
    }

    final void requestList() {
        cancelled = false;
        loading.showSafely();
        Bundle b = new Bundle();
        b.putString("contentId", contentId);
        b.putString("catalogId", catalogId);
        b.putInt("start", currentPage * PAGE_SIZE + 1);
        b.putInt("count", PAGE_SIZE);
        listPresenter.sendRequestWithParams(b);
    }

    final void refreshPage() {
        requestList();
    }

    final void reloadContent() {
        listPresenter.reset();
        requestList();
    }

    /** After a subscription is confirmed, the subscribed fascicle opens. */
    final void onDialogConfirmed() {
        for (Object o : blocks) {
            FascicleBlock block = (FascicleBlock) o;
            if (block.fascicleId != null && block.fascicleId.equals(fascicleId)) {
                block.startReader();
                return;
            }
        }
    }

    /** Answers of getFascicleList (23), subscribeContent (8) and subscribeFascicle (24). */
    final void handleResponse(String status, int what, Bundle data) {
        loading.dismissSafely();
        if (cancelled) {
            cancelled = false;
            return;
        }
        if (what == 23 && "0".equals(status)) {
            isFirstLoad = false;
            showFascicles((XmlDocument) data.getSerializable("doc"));
        } else if ((what == 8 || what == 24) && ("0".equals(status) || "2016".equals(status))) {
            if (what == 24 && "0".equals(status)) {
                downloadFascicle(data);
            }
            ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
            dialog.setMessageText(R.string.boutique_reserve_success);
            dialog.setPositiveButton(R.string.setting_alert_ok, what == 8
                    ? new DialogOkListener(this, dialog) : new DismissAndLoadListener(this, dialog));
            dialog.show();
        } else if (what == 23) {
            new ErrorDialog(this).handleError(true, status, "9009".equals(status)
                    ? new LoginRefreshListener(this) : new LoginRetryListener2(this, what));
        } else if ("9009".equals(status)) {
            new ErrorDialog(this).handleError(true, status, new LoginRefreshListener(this));
        } else {
            ReaderAlertDialog dialog = new ReaderAlertDialog(this, 0, 1);
            dialog.setMessageText(AppHelper.getErrorMessage(status));
            dialog.setPositiveButton(R.string.setting_alert_ok, new DismissListener(this, dialog));
            dialog.show();
        }
    }

    /** The fascicle ordered with the Download button downloads, from the file the order's answer names. */
    private void downloadFascicle(Bundle data) {
        BookDownloadTask fascicle = new SubscribeParser((XmlDocument) data.getSerializable("doc")).parseFascicle();
        fascicle.cdnUrl = data.getString("fascicleId");
        DownloadTask book = new DownloadTask();
        book.contentId = contentId;
        book.name = book.contentName = bookName;
        book.contentType = "1";
        book.imageUri = bigLogo;
        book.chapters.add(fascicle);
        DownloadContentController.getInstance(this).startFascicleDownload(book);
    }

    private void showFascicles(XmlDocument doc) {
        blocks.clear();
        container.removeAllViews();
        ArrayList total = doc == null ? null : doc.getNodes("Response.GetFascicleListRsp.totalRecordCount");
        if (total != null && total.size() > 0) {
            int count = Integer.parseInt(((XmlElement) total.get(0)).getText());
            pageCount = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
        }
        ArrayList nodes = doc == null ? null
                : doc.getNodes("Response.GetFascicleListRsp.FascicleList.FascicleInfo");
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            XmlElement node = (XmlElement) nodes.get(i);
            String name = text(node, "fascicleName");
            ArrayList items = new ArrayList();
            items.add(name);
            FascicleBlock block = new FascicleBlock(this, loading.getDialog(), name, contentId, catalogId,
                    text(node, "fascicleID"), name, text(node, "productID"), false,
                    "1".equals(text(node, "isOrdered")), bookName, bigLogo, items, null);
            blocks.add(block);
            container.addView(block.adapter.getView(0, null, container));
        }
        pageText.setText((currentPage + 1) + "/" + pageCount);
    }

    private static String text(XmlElement node, String name) {
        ArrayList children = node.getChildren(name);
        return children == null || children.isEmpty() ? null : ((XmlElement) children.get(0)).getText();
    }

    @Override
    public void updateUIResource() {
        for (Object o : blocks) {
            ((FascicleBlock) o).updateUIResource();
        }
    }
}
