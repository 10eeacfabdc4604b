/*
 * Background part of a single-item delete: removes the held task using the checkbox state, then
 * posts to the controller's handler to finish the UI.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 删除书籍线程
 */
class DeleteItemWorker implements Runnable 
{
    final DeleteItemRunnable task;
    
    DeleteItemWorker(DeleteItemRunnable task) 
    {
        this.task = task;
    }
    
    @Override
    public void run() 
    {
        this.task.bottomBar.deleteItem(this.task.item, this.task.checkBox.isChecked());
        task.bottomBar.handler.sendEmptyMessage(5);
    }
    
}
