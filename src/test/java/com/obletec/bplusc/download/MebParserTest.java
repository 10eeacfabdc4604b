package com.obletec.bplusc.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.BookMetaInf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import com.obletec.bplusc.AppHost;
import com.obletec.bplusc.codec.DrmErrorToast;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.renvilia.reader.qljx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import portal.PortalServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MebParserTest {

    /** Writes a one-block volume in VolumeInfo's layout; a name ending in "!" is compressed. */
    public static File writeMeb(Context context, Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int count = 0;
        Map<String, int[]> where = new LinkedHashMap<String, int[]>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String name = f.getKey();
            byte[] bytes = f.getValue();
            boolean encrypted = name.endsWith("#");
            if (encrypted) {
                name = name.substring(0, name.length() - 1);
            }
            boolean compressed = name.endsWith("!");
            if (compressed) {
                name = name.substring(0, name.length() - 1);
                Deflater d = new Deflater();
                d.setInput(bytes);
                d.finish();
                byte[] buf = new byte[bytes.length + 64];
                bytes = java.util.Arrays.copyOf(buf, d.deflate(buf));
            }
            where.put(name, new int[] { compressed ? 1 : 0, data.size(), bytes.length, encrypted ? 1 : 0 });
            data.write(bytes);
            count++;
        }
        int entriesSize = 6;
        for (String name : where.keySet()) {
            entriesSize += 38 + name.getBytes("utf-8").length;
        }
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        block.write(le(0, 2));
        block.write(le(count, 2));
        block.write(le(0, 2));
        for (Map.Entry<String, int[]> e : where.entrySet()) {
            byte[] name = e.getKey().getBytes("utf-8");
            block.write(le(0, 2));
            block.write(e.getValue()[0]);
            block.write(e.getValue()[3]);
            block.write(java.util.Arrays.copyOf((e.getValue()[3] == 1 ? "T1" : "").getBytes("utf-8"), 24));
            block.write(le(entriesSize + e.getValue()[1], 4));
            block.write(le(e.getValue()[2], 4));
            block.write(le(name.length, 2));
            block.write(name);
        }
        block.write(data.toByteArray());
        int blockOffset = 8;
        int tableOffset = blockOffset + block.size();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write("MEB1".getBytes("utf-8"));
        file.write(le(tableOffset, 4));
        file.write(block.toByteArray());
        file.write(le(1, 2));
        file.write(le(10, 2));
        file.write(le(1, 2));
        file.write(le(blockOffset, 4));
        file.write(le(block.size(), 4));
        File meb = new File(context.getFilesDir(), "book.meb");
        FileOutputStream out = new FileOutputStream(meb);
        out.write(file.toByteArray());
        out.close();
        return meb;
    }

    private static byte[] le(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    @Test
    public void aDownloadedBookOpensWithItsMetadataAndChapters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("book.opf", ("<package><bookname> Journey </bookname><author>Wu</author>"
                + "<chapter id=\"c1\" name=\"One\" href=\"c1.html\"/>"
                + "<chapter id=\"c2\" name=\"Two\" href=\"c2.html\"/></package>").getBytes("utf-8"));
        files.put("c1.xml", "<p>first</p><description>cover1</description>".getBytes("utf-8"));
        files.put("c2.xml!", "<p>second chapter text</p>".getBytes("utf-8"));
        File meb = writeMeb(context, files);

        final Object[] loaded = new Object[2];
        MebParser parser = new MebParser(meb.getPath(), new MebLoadListener() {
            public void onLoadUpdate(Object content, int progress) {
                loaded[0] = content;
            }

            public void onLoadError(int errorCode, int index, String id) {
                loaded[1] = errorCode;
            }
        }, context);

        BookMetaInf info = parser.getBookInfo();
        assertEquals("Journey", info.bookName);
        assertEquals("Wu", info.author);
        List chapters = parser.getAllChapters();
        assertEquals(2, chapters.size());
        assertEquals("c2", ((BookChapter) chapters.get(0)).nextChapterId);

        parser.loadChapter("c2", 1);
        assertNotNull(loaded[0]);
        assertTrue(new String(((BookChapter) loaded[0]).content, "utf-8").contains("second chapter text"));

        parser.loadChapter("c9", 2);
        assertEquals(102, loaded[1]);
        parser.release();
    }

    @Test
    public void aChapterThatCannotBeReadIsReportedAndTheOtherChaptersStillLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("book.opf", ("<package><chapter id=\"c1\" name=\"One\" href=\"c1.html\"/>"
                + "<chapter id=\"c2\" name=\"Two\" href=\"c2.htm\"/></package>").getBytes("utf-8"));
        files.put("c1.xml", "<p>first chapter text</p>".getBytes("utf-8"));
        File meb = writeMeb(context, files);

        final List<Object> loaded = new java.util.ArrayList<Object>();
        MebParser parser = new MebParser(meb.getPath(), new MebLoadListener() {
            public void onLoadUpdate(Object content, int progress) {
                loaded.add(content);
            }

            public void onLoadError(int errorCode, int index, String id) {
                loaded.add(errorCode);
            }
        }, context);

        parser.loadChapter("c1", 0);
        // a chapter whose page is not named .html can't be found in the volume
        parser.loadChapter("c2", 1);
        assertEquals(102, loaded.get(1));
        // an id the book doesn't hold is reported once, and the next chapter still opens
        parser.loadChapter("c9", 2);
        assertEquals(102, loaded.get(2));
        parser.loadChapter("c1", 3);
        assertEquals(4, loaded.size());
        assertTrue(loaded.get(3) instanceof BookChapter);
        assertTrue(new String(((BookChapter) loaded.get(3)).content, "utf-8").contains("first chapter text"));
        // the newspaper reader loads its pages in the background: the same chapter is reported there too
        parser.startLoad("c2", 4);
        for (int i = 0; i < 100 && loaded.size() < 5; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(102, loaded.get(4));
        parser.release();
    }

    @Test
    public void anEncryptedChapterAsksTheTicketHostWhichRefusesAndTheDrmErrorIsShown() throws Exception {
        PortalServer.start();
        PortalServer.reset();
        final Context context = RuntimeEnvironment.getApplication();
        ReaderPreferences.load2(context);
        ReaderPreferences.setAccountNumber("13800138000");
        ReaderPreferences.setPassword("secret");
        ReaderPreferences.setAutoLogin(true);
        ReaderPreferences.commit();
        AppHost host = new AppHost();
        AbsPresenter.connectService(context);
        LoginModel.obtainInstance(context).autoLogin(true, null);
        for (int i = 0; i < 100 && !LoginModel.obtainInstance(context).isLoggedIn(); i++) {
            host.run(100);
            Thread.sleep(50);
        }
        assertTrue(LoginModel.obtainInstance(context).isLoggedIn());

        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("book.opf", "<package><chapter id=\"c1\" name=\"One\" href=\"c1.html\"/></package>".getBytes("utf-8"));
        files.put("c1.xml#", new byte[48]);
        File meb = writeMeb(context, files);
        MebParser parser = new MebParser(meb.getPath(), new MebLoadListener() {
            public void onLoadUpdate(Object content, int progress) {
            }

            public void onLoadError(int errorCode, int index, String id) {
                // as the book reader does with a load error
                DrmErrorToast.getInstance(context).showError(errorCode);
            }
        }, context);
        parser.loadChapter("c1", 0);

        PortalServer.Received ticket = PortalServer.lastReceived("/drmc/ticket");
        assertTrue(ticket.body.contains("CID=T1"));
        assertEquals(context.getString(R.string.meb_parser_failed), ShadowToast.getTextOfLatestToast());
        parser.release();
    }
}
