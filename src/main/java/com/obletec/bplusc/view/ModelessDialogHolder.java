/*
 * Wraps a LoadingDialog with a timeout. showSafely puts the holder in a shared static queue,
 * starts a handler that counts up every 900 ms, and shows the dialog. dismissSafely stops the
 * counter, closes the dialog and takes the holder off the queue. UI resource updates fan out to
 * the registered listeners, the dialog first. release drops every reference, so instance methods
 * that touch the dialog, such as setMessage or isShowing, then throw NullPointerException.
 */
package com.obletec.bplusc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;

import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ModelessDialogHolder implements UiResourceUpdatable
{
	//Dialog等待队列
	public static Queue pendingDialogs = new LinkedList();
	protected Context context;
	private LoadingDialog dialog;
	private Cancelable cancelCallback;
	private Handler timeoutHandler;
	protected List listeners = new ArrayList();
	/**
	 * Counts 900 ms ticks since showSafely; the timeout handlers dismiss the dialog at 100, and
	 * dismissSafely resets the count to 0.
	 */
	int timeoutCount = 0;

	public ModelessDialogHolder(Context context, boolean fullScreen)
	{
		this.context = context;
		if (fullScreen)
		{
			dialog = new LoadingDialog(this.context,
					R.style.CMModelessDialogFullScreen);
		} else
		{
			dialog = new LoadingDialog(this.context);
		}
		dialog.setCancelable(true);
		// A back press goes through dismissSafely, so the timeout loop and the queue entry are
		// cleared as well.
		dialog.setBackListener(new ModelessDialogDismissAdapter(this));
		timeoutHandler = new DialogTimeoutHandler(this);
		// The dialog itself is the first listener, so updateUIResource also refreshes it.
		addListener(dialog);
	}

	public ModelessDialogHolder(Context context, boolean isSys, boolean fullScreen)
	{
		this.context = context;
		if (isSys)
		{
			dialog = new LoadingDialog(this.context,
					R.style.CMModelessDialogFullScreen, fullScreen);
		} else
		{
			// Style 0 is used when isSys is false, and fullScreen is passed through to the dialog in
			// both cases.
			dialog = new LoadingDialog(this.context, 0, fullScreen);
		}
		dialog.setCancelable(true);
		dialog.setBackListener(new ModelessDialogDismissListener(this));
		// This constructor uses ModelessDialogTimeoutHandler, which applies the same 900 ms,
		// 100-tick rule.
		timeoutHandler = new ModelessDialogTimeoutHandler(this);
		addListener(dialog);
	}

	/**
	 * Builds a standalone LoadingDialog that no holder or queue tracks. Returns null when context
	 * is null, and shows the dialog only when it has a window.
	 */
	public static Dialog showDialog(Context context, CharSequence text,
			CharSequence message, boolean isSys, boolean cancelable, boolean fullScreen)
	{
		LoadingDialog loadingDialog = null;
		if (context == null)
		{
			loadingDialog = null;
		} else
		{
			if (fullScreen)
			{
				loadingDialog = new LoadingDialog(context,
						R.style.CMModelessDialogFullScreen);
			} else
			{
				loadingDialog = new LoadingDialog(context);
			}
			loadingDialog.setHintText(message);
			loadingDialog.setCancelable(cancelable);
			if (loadingDialog.getWindow() != null)
			{
				loadingDialog.show();
			}
		}
		return loadingDialog;
	}

	public void addListener(UiResourceUpdatable listener)
	{
		listeners.add(listener);
	}

	/**
	 * After this call, showSafely finds no dialog and clears the whole shared queue instead of
	 * showing anything.
	 */
	public void release()
	{
		dialog.reset();
		context = null;
		timeoutHandler = null;
		cancelCallback = null;
		dialog = null;
		listeners = null;
	}

	public void setMessage(CharSequence message)
	{
		dialog.setHintText(message);
	}

	public void setCancelable(boolean cancelable)
	{
		dialog.setCancelable(cancelable);
	}

	/**
	 * Any showing dialog is dismissed before the cancel task is installed.
	 */
	public void setCancelCallback(Cancelable cancelable)
	{
		dismissSafely();
		cancelCallback = cancelable;
		dialog.setCancelTask(cancelCallback);
	}

	public Dialog getDialog()
	{
		return dialog;
	}

	public void refresh()
	{
	}
	
	public boolean isShowing()
	{
		return dialog.isShowing();
	}

	public Window getWindow()
	{
		return dialog.getWindow();
	}

	public void hide()
	{
		dialog.hide();
	}

	public Context getContext()
	{
		return context;
	}

	public synchronized void showSafely()
	{
		// A missing dialog, window or context empties the shared queue for all holders, and
		// nothing is shown.
		if (dialog == null
				|| (dialog != null) && ((dialog.getWindow() == null
				|| dialog.getContext() == null)))
		{
			pendingDialogs.clear();
			return;
		} else
		{
			// The queue holds each holder at most once.
			if (!pendingDialogs.contains(this))
			{
				pendingDialogs.offer(this);
			}
			// Starts the timeout loop: each handled message increments timeoutCount and reposts
			// itself 900 ms later.
			timeoutHandler.sendEmptyMessage(0);
			try
			{
				// A failure to show is only printed; the timeout loop keeps running and dismisses
				// at 100 ticks.
				if (!dialog.isShowing())
				{
					dialog.show();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return;
		}
	}
	
	public synchronized void dismissSafely()
	{
		// Proceeds only when the dialog exists and still has both a window and a context.
		if (dialog != null
				&& (dialog == null || (dialog.getWindow() != null && dialog
						.getContext() != null)))
		{
			try
			{
				if (timeoutHandler != null)
				{
					// Removes the pending tick so that the count cannot reach 100 after dismissal.
					timeoutHandler.removeMessages(0);
				}
				timeoutCount = 0;
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				// This holder is removed on dismiss. The oldest entry is dropped only once the
				// queue holds 3 or more, even if dismiss threw.
				pendingDialogs.remove(this);
				if (pendingDialogs.size() >= 3)
				{
					Logger.error("s", (new StringBuilder("#: remove ")).append(
							pendingDialogs.poll()).toString());
				}
			}
		} else
		{
			// Reached when the dialog, its window or its context is gone; the queue is then
			// emptied for all holders.
			Logger.error("s", "leak window error ,dismiss ");
			pendingDialogs.clear();
		}
	}

	/**
	 * Null entries are skipped. Must not run after release, which sets the list to null.
	 */
	public void updateUIResource()
	{
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			UiResourceUpdatable listener = (UiResourceUpdatable) iterator.next();
			if (listener != null)
			{
				listener.updateUIResource();
			}
		}
	}
}
