/*
 * Builds an alert dialog whose title area is the given view, with confirm and cancel buttons whose
 * listeners receive this holder. setConfirmAction stores the Runnable for confirmation and returns
 * the holder for chaining.
 */
package com.obletec.bplusc.app;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ConfirmDialogHolder
{
    protected Context context;
    
    ReaderAlertDialog dialog;

    private View contentView;
    
    Runnable confirmAction;
    
    Runnable cancelAction;
    
    /**
     * Shared by every holder in the process. show appends to it, and clears it when a dialog
     * cannot be shown.
     */
    public static Queue dialogQueue = new LinkedList<ConfirmDialogHolder>();
    
    private ReaderAlertDialog currentDialog;
    
    public ConfirmDialogHolder(Context context, View titleView)
    {
        this.context = context;
        this.contentView = titleView;
        dialog = new ReaderAlertDialog(context, 0, 2);
        dialog.setTitleView(contentView)
            .setPositiveButton(R.string.button_confirm, new PositiveClickListener(this))
            .setNegativeButton(R.string.button_cancel, new NegativeClickListener(this))
            ;
        currentDialog = dialog;
    }
    
    public ConfirmDialogHolder setConfirmAction(Runnable confirmAction)
    {
        this.confirmAction = confirmAction;
        return this;
    }
    
    public synchronized void show()
    {
        // 对话框的窗口或上下文已不可用时，清空遗留的对话框队列并放弃显示
        if (currentDialog == null || (
                currentDialog != null &&
                (currentDialog.getWindow() == null || currentDialog.getContext() == null)
             ))
        {
            dialogQueue.clear();
            return;
        }
        
        // The holder is queued even while another dialog is showing. The loop below only logs each
        // queued entry with its position.
        dialogQueue.offer(this);
        
        int i = 0;
        for (Iterator it = dialogQueue.iterator(); it.hasNext(); i++)
        {
            Logger.info("s", "#" + i + ": Dialog " + it.next());
        }
        
        try
        {
            // Showing is skipped when the dialog is already visible, and any exception thrown
            // while showing is printed and swallowed.
            if (!currentDialog.isShowing())
            {
                currentDialog.show();
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
