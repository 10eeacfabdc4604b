package portal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import portal.Catalog.Item;
import portal.PortalServer.Received;
import portal.PortalServer.Reply;

import static portal.Handlers.e;
import static portal.Handlers.first;
import static portal.Handlers.t;
import static portal.Handlers.toInt;

/**
 * The paper-book shop of the portal stand-in (book pages, cart, addresses, orders, provider
 * ranks), the store ranks and the "my space" requests (recently read, notes, password, security
 * question, payment number). Committing an order is a payment: it answers unpaid (2053) unless a
 * test marked the account paid.
 */
final class ShopHandlers {

    /** The account whose security question was asked last (password retrieval names it only then). */
    static volatile String questionAsked;

    private ShopHandlers() {
    }

    static Account asked(Account fallback) {
        return questionAsked != null ? Account.get(questionAsked) : fallback;
    }

    /** The reply, or null for a name this class does not answer. */
    static Reply handle(Received q, Account a) {
        String id = first(q, "contentId", "contentID");
        switch (q.name) {
            case "getPhysicalContentInfo":
                return physicalContent(id);
            case "getPhysicalBookDesc":
                return bookDesc(id);
            case "addToCart":
                a.cart.put(id, a.cart.containsKey(id) ? a.cart.get(id) + 1 : 1);
                return Reply.code("0", null);
            case "addToCartInBatch":
                for (int i = 0; i < q.all("contentId").size(); i++) {
                    String item = q.all("contentId").get(i);
                    int n = q.all("count").size() > i ? toInt(q.all("count").get(i), 1) : 1;
                    a.cart.put(item, (a.cart.containsKey(item) ? a.cart.get(item) : 0) + n);
                }
                return Reply.code("0", null);
            case "getBookCart":
                return cart(a.cart, null);
            case "getBookCartInfo":
                return cart(a.cart, q.param("cpId"));
            case "getBookCart4Guest":
                Map<String, Integer> guest = new LinkedHashMap<String, Integer>();
                for (int i = 0; i < q.all("contentId").size(); i++) {
                    guest.put(q.all("contentId").get(i), toInt(q.all("count").get(i), 1));
                }
                return cart(guest, null);
            case "modifyCartInfo":
                a.cart.put(id, toInt(q.param("count"), 1));
                return cart(a.cart, "2".equals(q.param("type")) ? q.param("cpId") : null);
            case "deleteCartItem":
                a.cart.remove(id);
                return cart(a.cart, "2".equals(q.param("type")) ? q.param("cpId") : null);
            case "clearUserCart":
                a.cart.clear();
                return Reply.code("0", null);
            case "checkUserAuth":
                return Reply.xml("0", e("CheckUserAuthRsp",
                        t("addressId", a.addresses.isEmpty() ? "-1" : a.addresses.get(0).get("addressId"))));
            case "getRecepterInfo":
                return provinces(q);
            case "getUserAddressList":
                StringBuilder list = new StringBuilder();
                for (Map<String, String> ad : a.addresses) {
                    list.append(address(ad));
                }
                return Reply.xml("0", e("GetUserAddressListRsp", e("CpAddressInfoList", e("CpAddressInfo",
                        t("cpId", q.param("cpId")), e("RecepterInfoList", list.toString())))));
            case "getUserAddressInfo":
                Map<String, String> one = find(a.addresses, "addressId", q.param("addressId"));
                return one == null ? Reply.code("20009", "no address")
                        : Reply.xml("0", e("GetUserAddressRsp", address(one)));
            case "addUserAddress":
                return saveAddress(a, new LinkedHashMap<String, String>(), q.params, q);
            case "modifyUserAddress":
                Map<String, String> values = new LinkedHashMap<String, String>();
                for (int i = 0; i < q.all("name").size(); i++) {
                    values.put(q.all("name").get(i), q.all("value").get(i));
                }
                Map<String, String> old = find(a.addresses, "addressId", values.get("addressId"));
                return old == null ? Reply.code("20009", "no address") : saveAddress(a, old, values, null);
            case "deleteUserAddress":
                return a.addresses.remove(find(a.addresses, "addressId", q.param("addressId")))
                        ? Reply.code("0", null) : Reply.code("20009", "no address");
            case "setDefaultUserAddress":
                Map<String, String> chosen = find(a.addresses, "addressId", q.param("addressId"));
                if (chosen == null) {
                    return Reply.code("20009", "no address");
                }
                a.addresses.remove(chosen);
                a.addresses.add(0, chosen);
                return Reply.code("0", null);
            case "creatOrder":
                return createOrder(q, a);
            case "confirmOrder":
            case "commitOrder":
                return confirmOrCommit(q, a);
            case "getBookOrder":
                return orders(a);
            case "getBookOrderInfo":
                return orderInfo(find(a.orders, "orderId", q.param("orderId")));
            case "getLogisticsInfo":
                return logistics(find(a.orders, "orderId", q.param("orderId")));
            case "getCpRank":
            case "getCpSpecifiedRank":
                return cpRank(q);
            case "getRankMetadata":
                return rankMetadata(q);
            case "getSpecifiedRank":
                return specifiedRank(q);
            case "addSystemBookmark":
            case "addUserBookmark":
                return addBookmark(q, a, id);
            case "getContentBookmark":
                return contentBookmarks(a, first(q, "ContentId", "contentId"));
            case "addUserNotes":
                Map<String, String> note = new LinkedHashMap<String, String>();
                note.put("contentId", id);
                note.put("noteId", "N" + a.newId());
                note.put("noteContent", q.param("noteContent"));
                a.notes.add(note);
                return Reply.xml("0", e("AddUserNoteRsp", t("noteId", note.get("noteId"))));
            case "getNewBookmark":
                return Reply.xml("0", e("GetNewBookmarkRsp", Handlers.systemBookmarks(a, true)));
            case "deleteBookmark":
                a.bookmarks.remove(find(a.bookmarks, "bookmarkID", q.param("bookmarkId")));
                return Reply.code("0", null);
            case "deleteAllSystemBookmark":
                for (Iterator<Map<String, String>> it = a.bookmarks.iterator(); it.hasNext();) {
                    if ("system".equals(it.next().get("kind"))) {
                        it.remove();
                    }
                }
                return Reply.code("0", null);
            case "getUserNotes":
            case "getContentNotes":
                return notes(q, a);
            case "deleteUserNotes":
                for (Iterator<Map<String, String>> it = a.notes.iterator(); it.hasNext();) {
                    Map<String, String> n = it.next();
                    if (n.get("contentId").equals(id) && (q.param("noteId") == null || "null".equals(q.param("noteId"))
                            || n.get("noteId").equals(q.param("noteId")))) {
                        it.remove();
                    }
                }
                return Reply.code("0", null);
            case "modifyPassword":
                a = q.param("answer") != null ? asked(a) : a;
                if (q.param("answer") != null ? !q.param("answer").equals(a.answer)
                        : a.password != null && !a.password.equals(q.param("oldPassword"))) {
                    return Reply.code("2010", "wrong password");
                }
                a.password = q.param("newPassword");
                return Reply.code("0", null);
            case "getMySecurityQuestion":
                questionAsked = a.name;
                return a.question == null ? Reply.code("7155", "no security question")
                        : Reply.xml("0", e("GetMySecurityQuestionRsp", t("question", a.question)));
            case "validateMySecurityQuestion":
                // 7116: a wrong answer, told in the reply's desc
                return q.param("answer") != null && q.param("answer").equals(asked(a).answer) ? Reply.code("0", null)
                        : Reply.xml("7116", e("ValidateMySecurityQuestionRsp", t("desc", "Wrong answer")));
            case "chkAccountInUse": {
                // 7072: the name is registered (it has a password)
                Account known = PortalServer.ACCOUNTS.get(q.param("accountName"));
                return known != null && known.password != null ? Reply.code("7072", "name in use") : Reply.code("0", null);
            }
            case "setMySecurityQuestion":
                // both arrive URL-encoded
                a.question = ReaderHandlers.decode(q.param("question"));
                a.answer = ReaderHandlers.decode(q.param("answer"));
                return Reply.code("0", null);
            case "unbindPayMsisdn":
                a.payMsisdn = null;
                return Reply.code("0", null);
            default:
                return null;
        }
    }

