/*
 * Orders File objects by last-modified time, so an ascending sort puts the earliest-modified file
 * first.
 */
package com.obletec.bplusc.httpservice.download;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        return compareLastModified((File) o1, (File) o2);
    }

    public int compareLastModified(File o1, File o2) {
        // The long difference is reduced to -1, 0 or 1 instead of cast to int, so large gaps keep
        // their sign.
        final long diff = o1.lastModified() - o2.lastModified();
        if (diff < 0) {
            return -1;
        }
        return diff > 0 ? 1 : 0;
    }
}
