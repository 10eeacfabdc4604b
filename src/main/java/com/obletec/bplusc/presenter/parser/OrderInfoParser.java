/*
 * Streams an order-information XML file through an Android pull parser and fills one
 * ContentProductInfo. parseOrderInfo walks the whole document. On the start tag of a known element
 * it either reads that element's text directly or hands the parser to a helper for ProductInfo,
 * CatalogInfo, BatchProductInfoList, FascicleInfo or BatchFascicleInfo. Each helper moves the
 * shared parser up to the end tag of its own block and returns, and the main loop carries on from
 * there. This is why the same child names, such as feeDescription, chargeDesc and buttonType, land
 * in different fields depending on the enclosing block.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.order.ContentProductInfo;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 作      用：xml解析工具类
 */
public class OrderInfoParser {

    public static ContentProductInfo parseOrderInfo(String xmlFilePath) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        InputStream inStream = null;
        InputStreamReader strReader = null;
        // Stays null only if an exception happens before the object is created below, for example
        // when the path does not exist. After that point, any error still returns the partly
        // filled object.
        ContentProductInfo contentProductInfo = null;

        try {
            inStream = new FileInputStream(xmlFilePath);
            // No charset is given, so the file is decoded with the platform default charset.
            strReader = new InputStreamReader(inStream);
            xmlPullParser.setInput(strReader);

            int eventType = xmlPullParser.getEventType();
            contentProductInfo = new ContentProductInfo();
            // A known name is matched at any depth outside the blocks consumed by helpers, so an
            // isOrdered nested elsewhere is still picked up.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if (name.equals("isOrdered")) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so
                        // "1" or "yes" become false.
                        contentProductInfo.setOrdered(Boolean.parseBoolean(xmlPullParser.nextText()));
                    } else if (name.equals("chargeMode")) {
                        contentProductInfo.setChargeMode(xmlPullParser.nextText());
                    } else if (name.equals("couponInfo")) {
                        contentProductInfo.setCouponInfo(xmlPullParser.nextText());
                    } else if (name.equals("ProductInfo")) {
                        // ProductInfo's children, such as feeDescription, are consumed by the
                        // helper and never reach the checks in this loop.
                        parseProductInfo(xmlPullParser, contentProductInfo);
                    } else if (name.equals("CatalogInfo")) {
                        parseCatalogInfo(xmlPullParser, contentProductInfo);
                    } else if (name.equals("BatchProductInfoList")) {
                        parseBatchProductInfoList(xmlPullParser, contentProductInfo);
                    } else if (name.equals("FascicleInfo")) {
                        parseFascicleInfo(xmlPullParser, contentProductInfo);
                    } else if (name.equals("chargeText")) {
                        contentProductInfo.setChargeText(xmlPullParser.nextText());
                    } else if (name.equals("isMixed")) {
                        contentProductInfo.mixed = StringUtils.parseFlag(xmlPullParser.nextText());
                    } else if (name.equals("BatchFascicleInfo")) {
                        parseBatchFascicleInfo(xmlPullParser, contentProductInfo);
                    }
                    break;
                default:
                    break;
                }

                // nextText() and the helpers both leave the parser on an END_TAG, so this next()
                // is what moves on to the following event.
                eventType = xmlPullParser.next();
            }

        } catch (Exception ex) {
            // Any parse or I/O error ends the walk, and fields read before it stay set.
            ex.printStackTrace();
        } finally {
            // The stream and its reader are both closed, and a failure while closing is printed
            // without changing the return value.
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (strReader != null) {
                    strReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return contentProductInfo;
    }

    /**
     * Reads one ProductInfo block into the product-level fields. It must be called while the
     * parser sits on the ProductInfo start tag.
     */
    private static void parseProductInfo(XmlPullParser xmlPullParser, ContentProductInfo contentProductInfo)
            throws IOException, XmlPullParserException {
        // nextTag() skips whitespace to the first child tag. For an empty <ProductInfo/> it lands
        // on the block's own END_TAG, and the loop returns at once. Non-whitespace text before the
        // first child makes nextTag throw, which ends the whole parse.
        xmlPullParser.nextTag();
        int eventType = xmlPullParser.getEventType();
        // The loop also stops at END_DOCUMENT, so a block that is never closed is read to the end
        // of the file.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = xmlPullParser.getName();
                // Names are matched at any depth inside the block, and a repeated child overwrites
                // the earlier value.
                if (name.equals("productID")) {
                    contentProductInfo.setProductId(xmlPullParser.nextText());
                } else if (name.equals("feeDescription")) {
                    contentProductInfo.setProductFeeDescription(xmlPullParser.nextText());
                } else if (name.equals("chargeDesc")) {
                    contentProductInfo.setProductChargeDesc(xmlPullParser.nextText());
                } else if (name.equals("buttonType")) {
                    contentProductInfo.setProductButtonType(StringUtils.parseFlag(xmlPullParser.nextText()));
                } else if (name.equals("bindButton")) {
                    contentProductInfo.setProductBindButton(StringUtils.parseFlag(xmlPullParser.nextText()));
                } else if (name.equals("price")) {
                    contentProductInfo.price = xmlPullParser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                name = xmlPullParser.getName();
                // Only the block's own closing tag ends the helper, and END_TAGs of unrecognised
                // children fall through.
                if (name.equals("ProductInfo")) {
                    return;
                }
                break;
            }

            eventType = xmlPullParser.next();
        }
    }

    /**
     * Same walk as parseProductInfo, applied to the CatalogInfo block, filling the catalog-level
     * fields including the prepay and promotion texts.
     */
    private static void parseCatalogInfo(XmlPullParser xmlPullParser, ContentProductInfo contentProductInfo)
            throws IOException, XmlPullParserException {
        xmlPullParser.nextTag();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = xmlPullParser.getName();
                if (name.equals("catalogID")) {
                    contentProductInfo.setCatalogId(xmlPullParser.nextText());
                } else if (name.equals("catalogType")) {
                    contentProductInfo.setCatalogType(xmlPullParser.nextText());
                } else if (name.equals("catalogName")) {
                    contentProductInfo.setCatalogName(xmlPullParser.nextText());
                } else if (name.equals("feeDescription")) {
                    // Here feeDescription and chargeDesc go to catalog fields, separate from the
                    // product-level ones set in parseProductInfo.
                    contentProductInfo.setCatalogFeeDescription(xmlPullParser.nextText());
                } else if (name.equals("chargeDesc")) {
                    contentProductInfo.setCatalogChargeDesc(xmlPullParser.nextText());
                } else if (name.equals("buttonType")) {
                    contentProductInfo.setCatalogButtonType(StringUtils.parseFlag(xmlPullParser.nextText()));
                } else if (name.equals("bindButton")) {
                    contentProductInfo.setCatalogBindButton(StringUtils.parseFlag(xmlPullParser.nextText()));
                } else if (name.equals("showPrepay")) {
                    contentProductInfo.setShowPrepay(xmlPullParser.nextText());
                } else if (name.equals("prepayButtonDesc")) {
                    contentProductInfo.setPrepayButtonDesc(xmlPullParser.nextText());
                } else if (name.equals("secondConfirmFeeDesc")) {
                    contentProductInfo.setSecondConfirmFeeDesc(xmlPullParser.nextText());
                } else if (name.equals("prepaySecondConfirmFeeDesc")) {
                    contentProductInfo.setPrepaySecondConfirmFeeDesc(xmlPullParser.nextText());
                } else if (name.equals("promotionType")) {
                    contentProductInfo.setPromotionType(xmlPullParser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                name = xmlPullParser.getName();
                if (name.equals("CatalogInfo")) {
                    return;
                }
                break;
            }

            eventType = xmlPullParser.next();
        }

    }

    /**
     * Collects each BatchProductInfo child into a new list and stores the list on
     * contentProductInfo when the closing list tag is reached.
     */
    private static void parseBatchProductInfoList(XmlPullParser xmlPullParser, ContentProductInfo contentProductInfo)
            throws IOException, XmlPullParserException {
        ArrayList<BatchProductInfo> batchProductInfoList = new ArrayList<BatchProductInfo>();
        // Holds the item being filled, and is null between items.
        BatchProductInfo batchProductInfo = null;

        xmlPullParser.nextTag();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = xmlPullParser.getName();

                // A new object starts at each item's start tag. serialCount, feeDescription and
                // chargeDesc are expected only inside an item, where this object is non-null.
                if (name.equals("BatchProductInfo")) {
                    batchProductInfo = new BatchProductInfo();
                } else if (name.equals("serialCount")) {
                    batchProductInfo.serialCount = xmlPullParser.nextText();
                } else if (name.equals("feeDescription")) {
                    batchProductInfo.feeDescription = xmlPullParser.nextText();
                } else if (name.equals("chargeDesc")) {
                    batchProductInfo.chargeDesc = xmlPullParser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                name = xmlPullParser.getName();
                if (name.equals("BatchProductInfo")) {
                    // Items are appended in document order at their closing tag, so two
                    // BatchProductInfo children give a two-element list.
                    batchProductInfoList.add(batchProductInfo);
                    batchProductInfo = null;
                } else if (name.equals("BatchProductInfoList")) {
                    // The list is attached only here, so if the document ends before the closing
                    // BatchProductInfoList tag, nothing is stored. An empty
                    // <BatchProductInfoList/> stores an empty list, because nextTag() lands
                    // straight on this END_TAG.
                    contentProductInfo.setBatchProductInfoList(batchProductInfoList);
                    return;
                }
                break;
            }

            eventType = xmlPullParser.next();
        }

    }

    /**
     * Fills the fascicle-level fields from a FascicleInfo block. Here productID sets the fascicle
     * product id, kept apart from the one read in parseProductInfo.
     */
    private static void parseFascicleInfo(XmlPullParser xmlPullParser, ContentProductInfo contentProductInfo)
            throws IOException, XmlPullParserException {
        xmlPullParser.nextTag();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = xmlPullParser.getName();
                if (name.equals("fascicleID")) {
                    contentProductInfo.setFascicleId(xmlPullParser.nextText());
                } else if (name.equals("productID")) {
                    contentProductInfo.setFascicleProductId(xmlPullParser.nextText());
                } else if (name.equals("feeDescription")) {
                    contentProductInfo.setFascicleFeeDescription(xmlPullParser.nextText());
                } else if (name.equals("chargeDesc")) {
                    contentProductInfo.setFascicleChargeDesc(xmlPullParser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                name = xmlPullParser.getName();
                if (name.equals("FascicleInfo")) {
                    return;
                }
                break;
            }

            eventType = xmlPullParser.next();
        }

    }

    /**
     * Reads the BatchFascicleInfo block. Its feeDescription goes straight into the
     * batchDescription field, while buttonType and bindButton pass through StringUtils.parseFlag.
     */
    private static void parseBatchFascicleInfo(XmlPullParser xmlPullParser, ContentProductInfo contentProductInfo)
            throws IOException, XmlPullParserException {
        xmlPullParser.nextTag();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = xmlPullParser.getName();
                if (name.equals("feeDescription")) {
                    contentProductInfo.batchDescription = xmlPullParser.nextText();
                } else if (name.equals("buttonType")) {
                    contentProductInfo.setBatchFascicleButtonType(StringUtils.parseFlag(xmlPullParser.nextText()));
                } else if (name.equals("bindButton")) {
                    contentProductInfo.setBatchFascicleBindButton(StringUtils.parseFlag(xmlPullParser.nextText()));
                }
                break;
            case XmlPullParser.END_TAG:
                name = xmlPullParser.getName();
                // Returns on the block's own closing tag, leaving the parser there for the
                // caller's next().
                if (name.equals("BatchFascicleInfo")) {
                    return;
                }
                break;
            }

            eventType = xmlPullParser.next();
        }

    }
}
