/*
 * Shows the publication details of a physical book. onCreate sends a PhysicalBookDescPresenter
 * request for the content ID from the intent, and responses arrive through the handler field;
 * applyDocument turns the parsed fields into multi-line text and showContent puts it in the
 * TextView. onCreate sends its own request without setting requested, so a later requestBookDesc
 * call still sends one more. A skin receiver is registered in onCreate and unregistered in
 * onDestroy, and applyTheme reads SkinManager colors each time it runs.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.PhysicalBookDescPresenter;
import com.obletec.bplusc.presenter.parser.PhysicalBookDescParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

/**
 * 实体图书出版
 * 
 */
public class BookPublish extends CMActivity {
    /**
     * The latest screen; a new instance finishes the earlier one in onCreate, and onDestroy clears
     * it only while it still refers to this instance.
     */
    private static BookPublish mInstance = null;

    private Button mBackBtn;
    private TextView mTitleView;

    private String publishDate;
    private String publisher;
    private String author;
    private String edition;
    private String printDate;
    private String printOrder;
    private String pageNum;
    private String format;
    private String chrNum;
    private String paper;
    private String packageType;
    private String language;
    private String isbn;

    /**
     * Starts as the heading line from initViews and is rebuilt whole by applyDocument.
     */
    private String content;

    private TextView mContent;
    private String mContentId;

    boolean cancelled = false;
    boolean requested = false;
    private ModelessDialogHolder loadingDialog;

    private boolean backKeyDown = false;
    private BroadcastReceiver skinReceiver = new BookPublishSkinReceiver(this);

    private Handler handler = new BookPublishHandler(this);

    /**
     * Sends at most one request per instance through this method; once requested is true, later
     * calls do nothing.
     */
    final void requestBookDesc() {
        if (!requested) {
            loadingDialog.showSafely();
            Bundle bundle = new Bundle();
            PhysicalBookDescPresenter presenter = new PhysicalBookDescPresenter(
                    this, handler);
            bundle.putString("contentId", mContentId);
            presenter.sendRequestWithParams(bundle);

            requested = true;
        }
    }

    /**
     * Rebuilds content from the parsed document. parse() runs again for every field.
     */
    final void applyDocument(XmlDocument document) {

        PhysicalBookDescParser parser = new PhysicalBookDescParser(document);
        isbn = parser.parse().getIsbn();
        publishDate = parser.parse().getPublishDate();
        publisher = parser.parse().getPublisher();
        author = parser.parse().getAuthor();
        edition = parser.parse().getEdition();
        printDate = parser.parse().getPrintDate();
        printOrder = parser.parse().getPrintOrder();
        pageNum = parser.parse().getPageNum();
        format = parser.parse().getFormat();
        // String concatenation turns the value into text, e.g. 250 becomes "250"; a value of -1
        // becomes "-1" and is filtered out below.
        chrNum = "" + parser.parse().getChrNum();
        paper = parser.parse().getPaper();
        packageType = parser.parse().getPackage();
        language = parser.parse().getLanguage();

        // Starts over from the heading, so calling this again does not append to earlier text.
        // Each field line is added only when its value is non-null and non-empty, in the fixed
        // order below; with only publisher and language set, the text is the heading plus two
        // lines.
        content = getString(R.string.bookabstract_publish) + "\n";
        if (isbn != null && !isbn.equals("")) {
            content += getString(R.string.bookabstract_isbn_prefix_2) + isbn
                    + '\n';
        }
        if (publishDate != null
                && !publishDate.equals("")) {
            content += getString(R.string.bookabstract_publish_date)
                    + publishDate + '\n';
        }
        if (publisher != null
                && !publisher.equals("")) {
            content += getString(R.string.bookabstract_publisher_2) + publisher
                    + '\n';
        }
        if (author != null && !author.equals("")) {
            content += getString(R.string.abstract_book_author_physical)
                    + author + '\n';
        }
        if (edition != null && !edition.equals("")) {
            content += getString(R.string.bookabstract_publish_edition)
                    + edition + '\n';
        }
        if (printDate != null
                && !printDate.equals("")) {
            content += getString(R.string.bookabstract_publish_printdate)
                    + printDate + '\n';
        }
        if (printOrder != null
                && !printOrder.equals("")) {
            content += getString(R.string.bookabstract_publish_printorder)
                    + printOrder + '\n';
        }
        if (pageNum != null && !pageNum.equals("")) {
            content += getString(R.string.bookabstract_publish_pagenum)
                    + pageNum + '\n';
        }
        if (format != null && !format.equals("")) {
            content += getString(R.string.bookabstract_publish_format) + format
                    + '\n';
        }
        // Besides null and empty, "-1" is left out as well.
        if (chrNum != null && !chrNum.equals("")
                && !"-1".equals(chrNum)) {
            content += getString(R.string.bookabstract_publish_chrnum) + chrNum
                    + '\n';
        }
        if (paper != null && !paper.equals("")) {
            content += getString(R.string.bookabstract_publish_paper) + paper
                    + '\n';
        }
        if (packageType != null
                && !packageType.equals("")) {
            content += getString(R.string.bookabstract_publish_package)
                    + packageType + '\n';
        }
        if (language != null && !language.equals("")) {
            content += getString(R.string.bookabstract_publish_language)
                    + language + '\n';
        }
    }

