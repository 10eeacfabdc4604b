package portal;

import static portal.Handlers.e;
import static portal.Handlers.first;
import static portal.Handlers.t;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import portal.PortalServer.Received;
import portal.PortalServer.Reply;

/**
 * Part of the content-portal stand-in: the book reader's personal requests (bookmarks, notes,
 * weibo share) kept per account, and the month-ticket vote, which answers that a ticket must be
 * bought (7107), as billing does unpaid.
 */
final class ReaderHandlers {
    private ReaderHandlers() {
    }

    static Reply handle(Received q, Account a) {
        switch (q.name) {
            case "addUserBookmark":
            case "addSystemBookmark": {
                String contentId = first(q, "contentID", "contentId");
                boolean system = q.name.equals("addSystemBookmark");
                Map<String, String> mark = new LinkedHashMap<String, String>();
                synchronized (a) {
                    if (system) {
                        remove(a, contentId, "system", null);
                    }
                    mark.put("bookmarkID", String.valueOf(a.nextId++));
                    mark.put("contentID", contentId);
                    mark.put("chapterID", first(q, "chapterID", "chapterId"));
                    mark.put("position", q.param("position"));
                    mark.put("type", system ? "system" : "user");
                    a.bookmarks.add(mark);
                }
                return system ? Reply.code("0", null)
                        : Reply.xml("0", e("AddUserBookmarkRsp", e("BookmarkList", list(a, contentId))));
            }
            case "deleteBookmark":
                synchronized (a) {
                    remove(a, null, null, first(q, "bookmarkId", "bookmarkID"));
                }
                return Reply.code("0", null);
            case "getContentBookmark": {
                String contentId = first(q, "contentId", "contentID");
                String list;
                synchronized (a) {
                    list = list(a, contentId);
                }
                return Reply.xml("0", e("GetContentBookmarkRsp",
                        t("totalRecordCount", String.valueOf(Handlers.count(list, "<Bookmark>"))), e("BookmarkList", list)));
            }
            case "addUserNotes":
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
            case "deleteUserNotes":
                synchronized (a) {
                    removeNote(a, first(q, "noteId"));
                }
                return Reply.code("0", null);
            case "shareContentWibo":
            case "recommendedService":
                return Reply.code("0", null);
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

    /** The user bookmarks of a content, as Bookmark elements. */
    private static String list(Account a, String contentId) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> m : a.bookmarks) {
            if ("user".equals(m.get("type")) && (contentId == null || contentId.equals(m.get("contentID")))) {
                out.append(e("Bookmark", t("bookmarkID", m.get("bookmarkID")), t("chapterID", m.get("chapterID")),
                        t("position", m.get("position"))));
            }
        }
        return out.toString();
    }

    private static void remove(Account a, String contentId, String type, String bookmarkId) {
        for (Iterator<Map<String, String>> it = a.bookmarks.iterator(); it.hasNext();) {
            Map<String, String> m = it.next();
            if (bookmarkId != null ? bookmarkId.equals(m.get("bookmarkID"))
                    : type.equals(m.get("type")) && contentId != null && contentId.equals(m.get("contentID"))) {
                it.remove();
            }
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
