/*
 * Reads a saved server response file with a pull parser and gathers login data in a single pass
 * inside the constructor. Each recognised block tag goes to a sub-parser that consumes events up
 * to its own closing tag, and the main loop then resumes after it. Results land in fields that are
 * read through getters or public fields. Client update info is written to ReaderPreferences, and a
 * changed catalog list replaces the catalog and channel tables. Any parse or I/O error is printed
 * and ends parsing, so the fields keep whatever was read before the failure.
 */
package com.obletec.bplusc.login;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Xml;

import com.obletec.bplusc.database.CatalogContract;
import com.obletec.bplusc.database.CatalogDAO;
import com.obletec.bplusc.database.ChannelContract;
import com.obletec.bplusc.database.entity.CatalogEntry;
import com.obletec.bplusc.database.entity.ItemContainer;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ItemInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginXmlParser {

	/**
	 * Set as soon as a ClientInfo tag is met, even if that block then fails to parse.
	 */
	private boolean clientInfoParsed = false;
	/**
	 * Stays null unless the response held a GetSystemBookmarkRsp block.
	 */
	private ItemContainer contentBookmarks;
	private String userId;
	private String changePasswordFlag;
	private String pageId;
	private String msisdn;
	public String carrier;
	public String payMsisdn;
	
	/**
	 * Both amounts are stored as two-decimal strings after dividing by 100, so 1250 becomes 12.50.
	 */
	public String ticketInfo;
	public String purchaseTicket;
	public String imageUrl;
	public String imageId;
	

	/**
	 * Holds ItemInfo entries in PageList order, filled by parsePageList.
	 */
	private ArrayList pages = new ArrayList();
	/**
	 * Used for the catalog DAO and the content resolver when catalog tables are replaced.
	 */
	private Context context;

	/**
	 * Parses the response XML stored at the given path.
	 * 
	 * @param context
	 * @param responseXmlPath
	 */
	public LoginXmlParser(Context context, String responseXmlPath) {
		this.context = context;
		
		// Preferences are loaded first because the ClientInfo and catalog sub-parsers read and
		// write them.
		ReaderPreferences.load2(context);
		XmlPullParser xmlPullParser = Xml.newPullParser();
		FileInputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		try {
			inputStream = new FileInputStream(responseXmlPath);
			inputStreamReader = new InputStreamReader(inputStream);
			xmlPullParser.setInput(inputStreamReader);
			int eventType = xmlPullParser.getEventType();
			String name = null;
			// Only block tags are matched here, because each sub-parser consumes everything up to
			// its own closing tag before control returns.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if (name.equals("ClientInfo")) {
						clientInfoParsed = true;
						parseClientInfo(xmlPullParser);
					} else if (name.equals("UserInfo")) {
						parseUserInfo(xmlPullParser);
					}
					else if (name.equals("WelcomeInfo")) {
						parseWelcomeInfo(xmlPullParser);
					}  
					else if (name.equals("GetCatalogList")) {
						parseCatalogList(xmlPullParser);
					}
					else if (name.equals("GetLoginPage")) {
						parseLoginPage(xmlPullParser);
					}
					else if (name.equals("GetSystemBookmarkRsp")) {
						parseSystemBookmark(xmlPullParser);
					}
					else if (name.equals("PageList")) {
						parsePageList(xmlPullParser);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads CatalogInfo entries until the closing CatalogList or ChildCatalogList, giving each one
	 * channelId as its parent. It advances with nextTag, so non-whitespace text between elements
	 * throws.
	 */
	private List parseCatalogs(XmlPullParser xmlPullParser, String channelId) throws IOException, XmlPullParserException {
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		CatalogEntry catalogEntry = null;
		int sortIndex = 0;
		List catalogs = new ArrayList();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				// A child list is read recursively only when a true hasChildCatalog came earlier
				// in the same CatalogInfo.
				if (name.equals("ChildCatalogList") && catalogEntry.hasChild == 1) {
					// child catalogs are flattened into the same list, with the parent catalog as their parent
					catalogs.addAll(parseCatalogs(xmlPullParser, catalogEntry.id));
				} else if (name.equals("CatalogInfo")) {
					catalogEntry = new CatalogEntry();
					catalogEntry.parentId = channelId;
					// Order numbers start at 0 in each call, so nested child catalogs are numbered
					// apart from their parent level.
					catalogEntry.orderId = sortIndex++;
					catalogs.add(catalogEntry);
				} else if (name.equals("catalogID")) {
					catalogEntry.id = xmlPullParser.nextText();
				} else if (name.equals("catalogName")) {
					catalogEntry.name = xmlPullParser.nextText();
				} else if (name.equals("catalogType")) {
					catalogEntry.type = StringUtils.parseInt(xmlPullParser.nextText());
				}
				else if (name.equals("isRecommend")) {
					String isRecommend = xmlPullParser.nextText();
					if (isRecommend != null) {
						if ("true".equalsIgnoreCase(isRecommend)) {
							// Only a case-insensitive "true" sets the flag; any other text leaves
							// the entry's default.
							catalogEntry.recommend = 1;
						}
					}
				}
				else if (name.equals("image")) {
					catalogEntry.image = xmlPullParser.nextText();
				}
				else if (name.equals("hasChildCatalog")) {
					String hasChildCatalog = xmlPullParser.nextText();
					if (hasChildCatalog != null) {
						if ("true".equalsIgnoreCase(hasChildCatalog)) {
							catalogEntry.hasChild = 1;
						}
					}
				}
				else if (name.equals("catalogUrl")) {
					catalogEntry.url = xmlPullParser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				name = xmlPullParser.getName();
				// Either closing tag ends this level, which lets a recursive call return to its
				// parent loop.
				if (name.equals("CatalogList") || name.equals("ChildCatalogList")) {
					return catalogs;
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.nextTag();
		}
		return catalogs;
	}

	/**
	 * Copies the update version, URL, must-update flag and message into ReaderPreferences until
	 * ClientInfo closes. Only the mustUpdate branch calls commit.
	 */
	private void parseClientInfo(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("updateVersion")) {
					ReaderPreferences.setUpdateVersion(xmlPullParser.nextText());
				} else if (name.equals("updateURL")) {
					ReaderPreferences.setUpdateUrl(xmlPullParser.nextText());
				} else if (name.equals("mustUpdate")) {
					String isMustUpdate = xmlPullParser.nextText();
					if (isMustUpdate != null) {
						// Boolean.parseBoolean gives false for any text other than a
						// case-insensitive "true".
						ReaderPreferences.setUpdateMust(Boolean.parseBoolean(isMustUpdate));
						ReaderPreferences.commit();
					}
				} else if (name.equals("updateMessage")) {
					ReaderPreferences.setUpdateMessage(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("ClientInfo"))
					return;
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Stores each user field as its tag appears and stops at the closing UserInfo tag. Tags that
	 * are absent leave their fields null.
	 */
	private void parseUserInfo(XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("userID")) {
					userId = xmlPullParser.nextText();
				} else if (name.equals("changePasswordFlag")) {
					changePasswordFlag = xmlPullParser.nextText();
				} else if (name.equals("pageID")) {
					pageId = xmlPullParser.nextText();
				} else if (name.equals("msisdn")) {
					msisdn = xmlPullParser.nextText();
				}
				else if (name.equals("carrier")) {
					carrier = xmlPullParser.nextText();
				}
				else if (name.equals("paymsisdn")) {
					payMsisdn = xmlPullParser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("UserInfo"))
					return;
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Reads the ticket amounts, which arrive in hundredths, and rewrites each non-blank value with
	 * two decimals.
	 */
	private void parseWelcomeInfo(XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
        DecimalFormat df = new DecimalFormat("0.00");
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("ticketInfo")) {
					ticketInfo = xmlPullParser.nextText();
					if (ticketInfo != null) {
						if (ticketInfo.trim().length() != 0) {
							// For example, "1250" gives 1250.0 / 100 = 12.5, which the format
							// turns into "12.50"; blank text is kept unchanged.
							double ticketInfo_value = StringUtils.parseDouble(ticketInfo, 0.00) / 100;
							ticketInfo = df.format(ticketInfo_value);
						}
					}
				} else if (name.equals("purchaseTicket")) {
					purchaseTicket = xmlPullParser.nextText();
					if (purchaseTicket != null) {
						if (purchaseTicket.trim().length() != 0) {
							double purchaseTicket_value = StringUtils.parseDouble(purchaseTicket, 0.00) / 100;
							purchaseTicket = df.format(purchaseTicket_value);
						}
					}
				} 
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("WelcomeInfo"))
					return;
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}
	
	/**
	 * Collects catalogs under each channel and rewrites the catalog tables only when the response
	 * timestamp or the app version differs from the stored one.
	 */
	private void  parseCatalogList(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		List catalogs = new ArrayList();
		String channelId = null, timestamp = null;
		String oldTimestamp = ReaderPreferences.getTimestamp(), oldVersion = ReaderPreferences.getClientVersion();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("timestamp")) {
					// A timestamp tag is expected in every GetCatalogList, because the closing-tag
					// branch also calls equalsIgnoreCase on it.
					timestamp = xmlPullParser.nextText();
					// same timestamp and same client version: the stored catalogs are still current
					if (timestamp.equalsIgnoreCase(oldTimestamp) && AppHelper.getAppVersion().equals(oldVersion)) {
						Logger.verbose("AuthenticateXmlParser", "not update catalog table");
						return;
					}
				} else if (name.equals("channelID")) {
					channelId = xmlPullParser.nextText();
				} else if (name.equals("CatalogList")) {
					// channelId is whatever the last channelID tag set, so that tag has to come
					// before its CatalogList.
					catalogs.addAll(parseCatalogs(xmlPullParser, channelId));
				}
				break;
			case XmlPullParser.END_TAG:
				name = xmlPullParser.getName();
				if (name.equals("GetCatalogList")) {
					if (catalogs != null && catalogs.size() > 0) {
						if (timestamp.equalsIgnoreCase(oldTimestamp) && AppHelper.getAppVersion().equals(oldVersion)) {
							catalogs.clear();
							return;
						}
						// Old catalog and channel rows are deleted before the insert, and the
						// timestamp is saved only if the insert succeeds. After a failed insert
						// the stored timestamp still differs, so the same response rebuilds the
						// tables next time.
						clearCachedTables();
						CatalogDAO catalogDAO = CatalogDAO.getInstance(context);
						if (catalogDAO.insertCatalogs(catalogs)) {
							ReaderPreferences.setTimestamp(timestamp);
							ReaderPreferences.commit();
						}
						catalogs.clear();
					}
					// An empty catalog list leaves the tables and the stored timestamp untouched.
					return;
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * A pageID tag starts a new ItemInfo, and the pageName tag that follows completes it and
	 * appends it to pages. A page without a name is not added, and a pageName before any pageID
	 * throws and ends parsing.
	 */
	private void parsePageList(XmlPullParser xmlPullParser)
		throws IOException, XmlPullParserException {
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		ItemInfo category = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("pageID")) {
					category = new ItemInfo();
					category.bookId = xmlPullParser.nextText();
				} else if (name.equals("pageName")) {
					category.categoryName = xmlPullParser.nextText();
					pages.add(category);
				}
				break;
			case XmlPullParser.END_TAG:
				name = xmlPullParser.getName();
				if (name.equals("PageList")) {
					return;
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}
	
	/**
	 * Keeps the login page image URL and its id, stopping at the closing GetLoginPage tag.
	 */
	private void parseLoginPage(
			XmlPullParser xmlPullParser) throws IOException,
			XmlPullParserException {
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("image")) {
					imageUrl = xmlPullParser.nextText();
				} else if (name.equals("imageId")) {
					imageId = xmlPullParser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equals("GetLoginPage"))
					return;
				break;

			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	/**
	 * Builds a new contentBookmarks container from the ContentInfo entries, storing
	 * totalRecordCount in its code field. It advances with nextTag, so element text must be read
	 * through nextText.
	 */
	private void parseSystemBookmark(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
		contentBookmarks = new ItemContainer();
		xmlPullParser.nextTag();
		int eventType = xmlPullParser.getEventType();
		ItemWithDetail info = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = xmlPullParser.getName();
				if (name.equals("totalRecordCount")) {
					contentBookmarks.code = StringUtils.parseInt(xmlPullParser.nextText());
				} else if (name.equals("ContentInfo")) {
					info = new ItemWithDetail();
					contentBookmarks.addItem(info);
				}
				else if (name.equals("contentID")) {
					info.contentId = xmlPullParser.nextText();
				}
				else if (name.equals("contentName")) {
					info.contentName = xmlPullParser.nextText();
				}
				else if (name.equals("bookmarkID")) {
					// The detail fields belong to the current entry, so detail tags are only valid
					// inside a ContentInfo.
					info.detail.bookmarkId = xmlPullParser.nextText();
				}
				else if (name.equals("position")) {
					info.detail.position = StringUtils.parseInt(xmlPullParser.nextText());
				}
				else if (name.equals("chapterName")) {
					info.detail.chapterName = xmlPullParser.nextText();
				}
				else if (name.equals("chapterID")) {
					info.detail.chapterId = xmlPullParser.nextText();
				}
				else if (name.equals("contentType")) {
					info.contentType = StringUtils.parseInt(xmlPullParser.nextText());
				}
				else if (name.equals("time")) {
					info.detail.time = xmlPullParser.nextText();
				}
				break;

			case XmlPullParser.END_TAG:
				name = xmlPullParser.getName();
				if (name.equals("GetSystemBookmarkRsp")) {
					return;
				}
				else if (name.equals("ContentInfo")) {
					// Clearing the entry at each closing ContentInfo stops stray tags between
					// entries from overwriting the previous bookmark.
					info = null;
				}
				break;
			}
			eventType = xmlPullParser.nextTag();
		}
	}
	
	/**
	 * Deletes every catalog and channel row and sets the paper timestamp to an empty string. It is
	 * called only just before a new catalog list is inserted.
	 */
	private void clearCachedTables() {
		ContentResolver cr = context.getContentResolver();
		cr.delete(CatalogContract.CATALOG_URI, null, null);
		cr.delete(ChannelContract.CHANNEL_URI, null, null);
		ReaderPreferences.setPaperTimestamp("");
	}
	
	public String getUserId() {
		return userId;
	}

	public String getChangePasswordFlag() {
		return changePasswordFlag;
	}

	public String getPageId() {
		return pageId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public boolean isClientInfoParsed() {
		return clientInfoParsed;
	}

	/**
	 * Returns the parser's own list, so changes made by callers affect it.
	 */
	public ArrayList getPages() {
		return pages;
	}
	
	public ItemContainer getContentBookmarks() {
		return contentBookmarks;
	}	
}
