package com.obletec.bplusc.reader.localbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Makes the local books the tests read: TXT in a charset, EPUB and UMD. */
final class LocalBooks {
    private LocalBooks() {
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** UTF-16 gets its byte order mark, as such files have; "UTF-8 BOM" is UTF-8 with one. */
    static File write(String name, String text, String charset) throws IOException {
        File f = file(name);
        FileOutputStream out = new FileOutputStream(f);
        if (charset.equals("UTF-16LE")) {
            out.write(new byte[] { (byte) 0xFF, (byte) 0xFE });
        } else if (charset.equals("UTF-16BE")) {
            out.write(new byte[] { (byte) 0xFE, (byte) 0xFF });
        } else if (charset.equals("UTF-8 BOM")) {
            out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
        }
        out.write(text.getBytes(charset.split(" ")[0]));
        out.close();
        return f;
    }

    static File epub(String name) throws IOException {
        return epub(name, false);
    }

    static File encryptedEpub(String name) throws IOException {
        return epub(name, true);
    }

    private static File epub(String name, boolean encrypted) throws IOException {
        File f = file(name);
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        put(z, "mimetype", "application/epub+zip");
        put(z, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/>"
                + "</rootfiles></container>");
        if (encrypted) {
            put(z, "META-INF/encryption.xml", "<encryption/>");
        }
        put(z, "OEBPS/content.opf", "<package><metadata><meta name=\"cover\" content=\"cov\"/></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"cov\" href=\"img/cover.png\" media-type=\"image/png\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        put(z, "OEBPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>First &amp; one</text></navLabel>"
                + "<content src=\"text/c1.xhtml\"/></navPoint><navPoint><navLabel><text>Second</text></navLabel>"
                + "<content src=\"text/c2.xhtml#p\"/></navPoint></navMap></ncx>");
        put(z, "OEBPS/text/c1.xhtml", "<html><head><style>p{}</style></head><body><h1>First</h1>\n"
                + "<p>Hello\n world &lt;3</p><p><img src=\"../img/cover.png\"/></p></body></html>");
        put(z, "OEBPS/text/c2.xhtml", "<html><body><p id=\"p\">Second page.</p></body></html>");
        z.putNextEntry(new ZipEntry("OEBPS/img/cover.png"));
        z.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        z.closeEntry();
        z.close();
        return f;
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes("UTF-8"));
        z.closeEntry();
    }

    /** Two chapters, "第一章" and "第二章", and a cover; the usual layout: the chapter tables, then the text. */
    static File umd(String name) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(le(0xde9a9b89));
        record(b, 1, new byte[] { 1, 0, 0 });
        record(b, 2, "书名".getBytes("UTF-16LE"));
        String first = "第一章\u2029甲乙丙\u2029";
        byte[] text = (first + "第二章\u2029丁戊\u2029").getBytes("UTF-16LE");
        record(b, 0x0B, le(text.length));
        record(b, 0x83, le(1));
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        offsets.write(le(0));
        offsets.write(le(first.getBytes("UTF-16LE").length));
        block(b, offsets.toByteArray());
        record(b, 0x84, le(2));
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String title : new String[] { "第一章", "第二章" }) {
            byte[] t = title.getBytes("UTF-16LE");
            titles.write(t.length);
            titles.write(t);
        }
        block(b, titles.toByteArray());
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        byte[] buffer = new byte[4096];
        block(b, Arrays.copyOf(buffer, deflater.deflate(buffer)));
        record(b, 0x82, new byte[] { 1, 0, 0, 0, 0 });
        block(b, new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2 });
        record(b, 0x0C, le(0));
        File f = file(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(b.toByteArray());
        out.close();
        return f;
    }

    private static byte[] le(int v) {
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }

    private static void record(ByteArrayOutputStream b, int id, byte[] data) {
        b.write('#');
        b.write(id & 0xff);
        b.write(id >> 8);
        b.write(0);
        b.write(data.length + 5);
        b.write(data, 0, data.length);
    }

    private static void block(ByteArrayOutputStream b, byte[] data) throws IOException {
        b.write('$');
        b.write(le(0));
        b.write(le(data.length + 9));
        b.write(data);
    }

    /** A copy of the font in the portal's font pack, under another full name (its name table rewritten). */
    static void font(File to, String fullName) throws IOException {
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile("stubs/portal/plugin0301.zip");
        byte[] ttf = zip.getInputStream(zip.entries().nextElement()).readAllBytes();
        zip.close();
        byte[] name = fullName.getBytes("UTF-16BE");
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(ttf.length + 18 + name.length).put(ttf);
        b.putShort((short) 0).putShort((short) 1).putShort((short) 18);
        b.putShort((short) 3).putShort((short) 1).putShort((short) 0x409).putShort((short) 4)
                .putShort((short) name.length).putShort((short) 0).put(name);
        for (int i = 12; i < 12 + 16 * b.getShort(4); i += 16) {
            if (b.getInt(i) == 0x6e616d65) { // "name": pointed at the new table
                b.putInt(i + 8, ttf.length).putInt(i + 12, 18 + name.length);
            }
        }
        to.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(to);
        out.write(b.array());
        out.close();
    }
}
