package portal;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import portal.Catalog.Item;
import portal.PortalServer.Received;
import portal.PortalServer.Reply;

/** The requests the portal stand-in answers, by request name. */
final class Handlers {

    /** Characters of chapter text per page. */
    static final int PAGE_SIZE = 1000;

    private Handlers() {
    }

    static Reply handle(Received q) {
        Account a = Account.of(q);
        switch (q.name) {
            // sign-in and account
            case "authenticate4":
                return authenticate4(q);
            case "register":
                return Reply.xml("0", e("RegisterRsp", t("msisdn", signIn(q).name)));
            case "getToken":
                return Reply.xml("0", e("GetTokenRsp", t("token", a.token)));
            case "getUserInfo":
                return Reply.xml("0", e("GetUserInfoRsp", e("UserInfo", e("ParameterList", parameters(a.userInfo(), "Parameter", "name")))));
            case "modifyUserInfo":
                for (int i = 0; i < q.all("name").size(); i++) {
                    a.info.put(q.all("name").get(i), q.all("value").get(i));
                }
                return Reply.code("0", null);
            case "getUserNotifyCount":
                return Reply.xml("0", e("getUserNotifyCountRsp", t("messageCount", "0"),
                        t("presubCount", PortalServer.catalog.setting("presubCount") == null ? "0" : PortalServer.catalog.setting("presubCount"))));
            case "checkUpdate": {
                // 7016: the client is the newest
                String v = PortalServer.catalog.setting("updateVersion");
                return v == null || v.isEmpty() ? Reply.code("7016", "no update") : Reply.xml("0", e("CheckUpdateRsp", clientInfo()));
            }
            case "getDescriptions":
                return descriptions(q);
            case "uploadTerminalInfo":
            case "saveAOIToken":
            case "recommendMsgClick":
            case "feedback":
                return Reply.code("0", null);
            case "getRecommendMsgList":
                return recommendMsgs();
            // store browsing
            case "getCatalogInfo":
                return catalogInfo(q);
            case "getBlockContent":
                return blockContent(q);
            case "getClientWelcomeInfo3":
                return welcomeInfo();
            case "/bbc/t/CGetWeatherJson.jsp":
                return weather();
            case "getHotSearchInfo":
                return hotSearch();
            case "searchPhysicalContent":
                return searchPhysical(q);
            // online reading and buying
            case "getChapterInfo":
            case "getChapterInfo2":
            case "getReloadChapterInfo":
                return chapterInfo(q, a);
            case "getContentInfo":
                return contentDetail(q, a);
            case "getChapterList":
                return chapterList(q, a);
            case "getPartContent":
                return partContent(q, a, "GetPartContentRsp");
            case "getVerifications":
                return Reply.multipart("0", "image/png", Files.png("code" + a.newId()));
            case "getContentProductInfo":
                return productInfo(q, a, "0");
            case "subscribeContent":
            case "subscribeContent2":
            case "subscribeContent4":
            case "subscribeCatalog":
            case "subscribeFascicle":
            case "batchSubscribeChapter":
            case "batchSubscribeFascicle":
                return subscribe(q, a);
            case "downloadContent":
                return download(q, a);
            case "batchDownloadChapter":
                return batchDownload(q, a);
            case "batchDownloadFascicle":
                return batchFascicles(q, a);
            case "getPluginList":
                return plugins();
            case "getPresentBookInfo":
                return presentInfo(q);
            case "getLink": {
                // the portal's page of that link type (4: recharge, where an unpaid gift goes)
                Item link = PortalServer.catalog.root.find("link", q.param("linkType"));
                return link == null ? Reply.code("7071", "no link " + q.param("linkType"))
                        : Reply.xml("0", e("GetLinksRsp", t("url", PortalServer.baseUrl() + link.get("path"))));
            }
            case "presentBook":
                // the gift's own result (0 sent, 2053 unpaid) is in the body, where the screen reads it
                return Reply.xml("0", e("PresentBookReqRsp", t("description", a.paid ? "Sent" : "Balance not enough"),
                        e("ResultList", e("Result", t("resultCode", a.paid ? "0" : "2053")))));
            // personal data
            case "getFavorite":
                return favorites(q, a);
            case "addFavorite":
                // 2019: already a favourite (the reader then removes it)
                return a.favorites.add(first(q, "contentId", "contentID")) ? Reply.code("0", null) : Reply.code("2019", null);
            case "deleteFavorite":
                a.favorites.remove(first(q, "contentId", "contentID"));
                return Reply.code("0", null);
            default:
                Reply shop = ShopHandlers.handle(q, a);
                return shop != null ? shop : ReaderHandlers.handle(q, a);
        }
    }

    // ---- sign-in ----

    /** Takes the account it is sent: the msisdn header, else the SIM digest, else the device. */
    static Account signIn(Received q) {
        String name = q.header("x-obletec-msisdn");
        if (name == null || name.length() == 0) {
            name = q.param("simsi");
        }
        if (name == null || name.length() == 0 || "null".equals(name)) {
            name = "guest-" + q.param("channel");
        }
        Account a = Account.get(name);
        a.sessionEnded = false;
        String password = q.param("password");
        if (password != null && a.password == null) {
            a.password = password;
        }
        synchronized (PortalServer.ACCOUNTS) {
            PortalServer.lastAccount = a.name;
        }
        return a;
    }

