package com.obletec.bplusc.reader.paper;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.model.BookChapter;
import com.obletec.bplusc.download.model.ChapterRef;
import com.obletec.bplusc.reader.compose.RegexPatterns;
import com.obletec.bplusc.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaperImageProcessor {

	private Matcher matcher;

	private static Pattern imagePattern = Pattern.compile(RegexPatterns.imgSrcRegex, Pattern.CASE_INSENSITIVE);
	
	/** 图片URL集合 **/
	private ArrayList imageUrls = new ArrayList();
	
	// 监听回调
	private OnPaperDataListener statusCallback;

	private String baseUrl = null;
	
	private BookChapter currentPage = null;
	
	private ImageDownloadBatch batchDownloader;

	private MebParser contentLoader = null;

	public PaperImageProcessor(OnPaperDataListener issueStatusTracker, MebParser bookHandler) {
	
		contentLoader = bookHandler;
		
		statusCallback = issueStatusTracker;
		
	}

	private String prepareContent() {
		
		String content = null;
		try {
			content = new String(currentPage.content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
				
		String last = null;
		
		//重新解析图片路径
		last = rewriteImageSources(content);
		
		//下载图片
		if (batchDownloader == null) {
			// Created once and reused; setParams overwrites its fields for each page.
			batchDownloader = new ImageDownloadBatch(this);
		}
		// downloadAll returns only after each downloadImage call has returned, so the callback
		// gets content after every image attempt is done.
		batchDownloader.setParams(currentPage.chapterId, baseUrl, imageUrls);
		batchDownloader.downloadAll();
		
		return last;
	}

	/**
	 * 修改IMAGE的src路径
	 */
    private String rewriteImageSources(String oldImages) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        StringBuilder buffer = null;
        boolean isBuilded = false;
        int lastEndPosition = 0;
        int start = 0, end = 0;
        String imgSrc = null;
        
        String imageUrl = null;
        
        String keyStr = null;
        
        String filePath = StorageUtils.getImagesDir();

        buffer = new StringBuilder();
        // The matcher is kept in a field, so each call replaces it.
        matcher = imagePattern.matcher(oldImages);
        //创造新的结果字符串
        while (matcher.find()) {
            // 获取匹配组
            imgSrc = matcher.group();
            // 获取URL
            imageUrl = matcher.group(1).trim();
            // 获取起始索引
            start = matcher.start();
            end = matcher.end();
            // 增加未索引字符串到缓冲区
            if (lastEndPosition != start) {
                buffer.append(oldImages.subSequence(lastEndPosition, start));
            }
            // 获取图片路径
            if (imageUrl != null) {
            	// 将图片URL添加到集合中
            	imageUrls.add(imageUrl);
                // For chapter id 12 and an image URL whose hashCode is -345, keyStr is 12-345.jpg;
                // a negative hash keeps its minus sign.
                keyStr = currentPage.chapterId + imageUrl.hashCode() + ".jpg";
                //替换为本地图片路径
                imgSrc = imgSrc.replace(imageUrl, new StringBuilder().append("file://").append(filePath).append(keyStr).toString());
            }
            // 增加图片到缓冲区
            buffer.append(imgSrc);
            isBuilded = true;
            lastEndPosition = end;
        }
        // With no match the input is returned unchanged. Otherwise the text after the last match
        // is appended, so for text a, tag, b, the trailing b is kept.
        return isBuilded ? (lastEndPosition < oldImages.length() ?  buffer.append(oldImages.substring(lastEndPosition)).toString() :  buffer.toString()) : oldImages;
    }

    private void loadWithBasePath(BookChapter chapter, final String basePath) {
        loadPage(chapter, basePath);
    }
    /**
     * 处理不同的文件类型
     */
    public void loadByType(BookChapter newBookPage, int fileType) {
        // The base path is the first ref's URL up to and including its last slash, so
        // a/b/page.html gives a/b/. If that lookup throws, the exception is printed and basePath
        // stays null.
        if (newBookPage != null) {
            String basePath = null;
            try {
                basePath = ((ChapterRef) newBookPage.refs.elementAt(0)).url;
                basePath = basePath.substring(0, basePath.lastIndexOf("/") + 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only types 1000, 1999 and 2001 are loaded, all the same way. Any other type is
            // ignored with no callback.
            if (1000 == fileType) {
                this.loadWithBasePath(newBookPage, basePath);
            } else if (1999 == fileType) {
                this.loadWithBasePath(newBookPage, basePath);
            } else if(2001==fileType){
                this.loadWithBasePath(newBookPage, basePath);
            }
        }
    }
    /**
     * 处理封面
     */
    public void loadWithCover(BookChapter chapter, int fileType, boolean hideCover) { 
        if (chapter != null) {
        	try {
        		String basePath = ((ChapterRef) chapter.refs.elementAt(0)).url;
				basePath = basePath.substring(0, basePath.lastIndexOf("/") + 1);
        		String thumbImageUrl = chapter.authorName;
        		
        		if (thumbImageUrl != null && !"".equalsIgnoreCase(thumbImageUrl)) {
        			setCurrentPage(chapter, basePath, 1000);
        			
        			if (batchDownloader == null) {
        				batchDownloader = new ImageDownloadBatch(this);
        			}
					// setCurrentPage has just cleared imageUrls, so this batch holds only the
					// cover URL.
					imageUrls.add(thumbImageUrl);
					batchDownloader.setParams(chapter.chapterId, baseUrl, imageUrls);
					batchDownloader.downloadAll();
					
					//改为本地图片路径
					String keyStr = currentPage.chapterId + thumbImageUrl.hashCode() + ".jpg";
					chapter.authorName = new StringBuilder().append("file://").append(StorageUtils.getImagesDir()).append(keyStr).toString();
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Fires with the chapter's coverUrl whenever the chapter is non-null, even if the
			// cover step threw.
			statusCallback.onDataLoaded(chapter,chapter.coverUrl,0);
        }
    }
    
    /**
     * Loads one chapter in full: resets state, rewrites and downloads its images, then reports the
     * rewritten HTML with status 0.
     */
    public void loadPage(BookChapter chapter, String basePath) {
    	String  content = null;
    	setCurrentPage(chapter, basePath, 1000);
        content = prepareContent();
        statusCallback.onDataLoaded(chapter,content,0);
    }
    
    public void setCurrentPage(BookChapter chapter, String basePath, int handleMode) {
        baseUrl = basePath;
        currentPage = chapter;
        // The chapter's tags list collects local image paths, so it is emptied here before
        // downloadImage refills it.
        currentPage.tags.clear();
        imageUrls.clear();
    }
    /**
     * Builds the same file name as rewriteImageSources: pageId, then the raw URL's hashCode, then
     * .jpg. An existing file is reused without a read. Otherwise the bytes come from baseUrl plus
     * the raw URL and overwrite the file. Each path found or written is appended to the current
     * chapter's tags.
     */
    public void downloadImage(String pageId, String baseUrl, String rawImageName) {
		byte[] mBuffer = null;
		
	    String keyStr = pageId + rawImageName.hashCode();
	    
		File tempFile = new File(StorageUtils.getImagesDir() + keyStr + ".jpg");
	    
		//先判断本地文件是否已经存在
    	if (tempFile.exists()) {
    		currentPage.tags.add(tempFile.getAbsolutePath());
    	}else{
        	FileOutputStream ostream = null;
        	try {
        		// With no loader, or a null read, nothing is written and no tag is added.
        		if (contentLoader == null) {
        			mBuffer = null;
				}else{
					mBuffer = contentLoader.readChapterBytes(baseUrl + rawImageName);
				}
        		
        		if (mBuffer != null) {
        			ostream = new FileOutputStream(tempFile, false);
        			ostream.write(mBuffer);
					ostream.flush();
					
        			//下载成功
        			currentPage.tags.add(tempFile.getAbsolutePath());
				}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	// If writing fails after the stream was opened, the partly written file is
	        	// deleted.
	        	if (ostream != null) {
	        		tempFile.delete();
	        	}
	        } finally {
	            if (ostream != null) {
	                try {
	                	ostream.close();
	                } catch (IOException e) {
	                	e.printStackTrace();
	                }
	            }
	        }
    	}
    }
}
