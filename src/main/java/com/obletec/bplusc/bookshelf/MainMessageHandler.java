/*
 * Receives presenter replies for LocalLoginUtil and passes the catalog parameters on.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.response.XmlDocument;

class MainMessageHandler extends Handler
{
  final LocalLoginUtil owner;

  MainMessageHandler(LocalLoginUtil owner)
  {
    this.owner = owner;
  }

  public void handleMessage(Message msg)
  {
	if (owner.context == null || LocalLoginUtil.instance == null)
      return;
    super.handleMessage(msg);
    switch (msg.what)
    {
    // The reply to requestCatalogIds comes as what 29 with an XmlDocument in obj; other codes are
    // ignored.
    case 29:
      this.owner.onNewspaperUrlsLoaded((XmlDocument) msg.obj);
      
      break;
    }
  }
}
