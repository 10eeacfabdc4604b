/*
 * Reacts to a choice in RankMore's category spinner by storing the new category, picking a
 * matching time key and requesting the first page again. The previous category and time are saved
 * first so CategoryRevertCallback, installed as the dialog's cancel action, can put them back.
 * Picking the category already in use, compared ignoring case, does nothing.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import android.widget.AdapterView;

class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {

  CategorySpinnerListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    // The old rankType is captured before setLeftValue runs, so the comparison below can tell
    // whether this selection changed it.
    rankMore.savedLeftValue = rankMore.rankType;
    rankMore.setLeftValue((String) rankMore.leftValues.get(position));
    
    if(!rankMore.savedLeftValue.equalsIgnoreCase(rankMore.rankType)) {
      rankMore.savedTime = rankMore.selectedTime;
      String categoryFlag = rankMore.resolveType(rankMore.rankType, rankMore.catalogItems, rankMore.typeGroups);
      // A flag of "1" from resolveType, or the "Classification" category, selects the first entry
      // of timeItems; any other category takes the first item key of the type group whose id
      // matches rankType.
      if(!categoryFlag.equalsIgnoreCase("1") && !rankMore.rankType.equalsIgnoreCase("Classification")) {
        for(int i = 0; i < rankMore.typeGroups.size(); i++) {
          // The loop does not stop at a match, so if several groups share the same id, the first
          // key of the last matching group is what remains selected.
          if(rankMore.typeGroups != null && rankMore.typeGroups.size() > 0 && ((RankTypeGroup)rankMore.typeGroups.get(i)).getId() != null && rankMore.rankType.equalsIgnoreCase(((RankTypeGroup)rankMore.typeGroups.get(i)).getId()) && ((RankTypeGroup)rankMore.typeGroups.get(i)).getItems() != null && ((RankTypeGroup)rankMore.typeGroups.get(i)).getItems().size() > 0)
            rankMore.setSelectedTime(((RankKeyValue)((RankTypeGroup)rankMore.typeGroups.get(i)).getItems().get(0)).getKey());
        }

      } else {
        if(rankMore.timeItems != null && rankMore.timeItems.size() > 0 && ((RankKeyValue)rankMore.timeItems.get(0)).getKey() != null)
          rankMore.setSelectedTime(((RankKeyValue)rankMore.timeItems.get(0)).getKey());
      }
      // Visibility is read before the cancel callback is swapped, so an already open dialog is not
      // shown again, and none is shown while loadMoreRequested is true.
      boolean originDialogVisibility = rankMore.dialogHolder.isShowing();
      rankMore.dialogHolder.setCancelCallback(new CategoryRevertCallback(this));
      if(!originDialogVisibility && !rankMore.loadMoreRequested)
        rankMore.dialogHolder.showSafely();
      // Paging restarts at item 1; loadStep is 1 here, 2 in the sub-category listener and 3 in the
      // time listener, marking which selection started the request.
      rankMore.startIndex = 1;
      rankMore.adapterDirty = false;
      rankMore.loadStep = 1;
      rankMore.loading = true;
      rankMore.needsReload = false;
      rankMore.requestRank(rankMore.rankType, rankMore.rightValue, rankMore.selectedTime, rankMore.loadMoreRequested, rankMore.typeGroups, rankMore.catalogItems, rankMore.channelId, rankMore.extraParam, rankMore.startIndex);
    }
  }

  public void onNothingSelected(AdapterView arg0) {}

  final RankMore rankMore;
}
