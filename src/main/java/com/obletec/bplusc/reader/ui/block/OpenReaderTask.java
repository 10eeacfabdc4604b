/*
 * Login callback that opens the block's content in a reader. It picks the reader activity from the
 * content type and fills an intent with the content, book, logo, page and block identifiers taken
 * from the block. When the host is a BookChapterList it starts the activity directly; otherwise it
 * treats the host as a ChapterListCallback, asks it to reload and hands it the intent.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ChapterListCallback;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.renvilia.reader.qljx.R;

class OpenReaderTask extends LoginCallback
{
	final BookChapterListBlock item ;

	OpenReaderTask( BookChapterListBlock item )
	{
		this.item = item ;
	}

    /**
     * @see com.obletec.bplusc.login.LoginCallback#execute()
     */
	@Override
	public void execute()
	{
        //检查网络连接，如果没有网络，提示错误信息
        NetworkStateManager stateManager = NetworkStateManager.getInstance(item.hostContext);
        // Only a long hint is shown when offline; the method still goes on to build and deliver
        // the intent.
        if(!stateManager.isConnected())
        {
        	Toast.makeText(item.hostContext, item.hostContext.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
        }
        
        Intent intent = null;
        // Content type "2" opens ComicReader, brought to the front if an instance is already
        // running. Type "5" opens ListeningBookActivity. Any other value, null included, opens
        // BookReader.
        if(item.contentTypeName != null && item.contentTypeName.equals("2"))
        {
        	intent = new Intent(item.hostContext, ComicReader.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        else if(item.contentTypeName != null && item.contentTypeName.equals("5"))
        {
            intent = new Intent(item.hostContext, ListeningBookActivity.class);
        }
        else
        {
        	intent = new Intent(item.hostContext, BookReader.class);
        }

        intent.putExtra("CONTENT_ID_TAG", item.contentId);
        intent.putExtra("BOOKNAME_TAG", item.bookId);
        intent.putExtra("BIG_LOGO_TAG", item.bigLogo);
        
        // The chapter id is added only in mode 1 and when a presenter exists; in every other case
        // the reader gets no CHAPTER_ID_TAG extra.
        if(item.mode == 1)
        {
            if(item.presenter != null)
            {
                intent.putExtra("CHAPTER_ID_TAG", item.presenter.chapterId);
            }
        }
        
        // The download flag carries the block's showCover value, and the page and block tags carry
        // contentTypeCode and chapterIdParam, in that mapping.
        intent.putExtra("DOWNLOAD_FLAG", item.showCover);
        intent.putExtra("PAGE_ID_TAG", item.contentTypeCode);
        intent.putExtra("BLOCK_ID_TAG", item.chapterIdParam);
        
        // The else branch casts the host context to ChapterListCallback, so any host that is not a
        // BookChapterList has to implement it or a ClassCastException follows; reload is called
        // before handleResult.
        if(item.hostContext instanceof BookChapterList)
        {
        	item.hostContext.startActivity(intent);
        }
        else
        {
        	((ChapterListCallback)item.hostContext).reload();
        	((ChapterListCallback)item.hostContext).handleResult(intent);
        }
    }
}