    private void readIntentExtras() {
        mInstance = this;
        Intent intent = getIntent();
        // May be null when the extra is missing; it is put into the request bundle as it is.
        mContentId = intent.getStringExtra("contentId");

    }

    /**
     * The dialog is built first so onCreate can show it. applyTheme also looks up mContent, so
     * showContent depends on this method having run.
     */
    private void initViews() {
        loadingDialog = new ModelessDialogHolder(this, false);
        loadingDialog.refresh();
        loadingDialog.setCancelCallback(new BookPublishCancelListener(this));

        mTitleView = (TextView) findViewById(R.id.secondary_title_text);
        mTitleView.setText(R.string.bookabstract_publish_1);
        mBackBtn = (Button) findViewById(R.id.secondary_title_back_button);
        mBackBtn.setOnClickListener(new BookPublishBackClickListener(this));

        applyTheme();

        content = getString(R.string.bookabstract_publish) + '\n';

    }

    final void showContent() {
        mContent.setText(content);
    }

    /**
     * No null check, so it must run after initViews and before onDestroy sets the dialog to null.
     */
    final void dismissLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismissSafely();
        }

    }

    /**
     * Reads SkinManager on every call, so running it again recolors the title, back button and
     * content text; it also assigns mContent again.
     */
    final void applyTheme() {
        mTitleView.setTextColor(SkinManager
                .getColor(R.color.gallery_title_color));
        mBackBtn.setBackgroundDrawable(SkinManager
                .getDrawable(R.drawable.back_button_background));

        mContent = (TextView) findViewById(R.id.publish_content);
        mContent.setTextColor(SkinManager
                .getColor(R.color.Unite_Black_Text));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mInstance != null && mInstance != this) {
            mInstance.finish();
            mInstance = null;
        }
        mInstance = this;
        if (!NetworkStateManager.getInstance(this).isConnected()) {
            finish();
        }
        // Requested after super.onCreate but still before setContentView. finish above does not
        // stop this method, so the layout and request are still set up when the network is down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_publish);
        readIntentExtras();

        initViews();
        loadingDialog.showSafely();

        Bundle bundle = new Bundle();
        PhysicalBookDescPresenter presenter = new PhysicalBookDescPresenter(
                this, handler);
        bundle.putString("contentId", mContentId);
        presenter.sendRequestWithParams(bundle);

        // 皮肤切换广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SKIN_SWITCH_BROADCAST");
        registerReceiver(skinReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismissSafely();
            }
            loadingDialog = null;
        }
        // Called without a check, because onCreate registers the receiver on every path.
        unregisterReceiver(skinReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;

        // BACK down is consumed and only noted; the screen closes in onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            bRet = true;
            backKeyDown = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            bRet = true;
            // Finishes only when the matching down reached this activity, so an up event alone
            // does not close it.
            if (backKeyDown == true) {
                backKeyDown = false;
                finish();
            }
        } else {
            bRet = super.onKeyUp(keyCode, event);
        }

        return bRet;
    }
}
