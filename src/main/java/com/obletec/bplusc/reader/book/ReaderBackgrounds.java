/*
 * Six reading themes held as parallel arrays. One index picks the framed drawable, the frameless
 * drawable, the page color, the text color and the menu color together.
 */
package com.obletec.bplusc.reader.book;

import com.renvilia.reader.qljx.R;

public class ReaderBackgrounds {

    /**
     * Indexes 4 and 5 use the same drawable, so those two themes differ only in the color arrays.
     * All five arrays must stay the same length for an index to be valid in each.
     */
    public static Integer[] backgroundDrawables = new Integer[] { R.drawable.cmcc_reader_bg1, R.drawable.cmcc_reader_bg4, R.drawable.cmcc_reader_bg3,
            R.drawable.cmcc_reader_bg5, R.drawable.cmcc_reader_bg2, R.drawable.cmcc_reader_bg2 };
    public static Integer[] backgroundDrawablesNoFrame = new Integer[] { R.drawable.cmcc_reader_bg1_noframe, R.drawable.cmcc_reader_bg4_noframe,
            R.drawable.cmcc_reader_bg3_noframe, R.drawable.cmcc_reader_bg5_noframe, R.drawable.cmcc_reader_bg2_noframe, R.drawable.cmcc_reader_bg2_noframe };
    public static Integer[] backgroundColors = new Integer[] { 0xfff8f8f8, 0xffdff8db, 0xffbfd09c, 0xfff1dab1, 0xff555555, 0xff111111 };
    public static Integer[] textColors = new Integer[] { 0xff333333, 0xff442200, 0xff401000, 0xff333333, 0xffa3c7f1, 0xff424542 };
    public static Integer[] menuColors = new Integer[] { 0xff909090, 0xffc1d7bf, 0xff948363, 0xfffabbbb, 0xff4e6572, 0xff555555 };
}
