/*
 * Sends a byte array to a URL as one multipart POST over HTTP/1.1. The bytes go in a single part
 * named "zipbehs" with the file name "zipdata.gz". A new client is created on each call, and its
 * connection manager is shut down in finally whatever the outcome. The method returns false only
 * when an exception is caught, and true otherwise.
 */
package com.belratix.mandroid.tools;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class FileUploader {
	public static boolean upload(String urlStr,byte[] data){
		DebugLog.log("--------------------PostFile prepare...");
        DefaultHttpClient httpclient = null;
           try {
       	   HttpResponse response = null;
           httpclient = new DefaultHttpClient();
           httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
           HttpPost req = new HttpPost(urlStr);

           MultipartEntity reqEntity = new MultipartEntity(
                   HttpMultipartMode.BROWSER_COMPATIBLE);
           ByteArrayBody filedata = new ByteArrayBody(data,
                   "zipdata.gz");
           reqEntity.addPart("zipbehs", filedata);

           req.setEntity(reqEntity);
           DebugLog.log("executing request " +  req.getRequestLine());
           response = httpclient.execute(req);

           HttpEntity res = response.getEntity();

           // The body is read into a string only for the debug log. consumeContent then releases
           // whatever remains of the entity.
           if (res != null) {
          	 DebugLog.log("request result:" + EntityUtils.toString(res));
           }
           if (res != null) {
               res.consumeContent();
           }
           } catch (Exception e1) {
          	 DebugLog.logError("doPostFile req error:", e1);
          	 return false;
           }finally{
           	// A failure here is only logged and does not change the returned value. This includes
           	// the case where the client was never created.
           	try {
           		httpclient.getConnectionManager().shutdown();
				} catch (Exception e2) {
					DebugLog.logError("doPostFile req error:", e2);
				}
           }
           return true;
    }
}
