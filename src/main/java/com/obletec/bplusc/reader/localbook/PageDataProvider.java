/*
 * Turns a local txt, epub or umd file into successive laid-out pages: getBookParser picks a parser
 * by the file's extension, loadPageText reads about one page of bytes at the current position, the
 * PageComposer lays them out, and fillPageInfo writes position, chapter and percentage data into
 * the shared currentPage. The position is currentChapter plus offsetInChapter; for txt the read
 * position in the file is chapterOffset + offsetInChapter, while for epub and umd it is an offset
 * into the loaded chapter. After every page turn offsetInChapter marks the end of the shown page
 * and getByteOffset gives that page's byte length, so the page start is their difference;
 * nextPage, prePage, refreshPage and seekToPercent all depend on this. loadBook must run first,
 * with a callback already set, and starts a background thread. prepareBook marks epub and umd
 * chapter lists parsed, while for txt startParsing clears chaptersParsed and starts a separate
 * low-priority thread.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.reader.parser.AbstractParser;
import com.obletec.bplusc.reader.parser.ChapterInfo;
import com.obletec.bplusc.reader.book.epub.EpubParser;
import com.obletec.bplusc.reader.book.txt.TxtParser;
import com.obletec.bplusc.reader.book.umd.UmdParser;
import com.obletec.bplusc.reader.compose.ComposeBlock;
import com.obletec.bplusc.reader.compose.PageComposer;
import com.obletec.bplusc.reader.compose.element.ContentParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地阅读管理类
 */
public class PageDataProvider 
{
    /**
     * Direction codes passed to the paging methods; loadPageText reads backward for any value
     * other than NEXT_DIRECTION.
     */
    public static int PREV_DIRECTION = 0;
    public static int NEXT_DIRECTION = 1;
    
    /** 当前页对象 */
    protected ComposeBlock currentPage = null;
    
    /** 页对象缓存 */
    protected ArrayList pageList = new ArrayList();
    
    /**  是否启用页面缓存 */
    protected boolean cached = false;
    /** 是否初始化  */
    protected boolean initialized = false;
    /** 阅读记录点章节名称  */
    protected String chapterName = null;
    /** 章列表  */
    List chapters = null;
    
    
    /** 是否有上一章节  */
    private boolean hasPrevChapter = false;
    /** 是否有下一章节  */   
    private boolean hasNextChapter = false;
    /** 是否解析完章节列表  */   
    boolean chaptersParsed = false;
    /**
     * True once bookParser.loadChapter has run for currentChapter; startLoading, nextChapter,
     * prevChapter and setPageInfo clear it so the next read loads the new chapter first.
     */
    private boolean chapterLoaded = false;
    
    /**
     * Receives onProgress(0) in startLoading, so setCallback must be called before loadBook.
     */
    ProgressListener callback;
    
    /**
     * Percent requested by seekToPercent, or -1; fillPageInfo uses it once to compute the
     * displayed position and then resets it to -1.
     */
    private int pendingPercent = -1;
    
    /**
     * Copied from loadBook; when true, startParsing clears it and sets ready instead of starting
     * txt chapter parsing.
     */
    private boolean loadFromStart = false;
      
    /**
     * Extension of filePath as returned by LocalFileUtil.getExtension; every comparison against
     * "txt", "epub" and "umd" ignores case.
     */
    String fileType;
    
    /** 章节解析消息处理 */
    Handler  handler;
    
    /**
     * Set true by startParsing whenever it does not start the txt parsing thread.
     */
    public boolean ready;
    
    protected Context context;
    
    protected String cachePath;
    
    /**
     * One decimal place, e.g. a ratio of 0.3567 is formatted from 35.67 as "35.7".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.0");
    
    protected AbstractParser bookParser;
    
    /** 章节解析和加载线程 */
    Thread parseThread;  
    /**
     * ParsingThread started by startLoading; a previous one is interrupted and replaced, while
     * parseThread holds the txt LoadingThread.
     */
    Thread loadThread;
    
    /** 当前字节偏移 */
    private int offsetInChapter;
    /** 当前页字节偏移 */
    private int pageOffset;
    /** 当前的章节 */
    private ChapterInfo currentChapter;
    /** 文件路径 */
    protected String filePath;
    /**
     * Text elements from ContentParser.toTextElements in loadPageText, which applyLayout and
     * applyLayoutWithFlag hand to the composer.
     */
    protected List lines;
    
    /** 排版对象 */
    protected PageComposer layoutConfig;
    
    /**
     * The parser is not created here; getBookParser builds it once loadBook has set filePath and
     * fileType.
     */
    public PageDataProvider(PageComposer layoutConfig,Context context) {
        this.layoutConfig = layoutConfig;
        this.context = context;
        this.bookParser = null;
        //设置是否忽略回车换行符
        this.layoutConfig.setIgnoreLineBreak(true);
    }
    
