/*
 * Loads one chapter's text off the UI thread. doInBackground finds the chapter by id across the
 * parser's volumes, then reads each of its page entries, decrypts and decompresses them as
 * flagged, and joins them into the chapter's content bytes. onPostExecute then reports the
 * chapter, a result code and the caller's index through the parser, and removes this task from the
 * parser's task list. The parser is shared state: this task sets its current volume, reads its
 * error code and volume list, and rewrites chapter links across volume boundaries. Execution
 * expects two params, a String chapter id and an Integer index.
 */
package com.obletec.bplusc.download;

import android.os.AsyncTask;

import com.obletec.bplusc.codec.DBUtil;
import com.obletec.bplusc.codec.DownloadManager;
import com.obletec.bplusc.codec.TicketService;
import com.obletec.bplusc.download.listener.DownloadListener;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.ChapterContent;
import com.obletec.bplusc.download.model.ChapterRef;

import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Description: 加载章节任务类
 * </p>
 */
class ChapterLoadTask extends AsyncTask<Object, Object, Long> {

    /**
     * Taken from the second execute param and only passed back to listeners, never used to look
     * the chapter up.
     */
    int chapterIndex;
    
    private BookChapter chapter; // 要加载完成的章节
    private VolumeInfo currentVolume; // 要加载完成的章节所在的卷
    
    String chapterId;
    /**
     * Left at 0 on success; the other values set below are 2, 8, 9, 102 or the parser's own error
     * code.
     */
    private int resultCode;
    /**
     * Created in loadChapter after the chapter is found, and handed to the key download for
     * encrypted pages.
     */
    private DownloadListener listener;
    final MebParser downloader;
    
    ChapterLoadTask(MebParser downloader) {
        super();
        this.downloader = downloader;
    }

