package com.obletec.bplusc.reader.book;

/**
 * name table header
 */
class NameTableHeader {

    int format;

    int numOfRecords;

    int storageOffset;
}