    /***
     * 如果章节列表不为空，将当前的相对偏移转化为绝对偏移
     * 重新定位当前章节
     */
    private void locateChapter()
    {
        // Does nothing until the chapter list is parsed. Otherwise it forms the absolute position
        // chapterOffset + offsetInChapter and scans from the last chapter down for the first whose
        // start is strictly below it, then rebases onto that chapter. Example: starts 0, 1000,
        // 5000, current chapter at 0 with offset 1200: 5000 fails, 1000 matches, so the offset
        // becomes 200 and both flags become true. An absolute position of exactly 1000 stays in
        // the chapter at 0, and position 0 matches nothing and changes nothing.
        if(!chaptersParsed){
            return ;
        }
        if(chapters!=null && chapters.size()>0){
           int size = chapters.size();
           ChapterInfo chapterInfo = null;
           for (int i = size-1; i >= 0; i--) {
            chapterInfo = (ChapterInfo) chapters.get(i);
            int chapterOffset = (int) chapterInfo.chapterOffset;
            if(currentChapter.chapterOffset+offsetInChapter>chapterOffset){
                this.offsetInChapter = (int) ((currentChapter.chapterOffset + offsetInChapter)-chapterOffset);
                currentChapter = chapterInfo;
                hasNextChapter = i==size-1?false:true;
                hasPrevChapter = i<=0?false:true;
                break;
            }
        }
        }
        }
    
    /***
     * 获取书籍描述
     * 
     * @param filePath
     * @return
     */
    public static String getFileType(String filePath) {
        // Returns the parser's description for epub and umd files only; txt, pdf, any other
        // extension or a null extension give null.
        String result = null;
        AbstractParser tempParser = null;
        String extension = LocalFileUtil.getExtension(filePath);
        if (extension != null) {

            if (!extension.equalsIgnoreCase("txt") && !extension.equalsIgnoreCase("pdf")) {
                if (extension.equalsIgnoreCase("epub")) {
                    tempParser = new EpubParser(filePath);
                } else if (extension.equalsIgnoreCase("umd")) {
                    tempParser = new UmdParser(filePath, true);
                }
                result = tempParser == null ? null : tempParser.getDescription();
            }
        }
        return result;
    }
    
    /***
     * 填充页面信息
     * @param direction 0向左偏移,1向右偏移
     */
    private void fillPageInfo(int direction){
        // Fills currentPage from the current position after a page has been laid out; needs a
        // non-null page and chapter, otherwise it does nothing.
        if(currentPage!=null && currentChapter!=null)
        {
            // lineCount keeps the page's end offset, which setPageInfo reads back to restore the
            // position.
            currentPage.lineCount = offsetInChapter;
            //计算当前页面在章节内的偏移，减去当前页内容的字节数
            pageOffset =  offsetInChapter - getByteOffset();
            currentPage.index = pageOffset;
            this.currentPage.attributes = currentChapter;
            // Button labels are set only when a neighbouring chapter exists, and null otherwise.
            this.currentPage.setStyle(hasPrevChapter ? this.context.getString(R.string.btn_bookchange_prev):null);
            this.currentPage.setAlign(hasNextChapter ? this.context.getString(R.string.btn_bookchange_next):null);
            long chapterLen = 0;
            if(fileType.equalsIgnoreCase("txt"))
            {
                // While txt chapters are still being parsed the height is set to 1 and the method
                // returns, leaving offset, title and percentage text as they were.
                if(!chaptersParsed){
                    Logger.debug("PageDataProvider", " not parsed ");
                    currentPage.setHeight(1);
                    return;
                }
                chapterLen = (int)currentChapter.length;
                currentPage.setHeight((int)chapterLen);
            }
            else
            {
                // For epub and umd the height is the size of the loaded chapter rather than the
                // chapter's length field.
                chapterLen = bookParser.getSize();
                currentPage.setHeight((int) chapterLen);
            }
            currentPage.setWidth((int)currentChapter.chapterOffset);
            currentPage.setPath(currentChapter.label);
            //重新计算页面百分比
            int percentInChapter = 0;
            // percentInChapter holds a byte position, not a percent. At the chapter end it is the
            // end offset, so the page shows 100%; with no pending seek it is the page start; after
            // a seek it is chapterLen * pendingPercent / 100, e.g. 20000 * 35 / 100 = 7000.
            if(offsetInChapter == chapterLen)
            {
                percentInChapter = offsetInChapter;
            }
            else if(pendingPercent==-1){
                percentInChapter = offsetInChapter - getByteOffset();
            }
            else
            {
                long chapterSize = chapterLen;
                percentInChapter = (int)(chapterSize*pendingPercent/100);
            }
            pendingPercent = -1;
            Logger.debug("PageDataProvider", "percent after calculate: " 
                    + percentInChapter);
            currentPage.setOffset(percentInChapter);
            currentPage.setText(currentChapter.title);
            
            // Ratio of position to chapter size: 7000 / 20000 gives "35.0%". A zero size counts as
            // complete, a negative ratio is clamped to 0, and any ratio of 1 or more prints
            // "100%".
            float percent;
            if (currentPage.getHeight() == 0) {
                percent = 1;
            } else {
                percent = (float) (currentPage.getOffset() * 1.0 / currentPage.getHeight());
                if (percent < 0) {
                    percent = 0;
                }
            }
            String tempStr = percentFormat.format(percent * 100) + "%";
            if (percent >= 1) {
                tempStr = "100%";
            }
            
            currentPage.setNote(tempStr);
                    
        }
        
    }
    
