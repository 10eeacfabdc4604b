/*
 * Shows, in a grid, the local shelf books that match a keyword passed in the launching intent.
 * onCreate inflates the layout, then initState reads the keyword and column count. initViews binds
 * the adapter and runs loadAll, which queries and pads the list and applies the theme; refreshList
 * then shows it with a count hint. resultCount keeps the real match count, while resultList also
 * holds blank padding items. When needsRefresh is set, onResume reloads everything once and clears
 * the flag.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.CommonSecondaryPageLayout;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchActivity extends CMActivity {
    private LocalBookShelfManager searchDataManager;
    public Context context = null;  
    public BookShelfLauncher searchHelper = null;
    private LinearLayout rootLayout;
    private GridView gridView = null;
    /**
     * Minimum number of grid cells; initState replaces the default 9 with the screen's column
     * count.
     */
    private int pageSize = 9;
    public List resultList = null;
    private TextView hintView = null;  
    LocalBookShelfAdapter2 resultAdapter = null;
    /**
     * Shown in the hint; a value of zero selects the empty-result message instead.
     */
    private int resultCount = 0;
    private String keyword = "";
    boolean needsRefresh = false;
    /**
     * Created at field initialization, so it exists before initViews attaches it to the grid.
     */
    protected AdapterView.OnItemClickListener itemClickListener = new LocalSearchItemClickListener(this);   

    private void initState() {   
        context = this;
        searchHelper = new BookShelfLauncher(context);
        resultList = new ArrayList();
        // getStringExtra returns null when the intent has no "keyword" extra, which replaces the
        // empty default.
        keyword = getIntent().getStringExtra("keyword");  
        pageSize =  new ScreenMetrics(context).getColumnCount();
    }    

    private void initViews() {
        mTitleTextView.setText(getResources().getString(R.string.local_search));
        hintView = (TextView)findViewById(R.id.search_result_hint);

        // The adapter starts with the empty list; refreshList later hands it the search results.
        resultAdapter = new LocalBookShelfAdapter2(this,resultList);      
        gridView = (GridView)rootLayout.findViewById(R.id.offline_gridview);
        gridView.setAdapter(resultAdapter);
        gridView.setFocusable(false);
        disableOverScroll();
        gridView.setOnItemClickListener(itemClickListener);
        loadAll();
    }

    private void loadAll() {
        queryLocalBooks();
        applyTheme();
    }

    private void queryLocalBooks() {
        Logger.debug("LocalSearch","refreshData");
        // The old list is emptied before the variable is pointed at the new list returned by
        // searchBooks.
        resultList.clear();
        //find local book shelf
        searchDataManager = LocalBookShelfManager.getInstance(this);

        //get search results from local book shelf
        resultList = searchDataManager.searchBooks(keyword);
        // Counted before padding, so the hint reports only real matches.
        resultCount = resultList.size();

        // pad with empty items to full rows of three and at least pageSize items
        if(resultList.size()%3 == 1) {
            // For example, 4 matches leave remainder 1, so two blanks make 6; with a pageSize of
            // 9, the loop below then adds three more.
            for(int i=0;i<2;i++) {
                DownloadTask item = new DownloadTask();
                // fromDatabase false marks these padding cells apart from real books.
                item.fromDatabase = false;
                resultList.add(item);
            }
        }
        else if(resultList.size()%3 == 2) {
            DownloadTask item = new DownloadTask();
            item.fromDatabase = false;
            resultList.add(item);
        }

        while(resultList.size () < pageSize) {
            DownloadTask item = new DownloadTask();
            item.fromDatabase = false;
            resultList.add(item);
        }
    }

    private void applyTheme() {
        // The skin background is set here as well as in onCreate, so each loadAll reapplies it.
        rootLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_book_shelf_background));    
        CommonSecondaryPageLayout layout = (CommonSecondaryPageLayout)rootLayout.findViewById(R.id.secondary_title);
        layout.updateUIResource();    
        refreshList();
    }

    public void refreshList() {
        gridView.setVisibility(View.VISIBLE);
        resultAdapter.setBooks(resultList);
        gridView.setAdapter(resultAdapter); 
        // With no matches, the hint switches to the empty-result text in red; otherwise it reads
        // text1, the count and text2, e.g. "<text1> 5 <text2>".
        if(resultCount > 0) {
            String text1 = getString(R.string.local_search_result_text_1);
            int count = resultCount;
            String text2 = getString(R.string.local_search_result_text_2);
            hintView.setText(text1 + " "+count+" "+text2);
        }
        else {
            hintView.setText(getString(R.string.search_result_empty));
            hintView.setTextColor(SkinManager.getColor(R.color.Unite_Red_Text));
        }
    }

    public void disableOverScroll() {
        // setOverScrollMode exists from API level 9 on.
        if (Build.VERSION.SDK_INT >= 9) {
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // requestWindowFeature has to run before setContentView, which follows a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.local_search, null);
        rootLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_book_shelf_background));
        setContentView(rootLayout);
        // initState must run before initViews, which needs the result list and keyword that it
        // sets up.
        initState();
        initViews();
        Logger.error("LocalSearch","onCreate");    
    }   

    @Override
    protected void onDestroy() {
        // Drops references to the views, adapter and data when the activity is destroyed.
        gridView = null;
        searchDataManager = null;
        searchHelper = null;
        resultAdapter = null;
        resultList = null; 
        hintView = null;
        mTitleButton = null;
        Logger.error("LocalSearch","onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // A pending refresh reloads and re-themes the list once, then the flag is cleared.
        if(needsRefresh) {
            loadAll();
            needsRefresh = false;
        }
        Logger.error("LocalSearch","onResume");
        super.onResume();
    }    
}
