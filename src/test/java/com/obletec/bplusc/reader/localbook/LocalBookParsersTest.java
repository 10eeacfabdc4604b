package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.reader.book.epub.EpubParser;
import com.obletec.bplusc.reader.book.txt.TxtParser;
import com.obletec.bplusc.reader.book.umd.UmdParser;
import com.obletec.bplusc.reader.compose.ParagraphEntry;
import com.obletec.bplusc.reader.parser.ChapterInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the local reader's paging rests on: chapters by byte offset, per charset and format. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookParsersTest {

    private static String text(List lines) {
        StringBuilder sb = new StringBuilder();
        for (Object o : lines) {
            sb.append(((ParagraphEntry) o).getContent());
        }
        return sb.toString();
    }

    @Test
    public void txtChaptersAreFoundAtTheirByteOffsetsInEachCharset() throws Exception {
        String book = "Preface line\n第一章 开始\n你好世界。\n第二章 继续\n再见。\n";
        for (String charset : new String[] { "UTF-8", "GBK", "UTF-16LE", "UTF-16BE", "UTF-8 BOM" }) {
            File f = LocalBooks.write("b.txt", book, charset);
            TxtParser p = new TxtParser(null, f.getPath());
            assertEquals(charset.split(" ")[0], p.getEncoding());
            List chapters = p.getChapterList();
            assertEquals(3, chapters.size());
            ChapterInfo second = (ChapterInfo) chapters.get(2);
            assertEquals("第二章 继续", second.title);
            assertEquals(p.getSize(), second.chapterOffset + second.length);
            assertEquals("第二章 继续\n再见。\n", text(p.readLines((int) second.chapterOffset, 100)));
            assertEquals(11, p.countReadableBytes((int) second.chapterOffset, p.getSize()));
            assertSame(second, p.matchChapter(chapters, new ChapterInfo("", second.chapterOffset + 2)));
        }
    }

    @Test
    public void txtWithoutHeadingsIsOneChapter() throws Exception {
        TxtParser p = new TxtParser(null, LocalBooks.write("plain.txt", "just text\nmore\n", "UTF-8").getPath());
        List chapters = p.getChapterList();
        assertEquals(1, chapters.size());
        assertEquals(p.getSize(), ((ChapterInfo) chapters.get(0)).length);
    }

    @Test
    public void epubChapterIsPlainParagraphsWithImagesByAbsolutePath() throws Exception {
        EpubParser p = new EpubParser(LocalBooks.epub("b.epub").getPath());
        List chapters = p.getChapterList();
        assertEquals(2, chapters.size());
        assertEquals("First & one", ((ChapterInfo) chapters.get(0)).title);
        ChapterInfo second = p.matchChapter(chapters, new ChapterInfo("", "OEBPS/text/c2.xhtml"));
        assertSame(chapters.get(1), second);
        p.loadChapter((ChapterInfo) chapters.get(0));
        String page = text(p.readLines(0, 1000));
        assertTrue(page, page.startsWith("First\nHello world <3\n<img src=\"/"));
        assertTrue(new File(page.split("\"")[1]).exists());
        assertTrue(new File(new EpubParser(LocalBooks.epub("c.epub").getPath()).getDescription()).exists());
    }

    @Test
    public void encryptedEpubHasNoChapters() throws Exception {
        assertEquals(0, new EpubParser(LocalBooks.encryptedEpub("e.epub").getPath()).getChapterList().size());
    }

    @Test
    public void umdChaptersAndTextAndCover() throws Exception {
        UmdParser p = new UmdParser(LocalBooks.umd("b.umd").getPath());
        List chapters = p.getChapterList();
        assertEquals(2, chapters.size());
        assertEquals("第二章", ((ChapterInfo) chapters.get(1)).title);
        p.loadChapter((ChapterInfo) chapters.get(1));
        assertEquals("第二章\n丁戊\n", text(p.readLines(0, 100)));
        assertTrue(new File(new UmdParser(LocalBooks.umd("c.umd").getPath(), true).getDescription()).exists());
        assertEquals(0, new UmdParser(LocalBooks.write("bad.umd", "not a book", "UTF-8").getPath()).getChapterList().size());
        assertNull(new UmdParser(LocalBooks.write("bad2.umd", "x", "UTF-8").getPath(), true).getDescription());
    }

    @Test
    public void umdTextInterruptedIsReadWholeOnTheNextParse() throws Exception {
        UmdParser p = new UmdParser(LocalBooks.umd("i.umd").getPath());
        p.setInterrupted(true);
        p.getChapterList();
        p.setInterrupted(false);
        List chapters = p.getChapterList();
        assertEquals(14, ((ChapterInfo) chapters.get(1)).length);
        p.loadChapter((ChapterInfo) chapters.get(1));
        assertEquals("第二章\n丁戊\n", text(p.readLines(0, 100)));
    }
}