    static Reply authenticate4(Received q) {
        Account known = PortalServer.ACCOUNTS.get(q.header("x-obletec-msisdn"));
        if (known != null && known.password != null && q.param("password") != null
                && !known.password.equals(q.param("password"))) {
            // 2010: a wrong password for a registered account
            return Reply.code("2010", "wrong password");
        }
        Account a = signIn(q);
        Catalog c = PortalServer.catalog;
        StringBuilder catalogs = new StringBuilder();
        String channelId = null;
        for (Item ch : c.root.all("channel")) {
            channelId = channelId == null ? ch.get("id") : channelId;
            catalogs.append(catalogInfos(ch.all("catalog")));
        }
        Item home = c.catalogs().get(0);
        StringBuilder pages = new StringBuilder();
        for (Item p : home.all("page")) {
            pages.append(t("pageID", p.get("id"))).append(t("pageName", p.get("name")));
        }
        // the account's book tokens in fen, bought and free, from its <account> entry in catalog.xml (0 without one)
        Item tokens = c.root.find("account", a.name);
        String body = e("Authenticate4Rsp",
                e("UserInfo", t("userID", a.token), t("msisdn", a.name), t("paymsisdn", a.payMsisdn),
                        t("carrier", "1"), t("changePasswordFlag", "0"), t("pageID", home.all("page").get(0).get("id"))),
                e("WelcomeInfo", t("purchaseTicket", tokens == null ? "0" : tokens.get("purchaseTicket", "0")),
                        t("ticketInfo", tokens == null ? "0" : tokens.get("ticketInfo", "0"))),
                c.setting("updateVersion") == null || c.setting("updateVersion").isEmpty() ? "" : clientInfo(),
                e("GetCatalogList", t("timestamp", c.root.get("timestamp")), t("channelID", channelId),
                        e("CatalogList", catalogs.toString())),
                e("PageList", pages.toString()),
                "true".equals(q.param("systembookmark")) ? systemBookmarks(a, false) : "");
        Reply r = Reply.xml("0", body).header("tokenId", a.token);
        if (a.name.startsWith("guest-")) {
            r.header("visitorMsisdn", a.name);
        }
        return r;
    }

    /** Catalogs as the sign-in lists them, each with its child catalogs (the paper channel's Categories). */
    static String catalogInfos(List<Item> cats) {
        StringBuilder out = new StringBuilder();
        for (Item cat : cats) {
            List<Item> children = cat.all("catalog");
            out.append(e("CatalogInfo", t("catalogID", cat.get("id")), t("catalogName", cat.get("name")),
                    t("catalogType", cat.get("type")), t("image", cat.get("image", "0")), children.isEmpty() ? ""
                            : t("hasChildCatalog", "true") + e("ChildCatalogList", catalogInfos(children))));
        }
        return out.toString();
    }

    static String clientInfo() {
        Catalog c = PortalServer.catalog;
        String v = c.setting("updateVersion");
        return e("ClientInfo", t("mustUpdate", "false"), t("updateVersion", v),
                t("updateURL", v == null || v.isEmpty() ? "" : PortalServer.baseUrl() + "/file/update"),
                t("updateMessage", v == null || v.isEmpty() ? "" : "Version " + v));
    }

    static String systemBookmarks(Account a, boolean logos) {
        StringBuilder items = new StringBuilder();
        for (Map<String, String> b : a.bookmarks) {
            if ("system".equals(b.get("kind"))) {
                Item content = PortalServer.catalog.content(b.get("contentID"));
                items.append(e("ContentInfo", t("contentID", b.get("contentID")),
                        t("contentName", content == null ? "" : content.get("name")),
                        t("contentType", content == null ? "1" : content.get("type")),
                        !logos || content == null ? "" : t("bigLogo", Files.imageUrl(b.get("contentID"))),
                        t("bookmarkID", b.get("bookmarkID")), t("chapterID", b.get("chapterID")),
                        t("chapterName", b.get("chapterName")), t("position", b.get("position")),
                        t("time", b.get("time"))));
            }
        }
        return e("GetSystemBookmarkRsp", t("totalRecordCount", String.valueOf(count(items, "<ContentInfo>"))),
                e("ContentInfoList", items.toString()));
    }

    static Reply descriptions(Received q) {
        StringBuilder params = new StringBuilder();
        String keys = q.param("keys");
        List<String> list = new ArrayList<String>();
        if (keys != null) {
            for (String k : keys.split(",")) {
                list.add(k);
            }
        }
        list.addAll(q.all("key"));
        for (String k : list) {
            String v = PortalServer.catalog.setting(k);
            if (v != null) {
                // a path after a prefix ("page:/...") is sent under the stand-in's own address
                v = v.replaceFirst("^(\\w+:)/(?!/)", "$1" + PortalServer.baseUrl() + "/");
                params.append(e("Parameter", t("key", k), t("value", v)));
            }
        }
        return Reply.xml("0", e("GetDescriptionsRsp", e("ParameterList", params.toString())));
    }

    // ---- store ----