    /**
     * 获取章节信息，并补全跨卷的上一章/下一章链接
     * 
     * @param chapterId 章节id
     */
    private BookChapter findChapter(String chapterId) {
        // Volumes are scanned in list order, and each is loaded before its chapters are searched.
        // The first chapter with a matching id wins; null means no volume holds it.
        for (VolumeInfo volume : (List<VolumeInfo>) downloader.volumes) {
            volume.loadChapters();
            
            Iterator<BookChapter> it = volume.chapters.iterator();
            while (it.hasNext()) {
                BookChapter chapter = it.next();
                if(chapter.chapterId.equals(chapterId)) {
                    this.currentVolume = volume;
                    this.downloader.currentVolume = volume;
                    
                    int chapterIndex = volume.chapters.indexOf(chapter);
                    int volumeIndex = downloader.volumes.indexOf(volume);

                    // The first chapter of any volume after the first, if it has no previous link,
                    // is linked both ways to the last chapter of the volume before. That volume
                    // was already loaded by an earlier pass of this loop. For example, the first
                    // chapter of volume 2 is linked to the last chapter of volume 1.
                    if (chapter.prevChapterId == null && chapterIndex == 0 && volumeIndex > 0) {
                        VolumeInfo prevVolume = (VolumeInfo) downloader.volumes.get(volumeIndex - 1);
                        int size = prevVolume.chapters.size();
                        if (size > 0) {
                            BookChapter prevChapter = (BookChapter) prevVolume.chapters.get(size - 1);
                            prevChapter.nextChapterId = chapter.chapterId;
                            chapter.prevChapterId = prevChapter.chapterId;
                        }

                    }
                    // In the same way, the last chapter of any volume but the final one is linked
                    // to the first chapter of the next volume. That volume is loaded here because
                    // the scan has not reached it yet.
                    if (chapter.nextChapterId == null && chapterIndex == volume.chapters.size() - 1
                            && volumeIndex < downloader.volumes.size() - 1) {
                        VolumeInfo nextVolume = (VolumeInfo) downloader.volumes.get(volumeIndex + 1);
                        nextVolume.loadChapters();
                        if (nextVolume.chapters.size() > 0) {
                            BookChapter nextChapter = (BookChapter) nextVolume.chapters.get(0);
                            nextChapter.prevChapterId = chapter.chapterId;
                            chapter.nextChapterId = nextChapter.chapterId;
                        }
                    }
                    return chapter;
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * Description: 读取并解密章节内容
     * </p>
     */
    private void loadContent() {
        // An error the parser has already recorded is passed on as the result, and nothing is
        // read.
        if (downloader.errorCode != 0) {
            resultCode = downloader.errorCode;
            return;
        }
        
        if (chapter == null) {
            resultCode = 9;
            return;
        }
        
        StringBuilder chapterText = new StringBuilder();
        // The key is fetched at most once, on the first encrypted page, and reused for every later
        // page of the chapter.
        String key = null;
        for (int i = 0; i < chapter.refs.size(); i++) {
            ChapterContent content;
            try {
                // a chapter's page "x.html" is stored as "x.xml", as MebParser reads it
                String href = ((ChapterRef) chapter.refs.elementAt(i)).href;
                // A href without ".html" makes lastIndexOf return -1, so substring throws and the
                // catch gives 102, as does an entry the parser cannot find.
                content = downloader.findEntry(currentVolume, href.substring(0, href.lastIndexOf(".html")) + ".xml");
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = 102;
                return;
            }
            if (content == null) {
                resultCode = 102;
                return;
            }
            
            byte[] chapterContent = new byte[content.length];
            
            // The buffer is exactly the entry's length, filled from the parser starting at the
            // entry's offset.
            downloader.writeBytes(chapterContent, content.offset);
            
            if (content.encrypted == 1) {
                if (key == null) {
                    key =  DownloadManager.getInstance(downloader.context).download(content.ticketId, this.listener);
                }
                // A null key stops loading with result 2, and the chapter's content is left unset.
                if (key == null) {
                    resultCode = 2;
                    return;
                }
                chapterContent = downloader.decryptBytes(chapterContent, key);

                // A failed decryption gives result 8 and deletes the ticket stored under this
                // entry's ticket id.
                if (chapterContent == null) {
                    resultCode = 8;
                    TicketService.deleteTicket(content.ticketId);
                    return;
                }
            }
            
            // Decoding works on the bytes after decryption, so the two steps must stay in this
            // order.
            if (1 == content.compressed)
                chapterContent = DBUtil.getInstance().decode(chapterContent);
            
            // Each page is turned into text with the platform default charset and appended in ref
            // order.
            chapterText.append(new String(chapterContent));
            
        }
        // Content is set only when every page has loaded; after any early return it keeps its
        // earlier value.
        chapter.content = chapterText.toString().getBytes();
        resultCode = 0;
    }
    
    /**
     * Always returns 0; the outcome travels in chapter and resultCode. When no chapter matches,
     * the error is reported here with 102, and onLoaded later still notifies the parser with a
     * null chapter.
     */
    protected Long loadChapter(Object... params) {
        this.chapterId = (String) params[0];
        this.chapterIndex = ((Integer)params[1]).intValue();
        
        this.chapter = findChapter(this.chapterId);
        listener = new ChapterDownloadListener(this);
        
        if (this.chapter != null) {
            loadContent();
        } else {
            resultCode = 102;
            if (downloader.listener != null) {
                downloader.listener.onLoadError(resultCode, chapterIndex, chapterId);
            }
        }
        return 0L;
    }

    /**
     * Runs on the UI thread once loading ends. The task is removed only after the listener has
     * been notified.
     */
    protected void onLoaded(Long res) {
        super.onPostExecute(res);
        downloader.notifyListener(this.chapter, this.resultCode, this.chapterIndex, this.chapterId);
        
        downloader.tasks.remove(this);
    }

    @Override
    protected Long doInBackground(Object... params) {
        return loadChapter(params);
    }
    
    @Override
    protected void onPostExecute(Long res) {
        onLoaded(res);
    }
}
