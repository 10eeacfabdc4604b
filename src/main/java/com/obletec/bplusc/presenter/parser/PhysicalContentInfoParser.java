package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.order.Catalog;
import com.obletec.bplusc.presenter.order.BlockItem;
import com.obletec.bplusc.presenter.order.BookDetail2;
import com.obletec.bplusc.presenter.order.Comment2;
import com.obletec.bplusc.presenter.order.PayInfo;
import com.obletec.bplusc.presenter.order.ProductInfo;
import com.obletec.bplusc.presenter.order.UserInfo;
import com.obletec.bplusc.presenter.order.VolumeNode;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.util.StringUtils;
import java.util.ArrayList;

/**
 * 纸质书详情解析类
 *
 */
public class PhysicalContentInfoParser {
	/**
	 * Lazily created shared instance. The parser keeps no per-call state, so one instance serves
	 * all callers.
	 */
	private static PhysicalContentInfoParser instance = null;

	/**
	 * 返回PhysicalContentInfoParser实例
	 * 
	 * @return PhysicalContentInfoParser实例
	 */
	public static PhysicalContentInfoParser getInstance() {
		if (instance == null) {
			instance = new PhysicalContentInfoParser();
		}
		return instance;
	}

	private PhysicalContentInfoParser() {
	}

	private ProductInfo parseCopyright(XmlDocument doc) {
		String nodePath = "Response.GetPhysicalContentInfoRsp.ContentInfo.Copyright";
		ProductInfo copyright = null;
		try {
			ArrayList<XmlElement> copyrightArray = doc.getNodes(nodePath);
			if (copyrightArray != null) {
				int count = copyrightArray.size();
				if (count > 0) {
					copyright = new ProductInfo();
					for (int i = 0; i < count; i++) {
						XmlElement e = copyrightArray.get(i);
						ArrayList<XmlElement> subArray = e.getChildren("publisher");
						if (subArray != null && subArray.size() > 0) {
							copyright.setId(subArray.get(0).getText());
						}
						subArray = e.getChildren("isbn");
						if (subArray != null && subArray.size() > 0) {
							copyright.setTitle(subArray.get(0).getText());
						}
						subArray = e.getChildren("publishDate");
						if (subArray != null && subArray.size() > 0) {
							copyright.setUrl(subArray.get(0).getText());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return copyright;
	}

	/**
	 * Returns one VolumeNode per VolumnInfo node in document order, or null if there are none.
	 * Each volume's chapter list holds one BlockItem per chapter, with chapterID going to
	 * chapterId and chapterName to chapterName. That list is null rather than empty when the
	 * volume has no chapters.
	 */
	private ArrayList parseVolumns(XmlDocument doc) {
		String nodePath = "Response.GetPhysicalContentInfoRsp.ContentInfo.VolumnInfoList.VolumnInfo";
		ArrayList volumes = null;
		try {
			ArrayList volumeArray = doc.getNodes(nodePath);
			if (volumeArray != null) {
				int count = volumeArray.size();
				if (count > 0) {
					volumes = new ArrayList();
					for (int i = 0; i < count; i++) {
						XmlElement e = (XmlElement) volumeArray.get(i);
						VolumeNode volume = new VolumeNode();
						ArrayList<XmlElement> subArray = e.getChildren("volumnName");
						if (subArray != null && subArray.size() > 0) {
							volume.setVolumeName(subArray.get(0).getText());
						}
						subArray = e.getChildren("ChapterInfoList.ChapterInfo");
						ArrayList chapters = null;
						if (subArray != null) {
							int len = subArray.size();
							if (len > 0) {
								chapters = new ArrayList();
								for (int j = 0; j < len; j++) {
									BlockItem item = new BlockItem();
									XmlElement subEle = subArray.get(j);
									ArrayList<XmlElement> blockArray = subEle.getChildren("chapterID");
									if (blockArray != null && blockArray.size() > 0) {
										item.setChapterId(blockArray.get(0).getText());
									}
									blockArray = subEle.getChildren("chapterName");
									if (blockArray != null && blockArray.size() > 0) {
										item.setChapterName(blockArray.get(0).getText());
									}
									chapters.add(item);
								}
							}
						}
						volume.setChapterList(chapters);
						// A volume is added only after its chapters are attached. An exception
						// inside a volume therefore drops that volume but keeps the ones already
						// added.
						volumes.add(volume);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return volumes;
	}

	/**
	 * Maps each Block node to a Catalog whose catalogId holds blockName, with one PayInfo per
	 * content entry. In each entry, contentId goes to name, contentName to code, and the element
	 * named conentPrice to desc. Both the result and each entry list are null rather than empty
	 * when nothing is found.
	 */
	private ArrayList parseBlocks(XmlDocument doc) {
		String nodePath = "Response.GetPhysicalContentInfoRsp.ContentInfo.BlockList.Block";
		ArrayList blocks = null;
		try {
			ArrayList blockArray = doc.getNodes(nodePath);
			if (blockArray != null) {
				int count = blockArray.size();
				if (count > 0) {
					blocks = new ArrayList();
					for (int i = 0; i < count; i++) {
						XmlElement e = (XmlElement) blockArray.get(i);
						Catalog catalog = new Catalog();
						ArrayList<XmlElement> subArray = e.getChildren("blockName");
						if (subArray != null && subArray.size() > 0) {
							catalog.setCatalogId(subArray.get(0).getText());
						}
						subArray = e.getChildren("BlockContentList.BlockContent");
						ArrayList contentList = null;
						if (subArray != null) {
							int len = subArray.size();
							if (len > 0) {
								contentList = new ArrayList();
								for (int j = 0; j < len; j++) {
									PayInfo catalogItem = new PayInfo();
									XmlElement subEle = subArray.get(j);
									ArrayList<XmlElement> contentArray = subEle.getChildren("contentId");
									if (contentArray != null && contentArray.size() > 0) {
										catalogItem.setName(contentArray.get(0).getText());
									}
									contentArray = subEle.getChildren("contentName");
									if (contentArray != null && contentArray.size() > 0) {
										catalogItem.setCode(contentArray.get(0).getText());
									}
									contentArray = subEle.getChildren("conentPrice");
									if (contentArray != null && contentArray.size() > 0) {
										catalogItem.setDesc(contentArray.get(0).getText());
									}
									contentList.add(catalogItem);
								}
							}
						}
						catalog.setCatalogs(contentList);
						blocks.add(catalog);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blocks;
	}

	/**
	 * Each CpPrice node becomes a UserInfo: cpId goes to bookId, cpName to chapterId, bookPrice to
	 * fascicleId and cpDiscount to productId. Returns null if no CpPrice node is present.
	 */
	private ArrayList parseCpPrices(XmlDocument doc) {
		// Unlike the other paths, the price list sits directly under the response element rather
		// than under ContentInfo.
		String nodePath = "Response.GetPhysicalContentInfoRsp.CpPriceList.CpPrice";
		ArrayList cpPrices = null;
		try {
			ArrayList cpPriceArray = doc.getNodes(nodePath);
			if (cpPriceArray != null) {
				int count = cpPriceArray.size();
				if (count > 0) {
					cpPrices = new ArrayList();
					for (int i = 0; i < count; i++) {
						XmlElement e = (XmlElement) cpPriceArray.get(i);
						UserInfo userInfo = new UserInfo();
						ArrayList<XmlElement> list = e.getChildren("cpId");
						if (list != null && list.size() > 0) {
							userInfo.setBookId(list.get(0).getText());
						}
						list = e.getChildren("cpName");
						if (list != null && list.size() > 0) {
							userInfo.setChapterId(list.get(0).getText());
						}
						list = e.getChildren("bookPrice");
						if (list != null && list.size() > 0) {
							userInfo.setFascicleId(list.get(0).getText());
						}
						list = e.getChildren("cpDiscount");
						if (list != null && list.size() > 0) {
							userInfo.setProductId(list.get(0).getText());
						}
						cpPrices.add(userInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cpPrices;
	}

	/**
	 * Builds one Comment2 per Comment node. Text fields are copied unchanged. flowerValue,
	 * eggValue and order are converted with parseIntOrDefault using 0 as the default, and a
	 * missing element or null text leaves the field unset.
	 */
	private ArrayList parseComments(XmlDocument doc) {
		String nodePath = "Response.GetPhysicalContentInfoRsp.ContentInfo.CommentList.Comment";
		ArrayList comments = null;
		try {
			ArrayList commentArray = doc.getNodes(nodePath);
			if (commentArray != null) {
				int count = commentArray.size();
				if (count > 0) {
					comments = new ArrayList();
					for (int i = 0; i < count; i++) {
						XmlElement e = (XmlElement) commentArray.get(i);
						Comment2 comment = new Comment2();
						
						ArrayList<XmlElement> list = e.getChildren("commentID");
						if (list != null && list.size() > 0) {
							comment.setCommentId(list.get(0).getText());
						}
						
						list = e.getChildren("fromUser");
						if (list != null && list.size() > 0) {
							comment.setFromUser(list.get(0).getText());
						}
						
						list = e.getChildren("time");
						if (list != null && list.size() > 0) {
							comment.setTime(list.get(0).getText());
						}
						
						list = e.getChildren("content");
						if (list != null && list.size() > 0) {
							comment.setContent(list.get(0).getText());
						}
						
						list = e.getChildren("flowerValue");
						String tmp;
						if (list != null && list.size() > 0) {
							tmp = list.get(0).getText();
							if (tmp != null) {
								comment.setFlowerValue(StringUtils.parseIntOrDefault(tmp, 0));
							}
						}
						
						list = e.getChildren("eggValue");
						if (list != null && list.size() > 0) {
							tmp = list.get(0).getText();
							if (tmp != null) {
								comment.setEggValue(StringUtils.parseIntOrDefault(tmp, 0));
							}
						}
						
						list = e.getChildren("order");
						if (list != null && list.size() > 0) {
							tmp = list.get(0).getText();
							if (tmp != null) {
								comment.setOrder(StringUtils.parseIntOrDefault(tmp, 0));
							}
						}
						
						comments.add(comment);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * 解析纸质书详情
	 * 
	 * @param doc
	 *            纸质书详情的XmlDocument
	 * @return 纸质书详情
	 */
	public BookDetail2 parseContentInfo(XmlDocument doc) {
		// Null is returned only for a null document. Otherwise a BookDetail2 is created up front,
		// so a response with no ContentInfo node yields an empty object whose list fields were
		// never set.
		BookDetail2 bookDetail2 = null;
		try {
			if (doc != null) {
				bookDetail2 = new BookDetail2();
				
				String nodePath = "Response.GetPhysicalContentInfoRsp.ContentInfo";
				ArrayList<XmlElement> list = doc.getNodes(nodePath);
				if (list != null) {
					int count = list.size();
					if (count > 0) {
						// Scalar fields from a later ContentInfo node overwrite earlier ones only
						// when the later node has that element.
						for (int i = 0; i < count; i++) {
							XmlElement e = list.get(i);
							ArrayList<XmlElement> subList = e.getChildren("contentId");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setContentId(subList.get(0).getText());
							}
							
							subList = e.getChildren("contentName");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setContentName(subList.get(0).getText());
							}
							
							subList = e.getChildren("authorName");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setAuthorName(subList.get(0).getText());
							}
							
							subList = e.getChildren("description");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setDescription(subList.get(0).getText());
							}
							
							subList = e.getChildren("shortRecommend");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setShortRecommend(subList.get(0).getText());
							}
							
							subList = e.getChildren("longRecommend");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setLongRecommend(subList.get(0).getText());
							}
							
							subList = e.getChildren("bigLogo");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setBigLogo(subList.get(0).getText());
							}
							
							subList = e.getChildren("smallLogo");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setSmallLogo(subList.get(0).getText());
							}

							subList = e.getChildren("physicalChargeDesc");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setPhysicalChargeDesc(subList.get(0).getText());
							}
							
							subList = e.getChildren("totalChapterCount");
							// totalChapterCount is the only numeric scalar here. Absent or null
							// text leaves it unset; any other text goes through parseIntOrDefault
							// with 0 as the default.
							String tmp = null;
							if (subList != null && subList.size() > 0) {
								tmp = subList.get(0).getText();
								if (tmp != null) {
									bookDetail2.setTotalChapterCount(StringUtils.parseIntOrDefault(tmp, 0));
								}
							}
							
							subList = e.getChildren("contentMark");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setContentMark(subList.get(0).getText());
							}
							
							subList = e.getChildren("clickNum");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setClickNum(subList.get(0).getText());
							}
							
							subList = e.getChildren("lowestPrice");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setLowestPrice(subList.get(0).getText());
							}
							
							subList = e.getChildren("discount");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setDiscount(subList.get(0).getText());
							}
							
							subList = e.getChildren("paymentMeans");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setPaymentMeans(subList.get(0).getText());
							}
							
							subList = e.getChildren("wapURL");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setWapUrl(subList.get(0).getText());
							}
							
							subList = e.getChildren("buyNum");
							if (subList != null && subList.size() > 0) {
								bookDetail2.setBuyNum(subList.get(0).getText());
							}
							
							// The sub-parsers read the whole document, not the current node e.
							// With two ContentInfo nodes they run twice, and the second run's
							// results replace the first. They must run here, before the finally
							// block clears the document.
							bookDetail2.setCopyright(parseCopyright(doc));
							bookDetail2.setVolumeList(parseVolumns(doc));
							bookDetail2.setBlockList(parseBlocks(doc));
							bookDetail2.setCpPriceList(parseCpPrices(doc));
							bookDetail2.setCommentList(parseComments(doc));
						}
					}
				}
			}
		} catch (Exception e) {
			// Reached only for failures outside the sub-parsers, since those catch their own
			// exceptions. The partly filled object is still returned.
			e.printStackTrace();
		} finally {
			// clear() runs on every path, whether parsing succeeded or threw, so after this call
			// the caller holds a cleared document.
			if(doc != null) {
				doc.clear();
			}
		}
		
		return bookDetail2;
	}
}
