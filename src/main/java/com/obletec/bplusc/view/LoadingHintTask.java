/*
 * Runnable that starts the loading animation of the given view's animView when run.
 */
package com.obletec.bplusc.view;

/**
 * 启动加载动画的任务
 * 
 */
class LoadingHintTask implements Runnable {
    final LoadingHintView view;

    LoadingHintTask(LoadingHintView view) {
        this.view = view;
    }

    @Override
    public void run() {

        view.animView.startLoading();

    }
}
