/*
 * Processes results of cart requests on the main thread for the shopping cart page, turning a
 * message's what and arg1 into UI updates. arg1 is read as a result code string. A what of 0 or a
 * pending-load flag ends handling early, login error codes open a retry dialog, and other codes
 * fall through to handling keyed by what: 55 for clearing the cart, and 58 and 60 for loading it.
 * The finally block runs after every path, including the early returns and thrown exceptions, so
 * the loading dialog and hints are always cleared at the end.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.parser.CartParser;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class CartMessageHandler extends Handler
{
    final ShoppingCartView page;
    
    CartMessageHandler(ShoppingCartView page)
    {
        this.page = page;
    }
    
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        int whatId = msg.what;
        // String.valueOf on an int never yields null, so resultCode is always a numeric string
        // such as "7071".
        String resultCode = String.valueOf(msg.arg1);
        try
        {
            // A what of 0 carries no result to show; it only clears the loading state.
            if (whatId == 0)
            {
                page.hideLoadingHint();
                page.setLoading(false);
                page.hideLogionLoadingHintView();
                return;
            }
            // While the page's pending-load flag is set, this response is used only to clear the
            // loading UI, and the flag is reset so the next message is processed normally.
            if (page.loadPending == true)
            {
                page.hideLoadingHint();
                page.setLoading(false);
                page.hideLogionLoadingHintView();
                page.loadPending = false;
                return;
            }
            // 错误码为-1或7071
            if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071")))
            {
                page.hideLoadingHint();
                page.setLoading(false);
                page.hideLogionLoadingHintView();
                // A new ErrorDialog is created only when checkAndDismissDialogs returns false; its
                // LoginRetryCallback reloads the page if the user logs in again.
                if (!ErrorDialog.checkAndDismissDialogs(page.mParent))
                {
                    ErrorDialog errorDialog = new ErrorDialog(page.mParent);
                    errorDialog.handleError(true, resultCode, new LoginRetryCallback(this));
                }
                return;
            }
            // For -2, the cancel view is shown only when the item list is null or empty and the
            // empty view is not visible; otherwise nothing more happens for this code.
            if (resultCode != null && resultCode.equalsIgnoreCase("-2"))
            {
                // 购物车为空且空页面未显示时，显示取消页面
                if (page.cartItems == null || page.cartItems.size() == 0)
                {
                    if (!(page.emptyView != null && page.emptyView.isShown()))
                    {
                        page.showCancelView();
                    }
                }
            }
            else if (page.handleResultCode(resultCode))
            {
                page.hideLoadingHint();
                page.setLoading(false);
                page.hideLogionLoadingHintView();
            }
            // 错误码20005时清空购物车并更新界面
            else if (resultCode.equalsIgnoreCase("20005"))
            {
                // CartParser.cartItems is a static list shared with other views; the null guard
                // covers the case where nothing has been parsed yet.
                if (CartParser.cartItems != null)
                {
                    CartParser.cartItems.clear();
                }
                page.updateContentView();
            }
            else
            {
                // Reached only for codes not handled above; what identifies which request produced
                // this message.
                switch (whatId)
                {
                    case 55:
                        // For request 55, result "0" empties the local items before
                        // updateContentView, so the redraw shows no items, and a success toast
                        // follows.
                        if (resultCode.equalsIgnoreCase("0"))
                        {
                            if (page.cartItems != null)
                            {
                                page.cartItems.clear();
                            }
                            page.updateContentView();
                            Toast.makeText(page.mParent,
                                    page.mParent.getString(R.string.shoppingcart_delete_success),
                                    Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(page.mParent,
                                    AppHelper.getErrorMessage(resultCode),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    
                    case 58:
                    {
                        // Resets the remembered scroll offset, so the reloaded cart is shown from
                        // the top.
                        ShoppingCartView.savedScrollY = 0;
                        XmlDocument document = (XmlDocument) msg.obj;
                        // A null document means no parsed response arrived, so the error text for
                        // the result code is shown instead of the cart.
                        if (document == null)
                        {
                            page.hideLoadingHint();
                            page.hideLogionLoadingHintView();
                            Toast.makeText(page.mParent, AppHelper.getErrorMessage(resultCode), Toast.LENGTH_LONG)
                                .show();
                            break;
                        }
                        // A parse failure is only logged; updateContentView still runs, so the
                        // page shows whatever was loaded.
                        try
                        {
                            page.loadCart(document);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        page.updateContentView();
                        page.hideLoadingHint();
                        page.hideLogionLoadingHintView();
                        break;
                    }
                    
                    case 60:
                        // Request 60 loads the cart only on "0". Code 20121 replaces the page with
                        // the empty panel, and any other code shows its error text when that text
                        // is non-empty.
                        if (resultCode != null && resultCode.equals("0"))
                        {
                            ShoppingCartView.savedScrollY = 0;
                            XmlDocument document = (XmlDocument) msg.obj;
                            if (document == null)
                            {
                                page.hideLoadingHint();
                                page.setLoading(false);
                                page.hideLogionLoadingHintView();
                                Toast.makeText(page.mParent,
                                        page.mParent.getString(R.string.network_error_hint),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            try
                            {
                                page.loadCart(document);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            // This setLoading(true) is undone by setLoading(false) after the if
                            // chain, so the page always leaves this case in the not-loading state.
                            page.setLoading(true);
                            page.updateContentView();
                        }
                        else if (resultCode != null && resultCode.equals("20121"))
                        {
                            page.hideLoadingHint();
                            page.setLoading(false);
                            page.hideLogionLoadingHintView();
                            // A toast appears only when getErrorMessage returns non-empty text.
                            if (AppHelper.getErrorMessage(resultCode) != null
                                    && !"".equals(AppHelper.getErrorMessage(resultCode)))
                            {
                                Toast.makeText(page.mParent, 
                                        AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
                            }
                            // The page is rebuilt with the empty panel as its only child, and the
                            // cancel view is hidden.
                            page.removeAllViews();
                            page.hideCancelView();
                            page.addView(page.emptyPanel);
                        }
                        else
                        {
                            if (AppHelper.getErrorMessage(resultCode) != null
                                    && !"".equals(AppHelper.getErrorMessage(resultCode)))
                            {
                                Toast.makeText(page.mParent, 
                                        AppHelper.getErrorMessage(resultCode), Toast.LENGTH_SHORT).show();
                            }
                        }
                        page.hideLoadingHint();
                        page.setLoading(false);
                        page.hideLogionLoadingHintView();
                        break;
                    
                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed, so the handler keeps processing later
            // messages.
            e.printStackTrace();
        }
        finally
        {
            // Because this runs after the early returns as well, the loading dialog and hints
            // cannot stay visible after a message.
            if (page.loadingDialog != null && page.loadingDialog.isShowing())
            {
                page.loadingDialog.dismissSafely();
            }
            
            page.hideLoadingHint();
            page.hideLogionLoadingHintView();
        }
    }
}
