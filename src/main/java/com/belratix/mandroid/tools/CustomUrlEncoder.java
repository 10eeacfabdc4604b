package com.belratix.mandroid.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义URL编码类
 *
 */
public class CustomUrlEncoder {

	private static Map cache = new ConcurrentHashMap();
	
	/**
	 * 字典表 
	 */
	private static final char[] alphabet = "-wuiIOasdjerDfghyptETomYU8PJ_KHklzFGcv.bnW2Q6ZV37AqxSBL4NM*1X5C9R0".toCharArray();
	
	/**
	 * 初始化变量
	 */
	static{
		// The cache and alphabet fields come earlier in textual order, so both are assigned before
		// initCache fills the cache.
		initCache();
	}

	 /**
	  * URL编码为Utf-8格式，编码后再变换字母顺序进行二次编码  
	  * 1. 预先以URLEncoder编码  
	  * 2. 除"%"和"+"外，每个字符按其在字典中的位置移动33位后替换  
	  * （位置大于等于33则减33，否则加33）  
	  * @param url  原始URL
	  * @return 编码后
	  */
	 public static String encode(String url) throws UnsupportedEncodingException{   
	     if(url == null){   
	         throw new NullPointerException();   
	     }   
	     if(url.equals("")){   
	         return "";   
	     }   
	    
	     String str ="";
		try {
			str = URLEncoder.encode(url, "UTF-8");
			 StringBuilder strBuilder = new StringBuilder();    
		     Iterator chars = charIterator(str);   
		     
		     String c;   
		     while(chars.hasNext()){   
		         c = (String)chars.next();   
		         // Only the '%' sign itself is kept. The two hex digits after it go to the else
		         // branch and are remapped, as are the letters, digits and other characters that
		         // URLEncoder leaves.
		         if(c.equals("%")) {  
		             strBuilder.append(c);
		         }else if(c.equals("+")) {
		             strBuilder.append(c);
		         }else{
		        	 strBuilder.append(mapChar(c));  
		         }
		     }   
		    return strBuilder.toString();   
		} catch (UnsupportedEncodingException e) {
			throw e;
		} 
	 }   
	    
	 /**
	  * 将多个字符串分别编码后以逗号连接
	  * @param strings 字符对象数组
	  * @return 编码后
	  */
	 public static String encodeAll(String ... strings) throws UnsupportedEncodingException{   
	     if(strings == null || strings.length == 0){   
	         return "";   
	     }   
	        
	     String ret = "";   
	    
	     StringBuilder strBuilder = new StringBuilder();   
	     for(String str : strings){   
	         if(str == null){
	        	 str = "";   
	         }
		     // A comma goes before every part, and the first one is cut off below. So ("a", null)
		     // gives encode("a") followed by a trailing comma, because null becomes "" and encode
		     // returns "" for it.
		     strBuilder.append(",");   
		     strBuilder.append(encode(str));  
	     }   
	     ret = strBuilder.toString(); 
	     ret = ret.substring(1);
	     return ret;   
	 }   
	    
	 /**
	  * 初始化字符索引表
	  */
	 private static void initCache(){   
	     for(int idx = 0 ; idx < alphabet.length ; idx ++){   
	          String s = alphabet[idx] + "";   
	          cache.put(s, new CharIndex(s, idx));   
	     }   
	 }   
	    
	 /**
	  * 获取字符迭代器对象
	  * @param str 原始字符串
	  * @return 字符迭代对象
	  */
	 private static Iterator charIterator(String str){   
	    char[] chars = str.toCharArray();   
	    final int length = chars.length;   
	    CharIterator charIterator = new CharIterator(length, chars);   
	    return charIterator;   
	 }   
	    
	 /**
	  * 字符映射处理
	  * @param originalString 原始字符串
	  * @return字符映射处理后返回数据
	  */
	 static char mapChar(String originalString) {   
	     // For example, index 0 becomes 33 and index 40 becomes 7. The argument must be a single
	     // character from the alphabet to have a cache entry.
	     final CharIndex charIndex = (CharIndex)cache.get(originalString);   
	     int data = charIndex.index;   
	     if(data >= 33){   
	         data -= 33;   
	     }else{
	         data += 33;
	     }   
	     return alphabet[data];   
	 }   
	    
	}
