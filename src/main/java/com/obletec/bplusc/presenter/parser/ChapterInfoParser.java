/*
 * Reads one chapter XML file from disk with a pull parser and fills a single ChapterInfo. The
 * top-level loop in parseChapterInfo handles a few flat tags and hands the ChapterInfo element to
 * readChapterInfo, which in turn passes PageList, PrevChapter and NextChapter to their own
 * readers. All readers share one parser: each consumes events until its own end tag and returns
 * with the parser left there, so the caller's next() continues right after that element. Once
 * parsing ends, the chapter-level content is copied onto the page whose id equals pageOrder.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.obletec.bplusc.presenter.order.ChapterInfo;
import com.obletec.bplusc.presenter.order.PageInfo;
import com.obletec.bplusc.util.StringUtils;

/**
 * Title: ChapterInfoParser
 * Description: 章节信息解析类
 */
public class ChapterInfoParser {
	/**
	 * Private so the class is only used through its static entry point.
	 */
	private  ChapterInfoParser(){
		
	}
	
	/**
	 * Returns null if the file cannot be opened or the parser cannot take the input; if a later
	 * step throws, returns the ChapterInfo filled up to that point.
	 */
	public static ChapterInfo parseChapterInfo(String chapterPath) {
	    InputStreamReader inReader = null;
	    InputStream inputStream = null;  
	    XmlPullParser pullParser = Xml.newPullParser();
	    ChapterInfo chapterInfo = null;
	    try {
           inputStream = new FileInputStream(chapterPath);
           inReader = new InputStreamReader(inputStream);
           pullParser.setInput(inReader);
           int event = pullParser.getEventType();
           // Created only after the stream is open and set as input, so a missing file leaves
           // chapterInfo null rather than empty.
           chapterInfo = new ChapterInfo();
           while (event != XmlPullParser.END_DOCUMENT) {
               String tagName = null;
               switch (event) {
                   case XmlPullParser.START_TAG:
                       tagName = pullParser.getName();
                       // readChapterInfo consumes everything up to the matching ChapterInfo end
                       // tag, so child tags inside it are never seen by this loop.
                       if (tagName.equals("ChapterInfo")) {
                           readChapterInfo(pullParser, chapterInfo);
                       } else if (tagName.equals("contentChargeMode")) {
                           chapterInfo.contentChargeMode = pullParser.nextText();
                       } else if (tagName.equals("isFinished")) {
                           chapterInfo.isFinished = pullParser.nextText();
                       } else if (tagName.equals("description")) {
                           // The text of the description tag is stored as chapterCount.
                           chapterInfo.chapterCount = pullParser.nextText();
                       } else if (tagName.equals("isMixed")) {
                           // Stored as 1 when StringUtils.toBoolean accepts the text, otherwise 0.
                           chapterInfo.isMixed = StringUtils.toBoolean(pullParser.nextText()) ? 1 : 0; 
                       }
                       break;
                       
               }
               // After nextText or a nested reader the parser sits on an END_TAG, so this next()
               // moves past that element.
               event = pullParser.next();
           }
        } catch (Exception e) {
              e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (inReader != null)
                    inReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	    
	    // 拷贝Content
	    if (chapterInfo != null && chapterInfo.getPageInfoList() != null) {
	        List pageInfoList = chapterInfo.getPageInfoList();
	        Iterator iter = pageInfoList.iterator();
	        while (iter.hasNext()) {
	            PageInfo pageInfo = (PageInfo)iter.next();
	            // Example: with pageOrder 3 and pages whose ids are 1 to 5, the chapter content is
	            // set on page 3 only; the loop stops at the first match, and if no id matches no
	            // page changes.
	            if (chapterInfo.pageOrder == pageInfo.getPageId()) {
	                pageInfo.setContent(chapterInfo.getContent());
	                break;
	            }
	        }
	    }
        
	    
	    return chapterInfo;
	}
	
	/**
	 * 解析ChapterInfo节点信息
	 */
	private static void readChapterInfo(XmlPullParser pullParser, ChapterInfo chapterInfo) 
	        throws IOException, XmlPullParserException {
	    int event = 0;
	    String tagName = null;
        // Steps from the ChapterInfo start tag to its first child tag; for an empty element
        // nextTag lands on the ChapterInfo end tag, which the switch below returns on at once.
        pullParser.nextTag();
	    event = pullParser.getEventType();
	    while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = pullParser.getName();
                    if (tagName.equals("orderNum")) {
                        // Integer.parseInt throws on empty or non-numeric text, and the exception
                        // aborts this method and every caller up to parseChapterInfo's catch.
                        chapterInfo.orderNum = Integer.parseInt(pullParser.nextText());
                    } else if (tagName.equals("chapterID")) {
                        chapterInfo.setChapterId(pullParser.nextText());
                    } else if (tagName.equals("chapterName")) {
                        chapterInfo.setChapterName(pullParser.nextText());
                    } else if (tagName.equals("fascicleID")) {
                        chapterInfo.setFascicleId(pullParser.nextText());
                    } else if (tagName.equals("totalCount")) {
                        chapterInfo.setTotalCount(Integer.parseInt(pullParser.nextText()));
                    } else if (tagName.equals("totalPage")) {
                        chapterInfo.setTotalPage(Integer.parseInt(pullParser.nextText()));
                    } else if (tagName.equals("PageList")) {
                        // Each child reader returns on its own end tag, so those end tags never
                        // reach the END_TAG case here.
                        readPageList(pullParser, chapterInfo);
                    } else if (tagName.equals("PrevChapter")) {
                        readPrevChapter(pullParser, chapterInfo);
                    } else if (tagName.equals("NextChapter")) {
                        readNextChapter(pullParser, chapterInfo);
                    } else if (tagName.equals("content")) {
                        chapterInfo.setContent(pullParser.nextText());
                    } else if (tagName.equals("pageOrder")) {
                        chapterInfo.pageOrder = Integer.parseInt(pullParser.nextText());
                    } else if (tagName.equals("summaryUrl")) {
                    	// The text of summaryUrl is stored in pageSize.
                    	chapterInfo.pageSize = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = pullParser.getName();
                    // Only the ChapterInfo end tag ends this method; the parser is left on it for
                    // the caller's next().
                    if (tagName.equals("ChapterInfo")) 
                        return;
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
	}
	
	/**
	 * 解析PageList节点信息
	 */
    private static void readPageList(XmlPullParser pullParser, ChapterInfo chapterInfo)
            throws IOException, XmlPullParserException {
        int event = 0;
        String tagName = null;
        // A new list is made on each call, so a second PageList element replaces the list set by
        // the first.
        ArrayList pageInfoList = new ArrayList();
        pullParser.nextTag();
        event = pullParser.getEventType();
        PageInfo pageInfo = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = pullParser.getName();
                    if (tagName.equals("PageInfo")) { 
                        // Starts a fresh page; the order, offset, count and pageContent tags that
                        // follow fill this object.
                        pageInfo = new PageInfo();
                    } else if (tagName.equals("order")) {
                        pageInfo.setPageId(Integer.parseInt(pullParser.nextText()));
                    } else if (tagName.equals("offset")) {
                        pageInfo.setStart(Integer.parseInt(pullParser.nextText()));
                    } else if (tagName.equals("count")) {
                        pageInfo.setLength(Integer.parseInt(pullParser.nextText()));
                    } else if (tagName.equals("pageContent")) {
                        pageInfo.setContent(pullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = pullParser.getName();
                    if (tagName.equals("PageInfo")) {
                        // A page joins the list only when its PageInfo end tag is reached.
                        pageInfoList.add(pageInfo);
                        pageInfo = null;
                    } else if (tagName.equals("PageList")) {
                        // The list is attached to the chapter only on the PageList end tag; if the
                        // document ends first, the loop exits and no list is set.
                        chapterInfo.setPageInfoList(pageInfoList);
                        return;
                    }
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
    }
    
    /**
     * 解析PrevChapter节点信息
     */
    private static void readPrevChapter(XmlPullParser pullParser, ChapterInfo chapterInfo)
        throws IOException, XmlPullParserException {
        int event = 0;
        String tagName = null;
        // Same entry step as the other readers: moves onto the first child tag of PrevChapter.
        pullParser.nextTag();
        event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = pullParser.getName();
                    // chapterID and chapterName also occur directly under ChapterInfo; inside
                    // PrevChapter they go to the previous-chapter fields because this reader owns
                    // the events until its end tag.
                    if (tagName.equals("chapterID")) {
                        chapterInfo.setPrevChapterId(pullParser.nextText());
                    } else if (tagName.equals("chapterName")) {
                        chapterInfo.setPrevChapterName(pullParser.nextText());
                    } else if (tagName.equals("chargeMode")) {
                        chapterInfo.setPrevChargeMode(pullParser.nextText());
                    } else if (tagName.equals("feeDescription")) {
                    	chapterInfo.prevFeeDescription =pullParser.nextText();
                    } else if (tagName.equals("productId")) {
                        chapterInfo.setPrevProductId(pullParser.nextText());
                    } else if (tagName.equals("fascicleID")) {
                        chapterInfo.setPrevFascicleId(pullParser.nextText());
                    } else if (tagName.equals("type")) {
                    	// Parsed as an int, so non-numeric text throws out to parseChapterInfo.
                    	chapterInfo.prevType = Integer.parseInt(pullParser.nextText());
                    }else if (tagName.equals("price")) {
                    	chapterInfo.prevPrice = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = pullParser.getName();
                    // Returns on PrevChapter's end tag, leaving the parser there for
                    // readChapterInfo's next().
                    if (tagName.equals("PrevChapter")) 
                        return;
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
    }
    
    /**
     * 解析NextChapter节点信息
     */
    private static void readNextChapter(XmlPullParser pullParser, ChapterInfo chapterInfo)
        throws IOException, XmlPullParserException {
        int event = 0;
        String tagName = null;
        // Mirrors readPrevChapter tag for tag, but writes the next-chapter fields and stops on the
        // NextChapter end tag.
        pullParser.nextTag();
        event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tagName = pullParser.getName();
                    if (tagName.equals("chapterID")) {
                        chapterInfo.setNextChapterId(pullParser.nextText());
                    } else if (tagName.equals("chapterName")) {
                        chapterInfo.setNextChapterName(pullParser.nextText());
                    } else if (tagName.equals("chargeMode")) {
                        chapterInfo.setNextChargeMode(pullParser.nextText());
                    } else if (tagName.equals("feeDescription")) {
                    	chapterInfo.nextFeeDescription = pullParser.nextText();
                    } else if (tagName.equals("productId")) {
                        chapterInfo.setNextProductId(pullParser.nextText());
                    } else if (tagName.equals("fascicleID")) {
                        chapterInfo.setNextFascicleId(pullParser.nextText());
                    } else if (tagName.equals("type")) {
                    	chapterInfo.nextType = Integer.parseInt(pullParser.nextText());
                    }else if (tagName.equals("price")) {
                    	chapterInfo.nextPrice = pullParser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = pullParser.getName();
                    if (tagName.equals("NextChapter")) 
                        return;
                    break;
                default:
                    break;
            }
            event = pullParser.next();
        }
    }
}