    /***
     * 调整章节偏移
     * @param direction 0向左偏移,1向右偏移
     */
    private void adjustChapterOffset(int direction)
    {
        // Moves currentChapter across a boundary when the offset has run past the chapter end
        // (next) or sits exactly at its start (previous); nothing happens with no list or a single
        // chapter. Negative offsets are first clamped to 0.
        if (chapters == null || chapters.size()<=1) {
            return;
        }
        if(offsetInChapter<0){
            offsetInChapter = 0;
        }
        
        // An unmatched chapter is treated as index 0.
        ChapterInfo ret = bookParser.matchChapter(chapters, currentChapter);
        int chapterIndex = 0;
        if (ret != null) {
            chapterIndex = chapters.indexOf(ret);
        }
        if(direction == NEXT_DIRECTION){
            // A txt file whose chapter list is not parsed yet falls through to the logging branch
            // and keeps its position.
            if(fileType.equalsIgnoreCase("txt") &&  chaptersParsed)
            {
                if(chapterIndex>=chapters.size()-1){
                    return;
                }
                // Switches only when the absolute position has reached the next chapter's start.
                // Example: chapter at 1000, offset 4000, next start 5000; 5000 is not below 5000,
                // so the chapter at 5000 becomes current with offset 0.
                if( currentChapter.chapterOffset + offsetInChapter < ((ChapterInfo)  chapters.get(chapterIndex+1)).chapterOffset)
                    {
                        return;
                    }
                
                    currentChapter = null;
                    currentChapter = ((ChapterInfo)  chapters.get(chapterIndex+1));
                    offsetInChapter = 0;
                    
            }
            else if(fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("umd"))
                {
                    if(chapterIndex>=chapters.size()-1){
                        return;
                    }
                    // Loading first makes getSize refer to the current chapter; the switch happens
                    // only once the offset reaches that size, and the next chapter is loaded at
                    // once so later size checks see it.
                    if(!chapterLoaded ){
                        bookParser.loadChapter(currentChapter);
                        chapterLoaded = true;
                    }
                    if(offsetInChapter<bookParser.getSize()){
                        return;
                    }
                    currentChapter = null;
                    currentChapter = ((ChapterInfo)  chapters.get(chapterIndex+1));
                    offsetInChapter = 0;
                    bookParser.loadChapter(currentChapter);
                    chapterLoaded = true;
            }else
            {
                Logger.debug("PageDataProvider", "Error: not support such type now!");
            }
            
        }
        else //向左偏移
        {
            //判断是否属于新章节，如果是，获取新章节的绝对偏移量
             if(fileType.equalsIgnoreCase("txt") &&  chaptersParsed)
              {
                    if(chapterIndex<=0){
                        return;
                    }
                    //当前章节偏移已到章节头部，直接取上一章节
                   if(offsetInChapter != 0)
                   {
                    return;
                   }
                    currentChapter = null;
                    currentChapter = ((ChapterInfo)  chapters.get(chapterIndex - 1));
                    // Placing the offset at the previous chapter's end lets the backward read take
                    // that chapter's last page.
                    offsetInChapter = (int)currentChapter.length;
                  
                }
             else if(fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("umd"))
             {
                if(chapterIndex<=0){
                    return;
                }
                //当前章节偏移已到章节头部，直接取上一章节
                if(offsetInChapter != 0)
                {
                 return;
                }
                currentChapter = null;
                 currentChapter = ((ChapterInfo)  chapters.get(chapterIndex - 1));
                 bookParser.loadChapter(currentChapter);
                 chapterLoaded = true;
                 // Same idea for epub and umd, where the end is the size of the newly loaded
                 // chapter.
                 offsetInChapter = bookParser.getSize();
              }
             else
             {
                 Logger.debug("PageDataProvider", "Error: not support such type now!");
                 return;
             }
        }
        
    }
    
   /**
    * Clears chapterLoaded so the next read reloads, makes sure a handler exists, interrupts any
    * earlier loading thread, reports progress 0 and starts a new ParsingThread; callback must be
    * non-null.
    */
   private void startLoading()
    {
        chapterLoaded = false;
        initHandler();
        if(loadThread!=null){
            loadThread.interrupt();
            this.loadThread = null;
        }
        loadThread = new ParsingThread(this);
        callback.onProgress(0);
        loadThread.start();
    }
   
   /***
    * 在root列表中查找当前章节，更新前后章节状态
    */
   private void updateChapterFlags()
   {
       // With no list or one chapter, or a txt list still being parsed, both flags are false.
       // Otherwise currentChapter is replaced by the matching list entry and the flags follow its
       // index; an index of -1 gives no previous but a next chapter.
       if(chapters==null || chapters.size()<=1)
       {
           Logger.info("PageDataProvider", "no chpater list or only one chapter");
           hasPrevChapter = false;
           hasNextChapter = false;
           return;
       }
       if(fileType!=null && fileType.equalsIgnoreCase("txt") && !chaptersParsed){
           hasPrevChapter = false;
           hasNextChapter = false;
       }else
       {
           //在doc列表中找到对应的章节，更新前后章节状态
           currentChapter = bookParser.matchChapter(chapters, currentChapter);
           if(chapters.indexOf(currentChapter)<=0){
               hasPrevChapter = false;
           }
           else
           {
               hasPrevChapter = true;
           }
           if(chapters.indexOf(currentChapter) >= chapters.size()-1)
           {
               hasNextChapter = false;
           }
           else
           {
               hasNextChapter = true;
           }  
           Logger.debug("PageDataProvider", "chapter name: " + chapterName);
       }
   }
    
