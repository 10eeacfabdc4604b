/*
 * Receives, on the main thread, replies to a MoreActionView's block-content requests and image
 * loads. Message 25 carries an XmlDocument page, message 1 carries a downloaded image's uri and
 * path, and arg1 holds a result code. Error codes -1 and 7071 undo a failed page turn and open an
 * ErrorDialog whose choice comes back through LoginRetryCallback. Code -2 shows a toast and closes
 * the view. A successful page is passed to onContentLoaded and the content view is shown.
 */
package com.obletec.bplusc.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.paper.ListBlockView;
import com.obletec.bplusc.reader.ui.block.AdvertisingBlock;
import com.obletec.bplusc.reader.ui.block.CoverListBlock;
import com.obletec.bplusc.util.AppHelper;

/**
 * 内容模块的Handler
 * @ClassName: MoreActionViewHandler 
 */
class MoreActionViewHandler extends Handler
{
    final MoreActionView moreActionView;

    MoreActionViewHandler(MoreActionView moreActionView)
    {
        super();
        this.moreActionView = moreActionView;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Each reply of type 25 removes one queued block id. While ids remain, the reply is
        // dropped, so when several refreshes overlap only the last reply is handled; a reply that
        // finds the queue empty goes through.
        if (msg.what == 25)
        {
            MoreActionView.requestedBlockIds.poll();
            if (MoreActionView.requestedBlockIds.size() > 0)
            {
                return;
            }
        }
        // Messages with what 0 are ignored, and so is every message while requesting is set.
        if ((msg.what == 0 || moreActionView.requesting))
        {
            return;
        }
        // The result code is compared as text: arg1 = 7071 gives "7071".
        String resultCode = String.valueOf(msg.arg1);
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")))
        {
            if (moreActionView.pullRefresh.isShowing())
            {
                moreActionView.pullRefresh.dismissSafely();
            }

            moreActionView.setLoading(false);
            // A failed page turn (needsReload outside a refresh) is rolled back. For example, if
            // loading page 3 fails, pageIndex and currentPage both return to 2 and
            // LoadMoreClickListener can try again.
            if (moreActionView.needsReload && !moreActionView.refreshing)
            {
                moreActionView.pageIndex--;
                moreActionView.currentPage--;
                if (!moreActionView.canTurnPage)
                {
                    moreActionView.canTurnPage = true;
                }
            }
            // A new ErrorDialog is raised only when checkAndDismissDialogs returns false.
            if (!(ErrorDialog.checkAndDismissDialogs(MoreActionView.instance)))
            {
                ErrorDialog dialog = new ErrorDialog( MoreActionView.instance);
                dialog.handleError(true, resultCode, new LoginRetryCallback(this));
            }
            return;
        }
        if (resultCode != null && resultCode.equals("-2"))
        {
            if (moreActionView.pullRefresh.isShowing())
            {
                moreActionView.pullRefresh.dismissSafely();
            }
            moreActionView.setLoading(false);
            // Code -2 closes the screen after the message is shown.
            Toast.makeText( MoreActionView.instance, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
            moreActionView.finish();
            return;
        }
        if (msg.what == 25)
        {
            XmlDocument xmlDocument = (XmlDocument) msg.obj;
            // Every reply of type 25 re-enables page turning, including an empty one.
            if (!moreActionView.canTurnPage)
            {
                moreActionView.canTurnPage = true;
            }
            // A null document leaves the page counters unchanged and keeps the view open with a
            // network error toast.
            if (xmlDocument == null)
            {
                if (moreActionView.pullRefresh.isShowing())
                {
                    moreActionView.pullRefresh.dismissSafely();
                }
                moreActionView.setLoading(false);
                moreActionView.finishWhenDone = false;
                Toast.makeText(MoreActionView.instance, com.renvilia.reader.qljx.R.string.network_error_hint,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // Content is applied before the view is shown. refreshing is cleared only here, on
            // success, so an error during a refresh leaves it set.
            moreActionView.onContentLoaded(xmlDocument);
            moreActionView.finishWhenDone = true;
            moreActionView.showContentView();
            moreActionView.refreshing = false;
            if (moreActionView.pullRefresh.isShowing())
            {
                moreActionView.pullRefresh.dismissSafely();
            }
            moreActionView.setLoading(true);
        }
        // An image reply stores the uri-to-path mapping in the cache of each block type that
        // contentBlock matches, then calls onShow on it. Without a contentBlock, the image reply
        // is ignored.
        if (msg.what == 1 && moreActionView.contentBlock != null)
        {
            Bundle imageBundle = msg.getData();
            if (moreActionView.contentBlock instanceof CoverListBlock)
            {
                CoverListBlock.putImageUri(imageBundle.getString("image_uri"), Uri.parse(imageBundle
                        .getString("image_path")));
            }
            if (moreActionView.contentBlock instanceof AdvertisingBlock)
            {
                AdvertisingBlock.cacheUri(imageBundle.getString("image_uri"), Uri.parse(imageBundle
                        .getString("image_path")));
            }
            if (moreActionView.contentBlock instanceof ListBlockView)
            {
                ListBlockView.putImageUri(imageBundle.getString("image_uri"), Uri.parse(imageBundle
                        .getString("image_path")));
            }

            moreActionView.contentBlock.onShow();

        }
    }
}
