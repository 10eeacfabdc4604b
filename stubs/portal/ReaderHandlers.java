package portal;

import static portal.Handlers.e;
import static portal.Handlers.first;
import static portal.Handlers.t;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import portal.PortalServer.Received;
import portal.PortalServer.Reply;

/**
 * Part of the content-portal stand-in: the book reader's note update, comments (kept per content),
 * weibo share and recommend (its bookmarks and other notes are the "my space" ones of
 * ShopHandlers), and the month-ticket vote,
 * which answers that a ticket must be bought (7107), as billing does unpaid.
 */
final class ReaderHandlers {
    /** The comments kept per content id, each with its account and text. */
    static final Map<String, List<Map<String, String>>> COMMENTS = new ConcurrentHashMap<String, List<Map<String, String>>>();

    private ReaderHandlers() {
    }

    static Reply handle(Received q, Account a) {
        switch (q.name) {
            case "updateUserNote": {
                Map<String, String> note = new LinkedHashMap<String, String>();
                synchronized (a) {
                    String noteId = first(q, "noteId");
                    if (noteId != null) {
                        removeNote(a, noteId);
                    } else {
                        noteId = String.valueOf(a.nextId++);
                    }
                    note.put("noteId", noteId);
                    note.put("contentId", first(q, "contentId", "contentID"));
                    note.put("noteContent", q.param("noteContent"));
                    a.notes.add(note);
                }
                return Reply.code("0", null);
            }
            case "submitComment":
            case "addPhbComment": {
                // a paper-book comment arrives URL-encoded
                String text = q.name.equals("addPhbComment") ? decode(q.param("content")) : q.param("comment");
                Map<String, String> comment = new LinkedHashMap<String, String>();
                comment.put("fromUser", a.name);
                comment.put("content", text);
                COMMENTS.computeIfAbsent(first(q, "contentID"), id -> new ArrayList<Map<String, String>>()).add(comment);
                return Reply.code("0", null);
            }
            case "shareContentWibo":
            case "recommendedService":
                return Reply.code("0", null);
            case "recommendedContent":
                // sent on by SMS to the numbers given; a recommended book must be in the catalog
                return PortalServer.catalog.content(first(q, "contentID")) == null ? Reply.code("7071", "no content")
                        : Reply.code("0", null);
            case "submitMonthlyTicket":
                if ("2".equals(q.param("type"))) {
                    // buying a ticket is billing: unpaid, the balance is too low
                    return a.paid ? Reply.xml("0", e("SubmitMonthlyTicketRsp", t("contentId", first(q, "contentId")),
                            t("monthlyTicketValue", "1"), t("rankValue", "1"))) : Reply.code("7114", "balance not enough");
                }
                return Reply.xml("7107", e("SubmitMonthlyTicketRsp", t("contentId", first(q, "contentId")),
                        t("ticketCode", "MT1"), t("priceDesc", "5")));
            default:
                return ReadingHandlers.handle(q, a);
        }
    }

    /** A URL-encoded value as a server reads it. */
    static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static void removeNote(Account a, String noteId) {
        for (Iterator<Map<String, String>> it = a.notes.iterator(); it.hasNext();) {
            if (it.next().get("noteId").equals(noteId)) {
                it.remove();
            }
        }
    }
}
