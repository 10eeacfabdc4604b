/*
 * Handles a tap on a row's status area. It reads the row position from the view's tag, then pauses
 * or resumes that task according to its current state, through the adapter's listener.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.renvilia.reader.qljx.R;

class DownloadClickListener implements android.view.View.OnClickListener{
    
    final FascicleAdapter adapter;
    
    DownloadClickListener( FascicleAdapter adapter ){
        this.adapter = adapter;
    }

    @Override
    public void onClick( View v ) {
        
        //需要执行下载的item
        int position = Integer.parseInt( v.getTag().toString() );
        DownloadTask item = (DownloadTask) adapter.items.get( position );
        int status = item.type;
        
        // States are compared by enum ordinal because the task keeps its state as an int; any
        // other state, such as finished or failed, does nothing on tap.
        if( status == DownloadState.DOWNLOAD_STARTING.ordinal() 
                || status == DownloadState.DOWNLOAD_WAIT.ordinal() ){

            adapter.downloadListener.onPauseTask( position, item );
        
        }else if( status == DownloadState.DOWNLOAD_PAUSE.ordinal() ){
            
        	boolean isFlight = NetworkStateManager.getInstance( adapter.context ).isAirplaneModeOn(adapter.context);
        	if(isFlight)
        	{
        		Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		adapter.downloadListener.onResumeTask( position, item );	
        	}
        }
    }

}
