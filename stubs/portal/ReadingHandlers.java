package portal;

import static portal.Handlers.e;
import static portal.Handlers.first;
import static portal.Handlers.t;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portal.Catalog.Item;
import portal.PortalServer.Received;
import portal.PortalServer.Reply;

/**
 * Part of the content-portal stand-in: a book's fascicles (two chapters each, owned when all
 * their chapters are free or bought), the payment-number binding by SMS code, and book ratings.
 */
public final class ReadingHandlers {
    /** Chapters per fascicle. */
    static final int FASCICLE_SIZE = 2;
    /** The last SMS code sent, by payment number. */
    static final Map<String, String> SMS_CODES = new HashMap<String, String>();
    /** Ratings received, by content id. */
    static final Map<String, List<String>> MARKS = new HashMap<String, List<String>>();

    private ReadingHandlers() {
    }

    static Reply handle(Received q, Account a) {
        switch (q.name) {
            case "getFascicleList":
                return fascicles(q, a);
            case "getSMSVerifyCode": {
                String number = q.param("payMsisdn");
                if (number == null || number.trim().isEmpty()) {
                    return Reply.code("2001", "no payment number");
                }
                String code = String.valueOf(100000 + Math.abs((a.name + number).hashCode()) % 900000);
                synchronized (SMS_CODES) {
                    SMS_CODES.put(number, code);
                }
                return Reply.code("0", null);
            }
            case "bindPayMsisdn": {
                String number = q.param("payMsisdn");
                String code;
                synchronized (SMS_CODES) {
                    code = SMS_CODES.get(number);
                }
                if (code == null || !code.equals(q.param("verifyCode"))) {
                    return Reply.code("2002", "wrong verify code");
                }
                a.payMsisdn = number;
                return Reply.code("0", null);
            }
            case "markContent": {
                String contentId = first(q, "contentId", "contentID");
                List<String> marks;
                synchronized (MARKS) {
                    if (!MARKS.containsKey(contentId)) {
                        MARKS.put(contentId, new ArrayList<String>());
                    }
                    MARKS.get(contentId).add(q.param("mark"));
                    marks = new ArrayList<String>(MARKS.get(contentId));
                }
                int sum = 0;
                for (String m : marks) {
                    sum += Handlers.toInt(m, 0);
                }
                return Reply.xml("0", e("MarkContentRsp", t("myMark", q.param("mark")),
                        t("contentMark", String.valueOf(sum / marks.size())),
                        t("markUsersCount", String.valueOf(marks.size())), t("description", "")));
            }
            default:
                return Reply.code("7071", "unknown request " + q.name);
        }
    }

    /** The SMS code last sent to a payment number: what its owner reads on the phone. */
    public static String smsCode(String number) {
        synchronized (SMS_CODES) {
            return SMS_CODES.get(number);
        }
    }

    /** The chapters of a fascicle as getFascicleList names it ("<content id>F<n>"), or null. */
    static List<Item> fascicle(Item content, String fascicleId) {
        String prefix = content == null ? null : content.get("id") + "F";
        int from = prefix != null && fascicleId != null && fascicleId.startsWith(prefix)
                ? (Handlers.toInt(fascicleId.substring(prefix.length()), 0) - 1) * FASCICLE_SIZE : -1;
        List<Item> chapters = content == null ? null : content.all("chapter");
        return from < 0 || from >= chapters.size() ? null
                : chapters.subList(from, Math.min(from + FASCICLE_SIZE, chapters.size()));
    }

    static Reply fascicles(Received q, Account a) {
        Item content = PortalServer.catalog.content(first(q, "contentId", "contentID"));
        if (content == null) {
            return Reply.code("7071", "no content");
        }
        List<Item> chapters = content.all("chapter");
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (int i = 0; i < chapters.size(); i += FASCICLE_SIZE) {
            count++;
            boolean owned = true;
            for (Item ch : chapters.subList(i, Math.min(i + FASCICLE_SIZE, chapters.size()))) {
                owned &= Handlers.isFree(content, ch, a);
            }
            list.append(e("FascicleInfo", t("fascicleID", content.get("id") + "F" + count),
                    t("fascicleName", content.get("name") + " " + count),
                    t("productID", "P" + chapters.get(i).get("id")), t("isOrdered", owned ? "1" : "0")));
        }
        return Reply.xml("0", e("GetFascicleListRsp", t("totalRecordCount", String.valueOf(count)),
                e("FascicleList", list.toString())));
    }
}
