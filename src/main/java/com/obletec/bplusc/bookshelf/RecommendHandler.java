/*
 * Message handler that reveals the bookshelf recommendation panel: on result code 0 it shows the
 * panel, clears its background, sets the close icon and loads the image from the path in the
 * message data.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

    class RecommendHandler extends Handler{
		final RecommendPanel panel;

		RecommendHandler(RecommendPanel panel) {
		    this.panel = panel;
		}

		@Override
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    String returnCode = String.valueOf(msg.arg1);
		    // Any other arg1 leaves the panel untouched. The handler touches views, so it must be
		    // created on the main thread, whose Looper it binds to.
		    if(returnCode!=null && returnCode.equals("0"))
		    {
			Bundle data = msg.getData();
			panel.view.setVisibility(View.VISIBLE);
			panel.view.setBackgroundDrawable(null);
			
			Drawable d;
			d = SkinManager.getDrawable(R.drawable.bookshelf_recommend_close);
			panel.closeView.setBackgroundDrawable(d);
			
			String path = data.getString("image_path");
			Drawable recommend = panel.loadBitmap(path);
			panel.pictureView.setBackgroundDrawable(recommend);
			
		    }
		}
	    }
