/*
 * Screen that shows a FascicleView for one DownloadTask taken from the launching Intent, and
 * forwards context menu and lifecycle events to that view. Resume calls its onStartAll, stop calls
 * onPauseAll, restart calls onRefresh and destroy calls onFinish, each before the superclass
 * method.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.entity.DownloadTask;

public class FascicleActivity extends CMActivity {
    
    private FascicleView contentView;
    
    private DownloadTask downloadData;
    
    private void initView(){
        contentView = new FascicleView( this, downloadData );
    }
    
    private void loadDownloadData(){
        // Reads the task under the extra key "DownloadData"; this must run before initView, which
        // passes the task to the view's constructor.
        this.downloadData = (DownloadTask)getIntent().getSerializableExtra( "DownloadData" );
    }
    
    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        contentView.onContextItemSelected( item );
        return super.onContextItemSelected( item );
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        
        super.onCreate( savedInstanceState );
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        loadDownloadData();
        initView();
        setContentView( this.contentView );
    }
    
    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
        
        contentView.onCreateContextMenu( menu, v, menuInfo );
        // The view adds its entries first, then the superclass gets the same menu.
        super.onCreateContextMenu( menu, v, menuInfo );
    }
    
    @Override
    protected void onDestroy() {
        contentView.onFinish();
        super.onDestroy();
    }
    
    @Override
    protected void onRestart() {
        contentView.onRefresh();
        super.onRestart();
    }
    
    @Override
    protected void onResume() {
        contentView.onStartAll();
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        contentView.onPauseAll();
        super.onStop();
    }
}
