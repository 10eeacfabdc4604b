/*
 * Runs when loading is cancelled. During a region load it marks the request cancelled, then fills
 * the spinners from the document HttpUtils.loadDocument returns, or hides loading if that is null.
 * Otherwise it sets pendingSave, which makes the handler drop later replies, and finishes the
 * screen.
 */
package com.obletec.bplusc.reader.physicalbook;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.getRecepterInfo;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.view.Cancelable;

class RecipientCancelListener implements Cancelable {
  final RecipientInfo owner;

  RecipientCancelListener(RecipientInfo target) {
    this.owner = target;
  }

  public void cancel() {
    final RecipientInfo target = owner;
    if (target.regionLoading) {
      target.regionRequestCancelled = true;
      final XmlDocument xmlDocument = HttpUtils.loadDocument(getRecepterInfo.class,
              null);
      if (xmlDocument == null)
        target.hideLoading();
      else
        target.fillRegionSpinners(xmlDocument);
    } else {
      target.pendingSave = true;
      target.finish();
    }
  }
}
