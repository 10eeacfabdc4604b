/*
 * Turns a catalog response held in an XmlDocument into a list of block views for a reader page.
 * loadBlocks sets the request type, then parseBlocks walks the response's BlockList.Block nodes
 * into BlockInfo2 records. It fills each record's items through parseContents and its settings
 * through parseParameters. buildViews then picks a view class from the numeric block type. While
 * parsing, logo URLs for some block types start image downloads through DownloadContentPresenter,
 * which is given the Handler passed at construction. catalogType and pageId are computed during
 * parsing and read later by buildViews, and the document is dropped after one load.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 分区解析器
 */
public class BlockBuilder {
	/**
	 * Used to construct views, read the ordered or not-ordered labels for reservation blocks and
	 * create download presenters.
	 */
	private Context context; // 上下文
	/**
	 * Response to parse. loadBlocks clears it and sets it to null afterwards, so a second load
	 * sees null and produces an empty list.
	 */
	private XmlDocument presenter;

	
	/**
	 * Constructors set it to 0, for which parseBlocks returns null; loadBlocks sets it to 1 before
	 * parsing.
	 */
	private int requestType; // 解析的接口：1 为 GetCatalogInfoRsp，2 为 GetBookRecommendInfoRsp
	// 取自 Response.GetCatalogInfoRsp/GetBookRecommendInfoRsp 的 catalogType
	private String catalogType;
	/**
	 * Page channel, stored with "7" rewritten to "2". It goes to every view except the reservation
	 * blocks, is the default catalog id for types 2 and 11, is a pageId fallback, and gives the
	 * column count for types 3 and 7.
	 */
	private String channelId;
	/**
	 * Compared with "1", "2", "3" and "5" for the pageId fallback and with "BOOK_MAIN_PAGE" for
	 * the type-3 column count. It is also the default rank type for type 7.
	 */
	private String pageType;
	/**
	 * Set by parseBlocks for catalog responses only. It is passed to setSortKey by the view cases
	 * other than types 6, 9, 12, 17, 19 and 23.
	 */
	private  String pageId;// 页面id，排序方式使用
	/**
	 * Only the six-argument constructor sets it; otherwise the reservation blocks receive null.
	 */
	private  String pageParam;// 传给预订分区的参数
	/**
	 * Handed to each DownloadContentPresenter this class creates for logo downloads.
	 */
	Handler handler;
	

	/**
	 * Delegates with a null channelId, which stays null because only "7" is rewritten; pageParam
	 * is left null as well.
	 */
	public BlockBuilder(Context context, XmlDocument presenter, String pageType,
			Handler handler) {
		this(context, presenter, pageType, null, handler);
	}

	public BlockBuilder(Context context, XmlDocument presenter, String pageType,
			String channelId, Handler handler) {
		this.context = context;
		catalogType = "";
		requestType = 0;
		this.presenter = presenter;
		this.pageType = pageType;
		 // Channel "7" is stored as "2", so column counts, pageId and every view built later see
		 // "2"; other values, null included, are kept as given.
		 this.channelId = "7".equals(channelId) ? "2" : channelId;
		this.handler = handler;
	}

	/**
	 * Same setup as the five-argument constructor, plus the pageParam later handed to both
	 * reservation block classes.
	 */
	public BlockBuilder(Context context, XmlDocument presenter, String pageType,
						String channelId,String pageParam,Handler handler) {

		this.context = context;
		catalogType = "";
		requestType = 0;
		this.presenter = presenter;
		this.pageType=pageType;
		 this.channelId ="7".equals(channelId)? "2":channelId;
		this.pageParam = pageParam;
		this.handler = handler;
	}

	/**
	 * 获取指定位置的元素的子节点文本值
	 */
	private String getNodeValue(XmlElement element, String label,
								int index) {
		// Returns null for a null element, a negative index, no children with that label, or an
		// index past the end. For example, with one matching child, index 0 returns its text and
		// index 1 returns null.
		String text = null;
		if ((element == null) || (index < 0)) {
			return text;
		}
		ArrayList<XmlElement> list = element.getChildren(label);
		if (list == null) {
			return text;
		}
		if (list.size() < (index + 1)) {
			return null;
		}
		XmlElement node = null;
		node = list.get(index);
		if (node != null) {
			text = node.getText();
		}
		return text;
	}

