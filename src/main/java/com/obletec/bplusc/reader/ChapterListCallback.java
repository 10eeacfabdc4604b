/*
 * Three hooks: receive an Intent result, reload, and release.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

public interface ChapterListCallback{
    public void handleResult(Intent intent);
    
    public void reload();
    
    public void release();
}
