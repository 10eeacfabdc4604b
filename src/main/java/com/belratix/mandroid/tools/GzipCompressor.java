/*
 * Reads text from a stream in the given charset, encodes it again with the same charset, and gzips
 * it into an in-memory buffer that is returned.
 */
package com.belratix.mandroid.tools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {
	public static ByteArrayOutputStream compress(InputStream inputStream,String charset){  
		BufferedReader in = null;
		ByteArrayOutputStream bis  = null;
	    BufferedOutputStream out = null;
	    try {
	    	in = new BufferedReader(new InputStreamReader(inputStream, charset)); 
	    	bis = new ByteArrayOutputStream();
	        out = new BufferedOutputStream(new GZIPOutputStream(bis));
	        int ch ;  
	        while( (ch = in.read()) != -1) {  
	            String s = String.valueOf((char) ch);
	            // A high surrogate is joined with the next char, so a supplementary code point is
	            // encoded as one unit rather than as two lone halves.
	            if (Character.isHighSurrogate((char) ch)) {
	                int low = in.read();
	                if (low != -1) {
	                    s += (char) low;
	                }
	            }
	            out.write(s.getBytes(charset));  
	        }  
	        in.close();  
	        // Closing writes the end of the gzip stream into bis. If a Throwable is caught,
	        // nothing is closed and the caller gets null or a partly written buffer.
	        out.close();  
	    } catch (Throwable t) {
	    	DebugLog.log(t.toString()+"GZip异常");
	    }
		return bis;
	}
}