	/**
	 * 解析分区详细信息：分区标签、分区内容（ContentInfo）、分区参数（Parameter）
	 * @param document 分区数据源
	 * @param fromNeedPay 是否是fromNeedPay分区
	 * @return 分区列表
	 */
	private ArrayList<BlockInfo2> parseBlocks(XmlDocument document,
			boolean fromNeedPay)
	{
		// A null document yields null, which buildViews turns into an empty view list.
		if (document == null)
			return null;
		// Any exception raised while parsing, such as a failed cast or a null node list, is caught
		// here and the method returns null instead of a partial list.
		try
		{
			ArrayList<BlockInfo2> list = new ArrayList<BlockInfo2>();
			ArrayList<?> list1 = null;
			
			/*若为分区页面则取GetCatalogInfoRsp标签的catalogtype*/
			if(requestType == 1){
				list1 = document.getNodes("Response.GetCatalogInfoRsp");
			}else if(requestType == 2){
				list1 = document.getNodes("Response.GetBookRecommendInfoRsp");
			}else{
				// With requestType still at its constructor value 0, nothing is parsed.
				return null;
			}
			
			// catalogType must be read before pageId because the pageId rule below tests it, and
			// reservation blocks receive it later. If the response node is missing, the earlier
			// value is kept: the constructors' empty string on a fresh instance.
			if (list1.size() > 0) {
				XmlElement element = (XmlElement)list1.get(0);
				catalogType = getNodeValue(element, "catalogType", 0);
			}
			
			/* 若为分区页面则取pageID 用于分区排序
			catalogType 为 7 时 pageId 固定为 -20
			*/
			if(requestType==1)
			{
				// If the catalogType rule does not apply, the response's pageId text is used;
				// failing that, channelId for page types 1, 2, 3 and 5; else "-99". For example,
				// no pageId node, pageType "2" and channelId "7" give pageId "2" after the
				// constructor remap. Recommend responses leave pageId unchanged, which is null on
				// a fresh instance.
				ArrayList<?> pageNode = document.getNodes("Response.GetCatalogInfoRsp.pageId");
				if (catalogType.equals("7"))
					pageId = "-20";
				else if (pageNode != null && pageNode.size() > 0)
					pageId = ((XmlElement)pageNode.get(0)).getText();
				else if(pageType.equals("1")||pageType.equals("2")||pageType.equals("3")||pageType.equals("5"))
					pageId = channelId;
				else
					pageId = "-99";
			}
			
			/*若为分区页面则取BlockList.Block节点*/
			if (requestType == 1){
				// list1 is reused here for the block nodes, replacing the header node list read
				// above.
				list1 = document.getNodes("Response.GetCatalogInfoRsp.BlockList.Block");
			}else if(requestType == 2){
			    list1 = document.getNodes("Response.GetBookRecommendInfoRsp.BlockList.Block");
			}else{
				return null;
			}
			// With no block nodes, the result is an empty list rather than null.
			if (list1 != null) {
				for (int i = 0, size = list1.size(); i < size; i++) {
					// BlockInfo2 fields hold other data than their names suggest: name is blockID,
					// content is the block title, type is the numeric block type as text, and url
					// is the isMore flag. buildViews treats that flag as true only when it equals
					// "1".
					BlockInfo2 blockInfo = new BlockInfo2();
					XmlElement element = (XmlElement)list1.get(i);
					/*blockID*/
					blockInfo.name = getNodeValue(element, "blockID", 0);
					/*分区名称*/
					blockInfo.content = getNodeValue(element, "blockName", 0);
					/*block类型*/
					blockInfo.type = getNodeValue(element, "blockType", 0);
					/*是否更多*/
					blockInfo.url = getNodeValue(element, "isMore", 0);

					/*解析分区内容*/
					ArrayList<?> contentList = element.getChildren("ContentInfoList");
					// type is assigned above before this call because parseContents uses it to
					// decide whether logos are downloaded. Only the first ContentInfoList child is
					// parsed.
					if (contentList != null && contentList.size() > 0) {
						blockInfo.list = parseContents((XmlElement)contentList.get(0), blockInfo, fromNeedPay);
					}
					/*分区参数*/
					ArrayList<?> paramList = element.getChildren("ParameterList");
					// Only the first ParameterList is read. Without one, extras is not assigned
					// here, and the view cases that test info.extras for null fall back to their
					// defaults.
					if (paramList != null && paramList.size() > 0) {
						blockInfo.extras = parseParameters((XmlElement)paramList.get(0), blockInfo, fromNeedPay);
					}

					list.add(blockInfo);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 建立分区容器
	 * @return 分区视图列表
	 */
	private ArrayList<AbstractBlockView> buildViews(ArrayList<BlockInfo2> list,
			String title, String intro) {
		// The returned list is never null; null input produces an empty list.
		ArrayList<AbstractBlockView> blocks = new ArrayList<AbstractBlockView>();
		if (list != null) {
			for (int i = 0, size = list.size(); i < size; i++) {
				BlockInfo2 info = list.get(i);
				// info.type is parsed with no guard, so a null or non-numeric blockType throws
				// NumberFormatException out of this method and out of loadBlocks. Types without a
				// case, such as 5 or 10, add no view. In every case setDesc receives blockID and
				// setLabel the type text.
				switch (Integer.parseInt(info.type)){
				case 1://三封面分区
					ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							// bookId comes from the contentID that parseContents put in p.title.
							// The cover URL prefers bigLogo and falls back to smallLogo, and
							// parseContents keeps one of them for logo-bearing types such as 1.
							ItemInfo item = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item.authorName = (String) p.extras.get("name");
							// pageCount carries a drawable resource id here, not a count.
							item.pageCount = R.drawable.cmcc_dialog_information;
							item.summary = (String) p.extras.get("bigLogo");
							if (item.summary == null) {
								item.summary = (String) p.extras.get("smallLogo");
							}
							item.bookId = p.title;
							items.add(item);
						}
					}
					ThreeCoverBlock block = new ThreeCoverBlock(context,
							info.content, items, channelId, 1);
					block.setDesc(info.name);
					block.setLabel(info.type);
					block.setSortKey(pageId);
					blocks.add(block);
					break;
				case 2://信息分区  2
				case 11://今日推荐分区
					{
						// items was declared under case 1 and is reassigned here; the whole switch
						// shares one scope, so moving a case means moving that declaration too.
						items = new ArrayList<ItemInfo>();
						if (info.list != null) {
							for (int j = 0, len = info.list.size(); j < len; j++) {
								ItemInfo item = new ItemInfo();
								BlockParams p = (BlockParams) info.list.get(j);
								item.categoryName = (String) p.extras.get("name");
								item.coverUrl = (String) p.extras.get("recommend");
								// getBlockIcon turns the image flag into a badge drawable, or 0
								// when the flag is absent or unrecognized.
								item.pageCount = getBlockIcon((String) p.extras.get("image"));
								item.bookId = p.title;
								if (info.extras != null) {
									// Each item gets the block-level catalogID, which is null when
									// the block lacks that parameter.
									item.chapterId = (String) info.extras.get("catalogID");
								}
								items.add(item);
							}
						}

						// catalogId defaults to the page channel. Once the block has any parameters it
						// becomes catalogID instead, which is null when that parameter is absent.
						String catalogId = channelId;
						String subChannelId = null;
						if (info.extras != null && info.extras.size() > 0) {
							subChannelId = (String) info.extras.get("catalogType");
							catalogId = (String) info.extras.get("catalogID");
						}
						boolean isMore = (info.url != null && info.url.equals("1"));
						ListBlockWithActions block1 = new ListBlockWithActions(
								context, info.content, items, subChannelId, catalogId, isMore,
								channelId, 1);
						block1.setupSeparator();
						block1.setDesc(info.name);
						block1.setLabel(info.type);
						block1.setSortKey(pageId);
						blocks.add(block1);
					}
					break;
				case 3://栏目分区  3
					ArrayList<ItemInfo> items1 = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item.authorName = (String) p.extras.get("catalogName");
							item.categoryName = (String) p.extras.get("name");
							item.coverUrl = (String) p.extras.get("recommend");
							item.pageCount = getBlockIcon((String) p.extras.get("image"));
							item.bookId = p.title;
							item.chapterId = (String) p.extras.get("catalogID");
							items1.add(item);
						}
					}
					// Columns stay 1 except on BOOK_MAIN_PAGE, where channelId is converted
					// through StringUtils.toInt with 1 as its second argument.
					int cols = 1;
					if("BOOK_MAIN_PAGE".equals(pageType)){
						cols = StringUtils.toInt(channelId,1);
					}
					// isMore is declared here in the shared switch scope and only reassigned by
					// the later cases.
					boolean isMore = (info.url != null && info.url.equals("1"));
					ListBlockView2 block2 = new ListBlockView2(context,
							info.content, isMore, items1,channelId, cols, 1);
					block2.setupSeparator();
					block2.setDesc(info.name);
					block2.setLabel(info.type);
					block2.setSortKey(pageId);
					blocks.add(block2);
					break;

				case 4://作者推荐分区  4 ，封面列表
					// Several ItemInfo fields hold other data here: coverUrl holds the
					// description, title the authorID, price the speakerID, categoryName the
					// authorName and rating the bookScore.
					ArrayList<ItemInfo> items2 = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item.summary = (String) p.extras.get("bigLogo");
							if (item.summary == null) {
								item.summary = (String) p.extras.get("smallLogo");
							}
							item.authorName = (String) p.extras.get("name");
							item.coverUrl = (String) p.extras.get("description");

							// These keys are copied only when present, so a missing key does not
							// overwrite the new item's field with null.
							if(p.extras.get("authorID") != null)
								item.title = (String) p.extras.get("authorID");
							if(p.extras.get("speakerID") != null)
								item.price = (String) p.extras.get("speakerID");
							if(p.extras.get("authorName") != null)
								item.categoryName = (String) p.extras.get("authorName");

							//评分参数
							if(p.extras.get("bookScore") != null)
								item.rating = (String) p.extras.get("bookScore");

							item.bookId = p.title;
							items2.add(item);
						}
					}
					isMore = (info.url != null
							&& info.url.equals("1"));
					CoverListBlock block3 = new CoverListBlock(context,
							info.content, isMore, items2,channelId, 1);
					block3.updateListHeight();
					block3.setDesc(info.name);
					block3.setLabel(info.type);
					block3.setSortKey(pageId);
					blocks.add(block3);
					break;

				case 6://搜索推荐分区  6
					// bookAmountDesc is "" when the block has no parameters, but null when
					// parameters exist without that key. The title passed to loadBlocks is used by
					// this view alone.
					String bookAmountDesc = "";
					if (info.extras != null && info.extras.size() > 0) {
						bookAmountDesc = (String) info.extras.get("bookAmountDesc");
					}
					blocks.add(new SearchMainView(context, channelId,
							title, bookAmountDesc));
					break;

				case 7://排行榜分区  7
					ArrayList<ItemInfo> items3 = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item.authorName = (String) p.extras.get("name");
							item.coverUrl = (String) p.extras.get("rankValue");
							item.bookId = p.title;
							items3.add(item);
						}
					}

