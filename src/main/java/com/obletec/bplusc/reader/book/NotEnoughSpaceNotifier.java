/*
 * Runnable that, when run, shows the not-enough-space download toast, using the reader as its
 * context.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.util.AppHelper;
import com.renvilia.reader.qljx.R;

class NotEnoughSpaceNotifier implements Runnable
{
    final BookReader reader;

    NotEnoughSpaceNotifier(BookReader reader)
    {
        this.reader = reader;
    }

    public void run()
    {
        AppHelper.showToast(reader.getString(R.string.download_notenough_space), reader);
    }
}
