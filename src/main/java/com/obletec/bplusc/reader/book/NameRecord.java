/*
 * Holds one TrueType name record, its six fields in file order.
 */
package com.obletec.bplusc.reader.book;

class NameRecord {

    int platformID;

    int encodingID;

    int languageID;

    int name;

    int length;

    int offset;
}
