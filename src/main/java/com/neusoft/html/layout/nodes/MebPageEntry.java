/*
 * Holds the state of one laid-out page: a lazily created map from node to LayoutInfo, the lines,
 * the flattened drawable nodes, the joined page text, image paths and extra annotations with their
 * selection and text regions. Most position and paragraph fields are plain values that outside
 * layout code sets and reads back. getSequenceNodes and getPageContent build their results from
 * mLines once and cache them, so lines need to be added before those are first called. clear
 * releases the per-node infos and most lists, after which the caches rebuild from mLines on the
 * next call.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Bitmap;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Version;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.reader.annotation.AnnotationBase;
import com.neusoft.reader.annotation.NoteAnnotation;
import com.neusoft.reader.page.region.ElementType;
import com.neusoft.reader.page.region.SelectRegion;
import com.neusoft.reader.page.region.AnnotationRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 页面布局容器
 * 
 */
public class MebPageEntry extends AbsCustomizeEntry implements PageAnchor {
	
	/**
	 * 布局版本
	 * @see Version
	 */
	public static Version VERSION = Version.LAYOUT_2013_10;

	/**
	 * 第一段需要跳过的字数
	 */
	private int mFirstParaSkipCount;

	/**
	 * Maps each key node passed to appendBlockContainer to the container that was added for it.
	 */
	private Map mBlockNodesMap = new HashMap();
	/**
	 * Per-node layout infos, created on first request by getLayoutInfo and dropped by clear.
	 */
	private Map mLayoutedInfos = null;

	/*
	 * 该变量表示容器正反向布局。 默认值为真。
	 */
	private boolean mIsLayoutForward = true; 
	
	/**
	 * 第一段是否已布局
	 */
	private boolean mIsFirstParaLayouted = false;
	/**
	 * 标志true是否已经开始布局。
	 */
	private boolean mHasStartLayout = false;

	/**
	 * 段落ID
	 */
	private int mCurParaId = 0;
	/**
	 * 第一段段落ID
	 */
	private int mFirstParaId = 0;
	/**
	 * 该页起始位置
	 */
	private int mStartInData = 0;
	/**
	 * 第一段的长度
	 */
	private int mFisrtParaLength = 0;
	
	/**
	 * 该页结束位置
	 */
	private int mEndInData = 0;
	/**
	 * 页面内容
	 */
	private String mPageContent = "";
	/**
	 * 章节ID
	 */
	private String mChapterId;
	/**
	 * 第一段开始的字符偏移量。
	 */
	private int mStartInFirstPara;
	/**
	 * mDataStart:该页第一个字节的偏移量。
	 */
	private int mDataStart = 0;

	/**
	 * mPageBitmap:用于保存页面内容的bitmap。
	 */
	private Bitmap mPageBitmap;

	/**
	 * mStartObjectTag:用于装载第一段开始的tag。
	 */
	private Object mStartObjectTag;

	/**
	 * mParaCount:用于存储段落的数量
	 */
	private int mParaCount = 0;

	/**
	 * mIsPageLayoutOver：页面布局结束标志
	 */
	private boolean mIsPageLayoutOver = false;

	/**
	 * mLayoutedHeight:用于存储页面布局高度
	 */
	private float mLayoutedHeight = 0;

	/**
	 * mPageHeight:页面高度
	 */
	private float mPageHeight = 0;
	/**
	 * Cache of every drawable node across all lines, filled by getSequenceNodes.
	 */
	private List mNodes = new ArrayList();
	private List mLines = new ArrayList();
	/**
	 * 图片列表
	 */
	private List mImageList = null;
	
	/**
	 * mExtraAnnotions用于存储额外的笔记列表
	 */
	private List mExtraAnnotions = new ArrayList();
	/**
	 * Maps each extra annotation to its selection region; mTextRegions holds the regions
	 * themselves in order.
	 */
	private Map mExtraAntTextRegions = new HashMap();
	private List mTextRegions = new ArrayList();
	
	/**
	 *是否有添加额外笔记注释
	 */
	private boolean mHasFillExtraAnt = false;
	
	public MebPageEntry(LayoutableNode parent, LayoutInfo info) {
		super(parent, info);
		// The VERSION constant picks the starting fill flag: the older layout version starts as
		// already filled, the current one as not filled.
		switch (VERSION) {
		case LAYOUT_2013_06:
			mHasFillExtraAnt = true;
			break;
		case LAYOUT_2013_10:
			mHasFillExtraAnt = false;
			break;
		}
	}