					// The "0" defaults hold only when the block has no parameters. Once parameters
					// exist, each missing key yields null instead.
					String rankType = "0";
					String rankTime = "0";
					String rankRange = "0";
					String phyRankType = null;
					String cpId = null;

					if (info.extras != null && info.extras.size() > 0) {
						rankType = (String) info.extras.get("rankType");
						rankTime = (String) info.extras.get("rankTime");
						rankRange = (String) info.extras.get("rankRange");
						phyRankType = (String) info.extras.get("physicalRankType");
						cpId = (String) info.extras.get("cpID");
					}
					// Unlike type 3, the column count here comes from channelId on every page
					// type.
					int cols2 = StringUtils.toInt(channelId,1);
					String realType = pageType;
					// rankRange values "0", "1", "2", "3" and "47", or none, keep the page type; any other
					// value replaces it. For example, rankRange "5" passes "5" to RankBlockView as
					// the type.
					if(rankRange != null && !rankRange.equalsIgnoreCase("0") && !rankRange.equalsIgnoreCase("1") &&
							!rankRange.equalsIgnoreCase("2") && !rankRange.equalsIgnoreCase("3") && !rankRange.equalsIgnoreCase("47")){
						realType = rankRange;
					}
					isMore = (info.url != null
							&& info.url.equals("1"));
					RankBlockView block4 = new RankBlockView(context,
							info.content, isMore, items3, realType,
							rankType, rankTime, cols2, phyRankType, cpId, 1);
					block4.setupSeparator();
					block4.setDesc(info.name);
					block4.setLabel(info.type);
					block4.setSortKey(pageId);
					blocks.add(block4);
					break;

