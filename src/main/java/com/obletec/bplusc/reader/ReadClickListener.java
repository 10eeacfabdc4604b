/*
 * Click handler for a fascicle row's buy or read button. It passes the block's ReadLoginAction to
 * LoginManager.requireLogin.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.login.LoginManager;

	final class ReadClickListener implements OnClickListener{
		
    	final FascicleBlock owner;
    	
		ReadClickListener(FascicleBlock block) {
			owner = block;
		}

		@Override
		public void onClick(View v) {
			LoginManager.requireLogin(owner.context, owner.readLoginListener);
		}
	}
