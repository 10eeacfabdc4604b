/*
 * Hooks a hosted page exposes to its container: request sending, pause, resume, stop and destroy,
 * key dispatch, context menus, a resumed flag, and saving or updating page variables.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

public interface PageLifecycle {
	void sendRequest();
	void onDestroy();
	boolean dispatchKeyEvent(KeyEvent keyCode);
	void onPause();
	void onResume();
	void onStop();
	void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);
	void setResumed(boolean resumed);
	boolean onContextItemSelected(MenuItem item);
	void savePageVariables();
	public void updatePageVariables(HashMap pageVariables);
}
