/*
 * Holds an id and a display name, tied to one recipient screen.
 */
package com.obletec.bplusc.reader.physicalbook;

class Area {
  final RecipientInfo owner;

  Area(RecipientInfo target) {
    this.owner = target;
  }

  String id;
  String name;
}