    static Reply catalogInfo(Received q) {
        Catalog c = PortalServer.catalog;
        Item cat = c.catalog(q.param("catalogId"));
        if (cat == null) {
            cat = c.catalogOf("page", q.param("pageId"));
        }
        if (cat == null) {
            return Reply.code("7071", "no catalog " + q.param("catalogId"));
        }
        Item page = cat.find("page", q.param("pageId"));
        if (page == null) {
            page = cat.first("page");
        }
        StringBuilder blocks = new StringBuilder();
        for (Item b : page.all("block")) {
            blocks.append(block(b, c.contents(b), false));
        }
        return Reply.xml("0", e("GetCatalogInfoRsp", t("catalogType", cat.get("type")), t("pageId", page.get("id")),
                e("BlockList", blocks.toString())));
    }

    static String block(Item b, List<Item> contents, boolean header) {
        StringBuilder items = new StringBuilder();
        for (Item content : contents) {
            items.append(contentInfo(content));
        }
        return e("Block", t("blockID", b.get("id")), t("blockName", b.get("name")), t("blockType", b.get("type")),
                t("isMore", "true".equals(b.get("isMore")) ? "1" : "0"), e("ContentInfoList", items.toString()),
                params(b).isEmpty() ? "" : e("ParameterList", parameters(params(b), "Parameter", "name")));
    }

