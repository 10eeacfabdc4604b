/*
 * Handles province spinner selections, storing the chosen id as both provinceId and
 * loadedAddressId, clearing the city and requesting the region list on later selections.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;
import android.widget.AdapterView;

class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {
  final RecipientInfo owner;
  final String[] provinces;

  ProvinceSelectListener(RecipientInfo target, String[] provinces) {
    this.owner = target;
    this.provinces = provinces;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    RecipientInfo target = owner;
    boolean bool;
    // A selection counts only while firstRun and provinceSelectionEnabled are set; otherwise this
    // call sets both, plus loaded, so the next one counts.
    bool = (target.firstRun && target.provinceSelectionEnabled == true) ? true : false;
    if (bool) {
      target.provinceIndex = target.provinceSpinner.getSelectedItemPosition();
      target.provinceId = provinces[target.provinceIndex];
      target.loadedAddressId = target.provinceId;
      target.cityId = null;
      if ((target.provinceSelectCount != 0) && (target.firstRun == true)) {
        target.firstRun = false;
        target.areaIndex = 0;
        target.regionLoading = true;
        target.requestRegionList();
      }
      // The first counted selection records provinces[0]; later ones clear firstRun and fetch
      // regions.
      if (target.provinceSelectCount == 0)
        target.savedProvinceId = provinces[0];
      target.provinceSelectCount++;
    } else {
      target.firstRun = true;
      target.loaded = true;
      target.provinceSelectionEnabled = true;
    }
  }

  public void onNothingSelected(AdapterView parent) {
  }
}
