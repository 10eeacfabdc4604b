package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.GetBlockContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * An author's books (extra authorID), 20 a page through getBlockContent. A row opens the book;
 * the row after the last book loads the next page.
 */
public class AuthorIntroduce extends CMActivity {
    static final int PAGE_SIZE = 20;
    ArrayList<BlockParams> bookList = new ArrayList<BlockParams>();
    int totalCount = 0;
    int pageIndex = 1;
    boolean loadMore = false;
    boolean cancelled = false;
    boolean requesting = false;
    boolean skipDecrement = false;
    ModelessDialogHolder dialog;
    private ArrayAdapter<BlockParams> adapter;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 25) {
                onBlockContent(String.valueOf(msg.arg1), (XmlDocument) msg.obj);
            }
        }
    };

    /** The request's own parameters beside start and count: the author's page is the block of that id. */
    protected void putRequestParams(Bundle params) {
        params.putString("blockId", getIntent().getStringExtra("authorID"));
    }

    /** The title, once the reply names its block (the author). */
    protected String getPageTitle(String blockName) {
        return getString(R.string.author_name_msg) + blockName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonSecondaryPageLayout page = new CommonSecondaryPageLayout(this);
        ListView listView = new ListView(this);
        page.addView(listView);
        setContentView(page);
        ((TextView) findViewById(R.id.secondary_title_text)).setText(getPageTitle(""));
        findViewById(R.id.secondary_title_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<BlockParams>(this, android.R.layout.simple_list_item_1, bookList) {
            @Override
            public int getCount() {
                // One more row while the server has more books.
                return bookList.size() + (bookList.size() < totalCount ? 1 : 0);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
                row.setText(position < bookList.size() ? (String) bookList.get(position).extras.get("name")
                        : getString(R.string.more_content));
                return row;
            }
        };
        listView.setAdapter(adapter);
        final LoadMoreItemClickListener moreListener = new LoadMoreItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < bookList.size()) {
                    Intent intent = new Intent(AuthorIntroduce.this, PhysicalBookAbstract.class);
                    intent.putExtra("CONTENT_ID_TAG", bookList.get(position).title);
                    startActivity(intent);
                } else {
                    moreListener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog = new ModelessDialogHolder(this, false);
        dialog.setCancelCallback(new AuthorCancelListener(this));
        requestData();
    }

    boolean isRequesting() {
        return requesting;
    }

    /** Asks for page pageIndex. */
    void requestData() {
        requesting = true;
        cancelled = false;
        dialog.showSafely();
        Bundle params = new Bundle();
        putRequestParams(params);
        params.putInt("start", (pageIndex - 1) * PAGE_SIZE + 1);
        params.putInt("count", PAGE_SIZE);
        new GetBlockContentPresenter(this, handler).sendRequestWithParams(params);
    }

    /** Adds the page's books, or on an error shows its message and gives the page up. */
    void onBlockContent(String code, XmlDocument doc) {
        dialog.dismissSafely();
        requesting = false;
        if (cancelled) {
            return;
        }
        ArrayList<?> lists = doc == null ? null : doc.getNodes("Response.GetBlockContentRsp.Block.ContentInfoList");
        if (!"0".equals(code) || lists == null || lists.isEmpty()) {
            Toast.makeText(this, AppHelper.getErrorMessage(code), Toast.LENGTH_SHORT).show();
            if (loadMore) {
                pageIndex--;
            } else {
                finish();
            }
            return;
        }
        ArrayList<?> total = doc.getNodes("Response.GetBlockContentRsp.totalRecordCount");
        totalCount = Integer.parseInt(((XmlElement) total.get(0)).getText());
        ArrayList<?> name = doc.getNodes("Response.GetBlockContentRsp.Block.blockName");
        ((TextView) findViewById(R.id.secondary_title_text)).setText(getPageTitle(name == null || name.isEmpty() ? ""
                : ((XmlElement) name.get(0)).getText()));
        ArrayList<BlockParams> books = new BlockBuilder(this, null, null, handler)
                .parseContents((XmlElement) lists.get(0), new BlockInfo2());
        if (books != null) {
            bookList.addAll(books);
        }
        loadMore = false;
        adapter.notifyDataSetChanged();
    }
}
