package com.obletec.bplusc.reader.physicalbook;

import java.util.ArrayList;

/**
 * Key/value entry with child items. areas starts empty and is never null.
 */
class City {
  final RecipientInfo owner;

  City(RecipientInfo target) {
    this.owner = target;
    this.areas = new ArrayList();
  }

  ArrayList areas;
  String id;
  String name;
}
