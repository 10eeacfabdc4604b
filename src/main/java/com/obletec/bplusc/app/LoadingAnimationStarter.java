/*
 * Runnable that LoadingDialog.onStart posts to the animation view, so the loading animation starts
 * when the view's queue runs it.
 */
package com.obletec.bplusc.app;

class LoadingAnimationStarter implements Runnable
{
	final LoadingDialog loadingDialog;
	
	LoadingAnimationStarter(LoadingDialog loadingDialog)
	{
		this.loadingDialog = loadingDialog;
	}
	
	public void run()
    {
		loadingDialog.animView.startLoading();
    }
}
