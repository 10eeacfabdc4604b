package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.PopupWindow;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinHelperTest {

    @Test
    public void storedBooksGetTheInitialsOfTheirNamesAndTheShelfSortsByThem() {
        AppHost host = new AppHost();
        DownloadDatabase db = new DownloadDatabase(host.app);
        // bei, yue, zhong: by code point the order is zhong, bei, yue
        String[] names = { "\u5317\u4EAC", "\u9605\u8BFB\u4E4B\u7F8E", "\u4E2D\u56FD" };
        for (int i = 0; i < names.length; i++) {
            DownloadTask book = new DownloadTask();
            book.name = names[i];
            book.contentId = "c-pinyin" + i;
            book.contentType = "1";
            db.insertDownload(book);
        }
        assertEquals("Y", db.queryDownloadByContentId("c-pinyin1").initial);

        host.startToShelf();
        host.view("btn_sort").performClick();
        PopupWindow sort = shadowOf(host.app).getLatestPopupWindow();
        sort.getContentView().findViewById(host.id("name")).performClick();
        List<String> shown = new ArrayList<String>();
        for (int t = 0; t < 10 && !shown.equals(Arrays.asList(names)); t++) {
            host.run(300);
            GridView grid = (GridView) host.view("local_gridview");
            shown.clear();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                String name = ((DownloadTask) grid.getAdapter().getItem(i)).name;
                if (Arrays.asList(names).contains(name)) {
                    shown.add(name);
                }
            }
        }
        assertEquals(Arrays.asList(names), shown);
    }

    @Test
    public void lettersKeepTheirInitialAndOtherCharactersSortLast() {
        PinyinHelper helper = PinyinHelper.getInstance();
        assertEquals("B", helper.getIndexLetter("book"));
        assertEquals("~", helper.getIndexLetter("2013"));
        assertEquals("~", helper.getIndexLetter(""));
    }
}
