package com.obletec.bplusc.reader.book.umd;

import com.obletec.bplusc.reader.codec.ByteUtils;
import com.obletec.bplusc.reader.parser.AbstractParser;
import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.obletec.bplusc.util.AppHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * UMD book: a little-endian container of '#' records (id, flag, length, data) and '$' blocks
 * (check, length, data) after them: title (2), author (3), chapter offsets (0x83) and titles
 * (0x84), zlib blocks of UTF-16LE text, cover image (0x82). Offsets are bytes of that text. A
 * loaded chapter is written under the cache path as UTF-8 text and mapped.
 */
public class UmdParser extends AbstractParser
{
    private static final int MAGIC = 0xde9a9b89;

    private volatile boolean interrupted = false;
    private boolean valid = false;
    private String title;
    private int[] offsets = new int[0];
    private List<String> titles = new ArrayList<String>();
    private List<byte[]> blocks = new ArrayList<byte[]>();
    private byte[] cover;
    private byte[] text;

    public UmdParser(String bookPath)
    {
        this(bookPath, false);
    }

    /** With headerOnly the text blocks are skipped (the cover is all that is wanted). */
    public UmdParser(String bookPath, boolean headerOnly)
    {
        super(bookPath);
        bookId = AppHelper.hashString(bookPath);
        parse(headerOnly);
    }

    @Override
    public void setInterrupted(boolean interrupted)
    {
        this.interrupted = interrupted;
    }

    /** The chapters, by text offset; empty for a file that is no UMD book. */
    @Override
    public List getChapterList()
    {
        List list = new ArrayList();
        if (!valid) {
            return list;
        }
        int total = getText().length;
        if (offsets.length == 0) {
            ChapterInfo ci = new ChapterInfo(title, 0L);
            ci.length = total;
            list.add(ci);
        }
        for (int i = 0; i < offsets.length && !interrupted; i++) {
            String name = i < titles.size() ? titles.get(i) : String.valueOf(i + 1);
            ChapterInfo ci = new ChapterInfo(name, (long) offsets[i]);
            ci.length = (i + 1 < offsets.length ? offsets[i + 1] : total) - offsets[i];
            list.add(ci);
        }
        chapters = list;
        return list;
    }

    @Override
    public ChapterInfo matchChapter(List list, ChapterInfo chapter)
    {
        if (list == null || chapter == null) {
            return null;
        }
        for (Object o : list) {
            ChapterInfo ci = (ChapterInfo) o;
            if (ci.chapterOffset == chapter.chapterOffset) {
                return ci;
            }
        }
        return null;
    }

    /** Writes the chapter's text to the cache path and maps it. */
    @Override
    public void loadChapter(ChapterInfo chapter)
    {
        if (!valid || chapter == null) {
            return;
        }
        try {
            byte[] all = getText();
            int start = (int) Math.min(chapter.chapterOffset, all.length);
            int end = chapter.length > 0 ? (int) Math.min(start + chapter.length, all.length) : all.length;
            String content = new String(all, start, end - start, "UTF-16LE")
                    .replace('\u2029', '\n').replace("\r\n", "\n");
            File out = new File(getCachePath(), start + ".txt");
            write(out, content.getBytes("UTF-8"));
            open(out.getAbsolutePath());
        } catch (IOException e) {
            release();
        }
    }

    /** Writes the cover image out; returns its path, or null without a cover. */
    @Override
    public String getDescription()
    {
        if (cover == null) {
            return null;
        }
        String path = buildCoverPath();
        try {
            write(new File(path), cover);
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    @Override
    public void close()
    {
        interrupted = true;
        text = null;
        release();
    }

    private void parse(boolean headerOnly)
    {
        try {
            RandomAccessFile file = new RandomAccessFile(bookPath, "r");
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            file.close();
            if (data.length < 4 || ByteUtils.toInt(slice(data, 0, 4)) != MAGIC) {
                return;
            }
            int pos = 4;
            int lastId = 0;
            while (pos < data.length) {
                if (data[pos] == '#') {
                    lastId = ByteUtils.toShort(slice(data, pos + 1, 2)) & 0xffff;
                    int length = data[pos + 4] & 0xff;
                    byte[] body = slice(data, pos + 5, length - 5);
                    if (lastId == 2) {
                        title = new String(body, "UTF-16LE");
                    }
                    pos += length;
                } else if (data[pos] == '$') {
                    int length = ByteUtils.toInt(slice(data, pos + 5, 4));
                    byte[] body = slice(data, pos + 9, length - 9);
                    if (lastId == 0x83) {
                        offsets = new int[body.length / 4];
                        for (int i = 0; i < offsets.length; i++) {
                            offsets[i] = ByteUtils.toInt(slice(body, i * 4, 4));
                        }
                    } else if (lastId == 0x84) {
                        for (int i = 0; i < body.length; i += 1 + (body[i] & 0xff)) {
                            titles.add(new String(body, i + 1, body[i] & 0xff, "UTF-16LE"));
                        }
                    } else if (lastId == 0x82) {
                        cover = body;
                    } else if (!headerOnly && body.length > 1 && (body[0] & 0xff) == 0x78) {
                        blocks.add(body);
                    }
                    lastId = 0;
                    pos += length;
                } else {
                    return;
                }
            }
            valid = true;
        } catch (IOException e) {
            valid = false;
        } catch (RuntimeException e) {
            // a truncated or garbled file
            valid = false;
        }
    }

    /** The whole book text (UTF-16LE), inflated block by block on first use; kept only when whole. */
    private byte[] getText()
    {
        if (text == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[32768];
            try {
                for (byte[] block : blocks) {
                    Inflater inflater = new Inflater();
                    inflater.setInput(block);
                    while (!inflater.finished() && !interrupted) {
                        int n = inflater.inflate(buffer);
                        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                    inflater.end();
                }
            } catch (DataFormatException e) {
                valid = false;
            }
            if (interrupted) {
                return out.toByteArray();
            }
            text = out.toByteArray();
        }
        return text;
    }

    private static byte[] slice(byte[] data, int start, int length)
    {
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    private static void write(File file, byte[] data) throws IOException
    {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