	public LayoutInfo getLayoutInfo(LayoutableNode node) { 
		// Each node gets one info bound to this page; repeated calls return the same instance
		// until clear.
		if (mLayoutedInfos == null) {
			mLayoutedInfos = new HashMap();
		}
		LayoutInfo info = (LayoutInfo) mLayoutedInfos.get(node);
		if (info == null) {
			info = new LayoutInfoImpl(node);
			mLayoutedInfos.put(node, info);
			info.setPageEntry(this);
		}
		return info;
	}

	public Map getLayoutInfos() {
		// Never returns null, creating an empty map if none exists yet.
		if (mLayoutedInfos == null) {
			mLayoutedInfos = new HashMap();
		}
		return mLayoutedInfos;
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	public void appendBlockContainer(LayoutableNode keyNode,
			CustomizeNode container, boolean ignoreMarginTop) {
		// The container goes to the front of the child list when the top margin is ignored, and to
		// the end otherwise.
		mChildrenNodes = getChildrenToLayout();
		if (ignoreMarginTop) {
			mChildrenNodes.add(0, container);
		} else {
			mChildrenNodes.add(container);
		}
		mChildrenNodes = getChildrenToLayout();
		mBlockNodesMap.put(keyNode, container);
	}

	public void needCreateExtraBlock(LayoutableNode parent) {

	}

	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo cinfo,
			LayoutStage finalStage, LayoutContext content) {
		// The page offset comes from the first drawable node of the first line.
		List lines = getSequenceNodes();
		if (lines != null && lines.size() > 0) {
			LayoutableNode sn = (LayoutableNode) lines.get(0);
			setOffset(sn.getOffset());
		}
		if (HtmlViewer.TEST) {
			// 测试：每隔22个字符添加一条注释
			int end_index = mOffset;
			// Under the test flag, adds a 20-character note every 22 characters from the page
			// offset; the do-while adds at least one note even when the content length is 0.
			do {
				NoteAnnotation ant = new NoteAnnotation();
				ant.set(end_index, end_index+20, "ddd", "哈，这是注释");
				mExtraAnnotions.add(ant);
				end_index += 22;
			} while (end_index < mOffset + mContentLength );
		}
	}

	@Override
	public void layoutStage2(MebPageEntry page, LayoutInfo info,
			LayoutContext content) {
	}

	public void addImage(String path) {
		if (mImageList == null) {
			mImageList = new ArrayList();
		}
		mImageList.add(path);
	}

	public boolean hasImage(String path) {
		if (mImageList != null) {
			for (Iterator iterator = mImageList.iterator(); iterator.hasNext();) {
				String imgPath = (String) iterator.next();
				// Matches on substring, so a query of "a.png" finds a stored "img/a.png".
				if (imgPath.contains(path)) {
					return true;
				}

			}

			return false;

		}
		return false;
	}

	@Override
	public void clear() {
		if (mLayoutedInfos != null) {
			// Each info is cleared before the map is dropped, so nodes that still hold an info see
			// it emptied.
			for (Iterator iterator = mLayoutedInfos.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				LayoutInfo linfo = (LayoutInfo) entry.getValue();
				linfo.clear();
			}
			mLayoutedInfos.clear();
			mLayoutedInfos = null;
		}
		// Line infos are cleared, but mLines itself is kept, so getSequenceNodes and
		// getPageContent can rebuild from it.
		if (mLines != null) {
			List list = mLines;
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				LayoutableNode line = (LayoutableNode) iterator.next();
				LayoutInfo linfo = ((CustomizeNode) line).getLayoutInfo();
				if (linfo != null) {
					linfo.clear();
				}

			}
		}
		if (mChildrenNodes != null) {
			mChildrenNodes.clear();
			mChildrenNodes = null;
		}

		if (mImageList != null) {
			mImageList.clear();
			mImageList = null;
		}

		mPageContent = null;