    /** A content of a block: its id and its fields as name/value parameters. */
    static String contentInfo(Item content) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("name", content.get("name"));
        p.put("contentName", content.get("name"));
        p.put("authorName", content.get("author"));
        p.put("contentType", content.get("type"));
        p.put("chargeMode", content.get("chargeMode"));
        p.put("price", content.get("price"));
        p.put("description", content.childText("description"));
        p.put("recommend", content.childText("description"));
        p.put("bookScore", content.get("mark"));
        p.put("image", content.get("hot", "0"));
        p.put("bigLogo", Files.imageUrl(content.get("id")));
        p.put("smallLogo", Files.imageUrl(content.get("id") + "s"));
        if ("paperbook".equals(content.tag)) { // a paper book's list price, lowest price and discount
            p.put("bookPrice", content.get("price"));
            p.put("minBookPrice", String.valueOf(ShopHandlers.lowest(content)));
            p.put("discount", String.valueOf(ShopHandlers.discount(content)));
        }
        p.putAll(params(content));
        return e("ContentInfo", t("contentID", content.get("id")), t("contentName", content.get("name")),
                e("ContentParamList", parameters(p, "ContentParam", "name")));
    }

    /** The name/value pairs of an item's param children (block settings, advert targets). */
    static Map<String, String> params(Item item) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Item p : item.all("param")) {
            out.put(p.get("name"), p.get("value"));
        }
        return out;
    }

    static Reply blockContent(Received q) {
        Catalog c = PortalServer.catalog;
        Item b = c.block(q.param("blockId"));
        List<Item> all = b == null ? null : c.contents(b);
        if (b == null && (b = c.root.find("author", q.param("blockId"))) != null) {
            // an author's page: the contents and paper books under the author's name
            all = new ArrayList<Item>();
            for (Item book : c.root.children) {
                if (b.get("name").equals(book.get("author"))) {
                    all.add(book);
                }
            }
        }
        if (b == null) {
            return Reply.code("7071", "no block " + q.param("blockId"));
        }
        return Reply.xml("0", e("GetBlockContentRsp", t("totalRecordCount", String.valueOf(all.size())),
                block(b, page(all, q), false)));
    }

    /** The daily push: the catalog's first content, as one recommend message. */
    static Reply recommendMsgs() {
        String msg = "";
        for (Item content : PortalServer.catalog.allContents()) {
            msg = e("remmendMsg", t("recommendMsgId", "push-" + content.get("id")),
                    t("recommendTitile", content.get("name")), t("recommendDesc", content.get("author", "")),
                    t("recommendType", "1"), t("contentType", content.get("type")),
                    t("uesurl", PortalServer.baseUrl() + "/rbc/l/v.jsp?vt=3&bid=" + content.get("id")),
                    t("contentId", content.get("id")), t("recommendMsgPriority", "1"));
            break;
        }
        return Reply.xml("0", e("GetRecommendMsgRsp", e("remmendMsgList", msg)));
    }

    static Reply welcomeInfo() {
        StringBuilder papers = new StringBuilder();
        for (Item content : PortalServer.catalog.allContents()) {
            if ("6".equals(content.get("type"))) {
                // detailUrl and shareText are text holding "<![CDATA[...]]>", which the app cuts out
                papers.append(e("NewspaperInfo", t("detailUrl", "<![CDATA[" + Files.fileUrl(content.get("id"), content.first("chapter").get("id")) + "]]>"),
                        t("imageUrl", Files.imageUrl(content.get("id"))), t("shareText", "<![CDATA[" + content.get("name") + "]]>"),
                        t("showType", "1")));
            }
        }
        return Reply.xml("0", e("GetClientNewsWelcomeInfoRsp", t("pollingTime", "60"), t("pollingType", "1"),
                e("NewspaperList", papers.toString())));
    }

    /** The newspaper channel's weather: a page whose div holds the catalog's weather as JSON. */
    static Reply weather() {
        Item w = PortalServer.catalog.root.first("weather");
        String json = "{\"area\":\"" + w.get("area") + "\",\"info\":\"" + w.get("info") + "\",\"image\":\"/img/weather-"
                + w.get("icon") + ".png\",\"URL\":\"/bbc/t/weather.jsp?area=" + w.get("area") + "\"}";
        Reply r = Reply.status(200).header("Content-Type", "text/html");
        r.body = ("<html><body><div>" + json + "</div></body></html>").getBytes(UTF_8);
        return r;
    }

    static Reply hotSearch() {
        Catalog c = PortalServer.catalog;
        StringBuilder out = new StringBuilder();
        for (Item h : c.root.all("hotsearch")) {
            StringBuilder words = new StringBuilder();
            for (String w : h.get("words", "").split("\\|")) {
                words.append(t("searchContent", w));
            }
            out.append(e("author".equals(h.get("type")) ? "HotAuthorSearch" : "HotContentSearch",
                    e("SearchContentList", words.toString())));
        }
        List<Item> top = new ArrayList<Item>(c.allContents());
        top.sort((x, y) -> y.num("rank") - x.num("rank"));
        StringBuilder items = new StringBuilder();
        for (Item content : top.subList(0, Math.min(5, top.size()))) {
            items.append(e("ContentInfo", t("contentID", content.get("id")), t("contentName", content.get("name"))));
        }
        out.append(e("TopContent", e("ContentInfoList", items.toString())));
        return Reply.xml("0", e("GetHotSearchInfoRsp", out.toString()));
    }

    /**
     * Paper books whose name (searchType 1), author (2) or either (else) holds the keyword, of the
     * cpID and catID if given, sorted by sortRuleID (3 stock, 6 price, 1 publish date, newest first);
     * with the providers and categories ("000" first, all) of the whole result, and a page of it.
     */
    static Reply searchPhysical(Received q) {
        String word = q.param("searchContent") == null ? "" : q.param("searchContent");
        String type = q.param("searchType");
        String cp = first(q, "cpID");
        String cat = first(q, "catID");
        List<Item> found = new ArrayList<Item>();
        Map<String, String> cps = new LinkedHashMap<String, String>();
        Map<String, Integer> cats = new LinkedHashMap<String, Integer>();
        for (Item book : PortalServer.catalog.root.all("paperbook")) {
            boolean name = book.get("name").toLowerCase().contains(word.toLowerCase());
            boolean author = book.get("author").toLowerCase().contains(word.toLowerCase());
            boolean match = "1".equals(type) ? name : "2".equals(type) ? author : name || author;
            String bookCps = " " + book.get("cps", "") + " ";
            if (match && (cp == null || bookCps.contains(" " + cp + " "))
                    && (cat == null || cat.equals(book.get("category", "")))) {
                found.add(book);
                cats.merge(book.get("category", ""), 1, Integer::sum);
                for (Item c : PortalServer.catalog.root.all("cp")) {
                    if (bookCps.contains(" " + c.get("id") + " ")) {
                        cps.put(c.get("id"), c.get("name"));
                    }
                }
            }
        }
        String rule = q.param("sortRuleID");
        if ("3".equals(rule)) {
            found.sort((x, y) -> y.num("stock") - x.num("stock"));
        } else if ("6".equals(rule)) {
            found.sort((x, y) -> x.num("price") - y.num("price"));
        } else if ("1".equals(rule)) {
            found.sort((x, y) -> y.get("publishDate", "").compareTo(x.get("publishDate", "")));
        }
        StringBuilder cpList = new StringBuilder();
        for (Map.Entry<String, String> c : cps.entrySet()) {
            cpList.append(e("CpNode", t("cpID", c.getKey()), t("cpName", c.getValue())));
        }
        StringBuilder catList = new StringBuilder(e("CategoryCnt", t("catID", "000"), t("catName", "All"),
                t("cnt", String.valueOf(found.size()))));
        for (Item c : PortalServer.catalog.root.all("category")) {
            if (cats.containsKey(c.get("id"))) {
                catList.append(e("CategoryCnt", t("catID", c.get("id")), t("catName", c.get("name")),
                        t("cnt", String.valueOf(cats.get(c.get("id"))))));
            }
        }
        StringBuilder items = new StringBuilder();
        for (Item book : page(found, q)) {
            items.append(e("ContentInfo", t("contentID", book.get("id")), t("name", book.get("name")),
                    t("author", book.get("author")), t("description", book.childText("description")),
                    t("price", book.get("price")), t("lowestPrice", String.valueOf(ShopHandlers.lowest(book))),
                    t("discount", String.valueOf(ShopHandlers.discount(book))),
                    t("starRank", "4"), t("available", book.num("stock") > 0 ? "1" : "0"),
                    t("bigLogoUrl", Files.imageUrl(book.get("id")))));
        }
        return Reply.xml("0", e("SearchContentRsp", t("totalRecordCount", String.valueOf(found.size())),
                e("CpList", cpList.toString()),
                e("CategoryCntList", catList.toString()),
                e("ContentInfoList", items.toString())));
    }

    // ---- reading and buying ----

    static boolean isFree(Item content, Item chapter, Account a) {
        return chapter.num("price") == 0 || a.paid && a.owned.contains(chapter.get("id"))
                || a.owned.contains(content.get("id")) || a.owned.contains(chapter.get("id"));
    }

    static Reply chapterInfo(Received q, Account a) {
        Catalog c = PortalServer.catalog;
        Item content = c.content(first(q, "contentId", "contentID"));
        Item chapter = c.chapter(content, first(q, "chapterId", "chapterID"));
        // a fascicle's id in place of a chapter (the reader's, once it bought the fascicle) reads its first
        List<Item> fascicle = ReadingHandlers.fascicle(content, first(q, "chapterId", "chapterID"));
        chapter = fascicle == null ? chapter : fascicle.get(0);
        if (chapter == null) {
            return Reply.code("7071", "no chapter");
        }
        if (!isFree(content, chapter, a)) {
            return productInfo(q, a, "2016");
        }
        return Reply.xml("0", e(q.name.equals("getReloadChapterInfo") ? "GetReloadChapterInfoRsp" : "GetChapterInfoRsp",
                chapterXml(content, chapter, q.param("pageOrder"), q.param("offset"))));
    }

    /** A content's fields and its chapters, with a fee type per chapter (0 free). */
    static Reply contentDetail(Received q, Account a) {
        Item content = PortalServer.catalog.content(first(q, "contentId", "contentID"));
        if (content == null) {
            return Reply.code("7071", "no content");
        }
        StringBuilder chapters = new StringBuilder();
        int n = 0;
        for (Item ch : content.all("chapter")) {
            chapters.append(e("Chapter", t("chapterName", ch.get("name")), t("chapterNum", String.valueOf(++n)),
                    t("feeType", isFree(content, ch, a) ? "0" : "1")));
        }
        String info = contentInfo(content);
        info = info.substring(0, info.length() - "</ContentInfo>".length()) + e("ChapterList", chapters.toString())
                + "</ContentInfo>";
        return Reply.xml("0", e("GetContentInfoRsp", info));
    }

    /** One page of a content's chapters, in one volume, with the latest chapter. */
    static Reply chapterList(Received q, Account a) {
        Item content = PortalServer.catalog.content(first(q, "contentId", "contentID"));
        if (content == null) {
            return Reply.code("7071", "no content");
        }
        List<Item> all = content.all("chapter");
        StringBuilder chapters = new StringBuilder();
        for (Item ch : page(all, q)) {
            chapters.append(e("ChapterInfo", t("chapterID", ch.get("id")), t("chapterName", ch.get("name")),
                    t("type", isFree(content, ch, a) ? "0" : "1"),
                    t("fileSize", String.valueOf(Files.chapterData(ch).length))));
        }
        Item last = all.get(all.size() - 1);
        return Reply.xml("0", e("GetChapterListRsp", t("totalRecordCount", String.valueOf(all.size())),
                t("bigLogo", Files.imageUrl(content.get("id"))),
                e("LatestChapter", t("chapterID", last.get("id")), t("chapterName", last.get("name")),
                        t("orderNum", String.valueOf(all.size())),
                        t("updateTime", PortalServer.catalog.root.get("timestamp").substring(0, 8)),
                        t("fileSize", String.valueOf(Files.chapterData(last).length))),
                e("VolumnInfoList", e("VolumnInfo", t("volumnName", content.get("name")),
                        e("ChapterInfoList", chapters.toString())))));
    }

    /** A chapter with its pages, the text of the asked page and its neighbours. */
    static String chapterXml(Item content, Item chapter, String pageOrder, String offset) {
        List<Item> chapters = content.all("chapter");
        int index = chapters.indexOf(chapter);
        String text = chapter.text;
        int pages = Math.max(1, (text.length() + PAGE_SIZE - 1) / PAGE_SIZE);
        // pages count from 0, as the reader does; a negative order asks for the page at the offset
        int order = 0;
        try {
            order = Integer.parseInt(pageOrder);
            if (order < 0 && offset != null) {
                order = Integer.parseInt(offset) / PAGE_SIZE;
            }
            order = Math.max(0, Math.min(pages - 1, order));
        } catch (Exception e) {
            // the first page
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            int start = i * PAGE_SIZE;
            int end = Math.min(text.length(), start + PAGE_SIZE);
            list.append(e("PageInfo", t("order", String.valueOf(i)), t("offset", String.valueOf(start)),
                    t("count", String.valueOf(end - start)), t("pageContent", page(content, text.substring(start, end)))));
        }
        int s = order * PAGE_SIZE;
        String type = content.get("type");
        return t("contentID", content.get("id")) + t("catalogID", catalogIdOf(content))
                + t("contentChargeMode", content.get("chargeMode")) + t("isFinished", "true")
                + t("description", content.childText("description"))
                + e("ChapterInfo", t("orderNum", String.valueOf(index + 1)), t("chapterID", chapter.get("id")),
                        t("chapterName", chapter.get("name")), t("totalPage", String.valueOf(pages)),
                        t("totalCount", String.valueOf(text.length())),
                        t("price", chapter.get("price")), t("fileUrl", Files.fileUrl(content.get("id"), chapter.get("id"))),
                        t("fileSize", String.valueOf(Files.chapterData(chapter).length)),
                        t("fileType", "5".equals(type) ? "mp3" : "txt"), t("fileSuffix", "5".equals(type) ? "mp3" : content.get("suffix", "txt")),
                        t("resourceType", type), t("logo", Files.imageUrl(content.get("id"))),
                        "5".equals(type) ? t("duration", String.valueOf(chapter.num("size") / 16000)) : "",
                        t("announcer", content.get("speaker")),
                        e("PageList", list.toString()),
                        index > 0 ? neighbour("PrevChapter", content, chapters.get(index - 1)) : "",
                        index + 1 < chapters.size() ? neighbour("NextChapter", content, chapters.get(index + 1)) : "",
                        t("content", page(content, text.substring(s, Math.min(text.length(), s + PAGE_SIZE)))),
                        t("pageOrder", String.valueOf(order)));
    }

    /** A book's page is HTML for the reader's layout engine: one paragraph. */
    static String page(Item content, String text) {
        return "1".equals(content.get("type")) ? "<p>" + text + "</p>" : text;
    }

    static String catalogIdOf(Item content) {
        Item c = PortalServer.catalog.catalogOf("content", content.get("id"));
        return c == null ? null : c.get("id");
    }

    static String neighbour(String tag, Item content, Item chapter) {
        boolean free = chapter.num("price") == 0;
        return e(tag, t("contentID", content.get("id")), t("chapterID", chapter.get("id")), t("chapterName", chapter.get("name")),
                t("chargeMode", free ? "0" : "1"), t("feeDescription", fee(chapter.num("price"))),
                t("productId", "P" + chapter.get("id")), t("type", free ? "0" : "1"),
                t("price", chapter.get("price")));
    }

    static String fee(int fen) {
        return fen == 0 ? "Free" : String.format("%d.%02d yuan", fen / 100, fen % 100);
    }

    /** Product info of a content and its chapter, with the given code (0, or 2016 to buy first). */
    static Reply productInfo(Received q, Account a, String code) {
        String xml = productInfoXml(q, a);
        return xml == null ? Reply.code("7071", "no content") : Reply.xml(code, xml);
    }

    /** The product info of the asked content and chapter, or null for an unknown content. */
    static String productInfoXml(Received q, Account a) {
        Catalog c = PortalServer.catalog;
        Item content = c.content(first(q, "contentId", "contentID"));
        if (content == null) {
            return null;
        }
        Item chapter = c.chapter(content, first(q, "chapterId", "chapterID"));
        boolean ordered = chapter != null && isFree(content, chapter, a);
        String product = chapter == null ? "" : e("ProductInfo", t("productID", "P" + chapter.get("id")),
                t("feeDescription", chapter.get("name") + ": " + fee(chapter.num("price"))),
                t("chargeDesc", "Buy chapter"), t("buttonType", "0"), t("bindButton", "0"),
                t("price", chapter.get("price")));
        // a fascicle asked for (by its id in place of a chapter) is offered with its chapters' fee
        String fascicleId = first(q, "fascicleId", "chapterId", "chapterID");
        List<Item> fascicle = ReadingHandlers.fascicle(content, fascicleId);
        int fascicleFee = 0;
        for (int i = 0; fascicle != null && i < fascicle.size(); i++) {
            fascicleFee += isFree(content, fascicle.get(i), a) ? 0 : fascicle.get(i).num("price");
        }
        String fascicleProduct = fascicle == null ? "" : e("FascicleInfo", t("fascicleID", fascicleId),
                t("productID", "P" + fascicle.get(0).get("id")),
                t("feeDescription", fascicleId + ": " + fee(fascicleFee)), t("chargeDesc", "Buy fascicle"));
        String catalogProduct = e("CatalogInfo", t("catalogID", content.get("id")), t("catalogType", "0"),
                t("catalogName", content.get("name")),
                t("feeDescription", content.get("name") + ": " + fee(content.num("price"))),
                t("chargeDesc", "Buy all"), t("buttonType", "0"), t("bindButton", "0"), t("showPrepay", "0"));
        return e("GetContentProductInfoRsp", t("isOrdered", String.valueOf(ordered)),
                t("chargeMode", content.get("chargeMode")), t("chargeText", chapter == null ? "" : chapter.get("name")),
                product, catalogProduct, fascicleProduct);
    }

    /**
     * Billing: unpaid (2053) unless a test marked the account paid or every chapter asked for is free;
     * then the product is owned, and an ordered fascicle's answer names its file. Reading
     * (subscribeContent2) a chapter already owned, as a bought fascicle's first one, answers 2017 (ordered before).
     */
    static Reply subscribe(Received q, Account a) {
        Catalog c = PortalServer.catalog;
        String contentId = first(q, "contentId", "contentID", "bookId", "catalogId");
        Item content = c.content(contentId);
        List<String> chapters = q.all("chapterId");
        String productId = q.param("productId");
        if (productId != null && productId.startsWith("P")) {
            chapters.add(productId.substring(1));
        } else if (q.param("chapterId") != null) {
            chapters.add(q.param("chapterId"));
        }
        // a fascicle's order takes all its chapters
        List<Item> fascicle = ReadingHandlers.fascicle(content, q.param("fascicleId"));
        for (int i = 0; fascicle != null && i < fascicle.size(); i++) {
            chapters.add(fascicle.get(i).get("id"));
        }
        Item chapter = c.chapter(content, chapters.isEmpty() ? null : chapters.get(0));
        if (q.name.equals("subscribeContent2") && chapter != null && isFree(content, chapter, a)) {
            return Reply.xml("2017", e("SubscribeContent2Rsp", chapterXml(content, chapter, q.param("pageOrder"), q.param("offset"))));
        }
        // nothing is billed when every chapter asked for is free (or owned); naming no real chapter
        // (as chapterId -1 does for the whole content) asks for every chapter of the content
        List<String> asked = new ArrayList<String>();
        for (Item ch : content == null ? new ArrayList<Item>() : content.all("chapter")) {
            asked.add(ch.get("id"));
        }
        asked = java.util.Collections.disjoint(asked, chapters) ? asked : chapters;
        boolean free = !asked.isEmpty();
        for (String id : asked) {
            free &= content != null && content.find("chapter", id) != null && isFree(content, content.find("chapter", id), a);
        }
        if (!a.paid && !free) {
            return Reply.code("2053", "balance not enough");
        }
        if (a.paid && (chapters.isEmpty() || q.name.equals("subscribeCatalog") || q.name.startsWith("batchSubscribeFascicle"))) {
            a.owned.add(contentId);
        }
        a.owned.addAll(chapters);
        if (q.name.equals("subscribeFascicle") && fascicle != null) {
            return Reply.xml("0", e("SubscribeFascicleRsp", fascicleFile(content, q.param("fascicleId"))));
        }
        if (q.name.equals("subscribeContent4") && content != null) {
            return partContent(q, a, "SubscribeContent4Rsp");
        }
        if (q.name.equals("subscribeContent2") && content != null) {
            return Reply.xml("0", e("SubscribeContent2Rsp", chapterXml(content, chapter, q.param("pageOrder"), q.param("offset"))));
        }
        return Reply.code("0", null);
    }

    /**
     * A comic or magazine chapter as two parts: its chapter info (XML), then its file; a chapter
     * not bought answers 2016 with its product info as the XML part.
     */
    static Reply partContent(Received q, Account a, String root) {
        Catalog c = PortalServer.catalog;
        Item content = c.content(first(q, "contentId", "contentID"));
        // the magazine reader asks for an issue by its place in the list (chapterId -1, parameters "place,first load")
        int at = toInt(String.valueOf(q.param("parameters")).split(",")[0], 0);
        if (content != null && "-1".equals(q.param("chapterId")) && at > 0 && at <= content.all("chapter").size()) {
            q.params.put("chapterId", content.all("chapter").get(at - 1).get("id"));
        }
        Item chapter = c.chapter(content, q.param("chapterId"));
        if (chapter == null) {
            return Reply.code("7071", "no chapter");
        }
        if (!isFree(content, chapter, a)) {
            String info = productInfoXml(q, a);
            return Reply.multipart("2016", "application/xml", ("<Response>" + info + "</Response>").getBytes(UTF_8));
        }
        String xml = "<Response>" + e(root, chapterXml(content, chapter, null, null)) + "</Response>";
        return Reply.multipart("0", "application/xml", xml.getBytes(UTF_8), "application/octet-stream",
                Files.chapterData(chapter));
    }

    /** The download addresses of the chapters asked for; a charged one not bought asks for its order. */
    static Reply batchDownload(Received q, Account a) {
        Catalog c = PortalServer.catalog;
        Item content = c.content(first(q, "bookId", "contentId", "contentID"));
        if (content == null) {
            return Reply.code("7071", "no content");
        }
        List<String> ids = q.all("chapterId");
        if (ids.isEmpty() && q.param("chapterId") != null) {
            ids.add(q.param("chapterId"));
        }
        StringBuilder infos = new StringBuilder();
        for (String id : ids) {
            Item chapter = c.chapter(content, id);
            if (chapter == null) {
                return Reply.code("7071", "no chapter");
            }
            if (!isFree(content, chapter, a)) {
                q.params.put("contentId", content.get("id"));
                q.params.put("chapterId", id);
                return productInfo(q, a, "2016");
            }
            infos.append(downloadInfo(content, chapter));
        }
        return Reply.xml("0", e("BatchDownloadChapterRsp", e("DownloadContentList", infos.toString())));
    }

    static Reply download(Received q, Account a) {
        Catalog c = PortalServer.catalog;
        Item content = c.content(first(q, "contentId", "contentID"));
        Item chapter = c.chapter(content, q.param("chapterId"));
        if (chapter == null) {
            return Reply.code("7071", "no chapter");
        }
        // a book asked for with no chapter is the whole book, one volume of all its chapters
        boolean whole = q.param("chapterId") == null && "1".equals(content.get("type"));
        for (Item ch : whole ? content.all("chapter") : java.util.Collections.singletonList(chapter)) {
            if (!isFree(content, ch, a)) {
                return productInfo(q, a, "2016");
            }
        }
        return Reply.xml("0", e("DownloadContentRsp", downloadInfo(content, whole ? null : chapter)));
    }

    /** A chapter's file, or with no chapter the whole book's. */
    static String downloadInfo(Item content, Item chapter) {
        String file = chapter == null ? content.get("id") : chapter.get("id");
        return e("DownloadInfo", t("url", Files.fileUrl(content.get("id"), file)),
                t("ticketURL", PortalServer.baseUrl() + "/drmc/ticket"),
                t("size", String.valueOf(chapter == null ? Files.volume(content, file).length : Files.chapterData(chapter).length)),
                t("mimeType", "5".equals(content.get("type")) ? "audio/mpeg" : "application/octet-stream"),
                t("contentType", content.get("type")), t("transactionId", file));
    }

    /** Every fascicle's file (fascicles as getFascicleList counts them), or 2016 when one is not bought. */
    static Reply batchFascicles(Received q, Account a) {
        Item content = PortalServer.catalog.content(first(q, "contentId", "contentID"));
        if (content == null) {
            return Reply.code("7071", "no content");
        }
        List<Item> chapters = content.all("chapter");
        StringBuilder list = new StringBuilder();
        for (int i = 0, n = 1; i < chapters.size(); i += ReadingHandlers.FASCICLE_SIZE, n++) {
            for (Item ch : chapters.subList(i, Math.min(i + ReadingHandlers.FASCICLE_SIZE, chapters.size()))) {
                if (!isFree(content, ch, a)) {
                    return productInfo(q, a, "2016");
                }
            }
            list.append(e("DownloadFascicle", fascicleFile(content, content.get("id") + "F" + n)));
        }
        return Reply.xml("0", e("BatchDownloadFascicleRsp", e("DownloadFascicleList", list.toString())));
    }

    /** A fascicle's file, as its download names it: id, name, address, size and type. */
    static String fascicleFile(Item content, String id) {
        return t("fascicleID", id) + t("fascicleName", content.get("name") + " " + id.substring(content.get("id").length() + 1))
                + t("mebUrl", Files.fileUrl(content.get("id"), id)) + t("size", String.valueOf(Files.volume(content, id).length))
                + t("mimeType", "application/octet-stream");
    }

    static Reply plugins() {
        StringBuilder list = new StringBuilder();
        for (Item p : PortalServer.catalog.root.all("plugin")) {
            list.append(e("PluginInfo", t("plugId", p.get("id")), t("plugName", p.get("name")),
                    t("updateVersion", p.get("version")), t("updateURL", PortalServer.baseUrl() + "/plugin/" + p.get("id")),
                    t("updateMessage", p.get("name") + " " + p.get("version")), t("packageName", p.get("package")),
                    t("size", p.get("size"))));
        }
        return Reply.xml("0", e("GetPluginListRsp", e("PluginInfoList", list.toString())));
    }

    static Reply presentInfo(Received q) {
        Item content = PortalServer.catalog.content(first(q, "contentId", "contentID"));
        return content == null ? Reply.code("7071", "no content")
                : Reply.xml("0", e("GetPresentBookInfoRsp", t("description",
                        "Give \"" + content.get("name") + "\" for " + fee(content.num("price")))));
    }

    // ---- personal ----

    static Reply favorites(Received q, Account a) {
        List<Item> items = new ArrayList<Item>();
        for (String id : a.favorites) {
            Item content = PortalServer.catalog.content(id);
            if (content != null) {
                items.add(content);
            }
        }
        StringBuilder out = new StringBuilder();
        for (Item content : page(items, q)) {
            out.append(e("ContentInfo", t("contentID", content.get("id")), t("contentName", content.get("name")),
                    t("authorName", content.get("author")), t("contentType", content.get("type"))));
        }
        return Reply.xml("0", e("GetFavoriteRsp", t("totalRecordCount", String.valueOf(items.size())),
                e("ContentInfoList", out.toString())));
    }

    // ---- helpers ----

    /** The items from "start" (1-based) on, at most "count". */
    static <T> List<T> page(List<T> all, Received q) {
        int start = Math.max(1, toInt(q.param("start"), 1));
        int count = toInt(q.param("count"), all.size());
        int from = Math.min(all.size(), start - 1);
        return all.subList(from, Math.min(all.size(), from + Math.max(0, count)));
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String first(Received q, String... keys) {
        for (String k : keys) {
            String v = q.param(k);
            if (v != null && v.length() > 0 && !"null".equals(v)) {
                return v;
            }
        }
        return null;
    }

    /** One element of that tag with a key/value pair per set value. */
    static String parameters(Map<String, String> values, String tag, String keyTag) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> v : values.entrySet()) {
            if (v.getValue() != null) {
                out.append(e(tag, t(keyTag, v.getKey()), t("value", v.getValue())));
            }
        }
        return out.toString();
    }

    static int count(CharSequence s, String part) {
        int n = 0;
        for (int i = s.toString().indexOf(part); i >= 0; i = s.toString().indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /** An element with text (escaped); nothing for a null value. */
    static String t(String tag, String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + s + "</" + tag + ">";
    }

    /** An element around already built children. */
    static String e(String tag, String... children) {
        StringBuilder b = new StringBuilder("<").append(tag).append('>');
        for (String c : children) {
            b.append(c);
        }
        return b.append("</").append(tag).append('>').toString();
    }
}
