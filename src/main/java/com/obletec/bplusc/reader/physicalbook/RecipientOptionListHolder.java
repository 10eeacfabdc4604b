package com.obletec.bplusc.reader.physicalbook;

import java.util.ArrayList;

/**
 * Key/value entry owning a list of options. items starts empty and is never null.
 */
class RecipientOptionListHolder {
  final RecipientInfo owner;

  RecipientOptionListHolder(RecipientInfo target) {
    this.owner = target;
    this.items = new ArrayList();
  }

  ArrayList items;
  String key;
  String value;
}
