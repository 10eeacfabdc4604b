package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinyinHelperTest {

    @Test
    public void aStoredBookGetsTheInitialOfItsName() {
        DownloadDatabase db = new DownloadDatabase(RuntimeEnvironment.getApplication());
        DownloadTask book = new DownloadTask();
        book.name = "\u9605\u8BFB\u4E4B\u7F8E"; // a title starting with "yue"
        book.contentId = "c-pinyin";
        db.insertDownload(book);

        assertEquals("Y", db.queryDownloadByContentId("c-pinyin").initial);
    }

    @Test
    public void lettersKeepTheirInitialAndOtherCharactersSortLast() {
        PinyinHelper helper = PinyinHelper.getInstance();
        assertEquals("B", helper.getIndexLetter("book"));
        assertEquals("~", helper.getIndexLetter("2013"));
        assertEquals("~", helper.getIndexLetter(""));
    }
}
