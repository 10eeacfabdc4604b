/*
 * Memory-maps a text book file and reads it as paragraphs, moving forward or backward from a byte
 * offset. open() detects the charset and length and maps the file; the line readers all index the
 * shared fileBuffer, so open() must run first and release() ends reading. readLines() repeatedly
 * calls readNextLine() or readPreviousLine(), which find line ends by scanning for CR (13) or LF
 * (10) units in UTF-16LE, UTF-16BE, GBK or UTF-8. They use isLineStart() and
 * getLineBoundaryShift() to place runs of break bytes. Chapter state and a cover-path helper are
 * kept for subclasses.
 */
package com.obletec.bplusc.reader.parser;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtils;
import com.obletec.bplusc.reader.codec.FileUtils;
import com.obletec.bplusc.reader.compose.ParagraphEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParser implements Parser2
{
    /**
     * Because the constructor sets inJustDecodeBounds, decoding with these options reports only
     * the image dimensions and allocates no pixels.
     */
    protected BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public AbstractParser(String bookPath) {
        this.bookPath = bookPath;
        decodeOptions.inJustDecodeBounds = true;
    }

    protected String bookId;
    protected String bookPath;
    protected String filePath;
    /**
     * File length in bytes, also the size of the mapping; the forward scans stop at it.
     */
    protected int totalLength;

    /**
     * Charset name from FileUtils.detectCharset; the line scanners recognise only UTF-16LE,
     * UTF-16BE, GBK and UTF-8, and isLineStart() answers false for any other name.
     */
    protected String encoding;
    protected List chapters = new ArrayList();
    protected ChapterInfo currentChapter;
    
    /**
     * Read-only mapping of the whole file; null before open() and after release().
     */
    protected MappedByteBuffer fileBuffer = null;
    protected boolean loaded = false;
    
    public void setLoaded(boolean flag)
    {
        loaded = flag;
    }

    /**
     * The base matches no chapter and returns null unless a subclass overrides this.
     */
    @Override
    public ChapterInfo matchChapter(List list, ChapterInfo chapterinfo)
    {
        return null;
    }
    
    /**
     * Clears chapter state only; the mapping and the encoding stay as they are.
     */
    protected void reset()
    {
        currentChapter = null;
        chapters.clear();
    }
    
    protected void open(String filePath) throws IOException
    {
        // Drops any earlier mapping before this file is mapped.
        release();
        
        this.filePath = filePath;
        File file = new File(filePath);
        encoding = FileUtils.detectCharset(file);
        totalLength = FileUtils.getFileLength(file);

        Logger.info("AbstractParser", "AbstractParser mTotalLength=" + totalLength);
        
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            FileChannel channel = raf.getChannel();
            fileBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, totalLength);
        } finally {
            // The mapping stays valid after the file is closed, so closing here only frees the
            // file handle.
            raf.close();
        }
         
        Logger.info("AbstractParser", "mFilePath = " + this.filePath + ", mTotalLength = "
                + totalLength + ", mEncoding = " + encoding);
    }

    @Override
    public int getSize()
    {
        // Capacity equals totalLength after open(); it is 0 when nothing is mapped.
        return fileBuffer != null ? fileBuffer.capacity() : 0;
    }

    @Override
    public String getCachePath()
    {
        return "/data/data/com.renvilia.reader.qljx/obletec/cache/"+bookId;
    }

    protected void prepare(boolean backup)
    {
        if (StorageUtils.isPhoneStorage()) {
        }
    }
    
    /**
     * A positive count reads forward, a negative one backward, and zero returns an empty list. The
     * count limits decoded characters, not lines: reading stops once the summed String lengths
     * reach |lines| or the file edge is hit, so the last paragraph may run past the limit.
     * Example: lines = 10 with paragraphs of 6 and 8 characters returns both, 14 characters in
     * all.
     */
    @Override
    public ArrayList readLines(int offset, int lines)
    {
        // Returns null rather than an empty list when no file is mapped.
        if(fileBuffer==null)
        	return null;
        	
        ArrayList list = new ArrayList();
        String content = "";
        
        int limit = Math.abs(lines);
        byte[] line = null;
        int fileSize = this.fileBuffer.capacity();
        
        if (lines > 0) {
            boolean bEnd = false;
            int addup = 0;
            boolean bIsHead = true;
            
            while(!bEnd) {
                line = this.readNextLine(offset);
                
                try {
                    content = new String(line, this.encoding);
                } catch (Exception e) {

                }
                
                // Advance past the whole line, trailing break bytes included, so the next read
                // starts at the following paragraph.
                offset += line.length;
                addup += content.length();
                
                ParagraphEntry entry = new ParagraphEntry(content);
                // Only the first entry can start mid-paragraph; it is a paragraph head only when
                // its starting offset is 0 or follows a break byte.
                if (bIsHead) {
                    bIsHead = false;
                    
                    if (isLineStart(offset - line.length)) {
                        entry.setFromParaHead(true);
                    } else {
                        entry.setFromParaHead(false);
                    }

                } else {
                    entry.setFromParaHead(true);
                }
                             
                // Every forward entry runs through its line end, because readNextLine() includes
                // the trailing breaks, or it reaches the end of the file.
                entry.setToParaEnd(true);
                
                list.add(entry);
                
                content = null;
            
                if (addup >= limit || offset == fileSize) {
                    bEnd = true;
                }
                
            }
        } else if (lines < 0) {
            boolean bEnd = false;
            int addup = 0;
            boolean bIsTail = true;
            
            while (!bEnd) {
                
                line = readPreviousLine(offset);
                
                try {
                    content = new String(line, encoding);
                } catch (UnsupportedEncodingException e) {

                }
                addup += content.length();
                ParagraphEntry entry = new ParagraphEntry(content);
                // A backward read always starts just after a break or at the file start, so each
                // entry is a paragraph head.
                entry.setFromParaHead(true);
                
                // Only the last entry, which is read first, can end mid-paragraph; it ends a
                // paragraph when the original offset follows a break or is the file end.
                if (bIsTail) {
                    bIsTail = false;
                    
                    if (isLineStart(offset) || offset == totalLength) {
                        entry.setToParaEnd(true);
                    } else {
                        entry.setToParaEnd(false);
                    }
                } else {
                    entry.setToParaEnd(true);
                }
                
                // Inserting at the front keeps the list in file order while reading backward.
                list.add(0, entry);
                
                offset -= line.length;
                
                if (addup >= limit || offset == 0) {
                    bEnd = true;
                }
                
            }
            
        }
        
        return list;
    }
    
    /**
     * type 0: number of line-break bytes directly before offset;
     * type 1: number of line-break bytes starting at offset.
     */
    private int getLineBoundaryShift(int offset, int type)
    {
        int shift = 0;
        switch (type)
        {
        // Walks back over CR/LF units. UTF-16 steps by 2 bytes, one code unit at a time. Example
        // in UTF-8 for "ab\r\ncd" at offset 4: bytes 3 and 2 are breaks, the scan stops at 1, pos
        // becomes 2 and the shift is 2.
        case 0:
        {
            int pos = offset;
            if (encoding.equals("UTF-16LE"))
            {
                pos -= 2;
                for (; pos >= 0; pos -= 2)
                {
                    byte firstByte = fileBuffer.get(pos);
                    int secondByte = fileBuffer.get(pos + 1);
                    if ((firstByte == 10 || firstByte == 13) && secondByte == 0)
                    {
                        continue;
                    }
                    pos += 2;
                    break;
                }

            } else if (encoding.equals("UTF-16BE"))
            {
                for (pos = offset - 2; pos >= 0; pos -= 2)
                {
                    byte firstByte = fileBuffer.get(pos);
                    int secondByte = fileBuffer.get(pos + 1);
                    if (firstByte == 0 && (secondByte == 10 || secondByte == 13))
                    {
                        continue;
                    }
                    pos += 2;
                    break;
                }

            } else if (encoding.equals("GBK"))
            {
                for (pos = offset - 1; pos >= 0; pos--)
                {
                    byte value = fileBuffer.get(pos);
                    if (value == 10 || value == 13)
                    {
                        continue;
                    }
                    pos++;
                    break;
                }

            } else if (encoding.equals("UTF-8"))
            {
                pos--;
                for (; pos >= 0; pos--)
                {
                    byte value = fileBuffer.get(pos);
                    if (value == 10 || value == 13)
                    {
                        continue;
                    }
                    pos++;
                    break;
                }

            }
            // Walking off the start leaves pos negative; clamping to 0 counts every byte back to
            // the file start as break bytes, so "\r\nab" at offset 2 gives a shift of 2.
            if (pos < 0)
            {
                pos = 0;
            }
            shift = offset - pos;
            break;
        }
        // Walks forward over break units and stops on the first other unit, so pos - offset counts
        // them. Example in UTF-8 for "ab\r\ncd" at offset 2: bytes 2 and 3 are breaks, byte 4 is
        // read and pos steps back to 4, giving a shift of 2.
        case 1:
        {
            int pos = offset;
            if (encoding.equals("UTF-16LE"))
            {
                // The bound totalLength - 1 keeps both bytes of a code unit inside the file.
                while (pos < totalLength - 1) 
                {
                	byte firstByte = fileBuffer.get(pos++);
                    int secondByte = fileBuffer.get(pos++);
                    if ((firstByte == 10 || firstByte == 13) && secondByte == 0)
                    {
                        continue;
                    }
                    // Step back so pos rests on the first unit that is not a break.
                    pos -= 2;
                    break;
                }
            } else if (encoding.equals("UTF-16BE"))
            {
                for (pos = offset; pos < totalLength - 1;)
                {
                    byte firstByte = fileBuffer.get(pos++);
                    int secondByte = fileBuffer.get(pos++);
                    if (firstByte == 0 && (secondByte == 10 || secondByte == 13))
                    {
                        continue;
                    }
                    pos -= 2;
                    break;
                }

            } else if (encoding.equals("GBK"))
            {
                for (pos = offset; pos < totalLength;)
                {
                    byte value = fileBuffer.get(pos++);
                    if (value == 10 || value == 13)
                    {
                        continue;
                    }
                    pos--;
                    break;
                }

            } else if (encoding.equals("UTF-8"))
            {
                for (pos = offset; pos < totalLength;)
                {
                    byte value = fileBuffer.get(pos++);
                    if (value == 10 || value == 13)
                    {
                        continue;
                    }
                    pos--;
                    break;
                }

            }
            // For an unrecognised encoding pos stays at offset and the shift is 0.
            shift = pos - offset;
            break;
        }
        }
        return shift;
    }
    
    /**
     * 读取当前行的前一行
     * 
     * @param offset
     *            当前行的偏移量
     * @return
     */
    public byte[] readPreviousLine(int offset)
    {
    	int fileSize = fileBuffer.capacity();
    	
        if (offset > fileSize) {
            return null;
        }
        
        int start = 0;
        int ofs = 0;
        // When offset sits just after a break run, that run belongs to the line being read: offset
        // moves back over it, and ofs adds it back to the length at the end.
        if (isLineStart(offset))
        {
            ofs = getLineBoundaryShift(offset, 0);
            offset -= ofs;
        }
        // Each branch scans back for the nearest break; start lands just after it, or at 0 when
        // none is found.
        if (encoding.equals("UTF-16LE"))
        {
            // Steps whole code units from the last full one before offset: a percent seek can
            // pass an odd offset.
            int pos = (offset - 2) & ~1;
            for (; pos >= 0; pos -= 2)
            {
                byte firstByte = fileBuffer.get(pos);
                int secondByte = fileBuffer.get(pos + 1);
                if ((firstByte == 10 || firstByte == 13) && secondByte == 0)
                {
                    pos += 2;
                    break;
                }
                if (pos == 0)
                {
                    break;
                }
            }
            start = pos;
        } else if (encoding.equals("UTF-16BE"))
        {
            int pos = (offset - 2) & ~1;
            for (; pos >= 0; pos -= 2)
            {
                byte firstByte = fileBuffer.get(pos);
                int secondByte = fileBuffer.get(pos + 1);
                if (firstByte == 0 && (secondByte == 10 || secondByte == 13))
                {
                    pos += 2;
                    break;
                }
                if (pos == 0)
                {
                    break;
                }
            }

            start = pos;
        } else if (encoding.equals("GBK"))
        {
            int pos = offset - 1;
            for (; pos >= 0; pos--)
            {
                byte value = fileBuffer.get(pos);
                if (value == 10 || value == 13)
                {
                    pos++;
                    break;
                }
                // Stopping at 0 leaves start on the first byte when no break exists before offset.
                if (pos == 0)
                {
                    break;
                }
            }

            start = pos;
        } else if (encoding.equals("UTF-8"))
        {
            int pos = offset - 1;
            for (; pos >= 0; pos--)
            {
                byte value = fileBuffer.get(pos);
                if (value == 10 || value == 13)
                {
                    pos++;
                    break;
                }
                if (pos == 0)
                {
                    break;
                }
            }

            start = pos;
        }
        // An offset below one code unit skips the UTF-16 loops and leaves start negative, so it is
        // clamped.
        if (start < 0)
        {
            start = 0;
        }
        // When only break bytes lie between the file start and start, those leading breaks join
        // this line instead of standing alone before it.
        if (start - getLineBoundaryShift(start, 0) == 0)
        {
            start = 0;
        }
        // The length spans start through the caller's offset, restoring the ofs break bytes.
        // Example in UTF-8 for "ab\r\ncd" at offset 4: ofs is 2, offset becomes 2, start is 0 and
        // length is 4, giving "ab\r\n".
        int length = offset - start + ofs;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = fileBuffer.get(start+i);
        }
        
    	
        return result;
    }

    /**
     * 判断当前偏移量是否在行首
     * 
     * @param offset
     * @return
     */
    public boolean isLineStart(int offset)
    {
    	// Offset 0 counts as a line start whatever the encoding.
    	if (offset == 0) {
    		return true;
    	}
    	
        int fileSize = fileBuffer.capacity();
        
        if (offset > fileSize) {
            return false;
        }
        // A line start is an offset whose preceding unit is CR or LF; for UTF-16 that is the
        // 2-byte unit before offset.
        if (encoding.equals("UTF-16LE"))
        {
            int pos = offset - 2;
            if (pos < 0)
            {
                return false;
            }
            
            byte firstByte = fileBuffer.get(pos);
            int secondByte = fileBuffer.get(pos + 1);
            
            return (firstByte == 10 || firstByte == 13) && secondByte == 0;
        }
        if (encoding.equals("UTF-16BE"))
        {
            int pos = offset - 2;
            if (pos < 0)
            {
                return false;
            }
            byte firstByte = fileBuffer.get(pos);
            int secondByte = fileBuffer.get(pos + 1);
            return firstByte == 0 && (secondByte == 10 || secondByte == 13);
        }
        if (encoding.equals("GBK"))
        {
            int pos = offset - 1;
            if (pos < 0)
            {
                return false;
            }
            byte value = fileBuffer.get(pos);
            return value == 10 || value == 13;
        }
        if (encoding.equals("UTF-8"))
        {
            int pos = offset - 1;
            if (pos < 0)
            {
                return false;
            }
            byte value = fileBuffer.get(pos);
            return value == 10 || value == 13;
        } else
        {
            return false;
        }
    }

    /**
     * Returns the bytes from offset through the end of the next line: any break bytes at offset,
     * the text, the first break byte and the break run after it. Example in UTF-8 for "ab\r\ncd"
     * at offset 0: skip is 0, the scan stops after \r at 3, one more break follows, so size is 4
     * and the result is "ab\r\n"; from offset 4 it is "cd".
     */
    public byte[] readNextLine(int offset)
    {
        if (offset > fileBuffer.capacity()) {
            return null;
        }

        // Leading break bytes are stepped over before scanning but are still copied into the
        // result.
        int skip = getLineBoundaryShift(offset, 1);
        offset = offset + skip;
        int end = offset;
        if (encoding.equals("UTF-16LE"))
        {
            // end stops just past the first break unit, or at the file end when no break is found.
            while (end < this.totalLength - 1)
            {
                byte firstByte = fileBuffer.get(end++);
                int secondByte = fileBuffer.get(end++);
                if ((firstByte == 10 || firstByte == 13) && secondByte == 0)
                {
                    break;
                }
            }

        } else if (encoding.equals("UTF-16BE"))
        {
            int pos = end;
            
            while (pos < this.totalLength - 1) 
            {
                byte firstByte = fileBuffer.get(pos++);
                int secondByte = fileBuffer.get(pos++);
                
                if (firstByte == 0 && (secondByte == 10 || secondByte == 13))
                {
                    break;
                }
            }

            end = pos;
        } else if (encoding.equals("GBK"))
        {
            int pos = end;
            
            while (pos < this.totalLength) 
            {
                byte value = fileBuffer.get(pos++);
                // GBK and UTF-8 stop at either CR or LF; the rest of a CR LF pair is added by the
                // trailing shift below.
                if (value == 10)
                {
                    break;
                }
                if (value == 13)
                {
                    break;
                }
            }

            end = pos;
            
        } else if (encoding.equals("UTF-8"))
        {
            int pos = end;
            while (pos < this.totalLength)
            {
                byte value = fileBuffer.get(pos++);
                if (value == 10)
                {
                    break;
                }
                if (value == 13)
                {
                    break;
                }
            }

            end = pos;
        }
        // Adds back the skipped leading breaks and the run of break bytes that follows end.
        int size = end - offset + skip + getLineBoundaryShift(end, 1);
        
        byte[] result = new byte[size];
    
        for (int index = 0; index < size; index++)
        {
            // Copying starts at offset - skip, which is the caller's original offset.
            result[index] = fileBuffer.get(index + offset - skip);
        }

        return result;
    }

    public String getBookPath() {
        return this.bookPath;
    }
    
    public String getEncoding() {
        return this.encoding;
    }
    
    public String getDescription() {
        return null;
    }
    
	public void release() {
		// A mapped buffer has no explicit unmap; the mapping is freed only once the buffer is
		// collected, so the reference is dropped and a collection is requested.
		fileBuffer = null;
		System.gc();
	}
	
	protected String buildCoverPath()
	{
        // The cover image name is a hash of the book path with "cover" appended, placed under
        // StorageUtils.getImagesDir().
        String fileName = AppHelper.hashString((new StringBuilder()).append(bookPath).append("cover").toString());
        String coverPath =StorageUtils.getImagesDir() + fileName;
        
        Logger.debug("AbstractParser", (new StringBuilder()).append("oover path = ").append(coverPath).toString());
        return coverPath;
	}

}
