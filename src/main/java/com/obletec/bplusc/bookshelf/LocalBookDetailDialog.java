/*
 * Dialog that shows one downloaded or local book: its title, author, format and reading progress,
 * plus a delete button. Construction only stores the context, book and callback; the views are
 * built in onCreate, which calls setupDialog and then bindViews. bindViews takes the author from
 * the text in parentheses in the book's name and the format label from its content type code, and
 * it hides rows that have nothing to show. A delete tap reaches the DeleteListener through
 * DeleteClickListener2.
 */
package com.obletec.bplusc.bookshelf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

public class LocalBookDetailDialog extends AlertDialog {
    private Context context = null;
    private DownloadTask book;
    DeleteListener callback;

    /**
     * Created during field initialization, so it is ready before bindViews attaches it to the
     * delete button.
     */
    protected View.OnClickListener deleteListener = new DeleteClickListener2(this);

    public LocalBookDetailDialog(Context context, DownloadTask book, DeleteListener callback) {
        super(context);
        this.context = context;
        this.book = book;
        this.callback = callback;
    }

    private void setupDialog() {
        // Touching outside the dialog cancels it without calling the delete callback.
        this.setCanceledOnTouchOutside(true);
        this.setOnKeyListener(new DialogKeyListener2(this));
        bindViews();
    }

    /**
     * Despite its parameter name, this method receives book.contentType. Codes 1, 2, 3, 5 and 6
     * map to localized labels; any other value, such as "4", is returned unchanged and shown as
     * the format text.
     */
    private String getTypeName(String coverUrl) {
        String typeStr = coverUrl;
        if ("1".equals(coverUrl)) {
            typeStr = context.getResources().getString(R.string.local_type_book);
        } else if ("2".equals(coverUrl)) {
            typeStr = context.getResources().getString(R.string.local_type_comic);
        } else if ("3".equals(coverUrl)) {
            typeStr = context.getResources().getString(R.string.local_type_magazine);
        } else if ("5".equals(coverUrl)) {
            typeStr = context.getResources().getString(R.string.local_type_listen);
        } else if ("6".equals(coverUrl)) {
            typeStr = context.getResources().getString(R.string.local_type_image);
        }
        return typeStr;
    }

    private void bindViews() {
        final Resources res = context.getResources();
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        // The content is 80% of the screen width; on a 720-pixel screen that is 720 - 144 = 576
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - width / 5,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.local_book_detial_dialog, null);
        this.setContentView(content, params);

        // 替换背景图
        LinearLayout bookSectionLayout = (LinearLayout) content.findViewById(R.id.local_file_detial_dialog_layout);
        bookSectionLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.cmcc_reader_hint_dialog_background));

        TextView name_text = (TextView) content.findViewById(R.id.book_name);
        name_text.setTextColor(SkinManager.getColor(R.color.white));
        TextView author_text = (TextView) content.findViewById(R.id.author);
        author_text.setTextColor(SkinManager.getColor(R.color.white));
        TextView type_text = (TextView) content.findViewById(R.id.type);
        type_text.setTextColor(SkinManager.getColor(R.color.white));

        LinearLayout progress_layout = (LinearLayout) content.findViewById(R.id.progress_layout);
        TextView progress_head_text = (TextView) content.findViewById(R.id.progress_title);
        progress_head_text.setTextColor(SkinManager.getColor(R.color.white));
        TextView progress_text = (TextView) content.findViewById(R.id.progress_text);
        progress_text.setTextColor(SkinManager.getColor(R.color.white));

        Button deleteBtn = (Button) content.findViewById(R.id.delete);
        deleteBtn.setTextColor(SkinManager.getColor(R.color.white));
        deleteBtn.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.btn_blue_style));
        deleteBtn.setOnClickListener(deleteListener);
        
        String title = book.contentName;
        // The author is parsed out of book.name. PresetBookImporter2 builds names such as "Title
        // Chapter  ( Author )", for which extractAuthor returns "Author".
        String name_authorName = extractAuthor(book.name);
        String titlestr = "";
        String authorstr = "";
        String typestr = "";
        String progressstr = "";
        titlestr = title;
        // The author row is hidden when no author is found and for local files (txt, epub, umd),
        // whose names carry none.
        if (!StringUtils.isEmpty(name_authorName)
                && !LocalFileUtil.isSupportedBookFormat(book.contentType)) {
            authorstr = res.getString(R.string.local_book_author) + " " + name_authorName;
            author_text.setText(authorstr);
            author_text.setVisibility(View.VISIBLE);
        } else {
            author_text.setText("");
            author_text.setVisibility(View.GONE);
        }

        typestr = getTypeName(book.contentType);
        // The non-empty branch never sets visibility, so the row keeps whatever visibility the
        // layout gives it.
        if (StringUtils.isEmpty(typestr)) {
            type_text.setText("");
            type_text.setVisibility(View.GONE);
        } else {
            typestr = res.getString(R.string.local_book_format) + " " + typestr;
            type_text.setText(typestr);
        }
        // A stored readProgress string is shown as it is. Without one, page -1 shows "0.0%", and
        // any other page hides the whole progress row.
        if (StringUtils.isEmpty(book.readProgress)) {
            if (book.page == -1) {
                progressstr = "0.0%";
                progress_text.setText(progressstr);
                progress_layout.setVisibility(View.VISIBLE);
            } else {
                progress_text.setText("");
                progress_layout.setVisibility(View.GONE);
            }
        } else {
            progressstr = book.readProgress;
            progress_text.setText(progressstr);
            progress_layout.setVisibility(View.VISIBLE);
        }

        name_text.setText(titlestr);
    }

    /**
     * Takes the text between the last '(' and the last ')' and trims it. "Tales  ( Writer )" gives
     * "Writer", and "A (x) (y)" gives "y". Empty input, a missing bracket, or a ')' that comes
     * before the '(' as in "a)b(" gives an empty string.
     */
    public String extractAuthor(String author) {
        String name_authorName = "";
        if (StringUtils.isEmpty(author)) {
            name_authorName = "";
        } else {
            int index_bracket1 = author.lastIndexOf("(");
            int index_bracket2 = author.lastIndexOf(")");

            if (index_bracket1 == -1 || index_bracket2 == -1 || index_bracket2 < index_bracket1) {
                name_authorName = "";
            } else {
                name_authorName = author.substring(index_bracket1 + 1, index_bracket2).trim();
            }
        }

        return name_authorName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound only here, after super.onCreate, so the dialog's contents exist only
        // once the dialog is being shown.
        setupDialog();
    }
}
