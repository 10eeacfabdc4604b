/*
 * Handles replies for the RankMore screen and drives its two-step load. A metadata reply (what 86)
 * fills the catalog, time and type-group lists, picks the left and right selections, and requests
 * the rank list. A list reply (what 84) stores the ranked items, starts one cover download per
 * item that has a small logo, sets up views and spinners, and saves the selection. What 20
 * refreshes the adapter. Before any of this, the status in arg1 sends errors to a retry dialog, a
 * toast or a quiet dismissal, and the flags reloading, initialized, retried and loadMoreRequested,
 * shared with RankMore and RankMoreResendCallback, steer retries and whether lists are replaced or
 * extended.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

class RankMoreHandler extends Handler{

    
    /**
     * The screen whose fields this handler reads and rewrites; RankMoreResendCallback reaches it
     * through this field.
     */
    final RankMore owner;
    
    RankMoreHandler(RankMore owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // When owner.active is 0, every message is dropped after loadMoreRequested is cleared.
        if (owner.active == 0)
        {
            owner.loadMoreRequested = false;
            return;
        }
        
        // The status is the decimal text of arg1, so arg1 = 7071 gives "7071"; image replies (what
        // 20) are not logged.
        String status = String.valueOf(msg.arg1);
        if (null != status && msg.what != 20)
        {
            Logger.info("RankMore", "status: " + status);
        }
        // Statuses "-1" and "7071" open an ErrorDialog whose callback holds this message, so a
        // retry resends the same kind of request; no new dialog is made when
        // ErrorDialog.checkAndDismissDialogs returns true.
        if (null != status && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))){
            
            // Each error path first dismisses the loading dialog, and calls showLoadingCancel only
            // on a reload that has not been retried yet.
            if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
            if (!owner.retried && owner.reloading) owner.showLoadingCancel();
            
            if ( !ErrorDialog.checkAndDismissDialogs(RankMore.instance) )
            {
                ErrorDialog dlg = new ErrorDialog(RankMore.instance);
                dlg.handleError(true , status, new RankMoreResendCallback(this, msg));
            }
            return;
        }
        else if (null != status && !status.equals("0") && !status.equals("3114") && AppHelper.getErrorMessage(status) != null){
            if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
            if (!owner.retried && owner.reloading) owner.showLoadingCancel();
            
            owner.restoreSelection();
            
            Toast.makeText(RankMore.instance, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        else if (null != status && (status.equals("3114") || AppHelper.getErrorMessage(status) == null)){
            if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
            if (!owner.retried && owner.reloading) owner.showLoadingCancel();
            return;
        }
        else if (null == status && msg.what != 20)
        {
            if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
            if (!owner.retried && owner.reloading) owner.showLoadingCancel();
            
            Toast.makeText(RankMore.instance, R.string.network_error_hint,
                    Toast.LENGTH_LONG).show();
            return;
        }
            
        switch (msg.what) {
            
            // rank metadata response
            case 86:
            {
                
                XmlDocument doc = (XmlDocument) msg.obj;
                if (status == null || !status.equals("0"))
                {
                    break;
                }
                // A missing document shows the network error toast and stops before the old lists
                // are cleared.
                if(doc == null){
                    if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
                    if (!owner.retried && owner.reloading) owner.showLoadingCancel();
                    
                    Toast.makeText(RankMore.instance, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                // The old lists are emptied in place before the parsed lists are assigned to these
                // fields.
                if (owner.catalogItems != null)
                {
                    owner.catalogItems.clear();
                }
                if (owner.timeItems != null)
                {
                    owner.timeItems.clear();
                }
                if (owner.typeGroups != null)
                {
                    owner.typeGroups.clear();
                }
                RankMetadataParser parser = new RankMetadataParser();
                parser.setResponse(doc);
                // Parsing uses channelId; the result holds the catalog items, time items and type
                // groups assigned to the owner below.
                owner.itemData = parser.parse(owner.channelId);
            
                owner.catalogItems = owner.itemData.getCatalogItems();
                owner.timeItems = owner.itemData.getTimeItems();
                owner.typeGroups = owner.itemData.getTypeGroups();
                
                // With no catalog entries, nothing is requested and the load ends with the network
                // error toast.
                if (owner.catalogItems.size() == 0){
                    Logger.info("RankMore", "mRankcatalogList.size() == 0");
                    if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
                    if (!owner.retried && owner.reloading) owner.showLoadingCancel();
                    
                    Toast.makeText(RankMore.instance, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                Logger.info("RankMore", "mRankcatalogList.get(0).getMRankcatalogID(): " + ((RankCatalogItem) owner.catalogItems.get(0)).getId());
                Logger.info("RankMore", "isFirstIn : " + owner.initialized);
                
                // On the first load, resolveType classifies rankType against the parsed lists. "2"
                // makes rankType the right value under "Classification"; "1" and "RANKTYPE" set
                // the left value to the matching catalog or type-group id; any other result picks
                // the first catalog item of type "1".
                if (owner.initialized && owner.resolveType(owner.rankType, owner.catalogItems, owner.typeGroups).equalsIgnoreCase("2")) {
                    owner.setRightValue(owner.rankType);
                    owner.setLeftValue("Classification");
                } else if (owner.initialized && owner.resolveType(owner.rankType, owner.catalogItems,owner.typeGroups).equalsIgnoreCase("1")) {
                     
                    if (owner.initialized && owner.catalogItems != null && owner.catalogItems.size() > 0) {
                        // With no break, the last catalog item whose id matches rankType wins.
                        for (int i=0; i<owner.catalogItems.size();i++) {
                            if (owner.rankType.equalsIgnoreCase(((RankCatalogItem) owner.catalogItems.get(i)).getId())){
                                owner.setLeftValue(((RankCatalogItem) owner.catalogItems.get(i)).getId());
                            }
                        }
                    }
                }else if(owner.initialized && owner.resolveType(owner.rankType, owner.catalogItems,owner.typeGroups).equalsIgnoreCase("RANKTYPE")){
                    if (owner.initialized && owner.typeGroups != null && owner.typeGroups.size() > 0) {
                        for (int i=0; i<owner.typeGroups.size();i++) {
                            if(((RankTypeGroup) owner.typeGroups.get(i)).getId() != null && owner.rankType.equalsIgnoreCase(((RankTypeGroup) owner.typeGroups.get(i)).getId())){
                                owner.setLeftValue(((RankTypeGroup) owner.typeGroups.get(i)).getId());
                                
                            }
                        }
                    }
                    
                }
                else {
                
                    if (owner.initialized && owner.catalogItems!= null && owner.catalogItems.size() > 0) {
                        for (int i=0; i<owner.catalogItems.size();i++) {
                        
                            // This loop stops at the first catalog item whose type is "1".
                            if(((RankCatalogItem) owner.catalogItems.get(i)).getType()!=null && ((RankCatalogItem) owner.catalogItems.get(i)).getType().equalsIgnoreCase("1"))
                            {
                                owner.setLeftValue(((RankCatalogItem) owner.catalogItems.get(i)).getId());
                                break;
                            }
                        
                        }
                    }
                }
                
                // An empty rankType on the first load falls back to the first type group, or else
                // to "Classification" with the first catalog id as the right value.
                if (owner.initialized && owner.rankType.equalsIgnoreCase("")) {
                    if(owner.typeGroups != null && owner.typeGroups.size()>0){
                        owner.setLeftValue(((RankTypeGroup) owner.typeGroups.get(0)).getId());
                    }
                    else if (owner.catalogItems!= null && owner.catalogItems.size() > 0) {
                        owner.setLeftValue("Classification");
                        owner.setRightValue(((RankCatalogItem) owner.catalogItems.get(0)).getId()); 
                    }
                }
                
                // When no time is selected, the value returned by resolveTimeKey is passed to
                // setRightValue.
                if (owner.selectedTime.equalsIgnoreCase("")) {
                    String value = owner.resolveTimeKey(owner.rankType, owner.selectedTime, owner.catalogItems, owner.typeGroups, owner.timeItems);
                    owner.setRightValue(value);
                }
                
                Logger.info("RankMore", "mSpinnerLeftValue: " + owner.rankType + " mSpinnerRightValue: " + owner.rightValue +" mRankTimeID: " + owner.selectedTime);
                // The final argument is 1 here, where the other requestRankList calls pass
                // owner.startIndex.
                owner.requestRank(owner.rankType, owner.rightValue, owner.selectedTime, false,owner.typeGroups, owner.catalogItems, owner.channelId, owner.extraParam, 1);
                break;
                
            }
                
            // rank list response
            case 84:
            {
                if (status == null || !status.equals("0"))
                {
                    break;
                }
                
                // The cache key reflects the selection and startIndex current when the reply is
                // handled.
                owner.resultKey = owner.buildCacheKey(owner.rankType, owner.rightValue, owner.selectedTime, owner.startIndex, owner.extraParam);
                XmlDocument doc =  (XmlDocument) msg.obj;
                // A missing document is requested again once; retried then stays true, so a second
                // miss shows the network error instead.
                if (null == doc )
                {
                    Logger.info("RankMore", "doc == null");
                    if (!owner.retried){
                        owner.retried = true;                                
                        owner.requestRank(owner.rankType, owner.rightValue, owner.selectedTime, owner.loadMoreRequested, owner.typeGroups, owner.catalogItems, owner.channelId, owner.extraParam, owner.startIndex);
                        break;
                    }
                    if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
                    if (owner.reloading) owner.showLoadingCancel();
                    
                    Toast.makeText(RankMore.instance, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                // A total of zero on the first load clears initialized and retried and requests
                // again; because initialized is now false, a second zero total is parsed normally
                // instead of being requested again.
                owner.totalCount = owner.parseTotalCount(doc);
                if (owner.totalCount == 0 && owner.initialized){
                    Logger.info("RankMore", "mTotalCount == 0");
                    owner.initialized = false;
                    owner.retried = false;
                    owner.requestRank(owner.rankType, owner.rightValue, owner.selectedTime, owner.loadMoreRequested, owner.typeGroups, owner.catalogItems, owner.channelId, owner.extraParam, owner.startIndex);
                    break;
                }
                
                SpecifiedRankParser parser = new SpecifiedRankParser(doc, owner.channelId);
                RankListResult result = parser.parse();
                if (null == result)
                {
                    if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
                    if (!owner.retried && owner.reloading) owner.showLoadingCancel();
                    
                    Toast.makeText(RankMore.instance, RankMore.instance.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                // A fresh load resets pageIndex to 1; a load-more keeps it and increments it
                // below.
                if (!owner.loadMoreRequested)
                {
                    owner.pageIndex = 1;
                }
                
                //update items
                if (result.getItems() != null && result.getItems().size() > 0)
                {
                    if( owner.rankItems == null ){
                        owner.rankItems = new ArrayList<RankItem2>();
                    }
                    
                    // A fresh load replaces the stored rows, while a load-more appends to them.
                    if (owner.rankItems != null && !owner.loadMoreRequested )
                    {
                        owner.rankItems.clear();
                    }
    
                    for (int i = 0; i < result.getItems().size(); i++){                    
                        if( owner.rankItems != null )
                            owner.rankItems.add(result.getItems().get(i));
                            
                        // Each download request carries the logo URL in a Bundle under "url".
                        if(result != null && result.getItems().size()>0
                        	&&((RankItem2) result.getItems().get(i)).getSmallLogo()!=null){
                        	// Each item with a small logo starts its own image download, and
                        	// replies go to owner.responseHandler.
                        	DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(RankMore.instance, owner.responseHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
                        	Bundle bundle = new Bundle();
                        	bundle.putString("url", ((RankItem2) result.getItems().get(i)).getSmallLogo());
                        	downloadPresenter.sendRequestWithParams(bundle);
                        }
                    }
                    
                    if (owner.loadMoreRequested)
                    {
                        // pageIndex stops at 5: a load-more at 4 makes it 5, and at 5 it stays 5.
                        if (owner.pageIndex < 5)
                        {
                            owner.pageIndex += 1;
                        }
                    }
                }
                
                // On a reload, the owner's items are cleared and its adapter reference dropped
                // before the setup calls below.
                if (owner.reloading)
                {
                    owner.clearItems();
                    owner.adapter = null;
                }
                
                // These five calls run on every parsed list reply, load-more included.
                owner.initViewsOnce();
                owner.updateLayout();
                owner.fillLeftSpinner();
                owner.fillRightSpinner();
                owner.fillTimeSpinner();
                
                if (owner.dialogHolder.isShowing()) owner.dialogHolder.dismissSafely();
                
                // The selection that produced this list is saved in the saved* fields.
                owner.savedLeftValue = owner.rankType;
                owner.savedRightValue = owner.rightValue;
                owner.savedTime = owner.selectedTime;
                // These three flag changes end the load: later error paths skip showLoadingCancel,
                // and a later missing document is not requested again while retried stays true.
                owner.reloading = false;  
                owner.initialized = false;
                owner.retried = true;
                
                break;
            }
            
            // a cover image has been cached
            case 20:
            {
                // Refreshing the adapter makes getView look again for cover files that have been
                // cached since.
                if (owner.adapter != null)
                {
                    owner.adapter.notifyDataSetChanged();
                }
    
                break;
            }
            default:
                break;
            }
        
    }
    
}
