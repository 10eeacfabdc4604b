/*
 * Builds and posts download notifications and provides helpers to show or cancel notifications by
 * id. Both show methods record the task id, map the DownloadState given by index to a status
 * string, and toggle the global downloading flag on start and finish. Each then posts an
 * auto-cancel notification whose id and PendingIntent request code are the NotificationType
 * ordinal. Generic downloads open PluginManagement when tapped. Book downloads open SMS_wakeup
 * with extras from createDownloadIntent. getChapterDesc reads a chapter description from the
 * download provider.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.obletec.bplusc.database.DownloadContract;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.plugin.PluginManagement;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.renvilia.reader.qljx.R;

/**
 * 下载时，显示Notification
 */
public class RecentlyReadNotifications {
	
	/**
	 * Holds the task's numeric id as a string, not its contentId. Each show call overwrites it.
	 */
	public static String lastContentId;
    /**
     * 全局共用的NotificationManager
     */
    private static NotificationManager notificationManager;
    
	/**
	 * Builds the SMS_wakeup intent for a book download. Only a DOWNLOAD_FINISH action adds the
	 * content extras, chosen by content type. Every action gets the jump flag.
	 */
	private static Intent createDownloadIntent(Context context,int action,DownloadTask task)
	{
		Intent indentIntent = new Intent(context,SMS_wakeup.class);
		
		// contentType must parse as an integer; otherwise Integer.valueOf throws
		// NumberFormatException.
		int contentType = Integer.valueOf(task.contentType );
		String contentId  = task.contentId;
		String bookName = task.contentName;
    	String path = task.path;
    	String chapterId = task.chapterId;
    	String chapterName = task.chapterName;
    	String chapterNum =  String.valueOf(task.page);
    		
    		if(action == DownloadState.DOWNLOAD_FINISH.ordinal()){	//下载完成
    		
    		indentIntent.putExtra("is_download_finish",true);
    		indentIntent.putExtra("is_from_notification",true);
			switch(contentType)
			{
			case 1:		//book
				indentIntent.putExtra("notification_contentType",1);
				indentIntent.putExtra("CONTENT_ID_TAG", contentId);
				indentIntent.putExtra("BOOKNAME_TAG", bookName);
				indentIntent.putExtra("PATH", path);
				indentIntent.putExtra("CHAPTER_ID_TAG", chapterId);
				indentIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				indentIntent.putExtra("DOWNLOAD_FLAG", true);
				indentIntent.putExtra("BIG_LOGO_TAG", task.imageUri);
				indentIntent.putExtra("COME_FROM_OFFLINE", true);
				break;
			case 2:		//comic
			// Types 2 and 6 both report notification_contentType 2 and use the cover image instead
			// of imageUri.
			case 6:		//comic
				indentIntent.putExtra("notification_contentType",2);
				indentIntent.putExtra("BOOKNAME_TAG", bookName);
				indentIntent.putExtra("CONTENT_ID_TAG", contentId);
				indentIntent.putExtra("CHAPTER_ID_TAG", chapterId);
				indentIntent.putExtra("CHAPTER_NAME_TAG", chapterName);
				indentIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				indentIntent.putExtra("DOWNLOAD_FLAG", true);
				indentIntent.putExtra("BIG_LOGO_TAG", task.coverImage);
				indentIntent.putExtra("COME_FROM_OFFLINE", true);
				indentIntent.putExtra("NotifyFlag", true);
				break;
			case 3:		//mag
				indentIntent.putExtra("notification_contentType",3);
				indentIntent.putExtra("CONTENT_ID_TAG", contentId);
				indentIntent.putExtra("BOOKNAME_TAG", bookName);
				indentIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				indentIntent.putExtra("DOWNLOAD_FLAG", true);
				indentIntent.putExtra("BIG_LOGO_TAG", task.coverImage);
				indentIntent.putExtra("COME_FROM_OFFLINE", true);
				break;
			case 5:		//listening book
				indentIntent.putExtra("notification_contentType",5);
				indentIntent.putExtra("CONTENT_ID_TAG", contentId);
				indentIntent.putExtra("CHAPTER_ID_TAG", chapterId);
				indentIntent.putExtra("CHAPTER_NAME_TAG", chapterName);
				indentIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				indentIntent.putExtra("BOOKNAME_TAG", bookName);
				indentIntent.putExtra("DOWNLOAD_FLAG", true);
				indentIntent.putExtra("BIG_LOGO_TAG", task.imageUri);
				indentIntent.putExtra("COME_FROM_OFFLINE", true);
				String desc = getChapterDesc(context,contentId,chapterId,task.contentType);
				indentIntent.putExtra("BOOK_DESC_TAG", desc);
				break;
			// Type 7 has no break and falls into the empty default, so it only adds the path and
			// book name.
			case 7:		//newspaper
				indentIntent.putExtra("PATH", path);
				indentIntent.putExtra("BOOKNAME_TAG", bookName);
			default:
				break;
			}
    	}

    	// Set for every action, not only finish: newspapers (type 7) get jump_newspaper and all
    	// other types get jump_loading.
    	if(contentType == 7 ){	//newspaper
			indentIntent.putExtra("jump_newspaper",true);
		}else{
			indentIntent.putExtra("jump_loading",true);	
		}
    	// SINGLE_TOP lets an SMS_wakeup already at the top of the stack receive the intent instead
    	// of being recreated.
    	indentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	return indentIntent;
	}
	
