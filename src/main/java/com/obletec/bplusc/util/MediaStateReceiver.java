/*
 * Reacts to the storage media broadcasts registered by StorageUtils. When the card is lost or
 * shared, it moves the saved store position from the SD card to the phone and tells whichever
 * reader is open. The comic reader is served first, and the magazine reader is told only when no
 * comic reader instance exists. The receiver reads and clears StorageUtils.pendingRestore, and it
 * reloads preferences only when StorageUtils.context has been set.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.settings.SettingCustomer;

final class MediaStateReceiver extends BroadcastReceiver{
   @Override
   public void onReceive(Context context2,Intent intent){
   	  Logger.error("PhysicalStorage", "enter onReceive action="+intent.getAction());
   	  String action = intent.getAction();
      // Bad removal: StorageUtils.handleSdcardChange runs first, then the position is switched to
      // phone if it still reads sdcard; load2 reloads preferences from the shared context before
      // the write.
      if(action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)){
      	//SD卡被非正常移除时的处理
          StorageUtils.handleSdcardChange();
    	  if(ReaderPreferences.getStorePosition().equals("sdcard") && StorageUtils.context != null){
    		  ReaderPreferences.load2(StorageUtils.context);
    		  ReaderPreferences.setStorePosition("phone");
              ReaderPreferences.commit();
    	  }
          if(ComicReader.getInstance() != null){
              ComicReader.getInstance().checkSdcardUnmounted();
          }else if(MagazineReader.getInstance() != null){
        	  MagazineReader.getInstance().onSdcardUnmounted();
          }
      }else if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
    	  if(ComicReader.getInstance() != null){
            	ComicReader.getInstance().reloadFromIntent();
                ComicReader.getInstance().setNeedReload(false);
          }else if(MagazineReader.getInstance() != null){
        	  MagazineReader.getInstance().reloadIfNeeded();
              MagazineReader.getInstance().setNeedReload(false);
          }
      }else if(action.equals(Intent.ACTION_MEDIA_SHARED)){
    	  if(ReaderPreferences.getStorePosition().equals("sdcard") && StorageUtils.context != null){
    		  ReaderPreferences.load2(StorageUtils.context);
    		  ReaderPreferences.setStorePosition("phone");
              ReaderPreferences.commit();
    	  }
    	  if(SettingCustomer.getInstance() != null){
    		  Toast.makeText(SettingCustomer.getInstance(), "存储卡忙，存储位置为手机", Toast.LENGTH_LONG).show();
    	  }
    	  if(ComicReader.getInstance() != null){
              ComicReader.getInstance().markSdcardEjected();
              if(StorageUtils.pendingRestore){
            	  ComicReader.getInstance().onSdcardMounted();
            	  ComicReader.getInstance().setNeedReload(true);
            	  StorageUtils.pendingRestore = false;
              }
          }else if(MagazineReader.getInstance() != null){
              MagazineReader.getInstance().markRestoreOnMount();
              if(StorageUtils.pendingRestore){
            	  MagazineReader.getInstance().onSdcardMounted();
            	  MagazineReader.getInstance().setNeedReload(true);
            	  StorageUtils.pendingRestore = false;
              }
          }
      }
      
   }
}
