/*
 * Holds the outcome of parsing one HTML chapter and acts as the parser's DocumentObserver. Each
 * non-null image callback gets a content length from HtmlViewer.caculateImgLength, is stamped with
 * it and is appended to mImageList; each text node is stamped with its character count; the other
 * callbacks do nothing. clear first tears down the body's layout tree and the Document, then
 * empties and nulls both lists. After clear, handleHtmlImg must not be called, since mImageList is
 * null by then.
 */
package com.neusoft.html;

import com.neusoft.html.elements.DocumentObserver;
import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML 文档解析结果
 */
public class HtmlDocumentRsp implements DocumentObserver {
	/**
	 * 图片元素列表
	 */
	public List mImageList = new ArrayList();
	
	public List mParagrahpList = new ArrayList();

	public int mContentLength;

	/**
	 * Html 文档对象
	 */
	public Document mDocument;
	/**
	 * 文档开始元素
	 */
	public Element mHtmlElement;
	/**
	 * 内容开始元素
	 */
	public Element mBodyElement;
	
	public LayoutableNode mBodyElementf;
	
	/**
	 * 章节Id
	 */
	private String mChapterId = null;

	public HtmlDocumentRsp(String chapterId) {
		mChapterId = chapterId;
	}

	public void setChapterId(String chapterId) {
		mChapterId = chapterId;
	}

	public String getChapterId() {
		return mChapterId;
	}
	
	/**
	 * Post-order teardown: each child is cleared recursively before the child list is emptied and
	 * the node itself is cleared. Every entry returned by getChildrenToDraw is cast to
	 * LayoutableNode, so any other type there throws ClassCastException.
	 */
	private void clearLayoutableNode(LayoutableNode node){
		List children = node.getChildrenToDraw();
		if(children != null){
			for(Object child : children){
				clearLayoutableNode((LayoutableNode)child);
			}
			children.clear();
		}
		node.clear();
	}
	
	/**
	 * Document data goes first, then the lists; the null checks let clear run more than once
	 * without failing.
	 */
	public void clear(){
		clearDocumentData();
		if (mImageList != null) {
			mImageList.clear();
			mImageList = null;
		}
		if (mParagrahpList != null) {
			mParagrahpList.clear();
			mParagrahpList = null;
		}
	}
	
	/**
	 * Synchronized on this instance; mBodyElement is cast to LayoutableNode, so the body element
	 * must implement it. Both fields are nulled so a second call skips them.
	 */
	public synchronized void clearDocumentData(){
		if(mBodyElement != null){
			clearLayoutableNode((LayoutableNode)mBodyElement);
			mBodyElement = null;
		}
		if(mDocument != null){
			mDocument.clear();
			mDocument = null;
		}
	}

	/**
	 * @see {@link DocumentObserver#handleHead(HtmlHead)}
	 */
	@Override
	public void handleHead(HtmlHead head) {
		
	}

	/**
	 * @see {@link DocumentObserver#handleBody(HtmlBody)}
	 */
	@Override
	public void handleBody(HtmlBody body) {
		
	}

	/**
	 * @see {@link DocumentObserver#handleHtmlImg(HtmlImg)}
	 */
	@Override
	public void handleHtmlImg(HtmlImg img) {
		if (img != null) {
			// 计算图片长度
			int length = HtmlViewer.caculateImgLength(img);
			
			// The length is stored on the element before it is listed, so every entry in
			// mImageList already carries its length.
			img.setContentLength(length);
			mImageList.add(img);
		}
	}

	/**
	 * @see {@link DocumentObserver#handleComment(Comment)}
	 */
	@Override
	public void handleComment(Comment comment) {
		
	}

	/**
	 * @see {@link DocumentObserver#handleTextNode(HtmlTextNode)}
	 */
	@Override
	public void handleTextNode(HtmlTextNode text) {
		if(text != null) {
			// The length is the UTF-16 char count of text(), e.g. "abc" gives 3.
			text.setContentLength(text.text().length());
		}
	}

	/**
	 * @see {@link DocumentObserver#handleData(HtmlDataNode)}
	 */
	@Override
	public void handleData(HtmlDataNode data) {
		
	}

	/**
	 * @see {@link DocumentObserver#handleOther(Node)}
	 */
	@Override
	public void handleOther(Node htmlNode) {
		
	}

}
