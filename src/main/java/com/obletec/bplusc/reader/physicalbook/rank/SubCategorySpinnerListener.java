/*
 * Reacts to a sub-category spinner choice: when the chosen right value differs from the old one,
 * ignoring case, it resets the time to the first time item and requests the first page again. The
 * old right value and time are saved first so SubCategoryRevertCallback can restore them if the
 * dialog is cancelled.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import android.widget.AdapterView;

class SubCategorySpinnerListener
implements android.widget.AdapterView.OnItemSelectedListener {

  SubCategorySpinnerListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    rankMore.savedRightValue = rankMore.rightValue;
    // With a null or empty rightValues list the value stays unchanged, so the test below finds no
    // change and no request is sent.
    if(rankMore.rightValues != null && rankMore.rightValues.size() > 0)
      rankMore.setRightValue((String)rankMore.rightValues.get(position));
    if(!rankMore.savedRightValue.equalsIgnoreCase(rankMore.rightValue)) {
      rankMore.savedTime = rankMore.selectedTime;
      if(rankMore.timeItems != null && rankMore.timeItems.size() > 0 && ((RankKeyValue)rankMore.timeItems.get(0)).getKey() != null)
        rankMore.setSelectedTime(((RankKeyValue)rankMore.timeItems.get(0)).getKey());
      // Visibility is read before the cancel callback is swapped, so an open dialog is not shown
      // twice and none appears while loadMoreRequested is true.
      boolean originDialogVisibility = rankMore.dialogHolder.isShowing();
      rankMore.dialogHolder.setCancelCallback(new SubCategoryRevertCallback(this));
      if(!originDialogVisibility && !rankMore.loadMoreRequested)
        rankMore.dialogHolder.showSafely();
      rankMore.startIndex = 1;
      rankMore.adapterDirty = false;
      rankMore.loadStep = 2;
      rankMore.loading = true;
      rankMore.needsReload = false;
      rankMore.requestRank(rankMore.rankType, rankMore.rightValue, rankMore.selectedTime, rankMore.loadMoreRequested, rankMore.typeGroups, rankMore.catalogItems, rankMore.channelId, rankMore.extraParam, rankMore.startIndex);
    }
  }

  public void onNothingSelected(AdapterView arg0) {}

  final RankMore rankMore;
}
