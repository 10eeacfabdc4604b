package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.lang.reflect.Field;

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
 * A local book opened from the shelf or the import list. Pages turn, the side list jumps to
 * a chapter, the font grows and changes family, the place is saved; TXT (in each charset the parsers
 * detect: see LocalBookParsersTest), EPUB and UMD files made here. App classes are reached by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookReaderTest {
    private static final String READER = "com.obletec.bplusc.reader.localbook.LocalBookReader";
    /** The name of the song-dynasty font that the reader offers. */
    private static final String SONG = "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular";
    /** A font under that name, made from the portal's font pack. */
    private static final File SONG_FILE = new File("/sdcard/Reader_qljx/Fonts/test/song.ttf");
    private AppHost host;

    @org.junit.After
    public void removeFont() {
        SONG_FILE.delete();
    }

    @Before
    public void host() {
        assumeTrue(AppHost.inBuild(READER));
        host = new AppHost();
    }

    /** Imports the file as the import list does, then taps it on the shelf. */
    private Object open(File book) throws Exception {
        Class.forName("com.obletec.bplusc.bookshelf.LocalFileUtil")
                .getMethod("saveFileToDatabase", File.class, Context.class).invoke(null, book, host.app);
        host.startToShelf();
        return tapOnShelf(book);
    }

    private Object tapOnShelf(File book) throws Exception {
        android.widget.GridView grid = (android.widget.GridView) host.view("local_gridview");
        for (int i = 1; i < grid.getCount(); i++) {
            if (book.getAbsolutePath().equals(get(grid.getItemAtPosition(i), "path"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return waitForPage();
    }

    /** Runs until the reader on top shows its first page. */
    private Object waitForPage() throws Exception {
        host.until(() -> host.top().getClass().getName().equals(READER) && page() != null);
        return host.top();
    }

    private static Object get(Object o, String field) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The text laid out on the page shown; null while the reader shows none. */
    private String page() {
        try {
            Object block = get(host.top(), "currentPosition");
            return (String) block.getClass().getMethod("getAlt").invoke(block);
        } catch (ReflectiveOperationException | NullPointerException none) {
            return null;
        }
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
        LocalBooks.font(SONG_FILE, SONG);
        Object reader = open(book);
        String first = page();
        assertTrue(first, first.trim().startsWith("第一章 开始"));
        // the window shows the page's text, not a black or blank page
        android.graphics.Bitmap opened = host.draw();
        assertTrue(AppHost.showsText(opened));
        // inside the page's left margin: its text starts right of it
        android.graphics.Bitmap page = AppHost.page(opened);
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < 10; x++) {
                assertEquals("ink at " + x + "," + y, page.getPixel(0, 0), page.getPixel(x, y));
            }
        }

        // a finger drags the page to the left
        host.swipeLeft();
        host.until(() -> !first.equals(page()));
        assertNotEquals(first, page());
        assertTrue(page(), page().contains("第一章的第") && !page().contains("第一章 开始"));
        android.graphics.Bitmap turned = host.draw();
        assertTrue(AppHost.showsText(turned));
        assertTrue(!AppHost.page(turned).sameAs(AppHost.page(opened)));

        ListView chapters = (ListView) host.view("localbook_chapterlist_block_list");
        assertEquals(2, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 1, 1);
        host.until(() -> page().trim().startsWith("第二章 继续"));
        String second = page();
        assertTrue(second, second.trim().startsWith("第二章 继续"));

        // a bigger font holds less text on the page
        host.view("button2").performClick();
        android.view.View settings = (android.view.View) get(reader, "settingView");
        settings.findViewById(R.id.reader_display_setting_increase_font).performClick();
        host.until(() -> page().length() < second.length());
        assertTrue(page(), page().trim().startsWith("第二章 继续") && page().length() < second.length());

        // an installed font is offered and used; one not installed sends the user to get it
        assertEquals(android.view.View.INVISIBLE,
                settings.findViewById(R.id.setting_font_song_dynasty_style_no_install_text).getVisibility());
        ((android.widget.RadioButton) settings.findViewById(R.id.reader_display_setting_font_song_dynasty_style)).setChecked(true);
        assertEquals(SONG, com.obletec.bplusc.preferences.ReaderPreferences.getDefaultFont());
        ((android.widget.RadioButton) settings.findViewById(R.id.reader_display_setting_font_printed)).setChecked(true);
        assertEquals("com.obletec.bplusc.plugin.FontManagement", host.nextStarted());

        // the place is saved on leaving, and the book opens there from the shelf again
        for (int i = 0; i < 3 && host.top().getClass().getName().equals(READER); i++) {
            host.back();
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("reader.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("select chapter_id from download where path=?", new String[] { book.getAbsolutePath() });
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0), Integer.parseInt(row.getString(0)) > 0);
        row.close();
        db.close();
        tapOnShelf(book);
        assertTrue(page(), page().trim().startsWith("第二章 继续"));
    }

    /** From the import list: the card's file tapped there opens in the reader. */
    @Test
    public void opensAnEpubBookAtItsFirstChapterWithItsImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File book = LocalBooks.epub("shelf.epub");
        File onCard = new File(android.os.Environment.getExternalStorageDirectory(), "shelf.epub");
        onCard.getParentFile().mkdirs();
        assertTrue(book.renameTo(onCard));
        host.startToShelf();
        host.tap("btn_import");
        ListView files = (ListView) host.view("local_file_list");
        for (int i = 0; i < files.getCount(); i++) {
            if (onCard.getAbsolutePath().equals(get(files.getItemAtPosition(i), "path"))) {
                files.performItemClick(null, i, i);
            }
        }
        waitForPage();
        assertTrue(page(), page().trim().startsWith("First\nHello world <3"));
    }

    @Test
    public void opensAUmdBookAtItsFirstChapter() throws Exception {
        open(LocalBooks.umd("shelf.umd"));
        assertTrue(page(), page().trim().startsWith("第一章"));
    }

    /** Night mode without the night skin offers the skin plugin's download. */
    @Test
    public void nightModeWithoutItsSkinOffersTheSkinDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open(LocalBooks.write("night.txt", "第一章 夜\n月亮升起来了。\n", "UTF-16BE"));
        // the byte order mark is read as a zero-width character, not shown
        assertTrue(page(), page().replace("\ufeff", "").trim().startsWith("第一章 夜\n月亮升起来了。"));
        host.view("button_day").performClick();
        host.run(500);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(host.app.getString(R.string.plug_in_skin_download_confirm),
                ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.button_ok).performClick();
        host.until(() -> PortalServer.lastReceived("getPluginList") != null);
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.plug_in_background_downloading_tip)));
        assertTrue(PortalServer.lastReceived("getPluginList") != null);
    }

    /** Confirmed with room on the card, the night skin downloads under its name. */
    @Test
    public void theConfirmedSkinDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open(LocalBooks.write("skin.txt", "第一章 夜\n月亮升起来了。\n", "UTF-8"));
        org.robolectric.shadows.ShadowStatFs.registerStats(com.obletec.bplusc.util.StorageUtils.getStorageRoot(), 100000, 100000, 100000);
        host.view("button_day").performClick();
        host.run(500);
        host.tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok));
        assertTrue(host.until(() -> PortalServer.lastReceived("/plugin/0101") != null));
    }

    /** The skin download's prompt outlives a rotation, and its confirm still asks for the night skin. */
    @Test
    public void theSkinDownloadPromptSurvivesARotation() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open(LocalBooks.write("turn.txt", "第一章 夜\n月亮升起来了。\n", "UTF-8"));
        host.view("button_day").performClick();
        host.run(500);
        host.top().recreate();
        host.run(500);
        // the new screen shows the prompt again (over its own loading dialog)
        android.app.Dialog prompt = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            prompt = shown.isShowing() && shown.getOwnerActivity() == host.top()
                    && shown.findViewById(R.id.button_ok) != null ? shown : prompt;
        }
        host.tapShown(prompt.findViewById(R.id.button_ok));
        host.until(() -> PortalServer.lastReceived("getPluginList") != null);
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.plug_in_background_downloading_tip)));
    }
}
