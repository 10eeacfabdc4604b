/*
 * Receives each downloaded chunk message and stores it in the StreamDownloadHelper's shared
 * fields. A message with arg2 of -1 reports exception code 1 to the player. Otherwise the bundle's
 * bytes, Range and downloadSize replace the helper's buffer and received values. The chunk is
 * written only when its range and length match the request. If the buffer is null after that, the
 * handler either finishes after the last chunk or requests the next range.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class DownloadHandler extends Handler {
    final StreamDownloadHelper streamHelper;

    DownloadHandler(StreamDownloadHelper helper) {
        streamHelper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        // Locks on the static context shared through the helper, so this handling is serialized
        // with any other code that synchronizes on it.
        synchronized (StreamDownloadHelper.context) {
            if (msg.arg2 == -1) {
            	StreamDownloadHelper.player.reportException(1);
            }else{
            
	            Bundle dataSet = msg.getData();
	            streamHelper.buffer = dataSet.getByteArray("bytes");
	            	
	            streamHelper.receivedRange = dataSet.getString("Range");
	            streamHelper.receivedSize = dataSet.getString("downloadSize");
				Logger.error("ListeningBook", "StreamDownloadHelper mReceiveRange= "+streamHelper.receivedRange);
	            	
	            if (streamHelper.unbounded) {
	                if (streamHelper.receivedSize != null) {
	                    // In unbounded mode the server's downloadSize becomes serverSize;
	                    // Long.parseLong throws NumberFormatException on non-numeric text.
	                    streamHelper.serverSize = Long.parseLong(streamHelper.receivedSize);
	                }
	                StreamDownloadHelper.player.setTotalSize(streamHelper.serverSize);
	                // Marks the last chunk when the total size is below the requested end. For
	                // example, serverSize 50000 with endOffset 40960 keeps going, while serverSize
	                // 30000 sets reachedEnd.
	                if (streamHelper.serverSize < streamHelper.endOffset) {
	                    streamHelper.reachedEnd = true;
	                }
	            }

	            // 31: 停止下载
	            if (streamHelper.stopCode != 31) {
	            	
	            	// expectedLength is endOffset - offset + 1, so the whole requested span must
	            	// arrive with the same Range string. A mismatched chunk is not written and
	            	// buffer stays non-null.
	            	if(streamHelper.expectedRange.equals(streamHelper.receivedRange) && streamHelper.expectedLength == streamHelper.buffer.length){
	            		streamHelper.writeChunk();
	            		Logger.error("ListeningBook", "StreamDownloadHelperis rwData");
	            	}else{
	            		Logger.error("ListeningBook", "StreamDownloadHelper not equal");
	            	}

	            }
	            	
	            // writeChunk clears buffer after a successful write, so this step follows each
	            // accepted chunk.
	            if (streamHelper.buffer == null) {
	                if (streamHelper.reachedEnd) {
	                    streamHelper.reachedEnd = false;
	                    // A stop with code 31 at the end resets the byte count and returns without
	                    // reporting completion to the player.
	                    if (streamHelper.stopCode == 31) {
	                        Logger.verbose("ListeningBook", "StreamDownloadHelper.downloadAudioIncrement, stop downloading when download complete");
	                        streamHelper.bytesDownloaded = 0;
	                        return;
	                    }
	                    StreamDownloadHelper.player.onDownloadComplete();
	                    streamHelper.finishDownload();
	                    return;
	                }

	                // The next range starts at nextOffset, which is endOffset + 1. A failed
	                // request marks the helper disconnected.
	                if (!streamHelper.connectNetwork(streamHelper.url, streamHelper.nextOffset, streamHelper.serverSize)) {
	                    streamHelper.connected = false;
	                }
	            }
	                
                
            }
            
            super.handleMessage(msg);
        }

    }
}
