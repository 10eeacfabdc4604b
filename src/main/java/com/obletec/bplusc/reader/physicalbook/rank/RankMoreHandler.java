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

/**
 * Handles replies for RankMore: 86 carries rank metadata, 84 a rank list page, 20 a cached cover
 * image. All state it reads and writes lives on owner.
 */
class RankMoreHandler extends Handler{

    
    final RankMore owner;
    
    RankMoreHandler(RankMore owner){
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the screen is inactive the reply is dropped. Clearing loadMore makes a later list
        // reply count as a fresh load, not an append.
        if (!owner.active)
        {
            owner.loadMore = false;
            return;
        }
        
        // arg1 is an int, so status is its decimal text; for example, 7071 gives "7071".
        String status = String.valueOf(msg.arg1);
        // Image-cache messages (20) are not logged.
        if (null != status && msg.what != 20)
        {
            Logger.info("RankMore", "status: " + status);
        }
        // -1 and 7071 get an error dialog whose resend callback keeps this message. No new dialog
        // is built when checkAndDismissDialogs returns true.
        if (null != status && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))){
            
            if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
            if (!owner.retried && owner.reloading) owner.hideLoading();
            
            if ( !ErrorDialog.checkAndDismissDialogs(RankMore.context) )
            {
                ErrorDialog dlg = new ErrorDialog(RankMore.context);
                dlg.handleError(true , status, new RankMoreResendCallback(this, msg));
            }
            return;
        }
        else if (null != status && !status.equals("0") && !status.equals("3114") && AppHelper.getErrorMessage(status) != null){
            if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
            if (!owner.retried && owner.reloading) owner.hideLoading();
            
            owner.resetView();
            
            Toast.makeText(RankMore.context, AppHelper.getErrorMessage(status), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        else if (null != status && (status.equals("3114") || AppHelper.getErrorMessage(status) == null)){
            if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
            if (!owner.retried && owner.reloading) owner.hideLoading();
            return;
        }
        else if (null == status && msg.what != 20)
        {
            if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
            if (!owner.retried && owner.reloading) owner.hideLoading();
            
            Toast.makeText(RankMore.context, R.string.network_error_hint,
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
                if(doc == null){
                    if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
                    if (!owner.retried && owner.reloading) owner.hideLoading();
                    
                    Toast.makeText(RankMore.context, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                // The old lists are cleared before they are replaced by the freshly parsed ones.
                if (owner.catalogList != null)
                {
                    owner.catalogList.clear();
                }
                if (owner.standardList != null)
                {
                    owner.standardList.clear();
                }
                if (owner.typeGroupList != null)
                {
                    owner.typeGroupList.clear();
                }
                RankMetadataParser parser = new RankMetadataParser();
                parser.setResponse(doc);
                owner.metadata = parser.parse(owner.catalogId);
            
                owner.catalogList = owner.metadata.getCatalogList();
                owner.standardList = owner.metadata.getStandardList();
                owner.typeGroupList = owner.metadata.getTypeGroupList();
                
                // A metadata reply with no catalogs is treated as a network error, and no list is
                // requested.
                if (owner.catalogList.size() == 0){
                    Logger.info("RankMore", "mRankcatalogList.size() == 0");
                    if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
                    if (!owner.retried && owner.reloading) owner.hideLoading();
                    
                    Toast.makeText(RankMore.context, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                Logger.info("RankMore", "mRankcatalogList.get(0).getMRankcatalogID(): " + ((RankCatalogItem) owner.catalogList.get(0)).getId());
                Logger.info("RankMore", "isFirstIn : " + owner.firstIn);
                
                // On first entry, resolveTab decides what leftValue names: "2" a classification
                // entry, "1" a catalog id, "RANKTYPE" a type group id. Anything else falls back to
                // the first catalog whose type is "1".
                if (owner.firstIn && owner.resolveTab(owner.leftValue, owner.catalogList, owner.typeGroupList).equalsIgnoreCase("2")) {
                    owner.selectLeftValue(owner.leftValue);
                    owner.selectCatalog("Classification");
                } else if (owner.firstIn && owner.resolveTab(owner.leftValue, owner.catalogList,owner.typeGroupList).equalsIgnoreCase("1")) {
                     
                    if (owner.firstIn && owner.catalogList != null && owner.catalogList.size() > 0) {
                        for (int i=0; i<owner.catalogList.size();i++) {
                            if (owner.leftValue.equalsIgnoreCase(((RankCatalogItem) owner.catalogList.get(i)).getId())){
                                owner.selectCatalog(((RankCatalogItem) owner.catalogList.get(i)).getId());
                            }
                        }
                    }
                }else if(owner.firstIn && owner.resolveTab(owner.leftValue, owner.catalogList,owner.typeGroupList).equalsIgnoreCase("RANKTYPE")){
                    if (owner.firstIn && owner.typeGroupList != null && owner.typeGroupList.size() > 0) {
                        for (int i=0; i<owner.typeGroupList.size();i++) {
                            if(((RankTypeGroup) owner.typeGroupList.get(i)).getId() != null && owner.leftValue.equalsIgnoreCase(((RankTypeGroup) owner.typeGroupList.get(i)).getId())){
                                owner.selectCatalog(((RankTypeGroup) owner.typeGroupList.get(i)).getId());
                                
                            }
                        }
                    }
                    
                }
                else {
                
                    if (owner.firstIn && owner.catalogList!= null && owner.catalogList.size() > 0) {
                        for (int i=0; i<owner.catalogList.size();i++) {
                        
                            if(((RankCatalogItem) owner.catalogList.get(i)).getType()!=null && ((RankCatalogItem) owner.catalogList.get(i)).getType().equalsIgnoreCase("1"))
                            {
                                owner.selectCatalog(((RankCatalogItem) owner.catalogList.get(i)).getId());
                                break;
                            }
                        
                        }
                    }
                }
                
                // With an empty leftValue on first entry, the first type group wins. Without
                // groups, Classification is chosen with the first catalog.
                if (owner.firstIn && owner.leftValue.equalsIgnoreCase("")) {
                    if(owner.typeGroupList != null && owner.typeGroupList.size()>0){
                        owner.selectCatalog(((RankTypeGroup) owner.typeGroupList.get(0)).getId());
                    }
                    else if (owner.catalogList!= null && owner.catalogList.size() > 0) {
                        owner.selectCatalog("Classification");
                        owner.selectLeftValue(((RankCatalogItem) owner.catalogList.get(0)).getId()); 
                    }
                }
                
                // The right value is resolved only when no rank time id is set.
                if (owner.rankTimeId.equalsIgnoreCase("")) {
                    String value = owner.resolveRankTime(owner.leftValue, owner.rankTimeId, owner.catalogList, owner.typeGroupList, owner.standardList);
                    owner.setRightValue(value);
                }
                
                Logger.info("RankMore", "mSpinnerLeftValue: " + owner.leftValue + " mSpinnerRightValue: " + owner.rightValue +" mRankTimeID: " + owner.rankTimeId);
                // The final argument is 1 here, where the other requestRankList calls pass
                // owner.sortType.
                owner.requestRankList(owner.leftValue, owner.rightValue, owner.rankTimeId, false,owner.typeGroupList, owner.catalogList, owner.catalogId, owner.pageTag, 1);
                break;
                
            }
                
            // rank list response
            case 84:
            {
                if (status == null || !status.equals("0"))
                {
                    break;
                }
                
                // The key reflects the current selection and is set even when the reply turns out
                // to be empty.
                owner.requestKey = owner.buildRequestKey(owner.leftValue, owner.rightValue, owner.rankTimeId, owner.sortType, owner.pageTag);
                XmlDocument doc =  (XmlDocument) msg.obj;
                if (null == doc )
                {
                    Logger.info("RankMore", "doc == null");
                    // An empty document is requested once more. retried blocks a second attempt,
                    // and the error toast follows instead.
                    if (!owner.retried){
                        owner.retried = true;                                
                        owner.requestRankList(owner.leftValue, owner.rightValue, owner.rankTimeId, owner.forceRefresh, owner.typeGroupList, owner.catalogList, owner.catalogId, owner.pageTag, owner.sortType);
                        break;
                    }
                    if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
                    if (owner.reloading) owner.hideLoading();
                    
                    Toast.makeText(RankMore.context, R.string.network_error_hint,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                owner.totalCount = owner.parseTotalCount(doc);
                // An empty ranking on first entry triggers one more request. Clearing firstIn
                // keeps this from repeating.
                if (owner.totalCount == 0 && owner.firstIn){
                    Logger.info("RankMore", "mTotalCount == 0");
                    owner.firstIn = false;
                    owner.retried = false;
                    owner.requestRankList(owner.leftValue, owner.rightValue, owner.rankTimeId, owner.forceRefresh, owner.typeGroupList, owner.catalogList, owner.catalogId, owner.pageTag, owner.sortType);
                    break;
                }
                
                SpecifiedRankParser parser = new SpecifiedRankParser(doc, owner.catalogId);
                RankListResult result = parser.parse();
                if (null == result)
                {
                    if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
                    if (!owner.retried && owner.reloading) owner.hideLoading();
                    
                    Toast.makeText(RankMore.context, RankMore.context.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                // A reply that is not an append restarts paging at page 1.
                if (!owner.loadMore)
                {
                    owner.pageIndex = 1;
                }
                
                //update items
                if (result.getItems() != null && result.getItems().size() > 0)
                {
                    if( owner.items == null ){
                        owner.items = new ArrayList<RankItem2>();
                    }
                    
                    // Without loadMore the list is replaced; with it, new items are appended.
                    if (owner.items != null && !owner.loadMore )
                    {
                        owner.items.clear();
                    }
    
                    for (int i = 0; i < result.getItems().size(); i++){                    
                        if( owner.items != null )
                            owner.items.add(result.getItems().get(i));
                            
                        if(result != null && result.getItems().size()>0
                        	&&((RankItem2) result.getItems().get(i)).getSmallLogo()!=null){
                        	// Each item with a small logo starts its own image download, and
                        	// replies go to owner.imageHandler.
                        	DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(RankMore.context, owner.imageHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
                        	Bundle bundle = new Bundle();
                        	bundle.putString("url", ((RankItem2) result.getItems().get(i)).getSmallLogo());
                        	downloadPresenter.sendRequestWithParams(bundle);
                        }
                    }
                    
                    if (owner.loadMore)
                    {
                        // pageIndex grows by one for each appended page that has items, and stops
                        // at 5.
                        if (owner.pageIndex < 5)
                        {
                            owner.pageIndex += 1;
                        }
                    }
                }
                
                // A reload empties the shown items and drops the adapter.
                if (owner.reloading)
                {
                    owner.clearItems();
                    owner.adapter = null;
                }
                
                owner.updateHeader();
                owner.updateFooter();
                owner.updateSpinners();
                owner.updateCatalog();
                
                if (owner.loadingDialog.isShowing()) owner.loadingDialog.dismiss();
                
                // Remembers the selection this page was loaded for.
                owner.prevLeftValue = owner.leftValue;
                owner.prevRightValue = owner.rightValue;
                owner.prevRankTimeId = owner.rankTimeId;
                owner.reloading = false;  
                owner.firstIn = false;
                // retried stays true after a success. A later empty reply is then not requested
                // again, and the "!retried" guards skip hideLoading.
                owner.retried = true;
                
                break;
            }
            
            // a cover image has been cached
            case 20:
            {
                // Images can arrive before the adapter exists; in that case nothing is refreshed.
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