   /**
    * Returns null when the list is not parsed or has at most one chapter. Otherwise it advances
    * currentChapter to the following entry, or leaves it unchanged on the last one, and returns
    * currentChapter in both cases; only non-txt books clear chapterLoaded.
    */
   private ChapterInfo nextChapter()
   {
       ChapterInfo result = null;
       if(!chaptersParsed || chapters==null || chapters.size()<=1)
       {
           Logger.info("PageDataProvider", "no chapter list or only one chapter");
           return result;
       }
       ChapterInfo ret = bookParser.matchChapter(chapters, currentChapter);
       int chapterIndex = chapters.indexOf(ret);
      if(fileType.equalsIgnoreCase("txt"))
       {
           if(chapterIndex<chapters.size()-1){
               currentChapter = null;
               currentChapter = ((ChapterInfo)  chapters.get(chapterIndex+1));
           }
      }else
           {
               if(chapterIndex<chapters.size()-1){
                   currentChapter = null;
                   currentChapter = ((ChapterInfo)  chapters.get(chapterIndex+1));
                   chapterLoaded = false;
               }
           }
      result = currentChapter;
       return result;
   }
   
  /**
   * Mirror of nextChapter: on the first chapter it returns currentChapter unchanged, otherwise it
   * steps back one entry.
   */
  private ChapterInfo prevChapter()
  {
      ChapterInfo result = null;
      if(!chaptersParsed || chapters==null || chapters.size()<=1)
      {
          Logger.info("PageDataProvider", "no chapter list or only one chapter");
          return result;
      }
      ChapterInfo ret = bookParser.matchChapter(chapters, currentChapter);
      int chapterIndex = chapters.indexOf(ret);
      if(fileType.equalsIgnoreCase("txt"))
      {
          if(chapterIndex<=0){
              return currentChapter;
          }
          currentChapter = null;
          currentChapter = ((ChapterInfo)  chapters.get(chapterIndex-1));
      }else {
          if(chapterIndex>0){
              currentChapter = ((ChapterInfo)  chapters.get(chapterIndex-1));
              chapterLoaded = false;
          }
      }
      result = currentChapter;
      return result;
  }
    
    
  /***
   * 解析书籍获取章节列表
   * @return
   */
  final boolean prepareBook()
  {
      boolean parsed = false;
      // loadPageText reads non-txt text only when the cache path is non-empty.
      cachePath = getBookParser().getCachePath();
      if(chapters==null  && fileType!=null
              && (fileType.equalsIgnoreCase("epub")
              || fileType.equalsIgnoreCase("umd"))
              ){
          parsed = loadChapterList();
      }else
      {
          parsed = true;
      }
      // Gives an epub chapter with an empty label the first chapter's label, also covering the
      // case where a list was already held and loadChapterList was skipped.
      if(fileType!=null && fileType.equalsIgnoreCase("epub") && ( currentChapter.label == null ||  currentChapter.label.equalsIgnoreCase("")) )
      {
          if(chapters!=null && chapters.size()>0){
              currentChapter.label = ((ChapterInfo)  chapters.get(0)).label;
          }
      }
      // For txt the stored chapter is replaced by the matching entry of an existing list so later
      // index lookups find it.
      if(fileType!=null && fileType.equalsIgnoreCase("txt")){
          if(chapters!=null && chapters.size()>0){
              //在doc列表中找到对应的章节，更新前后章节状态
              currentChapter = bookParser.matchChapter(chapters, currentChapter);
           }
      }
      if(!chapterLoaded){
          bookParser.loadChapter(currentChapter);
          chapterLoaded = true;
      }
      // chaptersParsed is set here only for epub and umd; for txt startParsing clears it before
      // starting its thread.
      if(fileType.equalsIgnoreCase("epub")|| fileType.equalsIgnoreCase("umd")){
          chaptersParsed = true;
      }
      return parsed;
  }

  /**
   * For txt without loadFromStart, an existing parse thread is interrupted and dropped without
   * starting a new one; otherwise chaptersParsed is cleared and a LoadingThread starts at minimum
   * priority, so repeated calls alternate between stopping and starting. Every other path sets
   * ready. The result is always true.
   */
  final boolean startParsing()
  {
      if(fileType.equalsIgnoreCase("txt"))
      {
            if(!loadFromStart)
            {
                if(parseThread!=null){
                    parseThread.interrupt();
                    parseThread = null;
                }else{
                    chaptersParsed = false;
                    parseThread = new LoadingThread(this);
                    parseThread.setPriority(Thread.MIN_PRIORITY);
                    parseThread.start();
                }
                
            }else{
                loadFromStart = false;
                ready = true;
                }
            return true;
            
      }else{
          loadFromStart = false;
          ready = true;
      }
      return true;
  }
  
  /**
   * Only epub and umd fetch a list; true means the list has at least one chapter. For epub an
   * empty current label is filled from the first chapter.
   */
  private boolean loadChapterList() {
      boolean parsed = false;
      if (fileType.equalsIgnoreCase("epub")) {

          chapters = bookParser.getChapterList();
          if ( chapters.size()>0 ) {
              if ( currentChapter.label == null ||  currentChapter.label.equalsIgnoreCase("")) {
                  currentChapter.label = ((ChapterInfo)  chapters.get(0)).label;
              }
              parsed = true;
          }
      } else if(fileType.equalsIgnoreCase("umd")) {
          chapters = bookParser.getChapterList();
          if ( chapters.size() > 0 ) {
              if (currentChapter.chapterOffset == 0) {
                  if (offsetInChapter == 0) {
                     
                  }
              }
              parsed = true;
          }
      } 
      return parsed;
  }
    /**
     * Creates the ChapterParseHandler once, and only when a context exists; release nulls it, so
     * the next loadBook creates a new one.
     */
    private void initHandler(){
          if(this.context!=null ){
                  if(this.handler==null){
                          handler = new ChapterParseHandler(this);
                  }
          }
  }
    
