/*
 * Background part of a multi-item delete: removes the selected tasks using the checkbox state,
 * then posts to the controller's handler to finish the UI.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 删除下载任务线程
 */
class DeleteAllWorker implements Runnable 
{
    final DeleteAllRunnable task;
    
    DeleteAllWorker(DeleteAllRunnable task) 
    {
        this.task = task;
    }
    
    @Override
    public void run() 
    {
        this.task.bottomBar.deleteItems(this.task.map.isChecked());
        this.task.bottomBar.handler.sendEmptyMessage(5);
    }

}
