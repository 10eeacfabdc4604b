/*
 * Undoes a category change when the loading dialog is cancelled: it clears RankMore's loading
 * flag, puts back the category value saved by CategorySpinnerListener, refills the left spinner
 * and restores the saved time.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import com.obletec.bplusc.view.Cancelable;

class CategoryRevertCallback
implements Cancelable {

  CategoryRevertCallback(CategorySpinnerListener categorySpinnerListener) {
    super();
    this.categorySpinnerListener = categorySpinnerListener;
  }

  public void cancel() {
    categorySpinnerListener.rankMore.loading = false;
    categorySpinnerListener.rankMore.setLeftValue(categorySpinnerListener.rankMore.savedLeftValue);
    categorySpinnerListener.rankMore.fillLeftSpinner();
    categorySpinnerListener.rankMore.setSelectedTime(categorySpinnerListener.rankMore.savedTime);
  }

  final CategorySpinnerListener categorySpinnerListener;
}
