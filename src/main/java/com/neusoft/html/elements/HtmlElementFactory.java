/*
 * Builds parser nodes for the HTML element classes: a static table maps each class's ELEMENT name
 * to its (Tag, String, Attributes) constructor, and elementFromName picks one by lowercased tag
 * name, falling back to the foreign element. The comment, data and text creators build fixed node
 * types. Each node these methods create is reported to the single registered DocumentObserver, if
 * one is set, so an observer registered later misses nodes created before it.
 */
package com.neusoft.html.elements;

import com.neusoft.html.elements.content.semantic.HtmlAnnotation;
import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlHtml;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.elements.presentation.HtmlSpan;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.presentation.HtmlTitle;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Node;
import com.neusoft.html.parser.nodes.TextNode;
import com.neusoft.html.parser.tree.Tag;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class HtmlElementFactory {
	/**
	 * Keyed by ELEMENT string and filled once in the static block.
	 */
	private static final Map IMPL_CLASSES = new HashMap();
	
	private static DocumentObserver mObserver;
	
	public static String TAG = "HtmlElementFactory";
	
	static {
		addClass(ForeignELement.class);
		addClass(HtmlBody.class);
		addClass(HtmlHead.class);
		addClass(HtmlHtml.class);
		addClass(HtmlP.class);
		addClass(HtmlSpan.class);
		addClass(HtmlTitle.class);
		addClass(HtmlImg.class);
	}
	
	
	/**
	 * Reads the public static ELEMENT field reflectively; if the field or the three-argument
	 * constructor is absent, the trace is printed and the class is not registered.
	 */
	private static void addClass(Class elementClass) {
		try {
			String element = (String)elementClass.getField("ELEMENT").get(null);
			IMPL_CLASSES.put(element, elementClass.getConstructor(
					new Class[] { Tag.class, String.class, Attributes.class }));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Comment createComment(String comment, String baseUri) {
		HtmlAnnotation node = new HtmlAnnotation(comment, baseUri);
		
		if(mObserver != null) {
			mObserver.handleComment(node);
		}
		
		return node;
	}
	
	public static HtmlDataNode createDataNode(String data, String baseUri) {
		HtmlDataNode node = new HtmlDataNode(data, baseUri);

		if(mObserver != null) {
			mObserver.handleData(node);
		}
		
		return node;
	}
	
	public static TextNode createTextNode(String text, String baseUrl) {
		HtmlTextNode node = new HtmlTextNode(text, baseUrl);
		
		if(mObserver != null) {
			mObserver.handleTextNode(node);
		}
		
		return node;
	}
	
	public static Node elementFromName(Tag tag, String baseUri, Attributes attributes) {
		Node result = null;
		if(tag != null) {
			// Matching ignores the tag's case because the lowercased name is compared against the
			// registered keys.
			Constructor constructor = 
					(Constructor)IMPL_CLASSES.get(tag.getName().toLowerCase());
			
			if(constructor == null) {
				constructor = (Constructor)IMPL_CLASSES.get(ForeignELement.ELEMENT);
			}
			
			try {
				// If construction throws, the trace is printed, result stays null and no observer
				// call is made.
				result = (Node)constructor.newInstance(new Object[] { tag, baseUri, attributes });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if(mObserver != null && result != null) {
				// HtmlImg is tested first, so an image goes only to handleHtmlImg; anything that
				// is not an image, body or head goes to handleOther.
				if(result instanceof HtmlImg) {
					mObserver.handleHtmlImg((HtmlImg)result);
				} else if(result instanceof HtmlBody) {
					mObserver.handleBody((HtmlBody)result);
				} else if(result instanceof HtmlHead) {
					mObserver.handleHead((HtmlHead)result);
				} else {
					mObserver.handleOther(result);
				}
				
			}
		}
		
		return result;
	}
	
	public static void registDocumentObserver(DocumentObserver observer) {
		// Replaces any earlier observer; passing null stops all notifications.
		mObserver = observer;
	}
	
}
