/*
 * Keeps the local bookshelf's download records and reading bookmarks in step through one shared
 * instance. Query methods build SQL filter and ordering text for DownloadDAO, and shelf listings
 * and search leave out content type 7. Progress writes stamp update_order with the current time,
 * so sort code 1 lists recently updated books first. Bookmarks from SystemBookmarkDao become
 * DownloadTask objects flagged fromDatabase, and syncReadProgress copies their positions onto
 * matching finished downloads before removing those bookmarks. release drops the DAOs and the
 * instance, so the next getInstance rebuilds them.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ContentValues;
import android.content.Context;

import com.obletec.bplusc.codec.TicketService;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.SystemBookmarkDao;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.database.entity.ItemContainer;
import com.obletec.bplusc.database.entity.ItemWithDetail;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalBookShelfManager {
    /**
     * Shared instance, cleared by release.
     */
    private static LocalBookShelfManager instance;
    private Context context;
    private DownloadDAO dbHelper;
    private SystemBookmarkDao bookDao;
    /**
     * Ordinal of DOWNLOAD_FINISH, matched against the type column so that only finished downloads
     * are searched or updated.
     */
    private int downloadFinishState;

    private LocalBookShelfManager(Context context) {
        this.downloadFinishState = DownloadState.DOWNLOAD_FINISH.ordinal();
        this.context = context;
        this.dbHelper = new DownloadDAO(this.context);
        this.bookDao = SystemBookmarkDao.getInstance(this.context);
        ReaderPreferences.load2(this.context);
    }

    /**
     * The instance and its DAOs are built with the first context passed in; later calls only
     * replace the stored context field.
     */
    public static LocalBookShelfManager getInstance(Context context) {
        if (LocalBookShelfManager.instance == null) {
            LocalBookShelfManager.instance = new LocalBookShelfManager(context);
        }

        LocalBookShelfManager.instance.context = context;
        return LocalBookShelfManager.instance;
    }

    /**
     * Maps a sort code to an ORDER BY body. Code 1 gives "update_order DESC ,_id DESC ", newest
     * activity first with newer rows breaking ties. Code 2 sorts by type, content_type, then
     * initial, and code 3 by type then initial. Any other code yields no ordering text.
     */
    private String buildOrderClause(int sortType) {
        StringBuilder orderClause = new StringBuilder("");

        switch (sortType) {
            case 1: {
                orderClause.append("update_order");
                orderClause.append(" DESC ,");
                orderClause.append("_id");
                orderClause.append(" DESC ");
            }
            break;

            case 2: {
                orderClause.append("type");
                orderClause.append(" ASC ,");
                orderClause.append("content_type");
                orderClause.append(" ASC ,");
                orderClause.append("initial");
                orderClause.append(" ASC ");
            }
            break;

            case 3: {
                orderClause.append("type");
                orderClause.append(" ASC ,");
                orderClause.append("initial");
                orderClause.append(" ASC ");
            }
            break;
        }

        return orderClause.toString();
    }

    /**
     * Deletes the book's file at its path when asked, then the row matched by _id.
     */
    private void deleteBookRecord(DownloadTask book, boolean includeFiles) {
        if (includeFiles) {
            HttpUtils.deleteFile(book.path);
        }
        String whereClause = "_id=" + book.id;
        this.dbHelper.deleteDownloads(whereClause, null);
    }

    /**
     * Deletes every fascicle file recorded for the book's content id, then the fascicle rows; a
     * null or empty path list skips the file step, but the rows are still deleted.
     */
    private void deleteBookContents(DownloadTask book) {
        List<String> paths = this.dbHelper.queryFasciclePaths(book.contentId);
        if (paths != null && paths.size() > 0) {
            for (int i = 0, size = paths.size(); i < size; i++) {
                HttpUtils.deleteFile(paths.get(i));
            }
        }

        String where = "content_id=" + book.contentId;
        this.dbHelper.deleteFascicles(where, null);
    }

    /**
     * Chooses which id keys the stored ticket: the content id for types 1 and 3, the chapter id
     * for types 2 and 6. Any other type deletes no ticket.
     */
    private void deleteBookFileByType(DownloadTask book) {
        String fileId = null;
        switch (StringUtils.toInt(book.contentType)) {
            case 1:
            case 3:
                fileId = book.contentId;
                break;

            case 2:
            case 6:
                fileId = book.chapterId;
                break;
        }

        if (fileId != null) {
            TicketService.deleteTicket(fileId);
        }
    }

    /**
     * Lists all download rows except content type 7, sorted by the given code.
     */
    public List queryBooksByOrder(int orderBy) {
        StringBuilder filter = new StringBuilder("");
        filter.append("content_type").append(" <> ").append("7");
        String orderClause = buildOrderClause(orderBy);
        return this.dbHelper.queryDownloadsByFilter(filter.toString(), null, orderClause);
    }

    /**
     * Lists rows sharing the book's content id and content type, both passed as bound arguments.
     */
    public List queryChapterBooks(DownloadTask book, int orderBy) {
        StringBuilder filter = new StringBuilder("");
        String contentType = book.contentType;
        String contentId = book.contentId;
        filter.append("content_id").append(" = ? and ")
                .append("content_type").append(" = ? ");
        String orderClause = buildOrderClause(orderBy);
        return this.dbHelper.queryDownloads(filter.toString(), new String[]{contentId, contentType}, orderClause);
    }

    /**
     * Searches finished downloads, other than content type 7, whose name contains the keyword,
     * newest first. The keyword goes through StringUtils.escape for %, _ and the single quote
     * before it is placed inside the quoted LIKE pattern. An empty keyword builds no filter text.
     */
    public List searchBooks(String keyword) {
        StringBuilder searchClause = new StringBuilder("");
        if (!StringUtils.isEmpty(keyword)) {
            String escaped = StringUtils.escape(keyword, '%');
            escaped = StringUtils.escape(escaped, '_');
            escaped = StringUtils.escape(escaped, '\'');
            searchClause.append("name").append(" like '%").append(escaped).append("%'")
                    .append("escape '\n' and ")
                    .append("type").append(" = ").append(this.downloadFinishState)
                    .append(" and ").append("content_type").append(" <> ").append("7");
        }

        String orderClause = buildOrderClause(1);
        return this.dbHelper.queryDownloads(searchClause.toString(), null, orderClause);
    }

    /**
     * Drops the download DAO, releases and drops the bookmark DAO, and clears the shared instance;
     * this object cannot be used afterwards because both DAO fields are null.
     */
    protected void release() {
        this.dbHelper = null;
        this.bookDao.release();
        this.bookDao = null;
        instance = null;
    }

    /**
     * Stores a reading position on a book's finished download row and refreshes update_order and
     * read_progress. A null or blank bookId does nothing, and categories other than 1, 2, 3, 5 and
     * 6 write nothing.
     */
    public void saveReadProgress(int category, String bookId, String chapterId, int pageOffset, String progress) {
        if (bookId == null || bookId.trim().length() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("update_order", Long.valueOf(System.currentTimeMillis()));
        values.put("read_progress", progress);
        StringBuilder whereClause = new StringBuilder("");

        // The category is also the content_type matched. Type 1 stores the chapter id and page for
        // the whole book and needs a chapter id. Types 2 and 6 also need one and update only that
        // chapter's row. Type 3 stores the page without a chapter, and type 5 matches the chapter
        // id as well. For category 2, book 100 and chapter 7, the filter reads content_id=100 and
        // chapter_id=7 and type=<finish ordinal> and content_type = 2.
        switch (category) {
            case 1: {
                if (chapterId != null) {
                    values.put("chapter_id", chapterId);
                    values.put("page", Integer.valueOf(pageOffset));
                    whereClause.append("content_id").append("=").append(bookId)
                            .append(" and ").append("type").append("=").append(this.downloadFinishState)
                            .append(" and ").append("content_type").append(" = ").append(category);
                    this.dbHelper.updateDownloads(values, whereClause.toString(), null);
                }
            }
            break;

            case 2:
            case 6: {
                if (chapterId != null) {
                    values.put("page", Integer.valueOf(pageOffset));
                    whereClause.append("content_id").append("=").append(bookId)
                            .append(" and ").append("chapter_id").append("=").append(chapterId)
                            .append(" and ").append("type").append("=").append(this.downloadFinishState)
                            .append(" and ").append("content_type").append(" = ").append(category);
                    this.dbHelper.updateDownloads(values, whereClause.toString(), null);
                }
            }
            break;

            case 3: {
                values.put("page", Integer.valueOf(pageOffset));
                whereClause.append("content_id").append("=").append(bookId)
                        .append(" and ").append("type").append("=").append(this.downloadFinishState)
                        .append(" and ").append("content_type").append(" = ").append(category);
                this.dbHelper.updateDownloads(values, whereClause.toString(), null);
            }
            break;

            case 5: {
                values.put("page", Integer.valueOf(pageOffset));
                whereClause.append("content_id").append("=").append(bookId)
                        .append(" and ").append("chapter_id").append("=").append(chapterId)
                        .append(" and ").append("type").append("=").append(this.downloadFinishState)
                        .append(" and ").append("content_type").append(" = ").append(category);
                this.dbHelper.updateDownloads(values, whereClause.toString(), null);
            }
            break;
        }
    }

    /**
     * Full removal in a fixed order: the row and its file, then the fascicle files and rows, then
     * the ticket. Each step reads fields of the passed object, so it still works after the row is
     * gone.
     */
    public void removeBookAndFiles(DownloadTask book) {
        deleteBookRecord(book, true);
        deleteBookContents(book);
        deleteBookFileByType(book);
    }

    /**
     * Deletes only the row, plus the file when includeFiles is true; fascicles and tickets stay.
     */
    public void removeBookWithFile(DownloadTask book, boolean includeFiles) {
        deleteBookRecord(book, includeFiles);
    }

    /**
     * Updates every row whose path equals the given path with a new chapter, page, progress and
     * update time; the path value is written back unchanged, and the page is stored as the text
     * given.
     */
    public void updateProgressByPath(String path, String chapterId, String pageOffset, String progress) {
        String whereClause = "path=?";
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("chapter_id", chapterId);
        values.put("page", pageOffset);
        values.put("update_order", Long.valueOf(System.currentTimeMillis()));
        values.put("read_progress", progress);
        this.dbHelper.updateDownloads(values, whereClause, new String[]{path});
    }

    /**
     * Turns each bookshelf bookmark into a DownloadTask with fromDatabase set, which is what makes
     * the shelf adapter bind its cover; returns an empty list when there are no bookmarks.
     */
    public List loadShelfBooks() {
        List books = new ArrayList();
        ItemContainer container = this.bookDao.getBookshelfBookmarks();

        if (container != null && container.getItemCount() > 0) {
            int i = 0;
            while (i < container.getItemCount()) {
                ItemWithDetail itemWithDetail = (ItemWithDetail) container.getItem(i);
                DownloadTask task = new DownloadTask();
                // The id comes from LocalBookShelf.selectedMode, not from a download row.
                task.id = LocalBookShelf.selectedMode;
                task.displayName = itemWithDetail.contentName;
                task.contentType = String.valueOf(itemWithDetail.contentType);
                task.contentName = itemWithDetail.contentName;
                task.contentId = itemWithDetail.contentId;
                // The chapter id and position come from the bookmark's detail, with the chapter id
                // turned into text.
                task.chapterId = String.valueOf(itemWithDetail.detail.chapterId);
                task.page = itemWithDetail.detail.position;
                task.chapterName = itemWithDetail.detail.chapterName;
                task.coverImage = itemWithDetail.bigLogo;
                task.hash = itemWithDetail.hash;
                task.readProgress = itemWithDetail.readProgress;
                task.retryCount = itemWithDetail.retryCount;
                task.fromDatabase = true;
                books.add(task);
                i = i + 1;
            }
        }

        return books;
    }

    /**
     * Deletes every download row with the book's content id, whatever its type or chapter, without
     * touching any files.
     */
    public void removeBookByContentId(DownloadTask book) {
        String whereClause = "content_id=" + book.contentId;
        this.dbHelper.deleteDownloads(whereClause, null);
    }

    /**
     * The value is passed straight to removeBookmark; syncReadProgress passes a content id here.
     */
    public void deleteBookByPath(String path) {
        this.bookDao.removeBookmark(path);
    }

    /**
     * Same mapping as loadShelfBooks, but from the default user's bookmarks and without read
     * progress or retry count.
     */
    public List loadFinishedBooks() {
        List books = new ArrayList();
        ItemContainer container = this.bookDao.getDefaultUserBookmarks();

        if (container != null && container.getItemCount() > 0) {
            for (int i = 0; i < container.getItemCount(); ++i) {
                ItemWithDetail detail = (ItemWithDetail) container.getItem(i);
                DownloadTask task = new DownloadTask();
                task.id = LocalBookShelf.selectedMode;
                task.displayName = detail.contentName;
                task.contentName = detail.contentName;
                task.contentId = detail.contentId;
                task.contentType = String.valueOf(detail.contentType);
                task.chapterId = String.valueOf(detail.detail.chapterId);
                task.page = detail.detail.position;
                task.chapterName = detail.detail.chapterName;
                task.coverImage = detail.bigLogo;
                task.hash = detail.hash;
                task.fromDatabase = true;
                books.add(task);
            }
        }

        return books;
    }

    public void clearDatabaseTables() {
        this.dbHelper.fillMissingInitials();
        this.dbHelper.resetDownloadTypes();
    }

    /**
     * Moves reading positions from bookshelf bookmarks onto matching finished download rows, then
     * removes each bookmark whose update touched at least one row. Type 1 matches the chapter only
     * when the book has fascicles, and type 3 matches by content id alone. All other types match
     * content and chapter id without checking content_type.
     */
    public void syncReadProgress() {
        List books = loadShelfBooks();
        // Walks the list from the end, so the first bookmark is updated last and gets the largest
        // update_order, which keeps it at the front under sort code 1.
        for (int i = books.size() - 1; i >= 0; --i) {
            DownloadTask book = (DownloadTask) books.get(i);
            StringBuilder whereClause = new StringBuilder("");
            String[] selArgs;

            if ("1".equals(book.contentType)) {
                if (this.dbHelper.hasFascicle(book.contentId)) {
                    whereClause.append("type").append("=? and ").append("content_id").append("=? and ").append("chapter_id").append("=? and ").append("content_type").append("=?");
                    selArgs = new String[]{String.valueOf(this.downloadFinishState), book.contentId, book.chapterId, book.contentType};
                } else {
                    whereClause.append("type").append("=? and ").append("content_id").append("=? and ").append("content_type").append("=?");
                    selArgs = new String[]{String.valueOf(this.downloadFinishState), book.contentId, book.contentType};
                }
            } else if ("3".equals(book.contentType)) {
                whereClause.append("type").append("=? and ").append("content_id").append("=? and ").append("content_type").append("=?");
                selArgs = new String[]{String.valueOf(this.downloadFinishState), book.contentId, book.contentType};
            } else {
                whereClause.append("type").append("=? and ").append("content_id").append("=? and ").append("chapter_id").append("=?");
                selArgs = new String[]{String.valueOf(this.downloadFinishState), book.contentId, book.chapterId};
            }

            // The existence check and the update use the same clause and arguments; bookmarks
            // without a matching download are kept.
            if (this.dbHelper.existsDownload(whereClause.toString(), selArgs)) {
                ContentValues values = new ContentValues();
                values.put("chapter_id", book.chapterId);
                values.put("page", Integer.valueOf(book.page));
                values.put("update_order", Long.valueOf(System.currentTimeMillis()));
                values.put("read_progress", book.readProgress);
                if (this.dbHelper.updateDownloads(values, whereClause.toString(), selArgs) > 0) {
                    deleteBookByPath(book.contentId);
                }
            }
        }
    }

    /**
     * Returns the DAO's path map for rows whose content_type is txt, epub, umd or pdf.
     */
    public HashMap loadTextBooks() {
        HashMap map = new HashMap();
        String where = "content_type in ('txt','epub','umd','pdf')";
        return this.dbHelper.queryPaths(where, null);
    }
}
