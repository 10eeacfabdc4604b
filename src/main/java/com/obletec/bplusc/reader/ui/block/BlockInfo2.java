/*
 * Plain holder for a block's type, name, url, item list, content text and extras.
 */
package com.obletec.bplusc.reader.ui.block;

import java.util.ArrayList;
import java.util.Hashtable;

public class BlockInfo2 {
    public String type;

    public String name;

    public String url;

    public ArrayList list;

    public String content;

    public Hashtable extras;
}