		if (mNodes != null) {
			mNodes.clear();
			mNodes = null;
		}
		if (mExtraAnnotions != null) {
			mExtraAnnotions.clear();
			mExtraAnnotions = null;
		}
		if (mTextRegions != null) {
			mTextRegions.clear();
			mTextRegions = null;
		}
		super.clear();
	}

	/**
	 * 设置该页起始位置
	 * 
	 * @param byteIndex
	 */
	public void setStartInData(int byteIndex) {
		this.mStartInData = byteIndex;
	}

	/**
	 * 获得该页起始位置。
	 */
	public int getStartInData() {
		return mStartInData;
	}

	/**
	 * 获得mFirstParaId
	 */
	public int getFirstParaId() {
		return mFirstParaId;
	}

	/**
	 * 设置mFirstParaId
	 */
	public void setFirstParaId(int dataIndex) {
		this.mFirstParaId = dataIndex;
	}

	/**
	 * 判断第一段是否布局完成。
	 */
	public boolean isFirstParaLayouted() {
		return mIsFirstParaLayouted;
	}

	public void setFirstParaLayouted(boolean layout_finished) {
		this.mIsFirstParaLayouted = layout_finished;
	}

	/**
	 * @return the mFisrtParaLength
	 */
	public int getFirstParaLength() {
		return mFisrtParaLength;
	}

	/**
	 * @param FisrtParaLength
	 */
	public void setFirstParaLength(int FisrtParaLength) {
		this.mFisrtParaLength = FisrtParaLength;
	}

	/**
	 * @param endIndex
	 */
	public void setEndInData(int endIndex) {
		this.mEndInData = endIndex;
	}

	/**
	 * @return the mEndInData
	 */
	public int getEndInData() {
		return mEndInData;
	}

	/**
	 * @param curParaId
	 */
	public void setCurParaId(int curParaId) {
		this.mCurParaId = curParaId;
	}

	/**
	 * @return the mCurParaId
	 */
	public int getCurParaId() {
		return mCurParaId;
	}

	/**
	 * mChapterId:当前页所在章节的id。 
	 *
	 * @param chapterId
	 */
	public void setChapterId(String chapterId) {
		this.mChapterId = chapterId;
	}

	/**
	 * @return the mChapterId
	 */
	public String getChapterId() {
		return mChapterId;
	}

	/**
	 * 设置第一段的字开始偏移量
	 */
	public void setStartInFirstPara(int startInFirstPara) {
		this.mStartInFirstPara = startInFirstPara;
	}

	/**
	 * 获得第一段的字开始偏移量
	 */
	public int getStartInFirstPara() {
		return mStartInFirstPara;
	}

	/**
	 * 设置mPageBitmap（页面bitmap）。
	 */
	public void setPageBitmap(Bitmap bmp) {
		mPageBitmap = bmp;
	}

	/**
	 * 获取mPageBitmap（页面bitmap）。
	 */
	public Bitmap getPageBitmap() {
		return mPageBitmap;
	}

	/**
	 * 设置mStartObjectTag。该值由外部调用者设置。 
	 * @param tag
	 */
	public void setStartParagraphTag(Object tag) {
		this.mStartObjectTag = tag;
		
	}

	/**
	 * 获得mStartParagraphTag
	 * @return
	 */
	public Object getStartParagraphTag() {
		return mStartObjectTag;
	}

	/**
	 * 设置段落数量。
	 * @param pcount
	 */
	public void setPararaphCount(int pcount) {
		this.mParaCount = pcount;
	}

	/**
	 * 获得段落数量。
	 * @return
	 */
	public int getParagraphCount() {
		return mParaCount;
	}

	/**
	 * 加载linenode的容器列表
	 * @param nodes
	 */
	public void addLines(List nodes) {
		if(mLines == null) {
			mLines = new ArrayList();
		}
		// The cached node list and page text are not reset here, so lines added after those caches
		// are built do not appear in them.
		mLines.addAll(nodes);
	}

	public List getLines() {
		return mLines;
	}

	/**
	 * 合并页面所有文本内容
	 * @return
	 */
	public String getPageContent() {
		// An empty result counts as not built, so a page with no text rebuilds on every call.
		if (mPageContent == null || mPageContent.length() == 0) {
			StringBuilder buiilder = new StringBuilder();
			List lines = mLines;
			for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
				LayoutableNode n = (LayoutableNode) iterator.next();
				LayoutInfo info = ((CustomizeNode) n).getLayoutInfo();
				String text = info.getText();
				// Lines whose text is null add nothing.
				if (text != null) {
					buiilder.append(text);
				}
				
			}
			mPageContent = buiilder.toString();
			mPageContent = mPageContent.replaceAll("\ue004", "");
		}
		return mPageContent;

	}

	/**
	 * setLayoutDirection:用于设置布局方向。 如果为true则为正向布局，否则为反向布局
	 */

	public void setLayoutDirection(boolean direction) {
		this.mIsLayoutForward = direction;
	}

	/**
	 * isLayoutForward:获得布局方向。
	 */
	public boolean isLayoutForward() {
		return mIsLayoutForward;
	}

	/**
	 * 判断页面布局是否结束。
	 * @return
	 */
	public boolean isPageLayoutOver() {
		return mIsPageLayoutOver;
	}

	/**
	 * 设置页面是否布局结束标志。 该值默认为false。
	 * @param isPageLayoutOver
	 */
	public void setIsPageLayoutOver(boolean isPageLayoutOver) {
		this.mIsPageLayoutOver = isPageLayoutOver;
	}

	/**
	 * 设置页面高度
	 * @param height
	 */
	public void setPageHeight(float height) {
		this.mPageHeight = height;
	}
	
	/**
	 * 获取页面高度
	 * @return
	 */
	public float getPageHeight() {
		return this.mPageHeight;
	}

	/**
	 * 获取布局高度。
	 * @return
	 */
	public float getLayoutHeight() {
		return this.mLayoutedHeight;
	}

	/**
	 * 用于设置布局高度。
	 * @param height
	 */
	public void setLayoutHeight(float height) {
		this.mLayoutedHeight = height;
	}

	/**
	 * 设置hasStartLayout标志
	 * @param hasLayouted
	 */
	public void setHasStartLayout(boolean hasLayouted) {
		this.mHasStartLayout = hasLayouted;
	}

	/**
	 *获取hasStartLayout标志
	 * @return
	 */
	public boolean hasStartLayout() {
		return mHasStartLayout;
	}

	/**
	 * 获得该页面所有行中需要绘制的节点。
	 * @return
	 */
	public List getSequenceNodes() {
		List nodes = mNodes;
		// Returns null only when neither the cache nor mLines exists; a cached list that is empty
		// is rebuilt each call.
		if (nodes == null || nodes.size() <= 0) {
			if (mLines != null) {
				nodes = new ArrayList();
				List lines = mLines;
				for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
					LayoutableNode n = (LayoutableNode) iterator.next();
					nodes.addAll(n.getChildrenToDraw());
				}
				mNodes = nodes;
			}
		}
		return nodes;
	}

	public void setFirstParaSkipCount(int firstParaSkipped_count) {
		this.mFirstParaSkipCount = firstParaSkipped_count;
	}

	/**
	 * 获得第一段需要跳过的字数。 
	 * @return
	 */
	public int getFirstParaSkipCount() {
		return mFirstParaSkipCount;
	}

	/**
	 * 添加额外的注释
	 * @param ant
	 */
	public void addExtraAnnotion(AnnotationBase ant) {
		if (mExtraAnnotions == null) {
			mExtraAnnotions = new ArrayList();
		}
		// Duplicates are judged by equals, so adding the same annotation twice keeps one entry.
		if (!mExtraAnnotions.contains(ant)) {
			mExtraAnnotions.add(ant);
		}
	}

	/**
	 * 获取额外的annotations
	 * @return
	 */
	public List getExtraAnnotations() {
		return mExtraAnnotions;
	}

	/**
	 * 设置相应笔记的文本区域。
	 * @param ant
	 * @param region
	 */
	public void setExtraAntTextRegion(AnnotationBase ant, SelectRegion region) {
		if (mExtraAntTextRegions == null) {
			mExtraAntTextRegions = new HashMap();
		}
		// Registering a region also registers its annotation, and a second call for the same
		// annotation replaces the old region.
		if (mExtraAnnotions == null) {
			mExtraAnnotions = new ArrayList();
		}
		if (!mExtraAnnotions.contains(ant)) {
			mExtraAnnotions.add(ant);
		}
		mExtraAntTextRegions.put(ant, region);
	}

	/**
	 * 获取相应笔记的文本区域
	 * @param ant
	 * @return
	 */	
	public SelectRegion getExtraAntTextRegion(AnnotationBase ant) {
		return (mExtraAntTextRegions != null? (SelectRegion) mExtraAntTextRegions.get(ant) : null);
	}

	/**
	 * 设置是否填充注释
	 * @param filled
	 */
	public void setHasFillExtraAnt(boolean filled) {
		this.mHasFillExtraAnt = filled;

	}

	/**
	 * 返回是否填充注释的标记
	 * @return
	 */
	public boolean hasFillExtraAnt() {
		return mHasFillExtraAnt;
	}

	/**
	 * 清除额外的注释及其文本区域
	 */
	public void clearExtraAnnotations() {
		if (mExtraAnnotions != null) {
			// Regions must be removed while each annotation is still in the list, because
			// removeExtraAntTextRegion only acts on listed annotations.
			for (Iterator iterator = mExtraAnnotions.iterator(); iterator.hasNext();) {
				AnnotationBase ant = (AnnotationBase) iterator.next();
				removeExtraAntTextRegion(ant);
			}
			mExtraAnnotions.clear();
		}
		mExtraAnnotions = null;
		// Resetting the flag marks the page as needing its extra annotations filled again.
		mHasFillExtraAnt = false;
	}

	/**
	 * 移除相应文本区域
	 * @param ant
	 */
	public void removeExtraAntTextRegion(AnnotationBase ant) {
		// Does nothing unless the annotation is listed and has a stored region.
		if (mExtraAnnotions != null && mExtraAnnotions.contains(ant) && mExtraAntTextRegions != null) {
			SelectRegion region = (SelectRegion) mExtraAntTextRegions.get(ant);
			if (region != null) {
				mExtraAntTextRegions.remove(ant);
				if (mTextRegions != null) {
					ElementType element  = region.getElementType();
					// For an annotation region, the linked note region is also taken out of
					// mTextRegions along with the region itself.
					if (element instanceof AnnotationRegion) {
						SelectRegion sr = ((AnnotationRegion) element).getNoteRegion();
						if (sr != null ) {
							mTextRegions.remove(sr);
						}
					}
					mTextRegions.remove(region);
				}
			}
		}
	}
	
	/**
	 * 在指定位置插入额外的注释
	 * @param ant
	 * @param atplace
	 */
	public void insertExtraAnnotion(AnnotationBase ant, int atplace) {
		if (mExtraAnnotions == null) {
			mExtraAnnotions = new ArrayList();
		}
		// Moves an existing entry: with [A, B, C], inserting A at 2 gives [B, C, A]; the index
		// applies after removal, and one past the end throws IndexOutOfBoundsException.
		if (mExtraAnnotions.contains(ant)) {
			mExtraAnnotions.remove(ant);
		}
		mExtraAnnotions.add(atplace, ant);
	}

	public void insertTextRegion(SelectRegion region, int atplace) {
		if (mTextRegions == null) {
			mTextRegions = new ArrayList();
		}
		// A region already present keeps its old position, and atplace is ignored.
		if (!mTextRegions.contains(region)) {
			mTextRegions.add(atplace, region);
		}
	}

	public void addTextRegion(SelectRegion region) {
		if (mTextRegions == null) {
			mTextRegions = new ArrayList();
		}
		if (!mTextRegions.contains(region)) {
			mTextRegions.add(region);
		}
	}

	public List getTextRegions() {
		return mTextRegions;
	}

	public NoteAnnotation[] findIntersectBookNote(int draw_start, int draw_end) {
		NoteAnnotation[] array = null;
		int array_count = 0;
		if (mExtraAnnotions != null) {
			// The array is sized for every extra annotation and trimmed afterwards to the number
			// of matches.
			array = new NoteAnnotation[mExtraAnnotions.size()];
			for (Iterator iterator = mExtraAnnotions.iterator(); iterator.hasNext();) {
				AnnotationBase ant = (AnnotationBase) iterator.next();
				// Only note annotations are tested, and any other annotation type is skipped.
				if (!(ant instanceof NoteAnnotation)) {
					continue;
				}
				int note_start = ant.getStart(), note_end = ant.getEnd();
				// Ranges are treated as half-open: drawing 10 to 20 overlaps a note from 15 to 25
				// but not one from 20 to 25.
				if (draw_start < note_end && draw_end > note_start) {
					array[array_count++] = (NoteAnnotation) ant;
				}
			}
		}

		// Returns null when there is no annotation list; otherwise an array, possibly of length 0,
		// holding just the matches in list order.
		if (array != null && array_count < array.length) {
			NoteAnnotation[] destArray = new NoteAnnotation[array_count];
			System.arraycopy(array, 0, destArray, 0, array_count);
			array = destArray;
		}

		return array;
	}

	@Override
	public void setChildLayoutInformation(MebPageEntry parent, LayoutInfo parent_info, LayoutContext context,
			LayoutableNode child, LayoutInfo child_info, boolean skiped) {
	}

	@Override
	public void setLayoutInformation(MebPageEntry parent, LayoutInfo parent_info, LayoutContext context) {
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry entry, LayoutInfo info, LayoutContext cotent,
			LayoutableNode child, LayoutInfo child_info) {
	}

}
