package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Job 1: a local book opened from the shelf. Pages turn, the side list jumps to a chapter, the
 * font grows, the place is saved; TXT, EPUB and UMD files made here. App classes are reached by
 * name, so this compiles while the reader is still left out of the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.localbook.LocalBookReader";
    private AppHost host;

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(READER));
        host = new AppHost();
        host.startToShelf();
    }

    /** Imports the file as the import list does, then opens it as the shelf does. */
    private Object open(File book) throws Exception {
        Class.forName("com.obletec.bplusc.bookshelf.LocalFileUtil")
                .getMethod("saveFileToDatabase", File.class, Context.class).invoke(null, book, host.app);
        host.open(new Intent().setClassName(host.app, READER).putExtra("from", "OfflineOperation")
                .putExtra("filePath", book.getAbsolutePath()));
        host.run(1000);
        return host.top();
    }

    private static Object get(Object o, String field) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The text laid out on the page shown. */
    private String page() throws Exception {
        Object block = get(host.top(), "currentPosition");
        return (String) block.getClass().getMethod("getAlt").invoke(block);
    }

    @Test
    public void readsATxtBookPagesChaptersFontAndSavesThePlace() throws Exception {
        StringBuilder text = new StringBuilder("第一章 开始\n");
        for (int i = 0; i < 120; i++) {
            text.append("第一章的第").append(i).append("段，河边的小镇醒来了。\n");
        }
        text.append("第二章 继续\n");
        for (int i = 0; i < 120; i++) {
            text.append("第二章的第").append(i).append("段，集市上人来人往。\n");
        }
        File book = LocalBooks.write("novel.txt", text.toString(), "GBK");
        Object reader = open(book);
        String first = page();
        assertTrue(first, first.trim().startsWith("第一章 开始"));

        // the page-flip widget asks its page provider for the next page
        Object flip = get(reader, "flipListener");
        flip.getClass().getMethod("onFlipRequest", int.class).invoke(flip, 2);
        host.run(500);
        assertNotEquals(first, page());
        assertTrue(page(), page().contains("第一章的第") && !page().contains("第一章 开始"));

        ListView chapters = (ListView) host.view("localbook_chapterlist_block_list");
        assertEquals(2, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 1, 1);
        host.run(1000);
        assertTrue(page(), page().trim().startsWith("第二章 继续"));

        Object fontSize = get(reader, "fontSizeLevel");
        host.view("button2").performClick();
        ((android.view.View) get(reader, "settingView")).findViewById(R.id.reader_display_setting_increase_font).performClick();
        assertEquals((Integer) fontSize + 2, get(reader, "fontSizeLevel"));

        List chapterList = (List) get(get(reader, "composer"), "chapters");
        Object second = chapterList.get(1);
        host.back();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("select chapter_id from download where path=?", new String[] { book.getAbsolutePath() });
        assertTrue(row.moveToFirst());
        assertEquals(String.valueOf(second.getClass().getField("chapterOffset").get(second)), row.getString(0));
        row.close();
        db.close();
    }

    @Test
    public void opensAnEpubBookAtItsFirstChapterWithItsImage() throws Exception {
        open(LocalBooks.epub("shelf.epub"));
        assertTrue(page(), page().trim().startsWith("First\nHello world <3"));
    }

    @Test
    public void opensAUmdBookAtItsFirstChapter() throws Exception {
        open(LocalBooks.umd("shelf.umd"));
        assertTrue(page(), page().trim().startsWith("第一章"));
    }

    /** Job 10: night mode without the night skin offers the skin plugin's download. */
    @Test
    public void nightModeWithoutItsSkinOffersTheSkinDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open(LocalBooks.write("night.txt", "第一章 夜\n月亮升起来了。\n", "UTF-8"));
        host.view("button_day").performClick();
        host.run(500);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(host.app.getString(R.string.plug_in_skin_download_confirm),
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.button_ok).performClick();
        host.run(1000);
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.plug_in_background_downloading_tip)));
        assertTrue(PortalServer.lastReceived("getPluginList") != null);
    }
}
