/*
 * Holds one chapter entry: a title with either a byte offset into the book or a label, plus a
 * length, and copy() and clone() both return a field-by-field copy.
 */
package com.obletec.bplusc.reader.parser;

public class ChapterInfo implements Cloneable
{
    public String title;

    /**
     * 本章在全书的偏移量
     */
    public long chapterOffset;

    public long length;

    public String label;

    public ChapterInfo(String title, long chapterOffset) {
        this.title = title;
        this.chapterOffset = chapterOffset;
    }

    public ChapterInfo(String title, String label) {
        this.title = title;
        this.label = label;
    }

    public ChapterInfo copy() {
        ChapterInfo chapterInfo = null;
        try {
            // Object.clone() copies each field; since the fields are Strings and longs, the copy
            // changes independently, and Cloneable keeps the catch from being reached.
            chapterInfo = (ChapterInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return chapterInfo;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        // Leaves out length and label.
        return "title = " + title + ", " + "chapterOffset = " + chapterOffset;
    }
}
