package com.obletec.bplusc.reader.physicalbook.rank;

import android.view.View;
import android.widget.AdapterView;

class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {

  CategorySpinnerListener(RankMore rankMore) {
    super();
    this.rankMore = rankMore;
  }

  public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
    // Save the old category first, so CategoryRevertCallback can restore it if the load is
    // cancelled.
    rankMore.previousCategory = rankMore.selectedCategory;
    rankMore.selectCategory((String) rankMore.categoryNames.get(arg2));
    
    // Selecting the same category again, compared case-insensitively, triggers no reload.
    if(!rankMore.previousCategory.equalsIgnoreCase(rankMore.selectedCategory)) {
      rankMore.previousType = rankMore.selectedType;
      String categoryFlag = rankMore.getCategoryFlag(rankMore.selectedCategory, rankMore.categoryValues, rankMore.categoryGroups);
      // Any flag other than "1", outside "Classification": take the first type of the group whose
      // id matches. Otherwise take the first default type.
      if(!categoryFlag.equalsIgnoreCase("1") && !rankMore.selectedCategory.equalsIgnoreCase("Classification")) {
        // The loop does not stop at a match, so when several groups share the id, the last one
        // wins.
        for(int i = 0; i < rankMore.categoryGroups.size(); i++) {
          if(rankMore.categoryGroups != null && rankMore.categoryGroups.size() > 0 && ((RankTypeGroup)rankMore.categoryGroups.get(i)).getId() != null && rankMore.selectedCategory.equalsIgnoreCase(((RankTypeGroup)rankMore.categoryGroups.get(i)).getId()) && ((RankTypeGroup)rankMore.categoryGroups.get(i)).getItems() != null && ((RankTypeGroup)rankMore.categoryGroups.get(i)).getItems().size() > 0)
            rankMore.selectType(((RankKeyValue)((RankTypeGroup)rankMore.categoryGroups.get(i)).getItems().get(0)).getKey());
        }

      } else {
        if(rankMore.defaultTypes != null && rankMore.defaultTypes.size() > 0 && ((RankKeyValue)rankMore.defaultTypes.get(0)).getKey() != null)
          rankMore.selectType(((RankKeyValue)rankMore.defaultTypes.get(0)).getKey());
      }
      // Read visibility before the callback is swapped. The dialog is shown only if it was hidden
      // and nothing is appending.
      boolean originDialogVisibility = rankMore.loadingDialog.isShowing();
      rankMore.loadingDialog.setCancelCallback(new CategoryRevertCallback(this));
      if(!originDialogVisibility && !rankMore.appending)
        rankMore.loadingDialog.show();
      // A category change restarts paging at item 1 and allows a fresh request.
      rankMore.startIndex = 1;
      rankMore.requestSent = false;
      // 1 marks the category spinner; the sub-category spinner uses 2 and the type spinner 3.
      rankMore.selectedSpinner = 1;
      rankMore.loading = true;
      rankMore.pendingReload = false;
      rankMore.loadRankItems(rankMore.selectedCategory, rankMore.selectedSubCategory, rankMore.selectedType, rankMore.appending, rankMore.categoryGroups, rankMore.categoryValues, rankMore.displayItems, rankMore.displayFlags, rankMore.startIndex);
    }
  }

  public void onNothingSelected(AdapterView arg0) {}

  final RankMore rankMore;
}
