package com.obletec.bplusc.download;

import android.util.Xml;

import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.ChapterContent;
import com.obletec.bplusc.download.model.ChapterRef;
import com.obletec.bplusc.util.StringUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One .meb volume file. Layout (little endian): "MEB1", the offset of the entry table; the table
 * holds count(2) size(2) and per block id(2) offset(4) size(4); a block holds 2 bytes, count(2),
 * 2 bytes, then per entry 2 bytes, compressed(1) encrypted(1) ticketId(24) offset(4, from the
 * block) length(4) nameLength(2) name. The chapter list is the &lt;chapter id name href length&gt;
 * elements of book.opf.
 */
public class VolumeInfo {
	/** Where the entry table starts. */
	public static class Index {
		public int tableOffset;
	}

	static final byte[] MAGIC = { 'M', 'E', 'B', '1' };

	public String file;
	public RandomAccessFile archive;
	public VolumeInfo next;
	public final Index index = new Index();
	public final Vector chapters = new Vector();
	private boolean chaptersLoaded;
	private final Map<String, Integer> blockOfName = new HashMap<String, Integer>();
	private final Map<String, ChapterContent> entries = new HashMap<String, ChapterContent>();

	/** 0 when the file is a volume, -1 otherwise. */
	public int open(String path) {
		file = path;
		try {
			archive = new RandomAccessFile(path, "r");
			byte[] head = new byte[8];
			archive.readFully(head);
			for (int i = 0; i < MAGIC.length; i++) {
				if (head[i] != MAGIC[i]) {
					close();
					return -1;
				}
			}
			index.tableOffset = le(head, 4, 4);
			readEntries();
			return 0;
		} catch (IOException e) {
			close();
			return -1;
		}
	}

	private void readEntries() throws IOException {
		byte[] tmp = new byte[4];
		read(tmp, index.tableOffset);
		int count = le(tmp, 0, 2);
		byte[] table = new byte[le(tmp, 2, 2)];
		read(table, index.tableOffset + 4);
		for (int i = 0; i < count; i++) {
			int id = le(table, i * 10, 2);
			int offset = le(table, i * 10 + 2, 4);
			byte[] block = new byte[le(table, i * 10 + 6, 4)];
			read(block, offset);
			int n = le(block, 2, 2);
			int pos = 6;
			for (int k = 0; k < n; k++) {
				ChapterContent e = new ChapterContent();
				e.compressed = block[pos + 2];
				e.encrypted = block[pos + 3];
				e.ticketId = new String(block, pos + 4, 24, "utf-8").trim();
				e.offset = le(block, pos + 28, 4) + offset;
				e.length = le(block, pos + 32, 4);
				e.nameLength = le(block, pos + 36, 2);
				e.fileName = new String(block, pos + 38, e.nameLength, "utf-8");
				pos += 38 + e.nameLength;
				entries.put(e.fileName, e);
				blockOfName.put(e.fileName, id);
			}
		}
	}

	static int le(byte[] b, int start, int length) {
		int result = 0;
		for (int i = length - 1; i >= 0; i--) {
			result = (result << 8) | (b[start + i] & 0xff);
		}
		return result;
	}

	public long getSize() {
		try {
			return archive == null ? 0 : archive.length();
		} catch (IOException e) {
			return 0;
		}
	}

	/** Fills b from offset (as far as the file goes). */
	public synchronized void read(byte[] b, int offset) {
		if (archive == null) {
			return;
		}
		try {
			archive.seek(offset);
			int done = 0;
			for (int n; done < b.length && (n = archive.read(b, done, b.length - done)) > 0;) {
				done += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The id of the block holding name, 0 when the volume has no such file. */
	public int findIndex(String name) {
		Integer id = blockOfName.get(name);
		return id == null ? 0 : id.intValue();
	}

	public ChapterContent getEntry(String name) {
		return entries.get(name);
	}

	/** Reads the chapter list of book.opf once. */
	public synchronized void loadChapters() {
		if (chaptersLoaded || archive == null) {
			return;
		}
		chaptersLoaded = true;
		ChapterContent opf = getEntry("book.opf");
		if (opf == null) {
			return;
		}
		byte[] bytes = new byte[opf.length];
		read(bytes, opf.offset);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(bytes), "utf-8");
			BookChapter prev = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG || !"chapter".equalsIgnoreCase(parser.getName())) {
					continue;
				}
				BookChapter chapter = new BookChapter();
				chapter.chapterId = parser.getAttributeValue(null, "id");
				chapter.chapterName = parser.getAttributeValue(null, "name");
				chapter.sequence = chapters.size();
				chapter.cacheKey = String.valueOf(hashCode()); // the chapter lists group a volume's chapters by this key
				ChapterRef ref = new ChapterRef();
				ref.href = parser.getAttributeValue(null, "href");
				ref.uri = ref.href;
				ref.url = ref.href;
				ref.length = StringUtils.toInt(parser.getAttributeValue(null, "length"), 0); // its text starts at 0
				chapter.refs.add(ref);
				if (prev != null) {
					prev.nextChapterId = chapter.chapterId;
					chapter.prevChapterId = prev.chapterId;
				}
				chapters.add(chapter);
				prev = chapter;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (archive != null) {
			try {
				archive.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			archive = null;
		}
	}
}
