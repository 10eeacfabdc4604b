package com.obletec.bplusc.reader.book.txt;

import android.content.Context;

import com.obletec.bplusc.reader.parser.AbstractParser;
import com.obletec.bplusc.reader.parser.ChapterInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Plain-text book: the whole file is mapped once; chapters are the heading lines found by a scan,
 * each with its absolute byte offset and byte length.
 */
public class TxtParser extends AbstractParser
{
    /** A heading line: "第十二章 …", "第3回", "卷一 …", "Chapter 4 …"; a title may follow a separator. */
    private static final Pattern HEADING = Pattern.compile(
            "^\\s*((第[0-9零一二三四五六七八九十百千万两〇]+[章节回卷集部篇]|卷[0-9零一二三四五六七八九十百千万两〇]+)"
            + "([\\s:：、.·-].{0,30})?|(?i:chapter)\\s+\\w+([\\s:.-].{0,40})?)\\s*$");

    private volatile boolean parseStopped = false;

    public TxtParser(Context context, String bookPath)
    {
        super(bookPath);
        try {
            open(bookPath);
        } catch (IOException e) {
            fileBuffer = null;
        }
    }

    public void setParseStopped(boolean stopped)
    {
        parseStopped = stopped;
    }

    @Override
    public void setInterrupted(boolean interrupted)
    {
        parseStopped = interrupted;
    }

    /** Scans the whole file for heading lines; a book without any is one chapter. */
    @Override
    public List getChapterList()
    {
        List list = new ArrayList();
        if (fileBuffer == null) {
            return list;
        }
        int size = getSize();
        int offset = 0;
        while (offset < size && !parseStopped) {
            byte[] line = readNextLine(offset);
            if (line.length == 0) {
                break;
            }
            String text = decode(line).replace("\uFEFF", "").trim();
            if (text.length() > 0 && HEADING.matcher(text).matches()) {
                // The heading starts after the break bytes readNextLine keeps in front.
                int start = offset + leadingBreakBytes(line);
                if (list.isEmpty() && hasText(0, start)) {
                    list.add(new ChapterInfo(new File(bookPath).getName(), 0L));
                }
                list.add(new ChapterInfo(text, (long) start));
            }
            offset += line.length;
        }
        if (parseStopped) {
            return list;
        }
        if (list.isEmpty()) {
            list.add(new ChapterInfo(new File(bookPath).getName(), 0L));
        }
        for (int i = 0; i < list.size(); i++) {
            ChapterInfo ci = (ChapterInfo) list.get(i);
            long end = i + 1 < list.size() ? ((ChapterInfo) list.get(i + 1)).chapterOffset : size;
            ci.length = end - ci.chapterOffset;
        }
        chapters = list;
        return list;
    }

    /** The list's own chapter that holds chapter.chapterOffset. */
    @Override
    public ChapterInfo matchChapter(List list, ChapterInfo chapter)
    {
        if (list == null || list.isEmpty() || chapter == null) {
            return null;
        }
        ChapterInfo found = (ChapterInfo) list.get(0);
        for (Object o : list) {
            ChapterInfo ci = (ChapterInfo) o;
            if (ci.chapterOffset <= chapter.chapterOffset) {
                found = ci;
            } else {
                break;
            }
        }
        return found;
    }

    /** Characters held by the bytes [start, end) of the file. */
    public int countReadableBytes(int start, int end)
    {
        if (fileBuffer == null || end <= start) {
            return 0;
        }
        end = Math.min(end, getSize());
        byte[] bytes = new byte[end - start];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = fileBuffer.get(start + i);
        }
        return decode(bytes).length();
    }

    @Override
    public void loadChapter(ChapterInfo chapter)
    {
        // The whole book stays mapped; nothing to load.
    }

    @Override
    public void close()
    {
        parseStopped = true;
        release();
    }

    private String decode(byte[] bytes)
    {
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private int leadingBreakBytes(byte[] line)
    {
        int unit = encoding.startsWith("UTF-16") ? 2 : 1;
        int i = 0;
        while (i + unit <= line.length) {
            int c = unit == 2 ? (encoding.equals("UTF-16LE") ? line[i] : line[i + 1]) : line[i];
            int other = unit == 2 ? (encoding.equals("UTF-16LE") ? line[i + 1] : line[i]) : 0;
            if ((c == 10 || c == 13) && other == 0) {
                i += unit;
            } else {
                break;
            }
        }
        return i;
    }

    private boolean hasText(int start, int end)
    {
        byte[] bytes = new byte[end - start];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = fileBuffer.get(start + i);
        }
        return decode(bytes).replace("\uFEFF", "").trim().length() > 0;
    }
}
