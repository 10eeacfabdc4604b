package com.obletec.bplusc.reader.physicalbook;

/**
 * Key/value pair from a recipient response.
 */
class RecipientFieldHolder {
  final RecipientInfo owner;

  RecipientFieldHolder(RecipientInfo target) {
    this.owner = target;
  }

  String key;
  String value;
}
