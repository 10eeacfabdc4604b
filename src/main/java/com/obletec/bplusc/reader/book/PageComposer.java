/*
 * Splits the current chapter's parsed HTML into ComposeBlock pages and keeps a list of them for
 * paging. loadChapter must run first: it records the chapter's absolute start (pageStart) and the
 * progress total, obtains or parses the document, and sets currentOffset as a chapter-relative
 * position. The paging methods then ask HtmlViewer for the page that starts or ends at such an
 * offset, and append or prepend it to pages. Each block stores its chapter-relative start and end
 * in childCount and flags, its absolute ones in index and lineCount, and a progress note. Most
 * methods synchronize on this instance because pages, currentPage and previousPage are shared.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.presenter.order.ChapterInfo;
import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlParseType;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageComposer {

    private HtmlViewer htmlViewer;

    private Context context;

    /**
     * Supplies chapter names, offsets and cached documents; stays null until loadChapter sets it.
     */
    protected ChapterInfo presenter;

    protected int chapterIndex;

    /**
     * The chapter's absolute character offset in the book. It is added to page-relative offsets to
     * get book positions, and subtracted from targets to get chapter positions.
     */
    private int pageStart = 0;

    private int pageEnd = 0;

    private int chapterLength = 0;

    /**
     * The chapter-relative position where a page is built when there is no current page.
     */
    private int currentOffset = 0;

    private boolean isLastPage = false;

    /**
     * The denominator for progress notes: the count from getTotalCount, replaced by pageStart +
     * chapterLength when the last chapter is loaded.
     */
    private int chapterEnd = 0;

    private int targetPosition = 0;

    private int contentLength = 0;

    /**
     * The chapter's blocks in reading order; null until addPage creates the list, and set back to
     * null by clearPages.
     */
    private List pages = null;

    private ComposeBlock currentPage;
    /**
     * Holds the page that was current when loadChapter switched chapters. clearPages leaves it
     * alone, and it is recycled when a first page is next built from scratch.
     */
    private ComposeBlock previousPage = null;

    private ImageCache imageCache;

    private PageComposerCallback listener;

    private BookType bookType;
    
    private MebParser dataLoader;
    
    private boolean pendingPage = false;
    
    /**
     * Keeps one decimal place; for example, a ratio of 0.1234 formats as "12.3".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.0");;
    
    private boolean isReady = false;
    private HtmlDocumentRsp htmlDocument;
    
    public PageComposer(HtmlViewer viewer, BookReader reader) {
        context = reader;
        presenter = null;
        chapterIndex = -2;
        htmlViewer = viewer;
        imageCache = new ImageCache(context);
    }

    /** 
     * 回收当前页ComposePage
     * @param block
     */
    private synchronized void recyclePage(ComposeBlock block) {
        // Skips null blocks and null entries; otherwise it clears the entry's custom nodes and
        // contents, then the block.
        if (block != null) {
            MebPageEntry pageEntry = block.getPageEntry();
            if (pageEntry != null) {
                HtmlViewer.clearCustomizeNode(pageEntry);
                pageEntry.clear();
            }
            block.clear();
        }
    }
    
    private synchronized void releaseCurrentPage() {
        recyclePage(currentPage);
        currentPage = null;
    }
    
    /** 
     * 回收所有页面，清空ComposePages中的list
     */
    private synchronized void clearPages() {
        if (pages != null) {
    		// The current page is taken out of the list first, so it survives this loop;
    		// releaseCurrentPage recycles it separately.
    		if (currentPage != null) {
    			pages.remove(currentPage);
    		}
    		Iterator itr = pages.iterator();
    		while (itr.hasNext()) {
    			ComposeBlock block = (ComposeBlock) itr.next();
    			recyclePage(block);
    		}
            pages.clear();
            pages = null;
        }     
    }
    /** 
     * 获得下一页，有复杂的状态处理
     */
    public synchronized ComposeBlock getNextPage() {
        // flags holds a block's chapter-relative end, so the next page starts there; without a
        // current page, currentOffset is used.
        int start = currentOffset;
        if (currentPage != null) {
            start = currentPage.flags;
        }
        if(start >= contentLength) {
            return null;
        }
        
        // First page after a load or release: previousPage is recycled, and at offset 0 a
        // precomposed block from the presenter is preferred. Otherwise a page is laid out from
        // start and one further page is composed ahead.
        if (currentPage == null) {
            recyclePage(previousPage);
            ComposeBlock block = null;
            if (start == 0) {
                block = presenter.getComposition(chapterIndex);
            }
            if (block == null) {
                MebPageEntry pageEntry = htmlViewer.nextPage(htmlDocument, start);
                currentPage = createPageFromEntry(pageEntry);
                addPage(currentPage, 1);
                getPageAfter(currentPage);
            } else {
                currentPage = block;
                addPage(currentPage, 1);
            }
        } else {
            if (pages != null && pages.size() > 0) {
                // When the current page is the last entry, a page is laid out from its end and
                // appended. If the viewer returns no page, the current page is returned again.
                int index = pages.indexOf(currentPage) + 1;
                if (index == pages.size()) {
                    MebPageEntry entry = htmlViewer.nextPage(htmlDocument, currentPage.flags);
                    if (entry != null) {
                        currentPage = createPageFromEntry(entry);
                        addPage(currentPage, 1);
                    }
                    return currentPage;
                } else {
                    currentPage = (ComposeBlock) pages.get(index);
                }
            } else {
                return null;
            }
        }
        return currentPage;
    }

    /**
     * Recycles all cached pages and rebuilds around an absolute offset, or around the chapter end
     * when jump is true. Example: with pageStart 1000, offset 1250 gives currentOffset 250, while
     * offset 900 gives -100, which is clamped to 0 and forced forward. Offsets at or past
     * contentLength clamp to it and force a backward layout that ends there. One page after the
     * new current page is also composed ahead.
     */
    public synchronized ComposeBlock seekToPage(int offset, boolean jump, int flipDirection) {
        clearPages();
        releaseCurrentPage();
        if (jump) {
            currentOffset = contentLength;
            
        } else {
            currentOffset = offset - pageStart;
        }
        if (currentOffset < 0) {
            currentOffset = 0;
            flipDirection = 1;
        } else if (currentOffset >= contentLength) {
            currentOffset = contentLength;
            flipDirection = 2;
        }
        recyclePage(previousPage);
        MebPageEntry pageEntry = null;  
        // 1 向后翻页，其他值向前翻页
        if (flipDirection == 1) {  
            pageEntry = htmlViewer.nextPage(htmlDocument, currentOffset); 
        } else {
            pageEntry = htmlViewer.prePage(htmlDocument, currentOffset);
        }
        currentPage = createPageFromEntry(pageEntry);
        addPage(currentPage, 1);
        getPageAfter(currentPage);
        return currentPage;
    }


    /**
     * 创建ComposeBlock
     * 
     * @param chapter
     * @param index
     */
    public ComposeBlock createPageFromChapter(ChapterInfo chapter, int index) {
        // Builds a block from the given chapter's cached document without changing this composer's
        // fields; returns null when there is no document or no page.
        ComposeBlock block = null;
        HtmlDocumentRsp rs = chapter.getDocument(index);
        if (rs == null) {
            return null;
        }
        MebPageEntry page = htmlViewer.seekToPageByOffset(rs, index, true);
        if (page != null) {
        	block = new ComposeBlock();
        	block.setText(chapter.getChapterName());
        	
        	block.setAlign(chapter.getNextChapterName());
        	block.setStyle(chapter.getPrevChapterName());
        	int charStart = page.getStartInData();
        	int charEnd = page.getEndInData();
        	int pageStart = chapter.getPageStart(index);
        	int start = pageStart + charStart;
        	int end = pageStart + charEnd;
        	block.setIndex(start);
        	block.setLineCount(end);
        	// The book total, replaced by the chapter's absolute end for the last chapter, or when
        	// the page reaches past the total.
        	int height = chapter.getTotalCount();
        	boolean isLastPage = index == chapter.getTotalPage() - 1;
        	
        	int contentLength = rs.mContentLength;
        	if (isLastPage) {
        		height = pageStart + contentLength;
        	}
        	if (end >= height) {
        		height = pageStart + contentLength;
        	}
        	
        	// A page that reaches the total reports its end as its offset, so its note becomes
        	// "100%". Example: pageStart 1000, contentLength 500 and end 1500 give height 1500 and
        	// offset 1500.
        	if (end >= height) {
        		start = end;
        	} 
        	
        	block.setHeight(height);
        	block.setOffset(start);
        	block.childCount = charStart;
        	block.flags = charEnd;
        	block.setPageEntry(page);
        	
        	float percentage;
            // A zero total counts as complete, which avoids dividing by zero.
            if (block.getHeight() == 0) {
                percentage = 1;
            } else {
                percentage = (float) (block.getOffset() * 1.0 / block.getHeight());
            	if (percentage < 0) {
            		percentage = 0;
            	}
            }
            
            String note = percentFormat.format(percentage * 100) + "%";
            
            if (percentage >= 1) {
                note = "100%";
            }
            block.setNote(note);
        }
        return block;
    }

    /**
     * 获得当前block之后的ComposeBlock，如果没有，加入去尝试获取下一页
     * @param current
     * @return
     */
    public synchronized ComposeBlock getPageAfter(ComposeBlock current) {
        // A null current means offset 0. The next block is taken from the list, or laid out from
        // current's end and appended. Returns null at the chapter end or when the viewer yields no
        // page. pages must already exist, and each caller adds a page just before calling this.
        int start = current == null ? 0 : current.flags;
        if(start < contentLength) {
            int index = pages.indexOf(current) + 1;
            ComposeBlock block = null;
            if (index == pages.size()) {
                MebPageEntry page = htmlViewer.nextPage(htmlDocument, start);
                if (page != null) {
                    block = createPageFromEntry(page);
                    addPage(block, 1);
                }
            } else {
                block = (ComposeBlock) pages.get(index);
            }
            return block;
        }
        return null;
    }

    /** 
     * 把htmlViewer的解析结果转成ComposeBlock（包含了起始偏移、结束偏移等）
     * @param pageEntry
     * @return
     */
    public synchronized ComposeBlock createPageFromEntry(MebPageEntry pageEntry) {
    	// Dereferences pageEntry at once. Example: pageStart 1000 and an entry spanning 200 to 450
    	// give index 1200 and lineCount 1450; with chapterEnd 5000 the note is 1200/5000, shown as
    	// "24.0%".
    	ComposeBlock block = new ComposeBlock();
    	block.setText(presenter.getChapterName());
    	block.setAlign(presenter.getNextChapterName());
    	block.setStyle(presenter.getPrevChapterName());
        int charStart = pageEntry.getStartInData();
        int charEnd = pageEntry.getEndInData();
        int start = pageStart + charStart;
        int end = pageStart + charEnd;
        block.setIndex(start);
        block.setLineCount(end);
        int height = chapterEnd;
        // Pages ending at or past chapterEnd take the chapter's absolute end as their total.
        if (end >= chapterEnd) {
            height = pageStart + contentLength;
        }
        if (end >= height) {
            start = end;
        } 
        block.setHeight(height);
        block.setOffset(start);
        block.childCount = charStart;
        block.flags = charEnd;
        block.setPageEntry(pageEntry);
        
        float percentage;
        if (block.getHeight() == 0) {
            percentage = 1;
        } else {
            percentage = (float) (block.getOffset() * 1.0 / block.getHeight());
            if (percentage < 0) {
            	percentage = 0;
            }
        }

        String note = percentFormat.format(percentage * 100) + "%";
        if (percentage >= 1) {
            note = "100%";
        }
        block.setNote(note);
        return block;
    }

    
    /** 
     * 初始化所有的行信息，包括当前章在文本中的偏移、章长度、文本中页的偏移、某个字符在文本中的偏移
     * @param chapter
     * @param prefix
     * @param index
     * @param characterOffset
     */
    public synchronized void loadChapter(ChapterInfo chapter, String prefix, int index, int characterOffset) {
        // The outgoing page is kept so that it can be removed from pages before clearPages runs,
        // and recycled later.
        previousPage = currentPage;
        targetPosition = characterOffset;
        presenter = chapter;
        chapterIndex = index;
        this.chapterEnd = presenter.getTotalCount();
        this.chapterLength = presenter.getPageLength(chapterIndex);
        this.pageStart = presenter.getPageStart(chapterIndex);
        this.pageEnd = pageStart + chapterLength;
        currentPage = null;
        this.isLastPage = chapterIndex == presenter.getTotalPage() - 1;
        
        // A cached document is reused. Otherwise the raw content is parsed after each character
        // listed in the regex is replaced with a space, and the parse is told whether the book is
        // local and where the chapter starts.
        HtmlDocumentRsp rs = presenter.getDocument(index);
        if (rs != null) {
            htmlDocument = rs; 
        } else {
        	String content = "";
            content = presenter.getContent();
            String tepContent = content.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
            htmlDocument = HtmlViewer.parseHtmlDocument(tepContent,HtmlParseType.PARSE_MEB_BOOK, bookType != BookType.ONLINE, pageStart);
            // Online books pass true, so missing images are fetched through the reader instead of
            // being written from dataLoader.
            processChapterImages(chapter.getChapterId(), prefix, htmlDocument, bookType == BookType.ONLINE, dataLoader);
        }

        if (htmlDocument != null) {
            this.contentLength = htmlDocument.mContentLength;

            // The parsed length replaces the presenter's page length; for the last chapter it also
            // sets chapterEnd.
            this.chapterLength = contentLength;
            if (isLastPage) {
                chapterEnd = pageStart + chapterLength;
            }
            // A target of -1 opens at the chapter end. Otherwise the absolute target is made
            // chapter-relative; for example, 1250 with pageStart 1000 gives 250.
            if (targetPosition == -1) {
                currentOffset = contentLength;
            } else {
                currentOffset = targetPosition - pageStart;
            }
            if (currentOffset < 0) {
                currentOffset = 0;
            } else if (currentOffset > contentLength) {
                currentOffset = chapterLength - 1;
            }
            // The outgoing page leaves the list before clearPages so that clearPages does not
            // recycle it. Without a document, none of this runs.
            if (pages != null) {
                pages.remove(previousPage);
            }
            clearPages();
        }
    }

    public synchronized void setBookSource(BookType type, MebParser loader) {
        bookType = type;
        dataLoader = loader;
    }

    public void setListener(PageComposerCallback listener) {
        this.listener = listener;
    }

    /**
     * Type 1 appends and type 2 prepends (used when paging backward); any other value drops the
     * block.
     */
    public synchronized void addPage(ComposeBlock block, int type) {
        if (pages == null) {
            pages = new ArrayList();
        }
        switch (type) {
        case 1:
            pages.add(block);
            break;
        case 2:
            pages.add(0, block);
            break;
        default:
            break;
        }
    }

    /**
     * 处理文章中的图片资源
     * 
     * @param contentId 章id
     * @param fixKey
     * @param document 文档资源
     * @param download true 非预下载, false 预下载
     * @param loader 
     */
    public void processChapterImages(String contentId, String fixKey, HtmlDocumentRsp document,boolean download, MebParser loader) {
        imageCache.processImages(contentId,  fixKey,  document, download, loader);
    }

    /** 
     * 获得上一页
     * @return
     */
    public synchronized ComposeBlock getPreviousPage() {
        
        // A previous page ends where the current one starts, so childCount (the chapter-relative
        // start) is the anchor; at offset 0 nothing comes before and null is returned.
        int start = currentOffset;
        if (currentPage != null) {
            start = currentPage.childCount;
        } 
        
        if(start <= 0 ) {
            return null;
        }

        ComposeBlock block = null;
        // With no current page, a page ending at start is laid out backward and prepended, and the
        // page after it is composed ahead.
        if (currentPage == null) {
            recyclePage(previousPage);
            MebPageEntry entry = htmlViewer.prePage(htmlDocument, start);   //得到前页
            currentPage = createPageFromEntry(entry);
            addPage(currentPage, 2);
            getPageAfter(currentPage);
        } else {
            if (pages != null && pages.size() > 0) {
                int index = pages.indexOf(currentPage) - 1; //找出前一页
                if (index < 0) {    //已到章开头
                    MebPageEntry entry = htmlViewer.prePage(htmlDocument, start);
                    currentPage = createPageFromEntry(entry);
                    // When the backward layout reaches offset 0, the list is rebuilt by
                    // seekToPage, so the first page is laid out forward from the chapter start.
                    if (currentPage.childCount == 0) {
                        currentPage =  seekToPage(pageStart, false, 1);
                    } else {
                        
                        addPage(currentPage, 2);
                    }
                } else {
                    currentPage = (ComposeBlock) pages.get(index);
                }
            } else {
                return null;
            }
        }
        return currentPage;
    }
    /** 
     * 
     * 保持原来对齐方式，直接跳到指定位置，创建ComposeBlock，而不再寻找
     * @return
     */
    public synchronized ComposeBlock jumpToNextPage() {
        // Rebuilds from the current page's start (childCount), not its end, after recycling every
        // cached page.
        int off = currentOffset;
        if (currentPage != null) {
            off = currentPage.childCount;
        } 

        clearPages();
        releaseCurrentPage();
        recyclePage(previousPage);
        MebPageEntry pageEntry = htmlViewer.nextPage(htmlDocument, off);
        currentPage = createPageFromEntry(pageEntry);
        addPage(currentPage, 1);
        getPageAfter(currentPage);
        return currentPage;
    }


    /**
     * Frees all listed pages and the current page; previousPage is left as it is.
     */
    public synchronized void release() {
        clearPages();
        releaseCurrentPage();
    }
}
