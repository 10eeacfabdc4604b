/*
 * Opens the reader that matches the type of the tapped history item. It reads the ItemInfo at the
 * tapped position from the controller's adapter and parses the chapter number. It then starts
 * ComicReader for type "2", MagazineReader for "3", ListeningBookActivity for "5", and BookReader
 * for anything else, null included. Each intent carries the same content, chapter, name, logo and
 * recently-read extras, plus the controller's emptyContentId and unsetId as page and block ids.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.ItemInfo;

/** 阅读历史 列表项点击事件响应类 */
class RecentlyReadItemClickListener implements AdapterView.OnItemClickListener{
	final RecentlyReadMoreView controller;
	RecentlyReadItemClickListener(RecentlyReadMoreView controller){
		this.controller = controller;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemInfo item = (ItemInfo)controller.adapter.getItem(position);
		Logger.error("RecentlyReadMore", "BookMark id: " + item.bookId);
		// Fields are reused as they stand: chapterId holds the content id, coverTitle the chapter
		// id, source the chapter number, authorName the book name and version the type; publisher
		// and isbn become the small and big logos.
		String contentId = item.chapterId;
		String chapterId = item.coverTitle;
		String chapterNum = item.source;
		int chapterNumTemp = 0;
		// A missing or non-numeric chapter number leaves 0. For example, "12" gives 12 and "abc"
		// gives 0.
		try {
			chapterNumTemp = Integer.parseInt(chapterNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String bookName = item.authorName;
		String bookType = item.version;
		
		if (bookType == null) {
			bookType = "1";// 未知类型按书籍处理，type=2为漫画
        }
		if(bookType.equals("2")){
			Intent intent = new Intent(controller.mParent, ComicReader.class);
			// Only the comic launch sets REORDER_TO_FRONT, so a ComicReader already in the task is
			// brought forward instead of stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("CHAPTER_NUM_TAG", chapterNumTemp);
			intent.putExtra("BOOKNAME_TAG", bookName);
			
			intent.putExtra("SMALL_LOGO_TAG", item.publisher);
			intent.putExtra("BIG_LOGO_TAG", item.isbn);	
			
			intent.putExtra("RECENTLYREAD_FLAG", true);
			intent.putExtra("PAGE_ID_TAG", controller.emptyContentId);
			intent.putExtra("BLOCK_ID_TAG", controller.unsetId); 
			
            controller.mParent.startActivity(intent);
			
		}else if(bookType.equals("3")){
			Intent intent = new Intent(controller.mParent, MagazineReader.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("CHAPTER_NUM_TAG", chapterNumTemp);
			intent.putExtra("BOOKNAME_TAG", bookName);
			
			intent.putExtra("SMALL_LOGO_TAG", item.publisher);
			intent.putExtra("BIG_LOGO_TAG", item.isbn);						
			
			intent.putExtra("RECENTLYREAD_FLAG", true);
			intent.putExtra("PAGE_ID_TAG", controller.emptyContentId);
			intent.putExtra("BLOCK_ID_TAG", controller.unsetId);
			
            controller.mParent.startActivity(intent);
        }else if(bookType.equals("5")){
			Intent intent = new Intent(controller.mParent, ListeningBookActivity.class);
			// getChapterDesc returns an empty string when no downloaded row matches, so
			// BOOK_DESC_TAG is added only when a non-empty description is found.
			String chapterDesc = RecentlyReadNotifications.getChapterDesc(controller.mParent, contentId, chapterId, bookType);
			if(chapterDesc!=null&&!chapterDesc.equals(""))
			   intent.putExtra("BOOK_DESC_TAG", chapterDesc);									
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("CHAPTER_NUM_TAG", chapterNumTemp);
			intent.putExtra("BOOKNAME_TAG", bookName);
			            
			intent.putExtra("SMALL_LOGO_TAG", item.publisher);
			intent.putExtra("BIG_LOGO_TAG", item.isbn);	            
			
			intent.putExtra("RECENTLYREAD_FLAG", true);
			intent.putExtra("PAGE_ID_TAG", controller.emptyContentId);
			intent.putExtra("BLOCK_ID_TAG", controller.unsetId); 
            controller.mParent.startActivity(intent);
		}else{
			Intent intent = new Intent(controller.mParent, BookReader.class);
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("CHAPTER_NUM_TAG", chapterNumTemp);
			intent.putExtra("BOOKNAME_TAG", bookName);
			
			intent.putExtra("SMALL_LOGO_TAG", item.publisher);
			intent.putExtra("BIG_LOGO_TAG", item.isbn);						
			
			intent.putExtra("RECENTLYREAD_FLAG", true);
			intent.putExtra("PAGE_ID_TAG", controller.emptyContentId);
			intent.putExtra("BLOCK_ID_TAG", controller.unsetId);
			
            controller.mParent.startActivity(intent);
		}
		
	}
	
}
