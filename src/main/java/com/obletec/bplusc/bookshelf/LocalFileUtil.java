/*
 * Static helpers for local book files: name and extension parsing, size formatting, SD card state,
 * and adding or removing a file's record in DownloadDatabase. Most helpers return an empty string,
 * false, 0 or "0.00K" when the file is null or missing.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.localbook.PageDataProvider;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.text.DecimalFormat;

public class LocalFileUtil
{
  /**
   * Strips text from the last dot onward, so "a.b.txt" becomes "a.b"; a directory keeps its full
   * name, and a null or missing file gives "".
   */
  public static String getFileNameWithoutExtension(File file)
  {
    String fileName = "";
    
    if(file != null && file.exists())
    {
      fileName = file.getName().toString();
      if(!file.isDirectory() && fileName.lastIndexOf(".") >= 0)
      {
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
      }
    }
    
    return fileName;   
  }
  
  /**
   * Works on the string alone; with no dot, lastIndexOf gives -1, so the whole path is returned in
   * lowercase, e.g. "/x/README" gives "/x/readme".
   */
  public static String getExtension(String filepath)
  {
    return StringUtils.isEmpty(filepath)?
        "":
          filepath.substring(filepath.lastIndexOf(".")+1,filepath.length()).toLowerCase();
  }
  
  /**
   * Both arguments are ignored; a fixed short toast is shown using the activity instance from
   * LocalMainActivity.
   */
  public static void showPdfUnsupportedToast(String path, int filetype)
  {
      Toast.makeText(LocalMainActivity.getInstance(), "PDF插件正在开发中......", Toast.LENGTH_SHORT).show();
  }

  public static boolean isSdCardMounted()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
  
  /**
   * Records the file as a finished download, keyed by its absolute path. The name comes without
   * the extension and the size is in bytes as a string. Returns true only when the insert
   * completes without throwing.
   */
  public static boolean saveFileToDatabase(File file, Context context)
  {
    boolean result = false;
    if(file != null && file.exists())
    {
      try 
      {
        DownloadTask task = new DownloadTask();
        task.name = getFileNameWithoutExtension(file);
        task.contentName = task.name;
        task.size = String.valueOf(file.length());        
        task.path = getFilePath(file);
        // The record is stored with the finished download state, so the file counts as already
        // downloaded.
        task.type = DownloadState.DOWNLOAD_FINISH.ordinal();
        task.contentType = getFileExtension(file);
        task.imagePath = PageDataProvider.getFileType(task.path);
        Logger.debug("LocalFileUtil", "cover image path="+task.imagePath);
        DownloadDatabase database = new DownloadDatabase(context);
        database.insertDownload(task);
        result = true;
      } 
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    return result;
  }
  
  public static String getFilePath(File file)
  {
    return file != null && file.exists() ? file.getAbsolutePath() : "";
  }
  
  /**
   * Deletes every record whose path equals the file's absolute path. Returns true whenever the
   * file exists, even if no row matched.
   */
  public static boolean deleteFileFromDatabase(File file, Context context)
  {
    boolean result = false;
    if(file != null && file.exists())
    {
      String selection = "path=?";
      String[] selectionArgs = new String[] { getFilePath(file) };
      DownloadDatabase database = new DownloadDatabase(context);
      database.deleteDownloads(selection, selectionArgs);
      result = true;
    }     
    
    return result;
  }
  
  /**
   * Exact, case-sensitive match, so it expects the lowercase form that getExtension or
   * getFileExtension produces.
   */
  public static boolean isSupportedBookFormat(String fileExtension)
  {
    if("txt".equals(fileExtension) || "epub".equals(fileExtension) || "umd".equals(fileExtension))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Only files give an extension; with no dot the whole name comes back in lowercase, e.g.
   * "README" gives "readme".
   */
  public static String getFileExtension(File file)
  {
    String fileExtension = "";
    if (file != null && file.exists() && !(file.isDirectory()))
    {
      String fileName = file.getName();
      fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
    }
    
    return fileExtension;
  }
  
  public static boolean isSupportedBook(File file)
  {
    if (file != null && file.exists())
    {
      String fileExtension = getFileExtension(file);
      
      if ("txt".equals(fileExtension) || "epub".equals(fileExtension) || "umd".equals(fileExtension))
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Counts files and folders directly inside the directory, not recursively; listFiles returns
   * null for a file or an unreadable path, which gives 0.
   */
  public static int countChildFiles(File directory)
  {
    int count = 0;
    if(directory != null && directory.listFiles() != null)
    {
      count = directory.listFiles().length;
    }
    
    return count;
  }
  
  /**
   * Units are powers of 1024 with two decimals: 1536 bytes gives "1.50K" and 3145728 bytes gives
   * "3.00M"; anything under 1 MiB, including 0 bytes, stays in K.
   */
  public static String formatFileSize(File file)
  {
    String sizeString = "0.00K";
    if(file != null && file.exists())
    {
      DecimalFormat df = new DecimalFormat("0.00");
      long fileSize = file.length();
      if(fileSize < 1024 * 1024)
      {
        sizeString = df.format((double)fileSize/1024) + "K";
      }
      else if(fileSize < 1024 * 1024 * 1024)
      {
        sizeString = df.format((double)fileSize/(1024 * 1024)) + "M";
      }
      else
      {
        sizeString = df.format((double)fileSize/(1024 * 1024 * 1024)) + "G";
      }
    }
    
    return sizeString;
  }
}
