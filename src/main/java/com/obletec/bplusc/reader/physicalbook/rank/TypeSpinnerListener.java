package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import android.widget.AdapterView;

class TypeSpinnerListener
implements android.widget.AdapterView.OnItemSelectedListener {

  TypeSpinnerListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
    rankMore.previousType = rankMore.selectedType;
    // Null or empty type names leave the type unchanged, so no reload follows.
    if(rankMore.typeNames != null && rankMore.typeNames.size() > 0 && rankMore.typeNames.get(arg2) != null)
      rankMore.selectType((String)rankMore.typeNames.get(arg2));
    // Only a real type change reloads; category and sub-category stay as they are.
    if(!rankMore.previousType.equalsIgnoreCase(rankMore.selectedType)) {
      boolean originDialogVisibility = rankMore.loadingDialog.isShowing();
      rankMore.loadingDialog.setCancelCallback(new TypeRevertCallback(this));
      if(!originDialogVisibility && !rankMore.appending)
        rankMore.loadingDialog.show();
      rankMore.startIndex = 1;
      rankMore.requestSent = false;
      // 3 marks the type spinner.
      rankMore.selectedSpinner = 3;
      rankMore.loading = true;
      rankMore.pendingReload = false;
      rankMore.loadRankItems(rankMore.selectedCategory, rankMore.selectedSubCategory, rankMore.selectedType, rankMore.appending, rankMore.categoryGroups, rankMore.categoryValues, rankMore.displayItems, rankMore.displayFlags, rankMore.startIndex);
    }
  }

  public void onNothingSelected(AdapterView arg0) {}

  final RankMore rankMore;
}
