/*
 * Grid adapter that draws each book on the local shelf as a cover sitting on one of three rotating
 * shelf backgrounds. The constructor reads cell and cover sizes once from ScreenMetrics. For every
 * row, getView inflates or recycles a skinned item view, then applies shelf styling and outer
 * sizing. Only books flagged fromDatabase also get their cover, chapter strip and bookmark bound.
 * All of these binders size their views from the same cached cover and cell sizes, and the list is
 * held by reference so it can be replaced through setBooks.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.List;

public class LocalBookShelfAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Raw list whose entries getView casts to DownloadTask; null entries produce no view.
     */
    private List books;
    /**
     * Supplies cover paths and trims chapter names for display.
     */
    private CoverImageLocator textHelper;
    /**
     * Cover and cell sizes in pixels, fixed when the adapter is built; every binder derives its
     * view sizes from them.
     */
    private int coverWidth;
    private int coverHeight;
    private int cellWidth;
    private int cellHeight;

    public LocalBookShelfAdapter2(Context context, List books) {
        this.context = context;
        this.books = books;
        ReaderPreferences.load2(this.context);
        this.textHelper = new CoverImageLocator();

        // Sizes are read only once here, so a change in screen metrics needs a new adapter.
        ScreenMetrics metrics = new ScreenMetrics(this.context);
        this.cellHeight = metrics.getItemHeight();
        this.cellWidth = metrics.getColumnWidth();
        this.coverWidth = metrics.getCoverHeight();
        this.coverHeight = metrics.getCoverWidth();
    }

    /**
     * Inflates a fresh item and applies skin drawables and text colours; this runs only when no
     * view can be recycled, so recycled views keep the skin they were created with.
     */
    private View createItemView() {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.local_search_gridview_item, null);
        ((ImageView) itemView.findViewById(R.id.book_icon)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.bookshelf_defaultbook));
        ((ImageView) itemView.findViewById(R.id.book_cover)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_bookshelf_cover));
        ((LinearLayout) itemView.findViewById(R.id.book_chapter_name_layout)).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.chapter_name));
        ((TextView) itemView.findViewById(R.id.book_chapter_name)).setTextColor(SkinManager.getColor(R.color.local_book_chapter_name_color));
        ((TextView) itemView.findViewById(R.id.book_name)).setTextColor(SkinManager.getColor(R.color.white));
        return itemView;
    }

    /**
     * Gives the cell its fixed grid size and picks a background in a cycle of three: position 0
     * uses shelf01, position 4 gives 4 % 3 = 1 and shelf02, and position 8 gives 2 and shelf03.
     */
    private void applyShelfStyle(View itemView, int position) {
        LinearLayout shelfLayout = (LinearLayout) itemView.findViewById(R.id.book_shelf_item_layout);
        shelfLayout.setLayoutParams(new AbsListView.LayoutParams(this.cellWidth, this.cellHeight));

        if (position % 3 == 0) {
            shelfLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_book_shelf01));
            // All three branches set the same gravity; only the background differs.
            shelfLayout.setGravity(81);
        } else if (position % 3 == 1) {
            shelfLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_book_shelf02));
            shelfLayout.setGravity(81);
        } else if (position % 3 == 2) {
            shelfLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_book_shelf03));
            shelfLayout.setGravity(81);
        }

        // postInvalidate queues the redraw through the view's message queue, so it also works off
        // the UI thread.
        shelfLayout.postInvalidate();
    }

    /**
     * Sizes the chapter-name strip from the cover and shows it only for content types 2, 5 and 6.
     * With a 140 by 210 cover, the strip is 140 - 140 / 7 = 120 wide and 210 / 5 = 42 tall.
     */
    private void bindChapterName(View itemView, DownloadTask book) {
        LinearLayout chapterNameLayout = (LinearLayout) itemView.findViewById(R.id.book_chapter_name_layout);
        ViewGroup.LayoutParams chapterParams = chapterNameLayout.getLayoutParams();
        chapterParams.width = this.coverWidth - this.coverWidth / 7;
        chapterParams.height = this.coverHeight / 5;
        chapterNameLayout.setLayoutParams(chapterParams);

        TextView chapterNameView = (TextView) itemView.findViewById(R.id.book_chapter_name);
        // Comparing from the constant side means a null contentType falls to the hidden branch
        // instead of throwing.
        if ("2".equals(book.contentType) || "5".equals(book.contentType) || "6".equals(book.contentType)) {
            chapterNameView.setText(this.textHelper.stripBracketSuffix(book.chapterName));
            chapterNameLayout.setVisibility(View.VISIBLE);
        } else {
            chapterNameLayout.setVisibility(8);
        }
    }

    /**
     * Makes the outer frame tall enough for the cover plus the offset dimension on both sides, and
     * leaves a sixth of the cell below it. The float dimension is cast to int before doubling, so
     * 10.6 px becomes 10 * 2 = 20. With a 210 cover that gives a height of 230, and a 300 cell
     * gives a bottom margin of 50.
     */
    private void sizeItemLayout(FrameLayout itemLayout) {
        // The cast requires the frame's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        itemParams.height = (int) this.context.getResources().getDimension(R.dimen.local_book_item_height_offset) * 2 + this.coverHeight;
        itemParams.bottomMargin = this.cellHeight / 6;
        itemLayout.setLayoutParams(itemParams);
    }

    /**
     * Sizes the cover image, its frame and the title overlay, then shows the book's cover image
     * or, failing that, the default book picture with the title printed over it.
     */
    private void bindCover(View itemView, DownloadTask book) {
        LocalDownloadProgressView bookIcon = (LocalDownloadProgressView) itemView.findViewById(R.id.book_icon);
        ImageView bookCover = (ImageView) itemView.findViewById(R.id.book_cover);

        ViewGroup.LayoutParams iconParams = bookIcon.getLayoutParams();
        iconParams.height = this.coverHeight;
        iconParams.width = this.coverWidth;
        bookIcon.setLayoutParams(iconParams);
        // Shelf covers always show full progress.
        bookIcon.setProgress(100.0f, "", "");

        // The frame image is made wider than the cover by the offset dimension.
        int coverOffset = (int) this.context.getResources().getDimension(R.dimen.local_book_cover_width_offset);
        ViewGroup.LayoutParams coverParams = bookCover.getLayoutParams();
        coverParams.height = this.coverHeight;
        coverParams.width = this.coverWidth + coverOffset;
        bookCover.setLayoutParams(coverParams);

        TextView bookName = (TextView) itemView.findViewById(R.id.book_name);
        bookName.setWidth(this.coverWidth);
        bookName.setHeight(this.coverHeight / 2);
        // Side padding is a tenth of the cover height, for example 21 px for a 210 cover; the
        // title wraps to at most two lines and ends in an ellipsis.
        bookName.setPadding(this.coverHeight / 10, 0, this.coverHeight / 10, 0);
        bookName.setSingleLine(false);
        bookName.setMaxLines(2);
        bookName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        String coverPath = this.textHelper.getCoverPath(book);
        if (coverPath != null) {
            bookIcon.setImageURI(Uri.parse(coverPath));
            // When loading from the path leaves no drawable, the result matches the null-path
            // branch: default picture plus a visible title.
            if (bookIcon.getDrawable() != null) {
                bookName.setVisibility(View.GONE);
            } else {
                bookName.setText(book.contentName);
                bookName.setVisibility(View.VISIBLE);
                bookIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.bookshelf_defaultbook));
            }
        } else {
            bookName.setText(book.contentName);
            bookName.setVisibility(View.VISIBLE);
            bookIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.bookshelf_defaultbook));
        }
    }

    /**
     * Sizes the bookmark overlay to the cover plus one offset dimension, and hides it when the
     * book's page is -1.
     */
    private void bindBookmark(View itemView, DownloadTask book) {
        int paddingOffset = (int) this.context.getResources().getDimension(R.dimen.local_book_item_height_offset);
        ImageView bookmarkIcon = (ImageView) itemView.findViewById(R.id.local_bookmark_icon);
        bookmarkIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.local_bookmark_icon));
        ViewGroup.LayoutParams bookmarkParams = bookmarkIcon.getLayoutParams();
        bookmarkParams.height = paddingOffset + this.coverHeight;
        bookmarkParams.width = this.coverWidth;
        bookmarkIcon.setLayoutParams(bookmarkParams);

        if (book.page == -1) {
            bookmarkIcon.setVisibility(8);
        } else {
            bookmarkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the list reference only and notifies no observers; getCount and getView read the new
     * list on their next call.
     */
    public void setBooks(List books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        return this.books.size();
    }

    @Override
    public Object getItem(int position) {
        return this.books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the book.
        return position;
    }

    /**
     * Returns null for a position outside the list or a null entry; otherwise returns a bound item
     * view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if (position >= 0 && position < getCount()) {
            DownloadTask book = (DownloadTask) this.books.get(position);
            if (book != null) {
                if (convertView == null) {
                    result = createItemView();
                } else {
                    // Each view stores itself as its tag, so the tag of a recycled view is that
                    // same view.
                    result = (View) convertView.getTag();
                }
                result.setTag(result);

                // Shelf styling and outer sizing run for every book, so entries that are not
                // fromDatabase still fill a shelf cell, but with their content frame hidden.
                applyShelfStyle(result, position);

                FrameLayout itemLayout = (FrameLayout) result.findViewById(R.id.book_item_layout);
                sizeItemLayout(itemLayout);

                if (book.fromDatabase) {
                    itemLayout.setVisibility(View.VISIBLE);
                    bindCover(result, book);
                    bindChapterName(result, book);
                    bindBookmark(result, book);
                } else {
                    itemLayout.setVisibility(8);
                }
            }
        }

        return result;
    }
}