    /***
     * 根据百分比定位到对应的章节位置
     * @param percent
     * @return
     * @throws UnsupportedEncodingException
     */
    public ComposeBlock seekToPercent(int percent) throws UnsupportedEncodingException
    {
        Logger.debug("PageDataProvider", "percent:" + percent + 
                 ", chapter len:" + this.currentChapter.length
                 + ", chapter offset:" + this.currentChapter.chapterOffset);
        pendingPercent = percent;
        long chapterLen = 0;
        if (fileType.equalsIgnoreCase("txt")) {
            ChapterInfo ret = bookParser.matchChapter(chapters, currentChapter);
            if (ret != null) {
                chapterLen = ret.length;
            }
        } else {
            chapterLen = bookParser.getSize();
        }
        if (chapterLen == 0) {
            Toast.makeText(context, context.getString(R.string.empty_chapter), Toast.LENGTH_SHORT).show();
        } 
       Logger.debug("PageDataProvider", "after seek, offset in chapter: " + chapterLen*percent/100);
       // 100% adds the current page length so prePage, which subtracts it again, reads backward
       // from the chapter end. Example: size 20000, page 1500 bytes gives 21500, then 20000.
       if(percent == 100)
       {//百分之100直接指向最后
           offsetInChapter =(int) ( chapterLen + getByteOffset() );
           currentPage = prePage();
       }

        else if(percent == 0)
        {//百分之0直接指向头部
            offsetInChapter = 0;
            currentPage = nextPage();
        }
       else
        {
       // The position is chapterLen * percent / 100, computed in long arithmetic before the cast.
       offsetInChapter = (int)(chapterLen*percent/100);
       byte[] paraByte = null;
       if (fileType.equalsIgnoreCase("txt")) {
           paraByte = bookParser.readPreviousLine((int)(currentChapter.chapterOffset + offsetInChapter));
       } else {
           paraByte = bookParser.readPreviousLine(offsetInChapter);
       }
        String lastPara = new String(paraByte, bookParser.getEncoding());
        // A preceding line of under two characters sends the seek to the chapter start.
        if (lastPara.length() < 2) {
            offsetInChapter = 0;
        }
        else{
       // The net effect moves the offset back by the byte length of the line's last two
       // characters. Example: a 120-byte line whose last two characters take 2 bytes gives 118, so
       // the offset becomes position - 120 + 118, two bytes earlier.
       int offsetBytes = lastPara.substring(0, lastPara.length() - 2).getBytes(bookParser.getEncoding()).length;
       offsetInChapter = offsetInChapter - paraByte.length + offsetBytes;
        Logger.debug("PageDataProvider", "offest bytes: " + offsetBytes + ", paraByte.length: " + paraByte.length);   
        if (fileType.equalsIgnoreCase("epub")) {
           
            paraByte = bookParser.readPreviousLine(offsetInChapter);
           
             lastPara = new String(paraByte, bookParser.getEncoding());
            // For epub, an unequal number of pieces split on "<" and on ">" means the line ends
            // inside a tag, so the offset moves back to that last "<". Example: "ab<p" splits into
            // 2 and 1 pieces, and the 2-byte tail "<p" is removed.
            String[] test1 = lastPara.split("<");
            String[] test2 = lastPara.split(">");
            if (test1 == null && test2 == null) {
               
            } else if (test1.length == test2.length  ) {
               
            } else {
                
                int startFlag = lastPara.lastIndexOf("<");
               
                if(startFlag >= 0 && startFlag <= lastPara.length())
                {
                    String lastParaTail = lastPara.substring(startFlag);
                  int  offsetBytes1 = lastParaTail.getBytes(bookParser.getEncoding()).length;
                    offsetInChapter -= offsetBytes1;
                }
                Logger.debug("PageDataProvider",  "< num:" + test1.length 
                                + ", > num: " + test2.length);
            }                       
        }
        }
        Logger.info("PageDataProvider", "seekToPageByPercentInChapter() mOffsetInChapter = " + offsetInChapter);   
        currentPage = nextPage();
        }
        return currentPage;
    }
    
   
    /**
     * Lays out the lines read for a forward page (mode 1; prePage uses 2) and copies the
     * composer's char blocks, images, composed text and remaining text into currentPage. The text
     * set through setLabel is what getByteOffset measures. currentPage must be non-null, which
     * both callers ensure.
     */
    protected void applyLayout()
    {
        this.layoutConfig.composePage(this.lines,1);
        this.currentPage.setLines(this.layoutConfig.getCharBlocks()); 
        this.currentPage.setItems(this.layoutConfig.getImages());
        this.currentPage.setAlt(this.layoutConfig.getComposedText());
        this.currentPage.setLabel(this.layoutConfig.getRemainingText());
    }
    
    /**
     * Restores the position from a saved page: its lineCount is the page end offset stored by
     * fillPageInfo. If the page belongs to another chapter, that chapter becomes current and is
     * reloaded on the next read. currentChapter and the page's attributes must be non-null.
     */
    public void setPageInfo(ComposeBlock pageInfo,boolean parseFirstTime)
    {
        this.currentPage = pageInfo;
        this.offsetInChapter =  pageInfo.lineCount;
        if(isChapterChanged())
            {
                currentChapter =  currentPage.attributes;
                chapterLoaded = false;
            }
    }
    
