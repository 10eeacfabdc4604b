/*
 * Handles city spinner selections on the recipient screen, writing the chosen city id into shared
 * state and requesting the region list.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.View;
import android.widget.AdapterView;

class CitySelectListener implements AdapterView.OnItemSelectedListener {
  final RecipientInfo owner;
  final String[] cities;

  CitySelectListener(RecipientInfo target, String[] cities) {
    this.owner = target;
    this.cities = cities;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    RecipientInfo target = owner;
    boolean bool;
    // A selection counts only while ready is set and loaded is clear; otherwise it sets ready and
    // clears loaded, so the next one counts.
    bool = (target.ready && !target.loaded) ? true : false;
    if (bool) {
      target.cityIndex = target.citySpinner.getSelectedItemPosition();
      if (target.loadedAddressId != null)
        target.provinceId = target.loadedAddressId;
      target.cityId = cities[target.cityIndex];
      if (target.citySelectCount != 0 && target.ready) {
        target.ready = false;
        target.provinceSelectionEnabled = false;
        target.areaIndex = 0;
        target.regionLoading = true;
        target.requestRegionList();
      }
      // The first counted selection records cities[0]; only later ones pass the check above and
      // fetch regions.
      if (target.citySelectCount == 0)
        target.savedCityId = cities[0];
      target.citySelectCount++;
    } else {
      target.ready = true;
      target.loaded = false;
    }
  }

  public void onNothingSelected(AdapterView parent) {
  }
}