	 /**
     * 统一显示Notification.
     */
    public synchronized static void notifyNotification(Notification notification,Context context, int notificationId) {
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
    
    /**
     * Removes every notification this app has posted.
     */
    public synchronized static void cancelAllNotifications(Context context){
    	 NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                 Context.NOTIFICATION_SERVICE);
    	 notificationManager.cancelAll();
    }
    
    /**
     * 取消显示Notification.
     */
    public synchronized static void cancelNotification(Context context, int notificationId) {
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
	
	 /**
	  * Shows a notification for a generic download task. The text is a prefix from contentId, a
	  * string resource whose id is parsed from contentName, and the status.
	  */
	 public synchronized static void showDownloadNotification(Context context, DownloadTask task,
	            int action,
	            NotificationType what) {
	        
            lastContentId = Integer.toString(task.id);

            //新的Notification
            String downloadInfo = null;
            // action is used as an index into DownloadState values, so an out-of-range value
            // throws ArrayIndexOutOfBoundsException.
            DownloadState downloadAction = DownloadState.values()[action];
            switch (downloadAction) {
            case DOWNLOAD_FINISH:
                downloadInfo = context.getString(R.string.downloaded);
                DownloadContentController.setDownloading(false);
            break;
            case DOWNLOAD_STARTING:
                downloadInfo = context.getString(R.string.downloading);
                DownloadContentController.setDownloading(true);
            break;
            case DOWNLOAD_FAIL:
                downloadInfo = context.getString(R.string.network_error_hint);
            break;
            case DOWNLOAD_WAIT:
                downloadInfo = context.getString(R.string.downloading_status_waiting);
                break;
            case DOWNLOAD_PAUSE:
                downloadInfo = context.getString(R.string.download_stop);
                break;
            default:
                break;
            }
            
            Intent intent = new Intent(context, PluginManagement.class);
            // One request code and notification id per NotificationType, together with
            // FLAG_UPDATE_CURRENT, means a later call for the same type replaces the earlier
            // notification and its intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, what.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            StringBuffer contentText = new StringBuffer();
            // contentId must have at least two characters. Its first two are parsed as an int:
            // "01…" uses the skin_manage_title string, "03…" uses fonts_manage_title, and any
            // other value keeps the two raw characters.
            String contentString = task.contentId.substring(0, 2);
            if(contentString == null || "".equals(contentString)){
            }else {
            	switch(Integer.parseInt(contentString)){
            	case 1:
            		contentString = context.getString(R.string.skin_manage_title);
            		break;
            	case 3:
            		contentString = context.getString(R.string.fonts_manage_title);
            	}
            }
            contentText.append(contentString).append("  ").append(context.getString(Integer.parseInt(task.contentName))).append("  ").append(downloadInfo);//根据contentId(即task.title)区分字体和皮肤
            Notification downloadNotification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.cmcc_mainmenu_mobilereader_download)
                    .setTicker(contentText.toString()).setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getString(R.string.notification_download))
                    .setContentText(contentText.toString()).setContentIntent(pendingIntent).build();
            // Assignment replaces any other flags; FLAG_AUTO_CANCEL removes the notification once
            // it is tapped.
            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            notifyNotification(downloadNotification,context,what.ordinal());
	    }
	    /**
	     * Same status handling as showDownloadNotification, but the text is the book name in 《》
	     * after stripParentheses, and tapping opens the intent from createDownloadIntent.
	     */
	    public synchronized static void showBookDownloadNotification(Context context, DownloadTask task, int action, NotificationType what) {

            lastContentId = Integer.toString(task.id);

            //新的Notification
            String downloadInfo = null;
            DownloadState downloadAction = DownloadState.values()[action];
            switch (downloadAction) {
            case DOWNLOAD_FINISH:
                downloadInfo = context.getString(R.string.downloaded);
                DownloadContentController.setDownloading(false);
            break;
            case DOWNLOAD_STARTING:
                downloadInfo = context.getString(R.string.downloading);
                DownloadContentController.setDownloading(true);
            break;
            case DOWNLOAD_FAIL:
                downloadInfo = context.getString(R.string.network_error_hint);
            break;
            case DOWNLOAD_WAIT:
                downloadInfo = context.getString(R.string.downloading_status_waiting);
                break;
            case DOWNLOAD_PAUSE:
                downloadInfo = context.getString(R.string.download_stop);
                break;
            default:
                break;
            }
            
            
            Intent intent = createDownloadIntent(context, action, task);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, what.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


            StringBuffer contentText = new StringBuffer();
            contentText.append("《").append(StringUtils.stripParentheses(task.name).trim()).append("》");

            contentText.append(" ").append(downloadInfo);

            Notification downloadNotification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.cmcc_mainmenu_mobilereader_download)
                    .setTicker(contentText.toString()).setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getString(R.string.notification_download))
                    .setContentText(contentText.toString()).setContentIntent(pendingIntent).build();

            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            notifyNotification(downloadNotification,context,what.ordinal());
	    }
		/**
		 * 根据书籍的contentId和chapterId，获得对应章节的简介
		 * 
		 * @param bookId		书籍的contentId
		 * @param chapterId	书籍的chapterId
		 */
		public static String getChapterDesc(Context context,String bookId,String chapterId,String contentType){
			String bookDesc = "";
			Cursor cursor = null;
			cursor = context.getContentResolver().query(DownloadContract.DOWNLOAD_URI, new String[] { "desc" }, "content_id=? and chapter_id=? and content_type=?", new String[] { String.valueOf(bookId), String.valueOf(chapterId), String.valueOf(contentType) }, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					bookDesc = cursor.getString(cursor.getColumnIndex("desc"));
				}
				cursor.close();
			}
			return bookDesc;
		}

}
