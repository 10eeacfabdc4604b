/*
 * Holds one 16-byte table-directory entry read by TtfNameReader's scan.
 */
package com.obletec.bplusc.reader.book;

class NameTableEntry {
    String tagName;

    int checksum;

    int offset;

    int length;

}
