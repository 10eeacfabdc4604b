package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import android.widget.AdapterView;

class SubCategorySpinnerListener
implements android.widget.AdapterView.OnItemSelectedListener {

  SubCategorySpinnerListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
    rankMore.previousSubCategory = rankMore.selectedSubCategory;
    // With no sub-category names the selection is kept, so the check below sees no change and
    // nothing loads.
    if(rankMore.subCategoryNames != null && rankMore.subCategoryNames.size() > 0)
      rankMore.selectSubCategory((String)rankMore.subCategoryNames.get(arg2));
    if(!rankMore.previousSubCategory.equalsIgnoreCase(rankMore.selectedSubCategory)) {
      rankMore.previousType = rankMore.selectedType;
      // A new sub-category resets the type to the first default type, if one exists.
      if(rankMore.defaultTypes != null && rankMore.defaultTypes.size() > 0 && ((RankKeyValue)rankMore.defaultTypes.get(0)).getKey() != null)
        rankMore.selectType(((RankKeyValue)rankMore.defaultTypes.get(0)).getKey());
      boolean originDialogVisibility = rankMore.loadingDialog.isShowing();
      rankMore.loadingDialog.setCancelCallback(new SubCategoryRevertCallback(this));
      if(!originDialogVisibility && !rankMore.appending)
        rankMore.loadingDialog.show();
      // Paging restarts at item 1, and a new request is allowed.
      rankMore.startIndex = 1;
      rankMore.requestSent = false;
      // 2 marks the sub-category spinner.
      rankMore.selectedSpinner = 2;
      rankMore.loading = true;
      rankMore.pendingReload = false;
      rankMore.loadRankItems(rankMore.selectedCategory, rankMore.selectedSubCategory, rankMore.selectedType, rankMore.appending, rankMore.categoryGroups, rankMore.categoryValues, rankMore.displayItems, rankMore.displayFlags, rankMore.startIndex);
    }
  }

  public void onNothingSelected(AdapterView arg0) {}

  final RankMore rankMore;
}
