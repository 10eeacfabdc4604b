/*
 * Undoes a sub-category change when its loading dialog is cancelled: it clears the loading flag,
 * restores the right value saved by SubCategorySpinnerListener, refills the right spinner and
 * restores the saved time.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.view.Cancelable;

class SubCategoryRevertCallback
implements Cancelable {

  SubCategoryRevertCallback(SubCategorySpinnerListener subCategorySpinnerListener) {
    super();
    this.subCategorySpinnerListener = subCategorySpinnerListener;
  }

  public void cancel() {
    subCategorySpinnerListener.rankMore.loading = false;
    subCategorySpinnerListener.rankMore.setRightValue(subCategorySpinnerListener.rankMore.savedRightValue);
    subCategorySpinnerListener.rankMore.fillRightSpinner();
    subCategorySpinnerListener.rankMore.setSelectedTime(subCategorySpinnerListener.rankMore.savedTime);
  }

  final SubCategorySpinnerListener subCategorySpinnerListener;
}
