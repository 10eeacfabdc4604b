/*
 * Turns a click on a chapter checkbox into a fresh ChapterInfo built from the block's fields. A
 * checked box reports it to the block's listener as added, and an unchecked one reports it as
 * removed, so the download selection follows the box.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.reader.ChapterInfo;
import com.obletec.bplusc.reader.DownloadStatus;
import com.obletec.bplusc.util.Logger;

class ChapterCheckListener implements View.OnClickListener
{
	final BookChapterListBlock item ;

	ChapterCheckListener( BookChapterListBlock item)
	{
		this.item = item;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		boolean isCheck = ((CheckBox) v).isChecked();
		// The tag is the row position set by BlockAdapter; it must be an Integer, or this cast and
		// unboxing throw.
		int pos = (Integer) ((CheckBox) v).getTag();
	
		ChapterInfo chapter = new ChapterInfo();
		
		chapter.setFileSize(item.presenter.fileSize);// 章节文件大小
	
		// Each reported chapter starts as not downloaded, with STATUS_NONE and empty file path and
		// remark, whether it is being added or removed.
		chapter.setDownloadState(1);// 章节下载状态
		chapter.setDownloaded(false);
		chapter.setAuthorName(item.authorName);
		chapter.setBigLogoUrl(item.bigLogo);
		chapter.setChapterId(item.chapterId);
		// A charge mode that is null, empty or the literal text "null" falls back to "0".
		if(item.chargeMode!=null&&!"".equals(item.chargeMode)&&!"null".equalsIgnoreCase(item.chargeMode))
		{
			chapter.setChargeMode(item.chargeMode);
		}
		else
		{
			chapter.setChargeMode("0");
		}
		chapter.setContentId(item.contentId);
		chapter.setBookName(item.bookId);
		chapter.setChapterName(item.chapterName);
		chapter.setFilePath("");
		chapter.setRemark("");
	
		chapter.setStatus(DownloadStatus.STATUS_NONE);
		Logger.info("zc", "lastestUpdate....353....isChecked="+isCheck);
		if(isCheck)
		{
			// 设置选中状态
			item.listener.onDownloadAdded(chapter);
		}
		else
		{
			// 取消选中状态
			item.listener.onDownloadRemoved(chapter);
		}
	}
}
