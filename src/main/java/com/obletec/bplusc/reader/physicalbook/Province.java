package com.obletec.bplusc.reader.physicalbook;

import java.util.ArrayList;

/**
 * Key/value entry owning a list of options. cities starts empty and is never null.
 */
class Province {
  final RecipientInfo owner;

  Province(RecipientInfo target) {
    this.owner = target;
    this.cities = new ArrayList();
  }

  ArrayList cities;
  String id;
  String name;
}