    public void setCallback(ProgressListener cb){
        this.callback = cb;
    }
    
    /**
     * 开启新线程加载阅读内容
     * @param path
     * @param chapter
     * @param offsetInChapter
     * @param loadFromStart
     */
    public void loadBook( String path, ChapterInfo chapter, int offsetInChapter, boolean loadFromStart)
    {
        Logger.debug("PageDataProvider", "parameter: path: " + path + ", mChapterOffset:"
                + chapter.chapterOffset + ",href: "
                + chapter.label + ",offset in chapter:" + offsetInChapter);
        this.filePath = path;
        this.offsetInChapter = offsetInChapter;
        this.currentChapter = chapter;
        this.fileType = LocalFileUtil.getExtension(this.filePath);
        this.loadFromStart = loadFromStart;
        startLoading();
        
    }
    
    /**
     * Same as applyLayout, but composes with mode 2, which prePage uses after a backward read.
     */
    protected void applyLayoutWithFlag()
    {
        this.layoutConfig.composePage(this.lines,2);
        this.currentPage.setLines(this.layoutConfig.getCharBlocks()); 
        this.currentPage.setItems(this.layoutConfig.getImages());
        this.currentPage.setAlt(this.layoutConfig.getComposedText());
        this.currentPage.setLabel(this.layoutConfig.getRemainingText());
    }
    
    
    /**
     * 读取文本内容
     * @param direction  
     */
    public void loadPageText(int direction)
    {
        // Non-txt text is read only after prepareBook has stored a non-empty value in cachePath.
        if (fileType.equalsIgnoreCase("txt") || (!StringUtils.isEmpty(cachePath) )) {
            // Makes sure a parser exists for the current path before reading.
            this.getBookParser();
            int readCount = getPageCharCount();
            if (!chapterLoaded) {
                bookParser.loadChapter(currentChapter);
                chapterLoaded = true;
            } 

            // A negative count tells readLines to read backward from the offset.
            if (direction != NEXT_DIRECTION) {
                readCount = -readCount;
            } 
            Logger.info("PageDataProvider", "readBook readCount= " + readCount);
            
            int offset = offsetInChapter; 
            if (fileType.equalsIgnoreCase("txt")) {
                offset = (int) (currentChapter.chapterOffset + offsetInChapter);
                // Near a chapter edge the count is limited so a page stays within the chapter.
                // Forward, when the bytes left are at most three page estimates,
                // countReadableBytes runs from the position to the chapter end; backward, when the
                // offset is at most three estimates, it runs from the chapter start. Example:
                // estimate 900, chapter 10000, offset 9700 leaves 300, so a count of 300 replaces
                // 900.
                if (chaptersParsed) {
                    int chapterSize = (int) currentChapter.length;
                    int result = (int) readCount;
                    if (result > 0) {
                        if ((chapterSize - offsetInChapter) <= (3 * result)) {
                            result = ((TxtParser) bookParser)
                                    .countReadableBytes(
                                            (int) (currentChapter.chapterOffset + offsetInChapter),
                                            (int) (currentChapter.chapterOffset + chapterSize));
                        }
                    } else {
                        if (offsetInChapter <= (3 * Math.abs(result))) {
                            result = ((TxtParser) bookParser).countReadableBytes((int) currentChapter.chapterOffset,
                                    (int) (currentChapter.chapterOffset + offsetInChapter));
                        }
                    }
                    
                    // The count replaces the estimate only when it is smaller and the chapter is
                    // not empty.
                    if ((chapterSize > 0) && (Math.abs(readCount) > Math.abs(result))) {
                        readCount = readCount > 0 ? result : -result;
                    }
                }
            }
            
            ContentParser.setBasePath(fileType);
            this.lines = ContentParser.toTextElements(bookParser.readLines(offset, readCount), fileType);
        }
    }

    /**
     * Backs offsetInChapter up by the shown page's length to its start, possibly crosses into the
     * previous chapter, then reads backward ending there, so the offset again marks the end of the
     * new page. Example: page ending at 6000 with 1500 bytes reads backward from 4500. On the
     * first page or without a parser it returns the current page unchanged.
     */
    public ComposeBlock prePage()
    {
        if (isFirstPage() || bookParser == null) {
            return currentPage;
        }
        int offsetBytes = this.getByteOffset();
        Logger.info("PageDataProvider", "prePag, byteOffset=" + offsetBytes);
        offsetInChapter = offsetInChapter - offsetBytes;
        adjustChapterOffset(PREV_DIRECTION);
        loadPageText(PREV_DIRECTION);
        if(currentPage == null){
            currentPage = new ComposeBlock();
                }
        applyLayoutWithFlag();
        updateChapterFlags();
        fillPageInfo(PREV_DIRECTION);
        return this.currentPage;
    }
    
