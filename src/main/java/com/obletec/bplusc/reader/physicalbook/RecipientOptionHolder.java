package com.obletec.bplusc.reader.physicalbook;

import java.util.ArrayList;

/**
 * Key/value entry with child items. items starts empty and is never null.
 */
class RecipientOptionHolder {
  final RecipientInfo owner;

  RecipientOptionHolder(RecipientInfo target) {
    this.owner = target;
    this.items = new ArrayList();
  }

  ArrayList items;
  String key;
  String value;
}
