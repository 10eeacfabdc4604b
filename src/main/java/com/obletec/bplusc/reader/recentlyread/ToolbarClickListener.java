/*
 * Handles the options menu for the recently-read screen, choosing the action by the clicked view's
 * tag. Every handled case dismisses the menu first. It then refreshes, opens recommendations, help
 * or the quit alert, asks to clear history, or opens login with the controller's loginListener.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpMainPage;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.ShowQuitAlert;

class ToolbarClickListener implements View.OnClickListener {
	final RecentlyReadMoreView controller;
	ToolbarClickListener(RecentlyReadMoreView controller){
		this.controller = controller;
	}
	@Override
	public void onClick(View v) {
		// The tag must be non-null and its text an integer. A null tag throws NullPointerException
		// and non-numeric text throws NumberFormatException; unknown numbers do nothing.
		switch (Integer.parseInt(v.getTag().toString()))
        {
        case 0:
        	controller.menuView.dismiss();
            if (controller.menuView!= null)
            {
            	// Only the refresh case drops the menu reference; the other cases dismiss the menu
            	// but keep it.
            	controller.menuView= null;
            }
            // Set before refresh so the reload is treated as a pull refresh.
            controller.pullRefreshing = true;
            controller.refresh();
            break;
        case 2:
        	controller.menuView.dismiss();
        	Intent recommendIntent = new Intent(controller.mParent, RecommendBook.class);
        	recommendIntent.putExtra("recommend_style", 1);
        	controller.mParent.startActivity(recommendIntent);
            break;
        case 5:
        	controller.menuView.dismiss();
        	Intent intent = new Intent(controller.mParent, HelpMainPage.class);
        	controller.mParent.startActivity(intent);
        	break;
        case 6:
        	controller.menuView.dismiss();
			Intent quitIntent = new Intent(controller.mParent, ShowQuitAlert.class);
			controller.mParent.startActivity(quitIntent);
            break;
            
        case 7:
        	controller.menuView.dismiss();
        	// Opens the confirmation dialog; clearing happens only through
        	// ClearHistoryClickListener's confirm button.
        	controller.confirmClear(); // 删除阅读历史记录
			break;
			
        case 33:
        	controller.menuView.dismiss();
        	LoginManager.openLoginPageWithCallback(controller.mParent, LoginManager.getLoginOption(), controller.loginListener);
        	break;
        default:
            break;
        }
	}
	
}