    /**
     * Reads forward from offsetInChapter, the end of the previous page, lays out, then advances
     * the offset by the new page's byte length. Example: 4500 plus a 1500-byte page gives 6000. On
     * the last page or without a parser the current page is returned unchanged.
     */
    public ComposeBlock nextPage()
    {
        Logger.info("PageDataProvider", "PageDataProvider nextPage in");
        long start = System.currentTimeMillis();
        if (isLastPage() || bookParser == null) {
            Logger.info("PageDataProvider", " last page");
            return currentPage;
        }
        adjustChapterOffset(NEXT_DIRECTION);
        loadPageText(NEXT_DIRECTION);
        if(currentPage == null){
            currentPage = new ComposeBlock();
         }
        applyLayout();
        offsetInChapter = this.getByteOffset() + offsetInChapter;
        updateChapterFlags();
        fillPageInfo(NEXT_DIRECTION);
        long end = System.currentTimeMillis(); 
        Logger.debug("PageDataProvider", "next page time:" + (end - start) + " ms");
        Logger.info("PageDataProvider", "nextPage()() mOffsetInChapter2 = " + offsetInChapter);
        return currentPage;
   }
    
    /**
     * Steps back to the page start and reads forward again, e.g. 6000 - 1500 = 4500, so the same
     * position is laid out afresh.
     */
    public ComposeBlock refreshPage()
    {
        //重新读取一遍当前页
        offsetInChapter=offsetInChapter - getByteOffset();
        return this.nextPage();
    }
    
    /**
     * txt: first only when the chapter starts at or before 0 and the page start is at or before 0.
     * epub and umd: a page start past 0 is never first; otherwise it is first with no list or a
     * chapter index of 0 or -1. Other types and a missing parser give false.
     */
    public boolean isFirstPage()
    {
        boolean isFirst = false;
        if (bookParser == null) {
            return isFirst;
        }
        int offset = getByteOffset();
        if(fileType.equalsIgnoreCase("txt")){
            if ((currentChapter.chapterOffset <= 0) && (offsetInChapter - offset <= 0)) {
                isFirst = true;
            }
        }else if(fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("umd")){
            if(offsetInChapter - offset > 0 ){
                return false;
            }
            if(chapters==null || chapters.indexOf(bookParser.matchChapter(chapters, currentChapter)) <= 0){
                return true;
            }else{
                return false;
            }
        }else{
            Logger.debug("PageDataProvider", "Error: not support such type");
            return false;
        }
        return isFirst;
        
    }
    
    /**
     * txt: last when the absolute end reaches the parser's size. epub and umd: the chapter is
     * loaded first so the size is that chapter's; the offset must reach it and the chapter must be
     * the final list entry, or there must be no list. An unmatched chapter gives false.
     */
    public boolean isLastPage()
    {
        if (bookParser == null) {
            return false;
        }
        boolean isLast = false;
        if(fileType.equalsIgnoreCase("txt")){
            if (currentChapter.chapterOffset + offsetInChapter >= bookParser.getSize()) {
                isLast = true;
            }
        }else if(fileType.equalsIgnoreCase("epub") || fileType.equalsIgnoreCase("umd")){
            if(!chapterLoaded ){
                bookParser.loadChapter(currentChapter);
                chapterLoaded = true;
            }
            if(offsetInChapter < bookParser.getSize()){
                return false;
            }
            if(chapters==null || chapters.size()<=0){
                return true;
            }
            if(chapters.indexOf(bookParser.matchChapter(chapters, currentChapter)) >= chapters.size()-1){
                return true;
            }else{
                return false;
            }
        }else{
            Logger.debug("PageDataProvider", "Error: not support such type");
            return false;
        }
        return isLast;
    }

    /**
     * 获取下一章首页
     * @return
     */
    public ComposeBlock nextChapterPage(){

        if (!chaptersParsed) {
            Toast.makeText(context, context.getString(R.string.parsing_chapter), Toast.LENGTH_SHORT).show();
            return currentPage;
        }
       
        ChapterInfo newChapter = nextChapter();
        if(newChapter == null){
            return currentPage;
        }
        offsetInChapter = 0;
        return nextPage();
        
    }
    
    /**
     * 获取上一章首页
     * @return
     */
    public ComposeBlock prevChapterPage()
    {
        if (!chaptersParsed) {
            Toast.makeText(context, context.getString(R.string.parsing_chapter), Toast.LENGTH_SHORT).show();
            return currentPage;
        }
        ChapterInfo newChapter = prevChapter();
        if(newChapter == null){
            return currentPage;
        }
        offsetInChapter = 0;
        return nextPage();
    }
    
    /**
     * 释放解析对象和消息处理
     */
    public void release()
    {
        currentPage = null;
        // The parser is flagged interrupted, and txt parsing stopped, before close. Afterwards
        // prePage and nextPage return currentPage, which is null.
        if (bookParser != null) {
            bookParser.setInterrupted(true);
            currentChapter=null;
            if(fileType != null && fileType.equalsIgnoreCase("txt")){
                ((TxtParser) bookParser).setParseStopped(true);
            }
            bookParser.close();
            bookParser = null;
        }
        if (handler != null) {
            Logger.debug("PageDataProvider", "remove the msg");
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler = null;
        }
       
    }
    
