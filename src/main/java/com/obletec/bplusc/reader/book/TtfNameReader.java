/*
 * Reads a TrueType font's naming strings into a map keyed by name ID. loadFromFile clears the map
 * and calls parseNameTable, which checks the version, walks the table directory to the name table
 * and decodes each record's string as UTF-16. getDisplayName only reads the map, so it sees
 * whatever the last load left.
 */
package com.obletec.bplusc.reader.book;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * TTF name table reader.
 */
public class TtfNameReader {

    public static int COPYRIGHT_ID = 0;

    public static int FAMILY_ID = 1;

    public static int SUBFAMILY_ID = 2;

    public static int UNIQUE_ID = 3;

    public static int FULL_NAME_ID = 4;

    public static int VERSION_ID = 5;

    public static int POSTSCRIPT_ID = 6;

    public static int TRADEMARK_ID = 7;

    public static int MANUFACTURER_ID = 8;

    public static int DESIGNER_ID = 9;

    public static int DESCRIPTION_ID = 10;

    public static int VENDOR_URL_ID = 11;

    public static int DESIGNER_URL_ID = 12;

    public static int LICENSE_ID = 13;

    public static int LICENSE_URL_ID = 14;

    /**
     * When records share a name ID, for instance one per platform or language, the last one read
     * wins.
     */
    private Map nameMap = new HashMap();

    private void parseNameTable(RandomAccessFile raf) throws IOException {

        // The two halves must read 1 and 0, so only version 0x00010000 is parsed.
        short majorVersion = raf.readShort();
        short minorVersion = raf.readShort();
        short numOfTables = raf.readShort();

        // check version
        if (majorVersion != 1 || minorVersion != 0) {
            return;
        }

        // position file pointer to table directory section
        raf.seek(12);

        boolean nameTableFound = false;
        byte[] readBytes = new byte[4];
        // This entry is reused and, after the break, still holds the name table's offset used by
        // the seek below.
        NameTableEntry tag = new NameTableEntry();

        // scan tables in TrueType file

        for (int i = 0; i < numOfTables; i++) {
            raf.read(readBytes);
            tag.tagName = new String(readBytes);
            tag.checksum = raf.readInt();
            tag.offset = raf.readInt();
            tag.length = raf.readInt();

            if ("name".equalsIgnoreCase(tag.tagName)) {
                nameTableFound = true;
                break;
            }
 
            if (tag.tagName == null || tag.tagName.length() == 0) {
                break;
            }
        }

        // name table not found
        if (!nameTableFound) {
            return;
        }

        // read name table
        raf.seek(tag.offset);

        // read name table header
        NameTableHeader header = new NameTableHeader();
        header.format = raf.readUnsignedShort();
        header.numOfRecords = raf.readUnsignedShort();
        header.storageOffset = raf.readUnsignedShort();

        // populate name record iterator
        NameRecord nameRecord = new NameRecord();

        // read every name record and construct name table hash map
        for (int idx = 0; idx < header.numOfRecords; idx++) {
            nameRecord.platformID = raf.readUnsignedShort();
            nameRecord.encodingID = raf.readUnsignedShort();
            nameRecord.languageID = raf.readUnsignedShort();
            nameRecord.name = raf.readUnsignedShort();
            nameRecord.length = raf.readUnsignedShort();
            nameRecord.offset = raf.readUnsignedShort();

            // Saved because reading the string jumps away; seeking back puts the next 12-byte
            // record under the pointer.
            long curPos = raf.getFilePointer();

            // hardcoded to UTF-16 encoding
            byte[] buffer = new byte[nameRecord.length];

            // Example: a table at 400 with storageOffset 90 and record offset 12 reads from 502.
            raf.seek(tag.offset + nameRecord.offset + header.storageOffset);
            raf.read(buffer);

            // Java's utf-16 decoder honors a byte-order mark and otherwise reads big-endian.
            String name = new String(buffer, "utf-16");

            nameMap.put(nameRecord.name, name);

            raf.seek(curPos);
        }

    }

    /**
     * Prefers the full name, then the family name; returns null when neither was read, including
     * before any load.
     */
    public String getDisplayName() {
        if (nameMap.containsKey(FULL_NAME_ID)) {
            return (String) nameMap.get(FULL_NAME_ID);
        } else if (nameMap.containsKey(FAMILY_ID)) {
            return (String) nameMap.get(FAMILY_ID);
        } else {
            return null;
        }
    }

    public void loadFromFile(String fileName) throws IOException {
        nameMap.clear();
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(fileName, "r");
            parseNameTable(raf);
        } finally {
            // If opening failed, raf is null and close throws NullPointerException, which is
            // swallowed so the original IOException reaches the caller.
            try {
                raf.close();
            } catch (Exception e) {                
            }
        }
    }

    public String toString() {
        return nameMap.toString();
    }

}