    // ---- paper books ----

    static List<Item> cps(Item book) {
        List<Item> out = new ArrayList<Item>();
        for (String cp : book.get("cps", "").split(" ")) {
            Item c = PortalServer.catalog.root.find("cp", cp);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    /** A provider's price in fen: the book price times its discount percent. */
    static int price(Item book, Item cp) {
        return book.num("price") * cp.num("discount") / 100;
    }

    /** A paper book's lowest price in fen: its providers' lowest, or the list price when none sells it. */
    static int lowest(Item book) {
        int lowest = Integer.MAX_VALUE;
        // a book out of stock has no provider to buy from
        for (Item cp : book.num("stock") > 0 ? cps(book) : new ArrayList<Item>()) {
            lowest = Math.min(lowest, price(book, cp));
        }
        return lowest == Integer.MAX_VALUE ? book.num("price") : lowest;
    }

    /** The lowest price as a percent of the list price. */
    static int discount(Item book) {
        return book.num("price") == 0 ? 100 : lowest(book) * 100 / book.num("price");
    }

    static Reply physicalContent(String id) {
        Item book = PortalServer.catalog.root.find("paperbook", id);
        if (book == null) {
            return Reply.code("7071", "no paper book " + id);
        }
        StringBuilder prices = new StringBuilder();
        // a book out of stock has no provider to buy from
        for (Item cp : book.num("stock") > 0 ? cps(book) : new ArrayList<Item>()) {
            prices.append(e("CpPrice", t("cpId", cp.get("id")), t("cpName", cp.get("name")),
                    t("bookPrice", String.valueOf(price(book, cp))), t("cpDiscount", cp.get("discount"))));
        }
        return Reply.xml("0", e("GetPhysicalContentInfoRsp",
                e("ContentInfo", t("contentId", id), t("contentName", book.get("name")),
                        t("authorName", book.get("author")), t("description", book.childText("description")),
                        t("shortRecommend", book.childText("description")), t("longRecommend", book.childText("description")),
                        t("bigLogo", Files.imageUrl(id)), t("smallLogo", Files.imageUrl(id + "s")),
                        t("physicalChargeDesc", book.get("price")), // the list price, shown as the original cost
                        t("totalChapterCount", "0"), t("contentMark", "8"), t("clickNum", "0"),
                        t("lowestPrice", String.valueOf(lowest(book))), t("discount", String.valueOf(discount(book))),
                        t("paymentMeans", "Cash on delivery"), t("buyNum", "0"),
                        e("Copyright", t("publisher", book.get("publisher")), t("isbn", book.get("isbn")),
                                t("publishDate", book.get("publishDate")))),
                e("CpPriceList", prices.toString())));
    }

    static Reply bookDesc(String id) {
        Item book = PortalServer.catalog.root.find("paperbook", id);
        if (book == null) {
            return Reply.code("7071", "no paper book " + id);
        }
        return Reply.xml("0", e("GetPhysicalBookDescRsp", t("isbn", book.get("isbn")),
                t("publishdate", book.get("publishDate")), t("publisher", book.get("publisher")),
                t("author", book.get("author")), t("edition", book.get("edition", "1")),
                t("printDate", book.get("printDate", book.get("publishDate"))), t("printOrder", book.get("printOrder", "1")),
                t("pageNum", book.get("pageNum")), t("format", book.get("format")), t("chrNum", book.get("chrNum")),
                t("paper", book.get("paper")), t("package", book.get("package")), t("language", book.get("language"))));
    }

    /** The provider that sells a book, the first one listed. */
    static Item cpOf(String contentId) {
        Item book = PortalServer.catalog.root.find("paperbook", contentId);
        List<Item> cps = book == null ? new ArrayList<Item>() : cps(book);
        return cps.isEmpty() ? null : cps.get(0);
    }

    /** The cart grouped by provider; only the given provider when cpId is set. */
    static Reply cart(Map<String, Integer> items, String cpId) {
        StringBuilder out = new StringBuilder();
        for (Item cp : PortalServer.catalog.root.all("cp")) {
            if (cpId != null && !cpId.equals(cp.get("id"))) {
                continue;
            }
            StringBuilder contents = new StringBuilder();
            int count = 0;
            int total = 0;
            for (Map.Entry<String, Integer> item : items.entrySet()) {
                Item book = PortalServer.catalog.root.find("paperbook", item.getKey());
                if (book != null && cp == cpOf(item.getKey())) {
                    count++;
                    total += price(book, cp) * item.getValue();
                    contents.append(e("CardContent", t("contentId", item.getKey()), t("contentName", book.get("name")),
                            t("singlePrice", String.valueOf(price(book, cp))), t("count", String.valueOf(item.getValue()))));
                }
            }
            if (count > 0) {
                out.append(e("CardContentInfo", t("cpId", cp.get("id")), t("cpName", cp.get("name")),
                        t("deliverFee", "500"), t("feightDesc", "Flat rate"), t("totalCnt", String.valueOf(count)),
                        t("totalFee", String.valueOf(total)), e("CardContentList", contents.toString())));
            }
        }
        return Reply.xml("0", e("GetBookCartRsp", e("CardContentInfoList", out.toString())));
    }

    // ---- addresses ----

    /** Every province with its cities; the province and city asked for come first, where the form reads them. */
    static Reply provinces(Received q) {
        StringBuilder out = new StringBuilder();
        for (Item p : askedFirst(PortalServer.catalog.root.all("province"), q.param("provinceId"))) {
            StringBuilder cities = new StringBuilder();
            for (Item c : askedFirst(p.all("city"), q.param("cityId"))) {
                StringBuilder areas = new StringBuilder();
                for (Item ar : c.all("area")) {
                    areas.append(e("Area", t("areaId", ar.get("id")), t("areaName", ar.get("name"))));
                }
                cities.append(e("City", t("cityId", c.get("id")), t("cityName", c.get("name")), e("AreaList", areas.toString())));
            }
            out.append(e("Province", t("provinceId", p.get("id")), t("provinceName", p.get("name")),
                    e("CityList", cities.toString())));
        }
        return Reply.xml("0", e("GetRecepterInfoRsp", e("ProvinceList", out.toString())));
    }

    static List<Item> askedFirst(List<Item> items, String id) {
        for (Item i : items) {
            if (i.get("id").equals(id)) {
                items.remove(i);
                items.add(0, i);
                break;
            }
        }
        return items;
    }

    static final String[] ADDRESS_FIELDS = {"addressId", "name", "phone", "provinceId", "provinceName", "cityId",
        "cityName", "areaId", "areaName", "address", "zipCode"};

    static String address(Map<String, String> ad) {
        StringBuilder out = new StringBuilder();
        for (String f : ADDRESS_FIELDS) {
            out.append(t(f, ad.get(f) == null ? "" : ad.get(f)));
        }
        return e("RecepterInfo", out.toString());
    }

    /** Stores the fields into the address (a new one when it has no id), with region names. */
    static Reply saveAddress(Account a, Map<String, String> ad, Map<String, String> values, Received q) {
        for (String f : ADDRESS_FIELDS) {
            String v = q != null ? first(q, f) : values.get(f);
            if (v != null && !"addressId".equals(f)) {
                ad.put(f, v);
            }
        }
        if (ad.get("name") == null || ad.get("name").isEmpty() || ad.get("phone") == null || ad.get("phone").isEmpty()) {
            return Reply.code("20010", "name and phone are needed");
        }
        Item p = PortalServer.catalog.root.find("province", ad.get("provinceId"));
        Item c = p == null ? null : p.find("city", ad.get("cityId"));
        Item ar = c == null ? null : c.find("area", ad.get("areaId"));
        ad.put("provinceName", p == null ? "" : p.get("name"));
        ad.put("cityName", c == null ? "" : c.get("name"));
        ad.put("areaName", ar == null ? "" : ar.get("name"));
        if (ad.get("addressId") == null) {
            ad.put("addressId", "A" + a.newId());
            a.addresses.add(ad);
        }
        return Reply.xml("0", e("AddressRsp", t("addressId", ad.get("addressId"))));
    }

    // ---- orders ----

    static Reply createOrder(Received q, Account a) {
        String type = q.param("type");
        Map<String, String> order = find(a.orders, "orderId", q.param("orderId"));
        if (order == null) {
            order = new LinkedHashMap<String, String>();
            order.put("orderId", "O" + a.newId());
            order.put("status", "0");
            order.put("time", String.valueOf(System.currentTimeMillis()));
            Item cp = PortalServer.catalog.root.find("cp", q.param("cpId"));
            String contentId = q.param("contentId");
            if ("2".equals(type)) {
                for (Map.Entry<String, Integer> item : a.cart.entrySet()) {
                    if (cp != null && cp == cpOf(item.getKey())) {
                        order.put("item." + item.getKey(), String.valueOf(item.getValue()));
                    }
                }
            } else if (contentId != null) {
                order.put("item." + contentId, "1");
                cp = cp != null ? cp : cpOf(contentId);
            }
            order.put("cpId", cp == null ? "" : cp.get("id"));
            a.orders.add(order);
        } else if ("3".equals(type)) {
            String key = "item." + q.param("contentId");
            int count = toInt(order.get(key), 0) + toInt(q.param("contentCntDelta"), 0);
            order.put(key, String.valueOf(Math.max(1, count)));
        }
        Map<String, String> ad = q.param("name") != null ? new LinkedHashMap<String, String>()
                : find(a.addresses, "addressId", q.param("addrId"));
        if (q.param("name") != null) {
            for (String f : ADDRESS_FIELDS) {
                if (q.param(f) != null) {
                    // the client URL-encodes a typed consignee's name and address
                    ad.put(f, f.equals("name") || f.equals("address")
                            ? java.net.URLDecoder.decode(q.param(f), java.nio.charset.StandardCharsets.UTF_8) : q.param(f));
                }
            }
        }
        if (ad == null && !a.addresses.isEmpty()) {
            ad = a.addresses.get(0);
        }
        if (ad != null) {
            for (String f : ADDRESS_FIELDS) {
                order.put("to." + f, ad.get(f));
            }
        }
        return Reply.xml("0", e("CreateOrderRsp", summary(order, "1"), recipient(order), cards(order)));
    }

    static Reply confirmOrCommit(Received q, Account a) {
        Map<String, String> order = find(a.orders, "orderId", q.param("orderId"));
        if (order == null) {
            return Reply.code("20011", "no order");
        }
        order.put("receiptName", "1".equals(q.param("isNeedReceipt")) ? q.param("receiptName") : null);
        if ("commitOrder".equals(q.name)) {
            if (!a.paid) {
                return Reply.code("2053", "balance not enough");
            }
            order.put("status", "1");
            order.put("paidTime", String.valueOf(System.currentTimeMillis()));
            for (String key : new ArrayList<String>(order.keySet())) {
                if (key.startsWith("item.")) {
                    a.cart.remove(key.substring(5));
                }
            }
            return Reply.xml("0", e("CommitOrderRsp", t("orderId", order.get("orderId"))));
        }
        return Reply.xml("0", e("ConfirmOrderRsp", summary(order, "0"), recipient(order), cards(order),
                t("extraInfo", "Cash on delivery")));
    }

    /**
     * The order's own fields; needAfirm asks the client to confirm before committing. The order
     * screens show the delivery and the fees as given: a text and yuan.
     */
    static String summary(Map<String, String> order, String needAfirm) {
        Item cp = PortalServer.catalog.root.find("cp", order.get("cpId"));
        int total = total(order) + 500;
        return t("orderId", order.get("orderId")) + t("cpId", order.get("cpId"))
                + t("cpName", cp == null ? "" : cp.get("name")) + t("status", order.get("status"))
                + t("needAfirm", needAfirm) + t("receiverType", "Any day, by courier") + t("sendType", "1")
                + t("deliverFee", "5.00") + t("isNeedReceipt", order.get("receiptName") == null ? "0" : "1")
                + t("receiptName", order.get("receiptName"))
                + t("totalFee", String.format("%d.%02d", total / 100, total % 100));
    }

    static int total(Map<String, String> order) {
        Item cp = PortalServer.catalog.root.find("cp", order.get("cpId"));
        int total = 0;
        for (Map.Entry<String, String> v : order.entrySet()) {
            Item book = PortalServer.catalog.root.find("paperbook", v.getKey().replace("item.", ""));
            if (v.getKey().startsWith("item.") && book != null && cp != null) {
                total += price(book, cp) * toInt(v.getValue(), 1);
            }
        }
        return total;
    }

    static String recipient(Map<String, String> order) {
        StringBuilder out = new StringBuilder();
        for (String f : ADDRESS_FIELDS) {
            out.append(t(f, order.get("to." + f)));
        }
        return e("RecepterInfo", out.toString());
    }

    static String cards(Map<String, String> order) {
        Item cp = PortalServer.catalog.root.find("cp", order.get("cpId"));
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> v : order.entrySet()) {
            Item book = PortalServer.catalog.root.find("paperbook", v.getKey().replace("item.", ""));
            if (v.getKey().startsWith("item.") && book != null) {
                out.append(e("CardContent", t("contentId", book.get("id")), t("contentName", book.get("name")),
                        t("singlePrice", String.valueOf(cp == null ? book.num("price") : price(book, cp))),
                        t("count", v.getValue())));
            }
        }
        return e("CardContentList", out.toString());
    }

    /** Committed orders (status 1, to receive) and delivered ones (status 3). */
    static Reply orders(Account a) {
        StringBuilder out = new StringBuilder();
        for (String status : new String[] {"1", "3"}) {
            StringBuilder list = new StringBuilder();
            int n = 0;
            for (Map<String, String> order : a.orders) {
                if (status.equals(order.get("status"))) {
                    Item cp = PortalServer.catalog.root.find("cp", order.get("cpId"));
                    n++;
                    list.append(e("OrderInfo", t("cpId", order.get("cpId")), t("cpName", cp == null ? "" : cp.get("name")),
                            t("orderId", order.get("orderId")), t("cpOrderId", "CP" + order.get("orderId")), cards(order)));
                }
            }
            out.append(e("StatusOrders", t("status", status), t("ordersNum", String.valueOf(n)),
                    e("OrderList", list.toString())));
        }
        return Reply.xml("0", e("GetBookOrderRsp", e("StatusOrdersList", out.toString())));
    }

    static Reply orderInfo(Map<String, String> order) {
        if (order == null) {
            return Reply.code("20011", "no order");
        }
        Item cp = PortalServer.catalog.root.find("cp", order.get("cpId"));
        StringBuilder to = new StringBuilder();
        for (String f : new String[] {"name", "phone", "address", "zipCode", "provinceName", "cityName", "areaName"}) {
            to.append(t(f, order.get("to." + f)));
        }
        return Reply.xml("0", e("GetBookOrderInfoRsp", t("cpOrderId", "CP" + order.get("orderId")),
                t("status", order.get("status")), t("msisdn", ""), t("contactsTelephone", "400-000-0000"),
                t("cpServiceHint", "Cash on delivery"), t("receiverType", "1"), t("receiptName", order.get("receiptName")),
                t("totalFee", String.valueOf(total(order) + 500)), t("deliverFee", "500"), t("feightDesc", "Flat rate"),
                t("cpName", cp == null ? "" : cp.get("name")), cards(order), e("RecepterInfo", to.toString())));
    }

    /** One line per step the order went through. */
    static Reply logistics(Map<String, String> order) {
        if (order == null) {
            return Reply.code("20011", "no order");
        }
        Item cp = PortalServer.catalog.root.find("cp", order.get("cpId"));
        StringBuilder lines = new StringBuilder(e("LogisticsInfo", t("timeStamp", time(order.get("time"))),
                t("statusDesc", "Order received")));
        if (order.get("paidTime") != null) {
            lines.append(e("LogisticsInfo", t("timeStamp", time(order.get("paidTime"))), t("statusDesc", "Shipped")));
        }
        return Reply.xml("0", e("GetLogisticsInfoRsp", t("cpName", cp == null ? "" : cp.get("name")),
                t("cpOrderId", "CP" + order.get("orderId")), e("LogisticsInfoList", lines.toString())));
    }

    static String time(String millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(millis)));
    }

    // ---- ranks ----

    /** Provider ranks of paper books: by price or by stock, each for the week or the month. */
    static Reply cpRank(Received q) {
        List<Item> cps = PortalServer.catalog.root.all("cp");
        if ("getCpRank".equals(q.name)) {
            StringBuilder out = new StringBuilder();
            for (Item cp : cps) {
                out.append(e("CpRankInfo", e("CpInfo", t("cpId", cp.get("id")), t("cpName", cp.get("name"))),
                        e("RankStandardList", e("RankStandard", t("rankStandarId", "price"), t("rankStandarName", "Price")),
                                e("RankStandard", t("rankStandarId", "stock"), t("rankStandarName", "Stock"))),
                        e("RankTypeList", e("RankType", t("rankTypeId", "week"), t("rankTypeName", "Week")),
                                e("RankType", t("rankTypeId", "month"), t("rankTypeName", "Month")))));
            }
            return Reply.xml("0", e("GetCpRankRsp", e("CpRankInfoList", out.toString())));
        }
        final Item cp = PortalServer.catalog.root.find("cp", q.param("cpId"));
        final String by = "stock".equals(q.param("rankStandardId")) ? "stock" : "price";
        List<Item> books = new ArrayList<Item>();
        for (Item book : PortalServer.catalog.root.all("paperbook")) {
            if (cp != null && cps(book).contains(cp)) {
                books.add(book);
            }
        }
        books.sort((x, y) -> y.num(by) - x.num(by));
        StringBuilder out = new StringBuilder();
        for (Item book : Handlers.page(books, q)) {
            out.append(e("RankContent", t("contentId", book.get("id")), t("contentName", book.get("name")),
                    t("catalogId", cp.get("id")), t("catalogName", cp.get("name")),
                    t("price", String.valueOf(price(book, cp))), t("bigLogoUrl", Files.imageUrl(book.get("id"))),
                    t("smallLogoUrl", Files.imageUrl(book.get("id") + "s"))));
        }
        return Reply.xml("0", e("GetCpSpecifiedRankRsp", t("totalRecordCount", String.valueOf(books.size())),
                e("RankContentList", out.toString())));
    }

    /** Store ranks of a channel: its catalogs, one rank (by rank value) and two time spans. */
    static Reply rankMetadata(Received q) {
        Item channel = PortalServer.catalog.root.find("channel", q.param("channelID"));
        if (channel == null) {
            channel = PortalServer.catalog.root.first("channel");
        }
        StringBuilder catalogs = new StringBuilder();
        for (Item cat : channel.all("catalog")) {
            catalogs.append(e("CatalogInfo", t("catalogID", cat.get("id")), t("catalogName", cat.get("name")),
                    t("catalogGrade", "1")));
        }
        return Reply.xml("0", e("GetRankMetadataRsp", e("ChannelList", e("Channel", t("channelID", channel.get("id")),
                e("CatalogList", catalogs.toString()),
                e("RankList", e("Rank", t("rankType", "5"), t("rankName", "Most read"))),
                e("RankTimeList", e("RankTime", t("rankTimeID", "w"), t("rankTimeName", "Week")),
                        e("RankTime", t("rankTimeID", "m"), t("rankTimeName", "Month")))))));
    }

    static Reply specifiedRank(Received q) {
        Catalog c = PortalServer.catalog;
        Item cat = c.catalog(q.param("catalogId"));
        List<Item> contents = new ArrayList<Item>();
        if (cat != null) {
            for (Item page : cat.all("page")) {
                for (Item b : page.all("block")) {
                    for (Item content : c.contents(b)) {
                        if (!contents.contains(content)) {
                            contents.add(content);
                        }
                    }
                }
            }
        } else if (c.root.find("channel", q.param("catalogId")) != null) {
            contents.addAll(c.allContents());
        }
        contents.sort((x, y) -> y.num("rank") - x.num("rank"));
        StringBuilder out = new StringBuilder();
        for (Item content : Handlers.page(contents, q)) {
            out.append(e("RankContent", t("contentID", content.get("id")), t("contentName", content.get("name")),
                    t("catalogID", cat == null ? "" : cat.get("id")), t("catalogName", cat == null ? "" : cat.get("name")),
                    t("rankValue", content.get("rank")), t("bigLogo", Files.imageUrl(content.get("id"))),
                    t("smallLogo", Files.imageUrl(content.get("id") + "s"))));
        }
        return Reply.xml("0", e("GetSpecifiedRankRsp", t("totalRecordCount", String.valueOf(contents.size())),
                e("RankContentList", out.toString())));
    }

    // ---- bookmarks and notes ----

    /** A system bookmark replaces the book's last one; a user bookmark is added. */
    static Reply addBookmark(Received q, Account a, String contentId) {
        String kind = "addSystemBookmark".equals(q.name) ? "system" : "user";
        if ("system".equals(kind)) {
            for (Iterator<Map<String, String>> it = a.bookmarks.iterator(); it.hasNext();) {
                Map<String, String> b = it.next();
                if ("system".equals(b.get("kind")) && contentId.equals(b.get("contentID"))) {
                    it.remove();
                }
            }
        }
        Item content = PortalServer.catalog.content(contentId);
        Item chapter = PortalServer.catalog.chapter(content, q.param("chapterID"));
        Map<String, String> b = new LinkedHashMap<String, String>();
        b.put("kind", kind);
        b.put("bookmarkID", "B" + a.newId());
        b.put("contentID", contentId);
        b.put("chapterID", q.param("chapterID"));
        b.put("chapterName", chapter == null ? "" : chapter.get("name"));
        b.put("position", q.param("position"));
        b.put("time", time(String.valueOf(System.currentTimeMillis())));
        a.bookmarks.add(0, b);
        // the readers keep the book's user bookmarks from this reply
        return Reply.xml("0", e("AddUserBookmarkRsp", e("BookmarkList", userBookmarks(a, contentId))));
    }

    static Reply contentBookmarks(Account a, String contentId) {
        String list = userBookmarks(a, contentId);
        return Reply.xml("0", e("GetContentBookmarkRsp", t("totalRecordCount", String.valueOf(Handlers.count(list, "<Bookmark>"))),
                e("BookmarkList", list)));
    }

    private static String userBookmarks(Account a, String contentId) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> b : a.bookmarks) {
            if ("user".equals(b.get("kind")) && b.get("contentID").equals(contentId)) {
                out.append(e("Bookmark", t("bookmarkID", b.get("bookmarkID")), t("contentID", contentId),
                        t("chapterID", b.get("chapterID")), t("chapterName", b.get("chapterName")),
                        t("position", b.get("position"))));
            }
        }
        return out.toString();
    }

    /** Notes grouped by book, a page of books at a time. */
    static Reply notes(Received q, Account a) {
        Map<String, StringBuilder> byBook = new LinkedHashMap<String, StringBuilder>();
        for (Map<String, String> n : a.notes) {
            if (q.name.equals("getContentNotes") && !n.get("contentId").equals(first(q, "contentId", "ContentId"))) {
                continue;
            }
            if (!byBook.containsKey(n.get("contentId"))) {
                byBook.put(n.get("contentId"), new StringBuilder());
            }
            byBook.get(n.get("contentId")).append(e("NoteInfo", t("noteId", n.get("noteId")),
                    t("noteContent", n.get("noteContent"))));
        }
        if (q.name.equals("getContentNotes")) {
            StringBuilder one = byBook.values().isEmpty() ? new StringBuilder() : byBook.values().iterator().next();
            return Reply.xml("0", e("GetUserNotesRsp", t("totalCount", String.valueOf(Handlers.count(one, "<NoteInfo>"))),
                    e("NoteInfoList", one.toString())));
        }
        List<String> books = Handlers.page(new ArrayList<String>(byBook.keySet()), q);
        StringBuilder out = new StringBuilder();
        for (String contentId : books) {
            Item content = PortalServer.catalog.content(contentId);
            out.append(e("ContentNoteInfo", t("contentId", contentId),
                    t("contentName", content == null ? "" : content.get("name")),
                    e("NoteInfoList", byBook.get(contentId).toString())));
        }
        return Reply.xml("0", e("GetUserNotesRsp", t("totalCount", String.valueOf(byBook.size())),
                e("ContentNoteInfoList", out.toString())));
    }

    static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }
}