    /**
     * 获取book解析对象
     * @return
     */
    public AbstractParser getBookParser()
    {
       
        Logger.info("PageDataProvider", "PageDataProvider getBookParser filePath=" + filePath); 
        Logger.info("PageDataProvider", "PageDataProvider getBookParser fileType=" + fileType); 
        AbstractParser result = null;
        if(fileType != null){
            if(fileType.equalsIgnoreCase("epub")){
                if(bookParser==null){
                    bookParser = new EpubParser(filePath);
                }else{
                    if(!filePath.equalsIgnoreCase(bookParser.getBookPath()) ){
                        bookParser.close();
                        bookParser = null;
                        bookParser = new EpubParser(filePath);
                    }
                }
            }else if(fileType.equalsIgnoreCase("txt")){
                if(bookParser==null){
                    Logger.info("PageDataProvider", "PageDataProvider will create new txt reader"); 
                    bookParser = new TxtParser(context,filePath);
                }else{
                    if(!filePath.equalsIgnoreCase(bookParser.getBookPath()) ){
                        bookParser.close();
                        bookParser = null;
                        bookParser = new TxtParser(context,filePath);
                    }
                }
            }else if(fileType.equalsIgnoreCase("umd")){
                if(bookParser==null){
                    bookParser = new UmdParser(filePath);
                }else{
                    Logger.info("PageDataProvider", "PageDataProvider mBookParser filePath=" + bookParser.getBookPath());
                    if(!filePath.equalsIgnoreCase(bookParser.getBookPath()) ){
                        bookParser.close();
                        bookParser = null;
                        bookParser = new UmdParser(filePath);
                    }
                }
            }
            Logger.info("PageDataProvider", " getBookParser mEncoding=" + bookParser.getEncoding());
            result = bookParser;
        }
        return result;
    }
    
    /**
     * 获取当前页内容的字节长度
     * @return
     */
    public int getByteOffset()
    {
    	int byteOffset = 0;
    	String currentContent = currentPage.getLabel();
    	String encoding = bookParser.getEncoding();
    	if(StringUtils.isEmpty(encoding)) {
    		Logger.info("PageDataProvider", " encoding is null");
    	}
    	if(StringUtils.isEmpty(currentContent)) {
    		Logger.info("PageDataProvider", " content is null");
    	}
    	try {
    		if (currentContent != null) { 
    			if (currentContent.length() != 0) {
    				byteOffset = currentContent.getBytes(encoding).length;
    			}           
    		}
    	} catch (UnsupportedEncodingException e) {
    	}
        return byteOffset;
    }
    
    /**
     * 页字符数
     * @return  
     */
    public int getPageCharCount()
    {
        //行间距 
        float sL = this.layoutConfig.getLineHeight();
        //文字大小
        float fS =  this.layoutConfig.getTextSize();
        float width = this.layoutConfig.getWidth();
        // Example: height 1200 and line height 40 give 31 lines; width 720 and text size 36 give
        // 21 per line; 31 * 21 * 3 / 2 = 976, which loadPageText uses as its byte count.
        int fW = (int)(this.layoutConfig.getHeight()/sL) + 1; //估计的行数
        int fH = (int)(width/fS) + 1; //估计的每行字数
        return fW * fH * 3/2; //估计的字符数
    }
    
    public int getOffsetInChapter(){
		return offsetInChapter;
	}
	
	/**
	 * 根据offsetInChapter更新章节信息
	 */
	public void refreshChapterInfo(){
		// Runs only when the context is a LocalBookReader.
		if (context == null || !(context instanceof LocalBookReader)) {
			return;
		}
		// 将当前的相对偏移转化为绝对偏移
        locateChapter();
        if(currentPage == null){
            currentPage = new ComposeBlock();
        }

        if (currentPage == null || currentChapter == null) {
            Logger.debug("PageDataProvider", 
                             "after parse doc list, mPageInfo is still null!!!!!");  
            return;
        }
        
        this.currentPage.setStyle(hasPrevChapter ? this.context
                .getString(R.string.btn_bookchange_prev) : null);
        this.currentPage.setAlign(hasNextChapter ? this.context
                .getString(R.string.btn_bookchange_next) : null);
        //update info
        this.currentPage.setHeight((int)currentChapter.length);
        this.currentPage.setWidth((int)currentChapter.chapterOffset);
        this.currentPage.setText(currentChapter.title);
        Logger.debug("PageDataProvider", "next chapter: " + hasNextChapter);
        Logger.debug("PageDataProvider", "pre chapter: " + hasPrevChapter);
        Logger.debug("PageDataProvider", "chapter name: " + currentChapter.title);
        // The local shadows the field: it gets the page start, or the end offset when the position
        // equals the chapter length, while this.offsetInChapter stays the page end.
        int offsetInChapter = 0;
        if(this.offsetInChapter == (int)currentChapter.length){
            offsetInChapter = this.offsetInChapter;
        }else {
        	offsetInChapter = this.offsetInChapter - getByteOffset();
        }
        
        //重新计算页面偏移
        this.currentPage.setOffset(offsetInChapter);
        Logger.info("PageDataProvider", "mRealOffsetInChapter = " + this.offsetInChapter);
        Logger.debug("PageDataProvider", "setOffsetInChapter: " + this.offsetInChapter); 
	
	}

	/**
	 * @return 章节列表
	 */
	public List getChapters() {
		return chapters;		
	} 

	/**
	 * @return 当前章节是否与当前页所属的章节不同
	 */
	public boolean isChapterChanged(){
		boolean changed = false;
		if (currentChapter.label != null) {
			if (currentChapter.label.equals(currentPage.attributes.label)) {
				changed = false;
			} else {
				changed = true;
			}
		} else {
			if (currentChapter.chapterOffset == currentPage.attributes.chapterOffset) {
				changed = false;
			} else {
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * @return 当前章节
	 */
	public ChapterInfo getCurrentChapter() {
		return currentChapter;
	};
}
