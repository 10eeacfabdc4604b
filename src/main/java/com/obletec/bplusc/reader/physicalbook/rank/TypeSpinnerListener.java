/*
 * Reacts to a time spinner choice by storing the chosen time and, if it differs from the previous
 * one ignoring case, requesting the first page for the current category, sub-category and new
 * time. The previous time is saved first so TypeRevertCallback can restore it on cancel.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import android.widget.AdapterView;

class TypeSpinnerListener
implements android.widget.AdapterView.OnItemSelectedListener {

  TypeSpinnerListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    rankMore.savedTime = rankMore.selectedTime;
    // A null entry at the position, or a null or empty list, leaves selectedTime as it was, which
    // counts as no change below.
    if(rankMore.timeValues != null && rankMore.timeValues.size() > 0 && rankMore.timeValues.get(position) != null)
      rankMore.setSelectedTime((String)rankMore.timeValues.get(position));
    if(!rankMore.savedTime.equalsIgnoreCase(rankMore.selectedTime)) {
      boolean originDialogVisibility = rankMore.dialogHolder.isShowing();
      rankMore.dialogHolder.setCancelCallback(new TypeRevertCallback(this));
      if(!originDialogVisibility && !rankMore.loadMoreRequested)
        rankMore.dialogHolder.showSafely();
      rankMore.startIndex = 1;
      rankMore.adapterDirty = false;
      rankMore.loadStep = 3;
      rankMore.loading = true;
      rankMore.needsReload = false;
      rankMore.requestRank(rankMore.rankType, rankMore.rightValue, rankMore.selectedTime, rankMore.loadMoreRequested, rankMore.typeGroups, rankMore.catalogItems, rankMore.channelId, rankMore.extraParam, rankMore.startIndex);
    }
  }

  public void onNothingSelected(AdapterView arg0) {}

  final RankMore rankMore;
}
