/*
 * Undoes a time change when its loading dialog is cancelled: it clears the loading flag, restores
 * the time saved by TypeSpinnerListener, then refills the time spinner.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.view.Cancelable;

class TypeRevertCallback
implements Cancelable {

  TypeRevertCallback(TypeSpinnerListener typeSpinnerListener) {
    super();
    this.typeSpinnerListener = typeSpinnerListener;
  }

  public void cancel() {
    typeSpinnerListener.rankMore.loading = false;
    typeSpinnerListener.rankMore.setSelectedTime(typeSpinnerListener.rankMore.savedTime);
    typeSpinnerListener.rankMore.fillTimeSpinner();
  }

  final TypeSpinnerListener typeSpinnerListener;
}