				case 8://信息列表 8
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item.chapterId = (String) p.extras.get("catalogID");
							item.authorName = (String) p.extras.get("catalogName");
							item.version = (String) p.extras.get("catalogType");
							items.add(item);
						}
					}

					// The block key is "catalogId" with a lower-case d. Hashtable keys are
					// case-sensitive, so a block parameter spelled "catalogID" is not picked up
					// here, while items do use "catalogID".
					String subChannelId = null;
					if (info.extras != null) {
						subChannelId = (String) info.extras.get("catalogId");
					}
					isMore = (info.url != null && info.url.equals("1"));
					 ListBlockView block5 = new ListBlockView(context,
					 info.content, items, isMore, subChannelId, channelId, 1);
					block5.setupSeparator();
					block5.setDesc(info.name);
					block5.setLabel(info.type);
					block5.setSortKey(pageId);
					blocks.add(block5);
					break;

				case 9://经典列表 9
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item.chapterId = (String) p.extras.get("catalogID");
							item.categoryName = (String) p.extras.get("catalogName");
							item.version = (String) p.extras.get("catalogType");
							items.add(item);
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					// This view gets no sort key.
					ClassicGridBlock block6 = new ClassicGridBlock(context,
							info.content, items, 0, channelId, isMore, 1);
					block6.setDesc(info.name);
					block6.setLabel(info.type);
					blocks.add(block6);
					break;
				case 12://预订分区  12
					// The reservation block is built from block parameters alone, so a block
					// without a ParameterList adds no view. item only carries chapterId into the
					// constructor.
					ItemInfo item = new ItemInfo();
					if (info.extras != null) {
						String coverUrl = (String) info.extras.get("content");
						item.coverUrl = coverUrl;
						item.chapterId = (String) info.extras.get("catalogId");
						// Boolean.parseBoolean is true only for "true" in any letter case, so a
						// missing or otherwise spelled showOrder or showMore counts as false.
						boolean bNew = Boolean.parseBoolean((String) info.extras
								.get("showOrder"));
						boolean bNew1 = Boolean.parseBoolean((String) info.extras
								.get("showMore"));
						String tag = null;
						String price = null;
						String orderDesc = null;
						String name = null;
						String isType = null;
						String logo = null;
						boolean isReorder = false;
						boolean showRecharge = false;
						// When its key is absent, showPrepay stays "0", the flags stay false and
						// the text fields stay null.
						String showPrepay = "0";
						String prepayButtonDesc = null;
						String secondConfirmFeeDesc = null;
						String prepaySecondConfirmFeeDesc = null;
						String promotionType = null;
						if (info.extras.get("isReorder") != null) {
							isReorder = Boolean.parseBoolean((String) info.extras
									.get("isReorder"));
						}
						if (info.extras.get("showRecharge") != null) {
							showRecharge = Boolean.parseBoolean((String) info.extras
									.get("showRecharge"));
						}
						if (info.extras.get("catalogName") != null) {
							tag = (String) info.extras.get("catalogName");
						}
						if (info.extras.get("catalogPrice") != null) {
							price = (String) info.extras.get("catalogPrice");
						}
						// orderDesc stays null when isOrdered is absent; otherwise it is the
						// localized ordered or not-ordered label.
						if (info.extras.get("isOrdered") != null) {
							if (Boolean.parseBoolean((String) info.extras
									.get("isOrdered"))) {
								orderDesc = context.getResources().getString(
										R.string.order);
							} else {
								orderDesc = context.getResources().getString(
										R.string.no_order);
							}
						}
						if (info.extras.get("breedName") != null) {
							name = (String) info.extras.get("breedName");
						}
						if (info.extras.get("breedMark") != null) {
							isType = (String) info.extras.get("breedMark");
						}
						// For type 12, parseParameters stores the imageUrl or breedLogo URL under
						// "logo" after starting its download, so this reads that URL.
						if (info.extras.get("logo") != null) {
							logo = (String) info.extras.get("logo");
						}
						if (info.extras.get("showPrepay") != null) {
							showPrepay = (String) info.extras.get("showPrepay");
						}
						if (info.extras.get("prepayButtonDesc") != null) {
							prepayButtonDesc = (String) info.extras.get("prepayButtonDesc");
						}
						if (info.extras.get("secondConfirmFeeDesc") != null) {
							secondConfirmFeeDesc = (String) info.extras.get("secondConfirmFeeDesc");
						}
						if (info.extras.get("prepaySecondConfirmFeeDesc") != null) {
							prepaySecondConfirmFeeDesc = (String) info.extras.get("prepaySecondConfirmFeeDesc");
						}
						if (info.extras.get("promotionType") != null) {
							promotionType = (String) info.extras.get("promotionType");
						}

						AbstractBlockView view = null;
						// showMore chooses ReserveBlock2 over ReserveBlock. Both receive the same
						// arguments, including the response catalogType and pageParam.
						if (bNew1) {
							view = new ReserveBlock2(context, info.content,
									coverUrl, bNew, item.chapterId, catalogType,
									isReorder, showRecharge, tag, price,
									orderDesc, name, isType, logo, 1,pageParam,
									showPrepay,prepayButtonDesc,secondConfirmFeeDesc,prepaySecondConfirmFeeDesc,promotionType);
						} else {
							view = new ReserveBlock(context, info.content,
									coverUrl, bNew, item.chapterId, catalogType,
									isReorder, showRecharge, tag, price,
									orderDesc, name, isType, logo, 1,pageParam,
									showPrepay,prepayButtonDesc,secondConfirmFeeDesc,prepaySecondConfirmFeeDesc,promotionType);
						}
						view.setDesc(info.name);
						view.setLabel(info.type);
						blocks.add(view);
					}
					break;

				case 13://作者图文分区  13
					// Items take the small logo as cover, the catalog name as authorName and the
					// recommend text as coverUrl.
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item1 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item1.pageCount = R.drawable.cmcc_dialog_information;
							item1.summary = (String) p.extras.get("smallLogo");
							item1.authorName = (String) p.extras.get("catalogName");
							item1.coverUrl = (String) p.extras.get("recommend");
							item1.bookId = p.title;
							items.add(item1);
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					CoverListBlock block7 = new CoverListBlock(context,
							info.content, isMore, items,channelId, 1);
					block7.updateListHeight();
					block7.setDesc(info.name);
					block7.setLabel(info.type);
					block7.setSortKey(pageId);
					blocks.add(block7);
					break;

				case 14://作者推荐分区  14 ，封面文字列表
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item1 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item1.authorName = (String) p.extras.get("name");
							item1.pageCount = R.drawable.cmcc_dialog_information;
							item1.summary = (String) p.extras.get("bigLogo");
							if (item1.summary == null) {
								item1.summary = (String) p.extras.get("smallLogo");
							}
							item1.bookId = p.title;
							items.add(item1);
						}
					}
					subChannelId = null;
					if (info.extras != null) {
						// Here the sub-channel argument carries the block's authorID.
						subChannelId = (String) info.extras.get("authorID");
					}
					// Titles are split at the first '-'. For "ABC - XYZ" the index is 4,
					// categoryName becomes "ABC" (the character before '-' is dropped too) and
					// desc becomes " XYZ". With no '-' or one at position 0 or 1, the whole title
					// is kept and desc is null.
					String categoryName = info.content;
					String desc = null;
					if (info.content != null) {
						int index = info.content.indexOf("-");
						if (index > 1) {
							categoryName = info.content.substring(0, index - 1);
							desc = info.content.substring(index + 1);
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					AuthorRecommendBlock block8 = new AuthorRecommendBlock(
							context, categoryName, items, desc, channelId,
							subChannelId, isMore, 1);
					block8.setDesc(info.name);
					block8.setLabel(info.type);
					block8.setSortKey(pageId);
					blocks.add(block8);
					break;

				case 16://信息列表3  16
					// Items carry catalogID as chapterId, catalogName as authorName and
					// catalogType in language; the block sub-channel again uses the lower-case
					// "catalogId" key.
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item2.chapterId = (String) p.extras.get("catalogID");
							item2.authorName = (String) p.extras.get("catalogName");
							item2.language = (String) p.extras.get("catalogType");
							item2.categoryName = (String) p.extras.get("name");
							item2.bookId = p.title;
							items.add(item2);
						}
					}
					subChannelId = null;
					if (info.extras != null) {
						subChannelId = (String) info.extras.get("catalogId");
					}
					isMore = (info.url != null && info.url.equals("1"));
					ListBlockView3 block9 = new ListBlockView3(context,
							info.content, items, subChannelId, isMore, channelId, 1);
					block9.setupSeparator();
					block9.setDesc(info.name);
					block9.setLabel(info.type);
					block9.setSortKey(pageId);
					blocks.add(block9);
					break;

				case 17://份刊简介  17
					// Items get only bookId and name, and like type 19 this view gets no sort key.
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item2.bookId = p.title;
							item2.categoryName = (String) p.extras.get("name");
							items.add(item2);
						}
					}
					subChannelId = null;
					if (info.extras != null) {
						subChannelId = (String) info.extras.get("catalogId");
					}
					isMore = (info.url != null && info.url.equals("1"));
					NewsletterBlock2 block10 = new NewsletterBlock2(
							context, info.content, items, isMore, channelId, subChannelId, 1);
					block10.setupSeparator();
					block10.setDesc(info.name);
					block10.setLabel(info.type);
					blocks.add(block10);
					break;

				case 19://信息列表  19 ，期刊分区
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item2.chapterId = (String) p.extras.get("catalogID");
							item2.authorName = (String) p.extras.get("catalogName");
							item2.language = (String) p.extras.get("catalogType");
							item2.categoryName = (String) p.extras.get("name");
							item2.bookId = p.title;
							items.add(item2);
						}
					}
					subChannelId = null;
					if (info.extras != null) {
						subChannelId = (String) info.extras.get("catalogId");
					}
					isMore = (info.url != null && info.url.equals("1"));
					NewsletterBlock block11 = new NewsletterBlock(context,
							info.content, items, subChannelId,
							isMore, channelId, 1);
					block11.setupSeparator();
					block11.setDesc(info.name);
					block11.setLabel(info.type);
					blocks.add(block11);
					break;

				case 20://信息列表 20
					// A view is added only when the block has content items, unlike types 16 and
					// 19, which add an empty list view. categoryName comes from contentName here.
					if (info.list != null) {
						items = new ArrayList<ItemInfo>();
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item2.chapterId = (String) p.extras.get("catalogID");
							item2.authorName = (String) p.extras.get("catalogName");
							item2.language = (String) p.extras.get("catalogType");
							item2.categoryName = (String) p.extras.get("contentName");
							item2.bookId = p.title;
							items.add(item2);
						}
						
						isMore = (info.url != null && info.url.equals("1"));
						subChannelId = null;
						// Sub-channel and catalog ids are passed as null, so unlike types 2 and 11
						// this view gets no block-level ids.
						String catalogId = null;
						ListBlockWithActions block12 = new ListBlockWithActions(
								context, info.content, items, subChannelId, catalogId,
								isMore, channelId, 1);
						block12.setupSeparator();
						block12.setDesc(info.name);
						block12.setLabel(info.type);
						block12.setSortKey(pageId);
						blocks.add(block12);
					}
					break;

				case 23://热门作者
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							// A null entry or null extras still adds an empty ItemInfo to the
							// list.
							if ((p != null) && (p.extras != null)) {
								item2.categoryName = (String) p.extras.get("name");
								item2.bookId = p.title;
							}
							items.add(item2);
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					AbstractBlockView cb = null;
					cb = new HotAuthorBlockGrid(context, info.content, items, channelId,
							isMore, 1);
					cb.setDesc(info.name);
					cb.setLabel(info.type);
					blocks.add(cb);
					break;

				case 29:
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams data = (BlockParams) info.list.get(j);
							// Unlike type 23, entries with null data or extras are dropped. Fields
							// hold other data here: title is authorID, price speakerID, updateTime
							// bookPrice, status minBookPrice, tags discount and size saleStatus.
							if ((data != null) && (data.extras != null)) {
								item2.summary = (String) data.extras.get("bigLogo");
								if (data.extras.get("bigLogo") == null) {
									item2.summary = (String) data.extras.get("smallLogo");
								}

								if (data.extras.get("name") != null) {
                                    item2.authorName = (String) data.extras.get("name");
								}
								if (data.extras.get("authorID") != null) {
									item2.title = (String) data.extras.get("authorID");
								}
								if(data.extras.get("speakerID") != null) {
									item2.price = (String) data.extras.get("speakerID");
								}
								if (data.extras.get("authorName") != null) {
                                    item2.categoryName = (String) data.extras.get("authorName");
								}

								if (data.extras.get("bookScore") != null) {
                                    item2.rating = (String) data.extras.get("bookScore");
								}
								if (data.extras.get("bookPrice") != null) {
                                    item2.updateTime = (String) data.extras.get("bookPrice");
								}
								if (data.extras.get("minBookPrice") != null) {
                                    item2.status = (String) data.extras.get("minBookPrice");
								}
								if (data.extras.get("discount") != null) {
                                    item2.tags = (String) data.extras.get("discount");
								}
								if(data.extras.get("saleStatus")!=null){
									item2.size = (String) data.extras.get("saleStatus");
								}
								item2.bookId = data.title;
								items.add(item2);
							}
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					// Fully qualified because the unqualified ListBlockView, used by type 8,
					// resolves to this package.
					com.obletec.bplusc.reader.paper.ListBlockView cb5 = null;
					cb5 = new com.obletec.bplusc.reader.paper.ListBlockView(context,
							info.content, isMore, items,channelId, 1);
					cb5.applyTheme();
					cb5.setDesc(info.name);
					cb5.setLabel(info.type);
					cb5.setSortKey(pageId);
					blocks.add(cb5);
					break;
				case 31:
					// Needs block parameters; logo is the URL that parseParameters stored under
					// "logo" for type 31.
					if (info.extras != null) {
						String logo = null;
						String description = null;
						String detail = null;
						if (info.extras.get("logo") != null) {
							logo = (String) info.extras.get("logo");
						}
						if (info.extras.get("description") != null) {
							description = (String) info.extras.get("description");
						}
						if (info.extras.get("detail") != null) {
							detail = (String) info.extras.get("detail");
						}
						AbstractBlockView cb2 = null;
						cb2 = new BookBlockView(context, info.content, false,channelId, 1, logo, description,detail, info.name);
						cb2.setDesc(info.name);
						cb2.setLabel(info.type);
						cb2.setSortKey(pageId);
						blocks.add(cb2);
					}
					break;
				case 26:
					// A view is added only when content exists. Each item's chapterId is the block
					// catalogID, and colume, pollingType and pollingTime are "" without parameters
					// but null for keys missing from existing parameters.
					if (info.list != null) {
						items = new ArrayList<ItemInfo>();
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams p = (BlockParams) info.list.get(j);
							item2.categoryName = (String) p.extras.get("name");
							item2.url = (String) p.extras.get("bigLogo");
							item2.note = (String) p.extras.get("adObjectType");
							item2.bookId = p.title;
							if (info.extras != null) {
								item2.chapterId = (String) info.extras.get("catalogID");
							}
							items.add(item2);
						}
						String colume = "";
						String pollingType = "";
						String pollingTime = "";
						if (info.extras != null && info.extras.size() > 0) {
							colume = (String) info.extras.get("colume");
							pollingType = (String) info.extras.get("pollingType");
							pollingTime = (String) info.extras.get("pollingTime");
						}
						cb = new AdvertisingBlock(context, info.content, false, items,colume,pollingType,pollingTime,
								channelId, "0", info.name, 0);
						cb.setDesc(info.name);
						cb.setLabel(info.type);
						cb.setSortKey(pageId);
						blocks.add(cb);
					}
					break;
				case 27:
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							// Ids are reversed compared with the other cases: bookId comes from
							// recommendBookID and chapterId from the contentID in data3.title.
							BlockParams data3 = (BlockParams) info.list.get(j);
							if ((data3 != null) && (data3.extras != null)) {
								if (data3.extras.get("catalogName") != null) {
									item2.categoryName = (String) data3.extras.get("catalogName");
								}
								if (data3.extras.get("bookName1") != null) {
									item2.authorName = (String) data3.extras.get("bookName1");
								}
								if (data3.extras.get("bookName2") != null) {
									item2.coverUrl = (String) data3.extras.get("bookName2");
								}
								if (data3.extras.get("totalCountDesc") != null) {
									item2.tags = (String) data3.extras.get("totalCountDesc");
								}
								if (data3.extras.get("recommendBookID") != null) {
									item2.bookId = (String) data3.extras.get("recommendBookID");
								}
								item2.chapterId = data3.title;
								items.add(item2);
							}
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					RecommendBookBlock cb7 = new RecommendBookBlock(context, info.content, isMore, items,
							channelId, 1);
					cb7.applyTheme();
					cb7.setDesc(info.name);
					cb7.setLabel(info.type);
					cb7.setSortKey(pageId);
					blocks.add(cb7);
					break;
				case 28:
					items = new ArrayList<ItemInfo>();
					if (info.list != null) {
						for (int j = 0, len = info.list.size(); j < len; j++) {
							ItemInfo item2 = new ItemInfo();
							BlockParams data2 = (BlockParams) info.list.get(j);
							if ((data2 != null) && (data2.extras != null)) {
								// Prefers bigLogo and falls back to smallLogo. coverUrl holds the
								// description and format the catalog name.
								item2.summary = (String) data2.extras.get("bigLogo");
								if (data2.extras.get("bigLogo") == null) {
									item2.summary = (String) data2.extras
											.get("smallLogo");
								}
								if (data2.extras.get("name") != null) {
									item2.authorName = (String) data2.extras.get("name");
								}
								if (data2.extras.get("description") != null) {
									item2.coverUrl = (String) data2.extras
											.get("description");
								}
								if (data2.extras.get("authorName") != null) {
                                    item2.categoryName = (String) data2.extras.get("authorName");
								}
								if (data2.extras.get("catalogID") != null) {
									item2.chapterId = (String) data2.extras
											.get("catalogID");
								}
								if (data2.extras.get("catalogName") != null) {
                                    item2.format = (String) data2.extras.get("catalogName");
								}
								item2.bookId = data2.title;
								items.add(item2);
							}
						}
					}
					isMore = (info.url != null && info.url.equals("1"));
					SingleListBlock cb6 = null;
					cb6 = new SingleListBlock(context, info.content, isMore, items,
							channelId, 1);
					cb6.applyTheme();
					cb6.setDesc(info.name);
					cb6.setLabel(info.type);
					cb6.setSortKey(pageId);
					blocks.add(cb6);
					break;
				}
			}
		}
		return blocks;
	}


	/**
	 * "1" gives the new badge, while "2" and "3" both give the hot badge. Null, empty or any other
	 * value gives 0, which the callers store as pageCount.
	 */
	private int getBlockIcon(String image) {
		int img;
		if ((image != null) && (image.length() > 0)) {
			if (image.equalsIgnoreCase("1")) {
				img = R.drawable.cmcc_reader_icon_new;
			} else if (image.equalsIgnoreCase("2")) {
				img = R.drawable.cmcc_reader_icon_hot;
			} else if (image.equalsIgnoreCase("3")) {
				img = R.drawable.cmcc_reader_icon_hot;
			} else {
				img = 0;
			}
		} else {
			img = 0;
		}
		return img;
	}

	/**
	 * 解析分区参数
	 */
	private Hashtable parseParameters(XmlElement element,
			BlockInfo2 block, boolean fromNeedPay) {
		/** 名称-值对 parameter */
		Hashtable parameters = new Hashtable();

		// An empty table is returned for a null element or an absent Parameter list. If an
		// exception is thrown mid-loop, the entries gathered so far are returned.
		if (element != null) {
			try {
				ArrayList<?> parameterList = element.getChildren("Parameter");
				String image_url = null;
				if (parameterList != null && parameterList.size() > 0) {
					for (int i = 0, size = parameterList.size(); i < size; i++) {
						XmlElement child = (XmlElement)parameterList.get(i);
						if (child != null) {
							String name = getNodeValue(child, "name", 0);
							String value = getNodeValue(child, "value", 0);
							// Entries lacking a name or a value are skipped. For a duplicate name
							// the last value wins, because Hashtable.put replaces the earlier one.
							if (name != null && value != null) {
								// imageUrl and breedLogo are held aside instead of stored under
								// their own names; when several occur, the last one is kept.
								if ("imageUrl".equalsIgnoreCase(name)
										|| "breedLogo".equalsIgnoreCase(name)) {
									image_url = value;
								}else {
									parameters.put(name, value);
								}
							}
						}
					}
					if (image_url != null) {
						// Only types 31 and 12 start the image download and store the URL under
						// "logo", which their view cases read; for other types the URL is
						// discarded.
						if ("31".equals(block.type) || "12".equalsIgnoreCase(block.type)) {
							DownloadContentPresenter aPresenter = new DownloadContentPresenter(context, handler,
									DownloadType.DOWNLOAD_IMAGE_HTTP);
							Bundle aBundle = new Bundle();
							aBundle.putString("url", image_url);
							aPresenter.sendRequestWithParams(aBundle);
							parameters.put("logo", image_url);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parameters;
	}

	/**
	 * Same as the three-argument form with fromNeedPay false.
	 */
	public ArrayList<BlockParams> parseContents(XmlElement element,
			BlockInfo2 block) {
		return parseContents(element, block, false);
	}

	/**
	 * 解析分区内容
	 */
	public ArrayList<BlockParams> parseContents(XmlElement element,
			BlockInfo2 block, boolean fromNeedPay) {
		// Returns null for a null element, a missing ContentInfo list or an exception; otherwise
		// one BlockParams per ContentInfo, in document order.
		if (element == null)
			return null;
		try {
			ArrayList<?> itemList = element.getChildren("ContentInfo");
			if (itemList != null) {
				ArrayList<BlockParams> list = new ArrayList<BlockParams>();
				BlockParams data = null;
				for (int i = 0, size = itemList.size(); i < size; i++) {
					data = new BlockParams(block);
					// Each entry gets its own non-null extras table, which buildViews relies on
					// when it reads p.extras without a null check.
					data.extras = new Hashtable<Object, Object>();
					XmlElement item = (XmlElement)itemList.get(i);
					// contentID goes into title, which most buildViews cases read back as bookId.
					data.title = getNodeValue(item, "contentID", 0);
					ArrayList<?> paramList = item.getChildren("ContentParamList.ContentParam");
					if (paramList != null && paramList.size() > 0) {
						String bigImgUrl = null;
						String smallImgUrl = null;

						for (int j = 0; j < paramList.size(); j++) {
							XmlElement research = (XmlElement)paramList.get(j);
							if (research != null) {
								String name = getNodeValue(research, "name", 0);
								String value = getNodeValue(research, "value", 0);
								// Logo-type names are not stored under their own names. The last
								// big and small URLs seen are kept for the download step below.
								if (name != null && value != null) {
									if ("bigLogo".equalsIgnoreCase(name)
											|| "recommendBookBigLogo"
													.equalsIgnoreCase(name)
											|| "imageUrl".equalsIgnoreCase(name)
											|| "breedLogoUrl"
													.equalsIgnoreCase(name)) {
										bigImgUrl = value;
									} else if ("smallLogo"
											.equalsIgnoreCase(name)
											|| "recommendBookSmallLogo"
													.equalsIgnoreCase(name)
											|| "imageUrl".equalsIgnoreCase(name)
											|| "breedLogoUrl"
													.equalsIgnoreCase(name)) {
										smallImgUrl = value;
									} else {
										data.extras.put(name, value);
									}
								}
							}
						}

						/*对需要封面的分区类型下载大图，没有大图时下载小图*/
						if (bigImgUrl != null
								&& ("1005".equals(block.type)
										|| "1".equals(block.type)
										|| "26".equals(block.type)
										|| "4".equals(block.type)
										|| "12".equals(block.type)
										|| "29".equals(block.type)
										|| "30".equals(block.type)
										|| "31".equals(block.type)
										|| "32".equals(block.type)
										|| "33".equals(block.type)
										|| "34".equals(block.type)
										|| "28".equals(block.type)
										|| "24".equals(block.type))) {
							// For the listed block types the big logo is downloaded and stored as
							// "bigLogo", and the small one only when no big one exists, so at most
							// one download starts per entry. For example, a type-1 entry with both
							// URLs keeps only bigLogo. Other types keep neither URL in extras.
							DownloadContentPresenter presenter1 = new DownloadContentPresenter(
									context, handler, DownloadType.DOWNLOAD_IMAGE_HTTP);
							Bundle contentBundle = new Bundle();
							contentBundle.putString("url", bigImgUrl);
							presenter1.sendRequestWithParams(contentBundle);
							data.extras.put("bigLogo", bigImgUrl);
						} else if (smallImgUrl != null
								&& ("1005".equals(block.type)
										|| "1".equals(block.type)
										|| "26".equals(block.type)
										|| "4".equals(block.type)
										|| "12".equals(block.type)
										|| "29".equals(block.type)
										|| "30".equals(block.type)
										|| "31".equals(block.type)
										|| "32".equals(block.type)
										|| "33".equals(block.type)
										|| "34".equals(block.type)
										|| "28".equals(block.type)
										|| "24".equals(block.type))) {
							DownloadContentPresenter presenter1 = new DownloadContentPresenter(
									context, handler, DownloadType.DOWNLOAD_IMAGE_HTTP);
							Bundle contentBundle = new Bundle();
							contentBundle.putString("url", smallImgUrl);
							presenter1.sendRequestWithParams(contentBundle);
							data.extras.put("smallLogo", smallImgUrl);
						}
					}
					// An entry without a ContentParamList is still added, with only title and an
					// empty extras table.
					list.add(data);
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the two-argument form with isAudioNotice false.
	 */
	public ArrayList<AbstractBlockView> loadBlocks(String title) {
		return loadBlocks(title, Boolean.valueOf(false));
	}

	/**
	 * 加载blocks
	 */
	public ArrayList<AbstractBlockView> loadBlocks(String title,
			Boolean isAudioNotice) {
		// Selects the GetCatalogInfoRsp paths in parseBlocks; this method never selects the
		// recommend paths (2).
		requestType = 1;
		ArrayList<BlockInfo2> blocks = parseBlocks(presenter,
				isAudioNotice.booleanValue());
		// The document is cleared and released after parsing, so calling loadBlocks again on this
		// instance parses nothing and returns an empty list.
		if (presenter != null)
			presenter.clear();
		presenter = null;
		// The intro argument is passed as null.
		return buildViews(blocks, title, null);
	}
}
