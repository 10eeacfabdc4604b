/*
 * Reads chapter text, book metadata and cover images out of one or more volume files, each opened
 * as a VolumeInfo. The constructors collect the volume file names and open them. Chapter lookups
 * walk the volumes in order and link the last chapter of one volume to the first of the next. Each
 * referenced part is found through a two-level index in the current volume and read through the
 * synchronized writeBytes. Encrypted parts are AES-decrypted with a key fetched per ticket,
 * flagged parts are decompressed, and the joined text goes to the listener with a result code.
 * Book metadata is parsed lazily from "book.opf" and "cover.xml".
 */
package com.obletec.bplusc.download;

import android.content.Context;
import android.util.Xml;

import com.obletec.bplusc.codec.AppManager;
import com.obletec.bplusc.codec.CipherUtils;
import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.codec.TicketService;
import com.obletec.bplusc.database.entity.BookDownloadTask;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.download.listener.MebLoadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.BookMetaInf;
import com.obletec.bplusc.download.model.ChapterContent;
import com.obletec.bplusc.download.model.ChapterRef;
import com.obletec.bplusc.download.model.Image2;
import com.obletec.bplusc.download.model.IndexBlock;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class MebParser {
	/**
	 * Opened volumes in file-name order; a file whose open returns -1 is left out.
	 */
	List volumes;
	/**
	 * Volume that writeBytes reads from. It starts as the first opened volume and is replaced by
	 * findChapter, and by loadChapter and startLoad when no chapter id is given.
	 */
	VolumeInfo currentVolume;
	private BookMetaInf bookInfo;
	/**
	 * Outcome of the last chapter fetch: 0 on success, otherwise the code handed to onLoadError.
	 */
	private int resultCode;
	private String[] fileNames;
	/**
	 * Set to 102 when no source file is known; while nonzero, fetchChapterContent copies it to
	 * resultCode and reads nothing.
	 */
	int errorCode;
	MebLoadListener listener;

	/** 日志TAG */
	public final String tag = "MebParser";

	/** 上下文 */
	Context context;

	/** 执行任务列表 */
	List tasks = new ArrayList();

	/**
	 * Set by release; after that readChapterBytes always returns null.
	 */
	private boolean stopped;
	/**
	 * Volume in which findChapter last found a chapter; its name index is searched for that
	 * chapter's parts.
	 */
	private VolumeInfo chapterVolume;

	/**
	 * Takes one file name per chapter task (its encryptKey), else the task path. If neither
	 * exists, it reports error 102 to the listener at once and keeps an empty name list. In every
	 * case loadVolumes then opens whatever names were collected.
	 */
	public MebParser(DownloadTask contentInfo, MebLoadListener listener, Context context) {
		this.context = context;
		errorCode = 0;
		this.listener = listener;
		int count = contentInfo.chapters.size();
		if (count > 0) {
			fileNames = new String[contentInfo.chapters.size()];
			for (int i = 0; i < count; i++) {
				BookDownloadTask chapter = (BookDownloadTask)contentInfo.chapters.get(i);
				fileNames[i] = chapter.encryptKey;
			}
		} else if (!StringUtils.isEmpty(contentInfo.path)) {
			fileNames = new String[1];
			fileNames[0] = contentInfo.path;
		} else {
			fileNames = new String[0];
			errorCode = 102;
			if (this.listener != null) {
				this.listener.onLoadError(errorCode, 0, null);
			}
		}
		loadVolumes();
	}

	/**
	 * Single-file form; loadVolumes skips the name if it is empty.
	 */
	public MebParser(String fileName, MebLoadListener listener, Context context) {
		this.context = context;
		errorCode = 0;
		this.listener = listener;
		fileNames = new String[1];
		fileNames[0] = fileName;
		loadVolumes();
	}

	/**
	 * Size of the current volume only, not the sum over all volumes.
	 */
	public long getTotalSize() {
		return currentVolume.getSize();
	}

	/**
	 * Resolves a part name in three steps. The volume maps the name to a block id, where 0 means
	 * not found. The block table is read from currentVolume, and the matching block's records are
	 * parsed if not yet present. Those records are then searched by exact file name. Returns null
	 * when any step finds nothing.
	 */
	ChapterContent findEntry(VolumeInfo volume, String name) {
		ChapterContent ret = null;
		int id = volume.findIndex(name);
		if (id != 0) {
			IndexBlock[] blocks = readEntryTable();
			int i;
			for (i = 0; i < blocks.length; i++) {
				if (blocks[i].id == id)
					break;
			}
			if (i < blocks.length) {
				if (blocks[i].entries == null)
					parseEntryTable(blocks[i]);
				ChapterContent[] entries = blocks[i].entries;
				if (entries != null) {
					int n = entries.length;
					for (i = 0; i < n; i++) {
						if (entries[i].fileName.equals(name)) {
							ret = entries[i];
							break;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The first 16 bytes of the cipher text are the AES IV and the rest is the payload, so the
	 * input must hold at least 16 bytes. Returns null for a null or blank key, null input, or any
	 * exception during decryption.
	 */
	byte[] decryptBytes(byte[] cipherText, String key) {
		byte[] ret = null;
		if ((key != null) && (cipherText != null) && (key.trim().length() != 0)) {
			byte[] tmpKey = CipherUtils.getInstance().parseKey(key);
			byte[] iv = new byte[16];
			System.arraycopy(cipherText, 0, iv, 0, iv.length);
			byte[] text = new byte[cipherText.length - iv.length];
			System.arraycopy(cipherText, iv.length, text, 0, text.length);
			try {
				ret = CipherUtils.getInstance().decryptAes(iv, tmpKey, text);
			} catch (Exception e) {
				ret = null;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Builds an unsigned little-endian value by walking from the highest byte down and shifting
	 * left 8 bits per step. For example, bytes 0x34 0x12 give 0x1234 = 4660. A range outside the
	 * array returns 0 instead of throwing.
	 */
	private int readLittleEndian(byte[] b, int start, int length) {
		int result = 0;
		if ((start >= 0) && (start + length <= b.length)) {
			for (int i = 0; i < length; i++) {
				result <<= 8;
				result += (b[( start + length - i - 1)] & 0xff);
			}
		}
		return result;
	}

	/**
	 * Returns null when the field at offset plus length, followed by safety more bytes, still ends
	 * before the buffer's last index. Otherwise it returns offset + length - (fileSize - 1), which
	 * may be negative when only the safety margin overflows.
	 */
	private Integer getOverflow(int fileSize, int offset, int length, int safety) {
		if (offset + length > fileSize - 1) {
			return Integer.valueOf(offset + length - (fileSize - 1));
		} else if (offset + length + safety > fileSize - 1) {
			return Integer.valueOf(offset + length - (fileSize - 1));
		} else {
			return null;
		}
	}

	/**
	 * The long sum keeps offset + length from wrapping past Integer.MAX_VALUE before the size
	 * comparison.
	 */
	private boolean isWithinVolume(VolumeInfo volume, int offset, int length) {
		return (volume != null) && (offset >= 0) && (length >= 0)
				&& ((long) offset + length <= volume.getSize());
	}

	/**
	 * Every byte read in this class goes through this call, so reads are serialized on this
	 * parser. Once release has cleared currentVolume, the call does nothing.
	 */
	synchronized void writeBytes(byte[] b, int offset) {
		if (currentVolume != null) {
			currentVolume.read(b, offset);
		}
	}

	/**
	 * The table at index.tableOffset starts with a 2-byte record count and a 2-byte byte size.
	 * Then come 10-byte records: id (2 bytes), offset (4 bytes) and size (4 bytes).
	 */
	private IndexBlock[] readEntryTable() {
		byte[] tmp = new byte[4];
		writeBytes(tmp, currentVolume.index.tableOffset);
		int count = readLittleEndian(tmp, 0, 2);
		int size = readLittleEndian(tmp, 2, 2);
		byte[] table = new byte[size];
		writeBytes(table, currentVolume.index.tableOffset + 4);
		IndexBlock[] blocks = new IndexBlock[count];
		int pos = 0;
		for (int i = 0; i < count; i++) {
			IndexBlock block = new IndexBlock();
			block.id = readLittleEndian(table, pos, 2);
			pos += 2;
			block.offset = readLittleEndian(table, pos, 4);
			pos += 4;
			block.size = readLittleEndian(table, pos, 4);
			pos += 4;
			blocks[i] = block;
		}
		return blocks;
	}

	/**
	 * Parses a block's records through a window of at most 1024 bytes, or the whole block if it is
	 * smaller. Bytes 2-3 hold the record count. Each record holds 2 skipped bytes, then compressed
	 * (1), encrypted (1), ticketId (24), offset (4), length (4), nameLength (2) and the name. With
	 * 1024-byte windows and no refill, the first record's compressed flag is read at byte 8.
	 */
	private void parseEntryTable(IndexBlock block) {
		if (block != null) {
			int length = block.size;
			byte[] tmp;
			int mx = 1024;
			if ((length >= 0) && (length < mx)) {
				tmp = new byte[length];
				// Parsing starts at byte 6; each step below advances past the previous field
				// before reading the next one.
				length = 6;
			} else {
				tmp = new byte[mx];
				length = 6;
			}
			int offset = block.offset;
			writeBytes(tmp, offset);
			block.count = readLittleEndian(tmp, 2, 2);
			ChapterContent entries[] = new ChapterContent[block.count];
			for (int i = 0; i < block.count; i++) {
				try {
					ChapterContent entry = new ChapterContent();
					Integer overflow;
					int n = 0;
					// 读取压缩标记
					overflow = getOverflow(tmp.length, length, 2, 1);
					n = 2;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.compressed = readLittleEndian(tmp, length, 1);
					// 读取加密标记
					overflow = getOverflow(tmp.length, length, 1, 1);
					n = 1;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.encrypted = readLittleEndian(tmp, length, 1);
					// 读取ticketId
					overflow = getOverflow(tmp.length, length, 1, 24);
					n = 1;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.ticketId = new String(tmp, length, 24, "utf-8").trim();
					// 读取块偏移
					overflow = getOverflow(tmp.length, length, 24, 4);
					n = 24;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.offset = readLittleEndian(tmp, length, 4);
					// Stored record offsets are relative to the block start.
					entry.offset += block.offset;
					// 读取块大小
					overflow = getOverflow(tmp.length, length, 4, 4);
					n = 4;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.length = readLittleEndian(tmp, length, 4);
					// 读取文件名长度
					overflow = getOverflow(tmp.length, length, 4, 2);
					n = 4;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.nameLength = readLittleEndian(tmp, length, 2);
					// 读取文件名
					overflow = getOverflow(tmp.length, length, 2, entry.nameLength);
					n = 2;
					if (overflow == null) length += n;
					else {
						offset += tmp.length + overflow - 1;
						writeBytes(tmp, offset);
						length = 0;
					}
					entry.fileName = new String(tmp, length, entry.nameLength, "utf-8");
					// Moves past the name so the next record's two skipped bytes come next.
					length += entry.nameLength;
					entries[i] = entry;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			block.entries = entries;
		}
	}

	/**
	 * Loads each volume's chapters in order and returns the first chapter whose id matches. It
	 * also makes that volume both currentVolume and chapterVolume. Boundary links to a
	 * neighbouring volume are added only when missing. The previous volume's chapters are already
	 * loaded, because the loop reached it first.
	 */
	private BookChapter findChapter(String chapterId) {
		for (Iterator iter = volumes.iterator(); iter.hasNext(); ) {
			VolumeInfo volume = (VolumeInfo)iter.next();
			volume.loadChapters();
			BookChapter chapter = null;
			for (Iterator i = volume.chapters.iterator(); i.hasNext(); ) {
				BookChapter candidate = (BookChapter)i.next();
				if (candidate.chapterId.equals(chapterId)) {
					chapter = candidate;
					break;
				}
			}
			if (chapter == null)
				continue;
			currentVolume = volume;
			chapterVolume = volume;
			int m = volume.chapters.indexOf(chapter);
			int n = volumes.indexOf(volume);
			// 卷首章节与上一卷末章相连
			if (chapter.prevChapterId == null && m == 0 && n > 0)
			{
				VolumeInfo frontVolume = (VolumeInfo)volumes.get(n - 1);
				int chapters = frontVolume.chapters.size();
				if (chapters > 0)
				{
					BookChapter lastChapter = (BookChapter)frontVolume.chapters.get(chapters - 1);
					lastChapter.nextChapterId = chapter.chapterId;
					chapter.prevChapterId = lastChapter.chapterId;
				}
			}
			// 卷末章节与下一卷首章相连
			if (chapter.nextChapterId == null && m == volume.chapters.size() - 1 && n < volumes.size() - 1)
			{
				VolumeInfo nextVolume = (VolumeInfo)volumes.get(n + 1);
				nextVolume.loadChapters();
				if (nextVolume.chapters.size() > 0)
				{
					BookChapter firstChapter = (BookChapter)nextVolume.chapters.get(0);
					firstChapter.prevChapterId = chapter.chapterId;
					chapter.nextChapterId = firstChapter.chapterId;
				}
			}
			return chapter;
		}
		return null;
	}

	/**
	 * For each reference, the href's ".html" suffix becomes ".xml", so "c1.html" looks up
	 * "c1.xml". An href without ".html" makes substring throw, and this is reported as 102. A
	 * missing or out-of-range entry is also 102.
	 */
	private void fetchChapterContent(BookChapter chapter) {
		if (errorCode != 0) {
			resultCode = errorCode;
		} else if (chapter != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < chapter.refs.size(); i++) {
				ChapterContent entry;
				try
				{
					String href = ((ChapterRef)chapter.refs.elementAt(i)).href;
					href = (new StringBuilder(String.valueOf(href.substring(0, href.lastIndexOf(".html"))))).append(".xml").toString();
					entry = findEntry(chapterVolume, href);
				}catch(Exception e) {
					e.printStackTrace();
					resultCode = 102;
					return;
				}
				if (entry == null || !isWithinVolume(currentVolume, entry.offset, entry.length)) {
					resultCode = 102;
					return;
				}
				byte cipher[] = new byte[entry.length];
				writeBytes(cipher, entry.offset);
				// Encrypted parts need a logged-in user (else 105) and a key fetched by ticket id
				// (else 2). A failed decryption returns 8 and deletes that ticket.
				if (entry.encrypted == 1) {
					if (!LoginModel.obtainInstance(context).isLoggedIn()) {
						resultCode = 105;
						return;
					}
					String cryp = DownloadManager.getInstance(context).download(entry.ticketId, null);
					if (cryp == null) {
						resultCode = 2;
						return;
					}
					cipher = decryptBytes(cipher, cryp);
					if (cipher == null) {
						resultCode = 8;
						TicketService.deleteTicket(entry.ticketId);
						return;
					}
				}
				byte contents[] = cipher;
				if (entry.compressed == 1)
					contents = CipherUtils.getInstance().decompress(contents);
				// Parts are decoded and joined with the platform default charset, in reference
				// order.
				sb.append(new String(contents));
			}
			chapter.content = sb.toString().getBytes();
			resultCode = 0;
			parseChapterInfo(chapter, sb);
		} else {
			resultCode = 9;
		}
	}

	/**
	 * Copies the text between each tag pair into a chapter field. The added numbers are the
	 * opening tag lengths: 13 for "<description>", 7 for "<title>", 11 for "<videoflag>" and 13
	 * for "<smallimgsrc>". If substring throws, that field alone becomes null.
	 */
	private void parseChapterInfo(BookChapter chapter, StringBuilder sb) {
		try {
			int end = sb.indexOf("</description>");
			int star = sb.indexOf("<description>") + 13;
			String coverUrl = sb.substring(star, end);
			chapter.coverUrl = coverUrl;
		} catch (Exception e) {
			chapter.coverUrl = null;
			e.printStackTrace();
		}
		try {
			int end = sb.indexOf("</title>");
			int star = sb.indexOf("<title>") + 7;
			String summary = sb.substring(star, end);
			chapter.summary = summary;
		} catch (Exception e) {
			chapter.summary = null;
			e.printStackTrace();
		}
		try {
			int end = sb.indexOf("</videoflag>");
			int star = sb.indexOf("<videoflag>") + 11;
			String videoflag = sb.substring(star, end);
			chapter.publisherName = videoflag;
		} catch (Exception e) {
			chapter.publisherName = null;
			e.printStackTrace();
		}
		try {
			int end = sb.indexOf("</smallimgsrc>");
			int star = sb.indexOf("<smallimgsrc>") + 13;
			String authorName = sb.substring(star, end);
			chapter.authorName = authorName;
		} catch (Exception e) {
			chapter.authorName = null;
			e.printStackTrace();
		}
	}

	/**
	 * A code of 0 means success and sends the chapter with the percent value; any other code goes
	 * to onLoadError.
	 */
	void notifyListener(BookChapter chapter, int i, int percent, String fileName) {
		if (listener != null) {
			if (i == 0)
				listener.onLoadUpdate(chapter, percent);
			else
				listener.onLoadError(i, percent, fileName);
		}
	}

	/**
	 * Skips empty names. A volume whose open returns -1 is not added to volumes but is still
	 * chained through next.
	 */
	private void loadVolumes() {
		volumes = new ArrayList();
		VolumeInfo prev = null;
		for (int i = 0; i < fileNames.length; i++) {
			if (StringUtils.isEmpty(fileNames[i]))
				continue;
			VolumeInfo volume = new VolumeInfo();
			int result = volume.open(fileNames[i]);
			if (result != -1) {
				volumes.add(volume);
				if (currentVolume == null) {
					currentVolume = volume;
				}
			}
			volume.file = null;
			if (prev != null)
				prev.next = volume;
			prev = volume;
		}
	}

	/**
	 * Links the last chapter of the first volume to the first chapter of the second. This is used
	 * before defaulting to the first chapter, since findChapter only links a volume's first
	 * chapter when its prevChapterId is null.
	 */
	private void linkFirstVolumes() {
		if (volumes.size() > 0) {
			VolumeInfo volume1st = (VolumeInfo)volumes.get(0);
			volume1st.loadChapters();
			if (volumes.size() > 1) {
				VolumeInfo volume2nd = (VolumeInfo)volumes.get(1);
				volume2nd.loadChapters();
				if (volume2nd.chapters.size() > 0) {
					BookChapter firstChapter2nd = (BookChapter)volume2nd.chapters.get(0);
					firstChapter2nd.prevChapterId = ((BookChapter)volume1st.chapters.lastElement()).chapterId;
					((BookChapter)volume1st.chapters.lastElement()).nextChapterId = firstChapter2nd.chapterId;
				}
			}
		}
	}

	/**
	 * 提取书籍封面和logo图片并保存到磁盘
	 */
	public boolean saveCoverImages(String bigLogo, String smallLogo, String thumbnail) {
		boolean result = true;
		if (currentVolume.archive != null) {
			String location = "/data/data/com.renvilia.reader.qljx/bak_image";
			File dir = new File(location);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if ((thumbnail != null) && (thumbnail.trim().length() != 0) && (bookInfo.thumbnail != null)) {
				ChapterContent entry = currentVolume.getEntry(bookInfo.thumbnail.fileName);
				if (entry != null && isWithinVolume(currentVolume, entry.offset, entry.length)) {
					byte[] bytes = new byte[entry.length];
					writeBytes(bytes, entry.offset);
					try {
						File file = new File(location + "/" + thumbnail);
						FileOutputStream fos = new FileOutputStream(file);
						try {
							fos.write(bytes);
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						result = false;
					}
				}
			}
			if ((bigLogo != null) && (bigLogo.trim().length() != 0) && (bookInfo.bigLogo != null)) {
				ChapterContent entry = currentVolume.getEntry(bookInfo.bigLogo.fileName);
				if (entry != null && isWithinVolume(currentVolume, entry.offset, entry.length)) {
					byte[] bytes = new byte[entry.length];
					writeBytes(bytes, entry.offset);
					try {
						File file = new File(location + "/" + bigLogo);
						FileOutputStream fos = new FileOutputStream(file);
						try {
							fos.write(bytes);
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						result = false;
					}
				}
			}
			if ((smallLogo != null) && (smallLogo.trim().length() != 0) && (bookInfo.smallLogo != null)) {
				ChapterContent entry = currentVolume.getEntry(bookInfo.smallLogo.fileName);
				if (entry != null && isWithinVolume(currentVolume, entry.offset, entry.length)) {
					byte[] bytes = new byte[entry.length];
					writeBytes(bytes, entry.offset);
					try {
						File file = new File(location + "/" + smallLogo);
						FileOutputStream fos = new FileOutputStream(file);
						try {
							fos.write(bytes);
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						result = false;
					}
				}
			}
			fileNames = null;
		}
		return result;
	}

	public void release() {
		stopped = true;
		VolumeInfo volume;
		// close runs in the loop's update step, after each volume is fetched.
		for (Iterator iter = volumes.iterator(); iter.hasNext(); volume.close()) {
			volume = (VolumeInfo)iter.next();
		}
		volumes.clear();
		currentVolume = null;
		AppManager.clearAll();
		listener = null;
	}

	/* 读取MEB中指定文件的字节流 */
	public byte[] readChapterBytes(String name) {
		byte[] bytes = null;
		if (!stopped) {
			ChapterContent entry = null;
			try {
				entry = findEntry(currentVolume, name);
			}catch(Exception e) {
				entry = null;
				e.printStackTrace();
			}
			if (entry != null && isWithinVolume(currentVolume, entry.offset, entry.length)) {
				bytes = new byte[entry.length];
				writeBytes(bytes, entry.offset);
			}
		}
		return bytes;
	}

	/* 加载指定章节的内容并通知监听器 */
	public void loadChapter(String id, int index) {
		if (id == null) {
			linkFirstVolumes();
			currentVolume = (VolumeInfo)volumes.get(0);
			BookChapter chapter1st = (BookChapter)currentVolume.chapters.get(0);
			id = chapter1st.chapterId;
		}
		BookChapter chapter = findChapter(id);
		if (chapter != null) {
			fetchChapterContent(chapter);
		} else {
			resultCode = 102;
			if (listener != null)
				listener.onLoadError(resultCode, index, id);
			return;
		}
		notifyListener(chapter, resultCode, index, id);
	}

	/**
	 * Chapters of every volume, flattened in volume order; loads each volume's chapter list as a
	 * side effect.
	 */
	public List getAllChapters() {
		List chapters = new ArrayList();
		VolumeInfo volume;
		for (Iterator iter = volumes.iterator(); iter.hasNext(); ) {
			volume = (VolumeInfo)iter.next();
			volume.loadChapters();
			int size = volume.chapters.size();
			for (int i = 0; i < size; i++) {
				chapters.add(volume.chapters.get(i));
			}
		}
		return chapters;
	}

	/**
	 * Returns a Vector of [list of chapters, total chapter count]. from is a global index that is
	 * reduced per volume. With volume sizes 5 and 10, from 7 and count 4: the first volume turns
	 * from into 2, the second yields indices 2 to 5, and the total is 15. Every volume is still
	 * loaded and counted after the page is full.
	 */
	public Vector getChapterPage(int from, int count) {
		Vector pag = new Vector();
		List chapters = new ArrayList();
		int total = 0;
		VolumeInfo volume;
		for (Iterator iter = volumes.iterator(); iter.hasNext(); ) {
			volume = (VolumeInfo)iter.next();

			volume.loadChapters();
			int size = volume.chapters.size();
			total += size;
			if (count > 0) {
				int hits = 0;
				if (from < size) {
					for (int i = from; i < Math.min(size, from + count); i++) {
						chapters.add(volume.chapters.get(i));
						hits++;
					}

					count -= hits;
					from = 0;
				} else {
					from -= size;
				}
			}
		}
		pag.add(chapters);
		pag.add(total);
		return pag;
	}

	/**
	 * A null or blank id defaults to the first chapter, as in loadChapter. The work runs in a
	 * ChapterLoadTask with {id, index}, and the task is kept in tasks.
	 */
	public void startLoad(String id, int index) {
		if (id == null || id.trim().length() == 0) {
			linkFirstVolumes();
			currentVolume = (VolumeInfo)volumes.get(0);
			BookChapter chapter1st = (BookChapter)currentVolume.chapters.get(0);
			id = chapter1st.chapterId;
		}
		Object parameters[] = { id, index };
		ChapterLoadTask task = new ChapterLoadTask(this);
		tasks.add(task);
		task.execute(parameters);
	}

	/**
	 * Loaded once, on first call; parse failures leave the affected fields at their defaults.
	 */
	public BookMetaInf getBookInfo() {
		if (bookInfo == null)
			loadBookInfo();
		return bookInfo;
	}

	private void loadBookInfo() {
		if (bookInfo == null) {
			bookInfo = new BookMetaInf();
		}
		// parseOpf runs first because parseCover logs the book name it sets.
		parseOpf();
		parseCover();
	}

	/**
	 * Walks the pull events until END_DOCUMENT (1). For each known START_TAG (2), next() moves to
	 * the text event, and its text is stored or compared with fixed strings to set flags and
	 * modes.
	 */
	private void parseOpf() {
		if ((currentVolume != null) && (currentVolume.archive != null)) {
			ChapterContent entry = currentVolume.getEntry("book.opf");
			if (entry != null && isWithinVolume(currentVolume, entry.offset, entry.length)) {
				byte[] bytes = new byte[entry.length];
				writeBytes(bytes, entry.offset);
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				InputStreamReader reader = null;
				XmlPullParser parser = Xml.newPullParser();
				int type;
				try {
					reader = new InputStreamReader(input, "utf-8");
					parser.setInput(reader);
					PaperUtils.discardBytes(bytes);
					do
					{
						if ((type = parser.next()) == 1)
							break;
						if (type == 2) {
							String name = parser.getName();
							if (name != null) {
								if (name.equalsIgnoreCase("bookname")) {
									parser.next();
									bookInfo.bookName = StringUtils.trimText(parser.getText());
								} else if (name.equalsIgnoreCase("author")) {
									parser.next();
									bookInfo.author = parser.getText();
								} else if (name.equalsIgnoreCase("finishflag")) {
									parser.next();
									if (parser.getText() != null)
										bookInfo.finished = parser.getText().equals("\u662F");
								} else if (name.equalsIgnoreCase("chargeflag")) {
									parser.next();
									if (parser.getText() != null)
										bookInfo.charged = parser.getText().equals("\u662F");
								} else if (name.equalsIgnoreCase("chargeway")) {
									parser.next();
									if (parser.getText() != null) {
										if (parser.getText().equals("\u5355\u672C\u6536\u8D39"))
											bookInfo.chargeMode = 1;
										else if (parser.getText().equals("\u7AE0\u8282\u6536\u8D39"))
											bookInfo.chargeMode = 2;
										else if (parser.getText().equals("\u5355\u7AE0\u6BCF\u5343\u5B57\u6536\u8D39"))
											bookInfo.chargeMode = 3;
									}
								} else if (name.equalsIgnoreCase("sort")) {
									parser.next();
									if (parser.getText() != null) {
										if (parser.getText().equals("\u4E66\u7C4D"))
											bookInfo.contentType = 1;
										else if (parser.getText().equals("\u6F2B\u753B"))
											bookInfo.contentType = 2;
										else if (parser.getText().equals("\u6742\u5FD7"))
											bookInfo.contentType = 3;
									}
								} else if (name.equalsIgnoreCase("longdescription")) {
									parser.next();
									bookInfo.longDescription = StringUtils.trimText(parser.getText());
								} else if (name.equalsIgnoreCase("shortdescription")) {
									parser.next();
									bookInfo.shortDescription = StringUtils.trimText(parser.getText());
								} else if (name.equalsIgnoreCase("publisherdate")) {
									parser.next();
									bookInfo.publishDate = StringUtils.trimText(parser.getText());
								} else if (name.equalsIgnoreCase("creator")) {
									parser.next();
									bookInfo.creator = StringUtils.trimText(parser.getText());
								}
							}
						}
					} while (true);
					// Closed only when parsing completes; the byte stream below is closed either
					// way.
					reader.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * For each "item" tag it reads three attributes: index 3 is the file name, 1 the id and 2 the
	 * size. Only files present in the volume are used. Size 601-899 sets the thumbnail, 101-199
	 * the big logo, and below 100 the small logo. A later matching item replaces an earlier one,
	 * and sizes 100, 200-600 and 900 upward are ignored.
	 */
	private void parseCover() {
		if ((currentVolume != null) && (currentVolume.archive != null)) {
			ChapterContent entry = currentVolume.getEntry("cover.xml");
			if (entry != null && isWithinVolume(currentVolume, entry.offset, entry.length)) {
				byte[] bytes = new byte[entry.length];
				writeBytes(bytes, entry.offset);
				PaperUtils.discardBytes(bytes);
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				InputStreamReader reader = null;
				XmlPullParser parser = Xml.newPullParser();
				try {
					reader = new InputStreamReader(input, "utf-8");
					parser.setInput(reader);
					int type;
					do
					{
						if ((type = parser.next()) == 1)
							break;
						if (type == 2) {
							String name = parser.getName();
							if ((name != null) && (name.equalsIgnoreCase("item"))) {
								String fileName = parser.getAttributeValue(3);
								if ((fileName != null) && (currentVolume.getEntry(fileName) != null))
								{
									Image2 image = new Image2();
									image.id = StringUtils.toIntOrDefault(parser.getAttributeValue(1), 0);
									image.size = StringUtils.toIntOrDefault(parser.getAttributeValue(2), 0);
									image.fileName = fileName;
									if ((image.size > 600) && (image.size < 900))
										bookInfo.thumbnail = image;
									else if ((image.size > 100) && (image.size < 200))
										bookInfo.bigLogo = image;
									else if (image.size < 100)
										bookInfo.smallLogo = image;
									Logger.debug(tag, (new StringBuilder(String.valueOf(bookInfo.bookName))).append(": ").append(image.fileName).toString());
								}
							}
						}
					} while (true);
					reader.close();
				} catch (Exception e1) {
				}
				try {
					input.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
