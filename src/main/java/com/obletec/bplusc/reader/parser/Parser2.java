package com.obletec.bplusc.reader.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A local book parser: text is read by byte offset in one mapped file (the whole TXT book, or
 * the loaded EPUB/UMD chapter).
 */
public interface Parser2
{
    ChapterInfo matchChapter(List list, ChapterInfo chapter);

    int getSize();

    String getCachePath();

    ArrayList readLines(int offset, int lines);

    List getChapterList();

    void loadChapter(ChapterInfo chapter);

    void setInterrupted(boolean interrupted);

    void close();
}
