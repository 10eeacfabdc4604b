/*
 * Handles messages posted back to the rank page, where arg1 carries a status code, what 21 carries
 * a loaded catalog document and what 1 a downloaded image. Status -2 shows a toast and closes the
 * page unless keepPage is set. Status -1 or 7071 opens an ErrorDialog whose ResendCallback can
 * reload the page. Otherwise a 21 result is parsed and shown, and a 1 result is pushed into each
 * block type's image cache before every block redraws.
 */
package com.obletec.bplusc.reader.ui.block;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.view.AbstractBlockView;
import com.renvilia.reader.qljx.R;

class RankOtherPageHandler extends Handler
{
    final RankOtherPage page;

    RankOtherPageHandler( RankOtherPage pageInstance )
    {
        page = pageInstance;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Ignore results for another catalog or while a load is pending.
        if (msg.what == 21) {
            // Each 21 message takes one entry off the shared loadedCatalogs queue. A result for a
            // different catalog than page.catalogId, or any result that arrives while loadPending
            // is set, is dropped before its status is checked; a null catalogId accepts any entry.
            String catalogIdOrg = RankOtherPage.loadedCatalogs.poll();
            if ((page.catalogId != null && !page.catalogId.equalsIgnoreCase(catalogIdOrg)) || page.loadPending) {
                return;
            }
        }

        // The status is compared as text, so arg1 = -2 becomes "-2" and takes the first branch.
        String retValue = String.valueOf(msg.arg1);
        if (retValue != null && retValue.equals("-2")) {
            if (page.loadingView.isShowing())
                page.loadingView.dismissSafely();
            page.setLoading(false);
            Toast.makeText(
                    RankOtherPage.instance,
                    com.obletec.bplusc.util.AppHelper.getErrorMessage(retValue),
                    Toast.LENGTH_SHORT).show();
            if (!page.keepPage)
                page.finish();
        }
        else if (retValue != null && (retValue.equalsIgnoreCase("-1") || retValue.equalsIgnoreCase("7071"))) {
            if (page.loadingView.isShowing())
                page.loadingView.dismissSafely();
            page.setLoading(false);
            // When this returns true, no second dialog is opened for the error.
            if (ErrorDialog.checkAndDismissDialogs(RankOtherPage.instance)) {
                return;
            }
            ErrorDialog errDialog = new ErrorDialog(RankOtherPage.instance);
            errDialog.handleError(true, retValue, new ResendCallback(this, Message.obtain(msg))); // a copy: msg is recycled on return
        }
        else {
            if (msg.what == 21) {
                // Get the task result.
                XmlDocument resultDoc = (XmlDocument) msg.obj;                
                // A null document means the request failed, so the loading state is cleared and a
                // network hint is shown.
                if (resultDoc == null) {
                    if (page.loadingView.isShowing())
                        page.loadingView.dismissSafely();
                    page.setLoading(false);
                    
                    Toast.makeText(
                        RankOtherPage.instance, RankOtherPage.instance.getText(R.string.network_error_hint),
                        Toast.LENGTH_LONG).show();
                    return;
                }
                // Load xml data and populate views.
                page.loadItems(resultDoc, Boolean.valueOf(page.initialized));
                page.populateItems();
                // Once a page has loaded, a later -2 status no longer finishes it.
                page.keepPage = true;
                
                if (page.loadingView.isShowing())
                    page.loadingView.dismissSafely();
                page.setLoading(true);
                
                // scroll back to the top
                if (page.scrollView != null) {
                    page.scrollView.scrollTo(0, 0);
                }
            }

            // The bundle's image_uri and image_path go to the static cache of each matching block
            // class, then every non-null item is cast to AbstractBlockView and redrawn.
            if (msg.what == 1 && page.items != null) {
                for (int i = 0; i < page.items.size(); i++) {
                    if (page.items.get(i) == null) {
                        continue;
                    }
                    Bundle bundle = msg.getData();
                    if ( page.items.get(i) instanceof CoverListBlock )
                    {
                        CoverListBlock.putImageUri(bundle.getString("image_uri"),
                                Uri.parse(bundle.getString("image_path")));
                    } 
                    if ( page.items.get(i) instanceof AdvertisingBlock )
                    {
                        AdvertisingBlock.cacheUri(bundle.getString("image_uri"),
                                Uri.parse(bundle.getString("image_path")));
                    }
                    if ( page.items.get(i) instanceof ThreeCoverBlock )
                    {
                        ThreeCoverBlock.cacheUri(bundle.getString("image_uri"),
                                Uri.parse(bundle.getString("image_path")));
                    }
                    if (page.items.get(i) instanceof com.obletec.bplusc.reader.paper.ListBlockView) {
                      com.obletec.bplusc.reader.paper.ListBlockView.putImageUri(bundle
                              .getString("image_uri"), Uri.parse(bundle
                              .getString("image_path")));
                      
                  }
                    ((AbstractBlockView) page.items.get(i)).onShow();
                }
            }
        }
    }
}
