/*
 * Full-screen popup that lets the bookshelf show all, online or local books. Construction inflates
 * the layout, reads the saved filter type from ReaderPreferences and highlights the matching
 * option. FilterItemClickListener saves a new choice, and FilterDismissListener handles taps on
 * the shadow area. Every dismissal clears the view fields and calls the MenuActionListener's
 * onDelete, so the listener hears of each close, whether or not a filter was chosen.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class FilterPopupWindow extends PopupWindow {
    private TextView allButton;
    private TextView onlineButton;
    private TextView localButton;

    private ImageView triangleIcon;

    /**
     * Assigned only after init returns, so it is still null while the content view is built;
     * nothing reads it until a click or a dismiss.
     */
    MenuActionListener listener = null;

    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * createContentView attaches them to the views.
     */
    private View.OnClickListener filterClickListener = new FilterItemClickListener(this);

    private View.OnClickListener dismissClickListener = new FilterDismissListener(this);

    public FilterPopupWindow(Context context, MenuActionListener listener) {
        super(context);
        init(context);
        this.listener = listener;
    }

    private void init(Context context) {
        this.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // An empty but non-null background; together with setFocusable, this lets the popup
        // receive key events such as Back and close itself.
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        View view = createContentView(context);
        this.setContentView(view);

        this.setFocusable(true);
    }

    // 1 = all, 2 = online, 3 = local
    private void updateSelection(Context context, int type) {
        // Only type 1 uses the selected triangle drawable. A type outside 1 to 3 matches no case
        // and keeps the backgrounds set by createContentView and the layout.
        switch (type) {
        case 1:
            triangleIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_triangle_selected));

            allButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_selected_bg));
            onlineButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
            localButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
            break;
        case 2:
            triangleIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_triangle_normal));

            allButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
            onlineButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_selected_bg));
            localButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
            break;
        case 3:
            triangleIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_triangle_normal));

            allButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
            onlineButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_bg));
            localButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.local_popwindow_text_selected_bg));
            break;
        }
    }

    private View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupwindow = inflater.inflate(R.layout.localbookshelf_popwindow_filter, null);
        TextView line = (TextView) popupwindow.findViewById(R.id.line);
        int color = SkinManager.getColor(R.color.local_popwindow_line_color);
        line.setBackgroundColor(color);

        allButton = (TextView) popupwindow.findViewById(R.id.all);
        onlineButton = (TextView) popupwindow.findViewById(R.id.online);
        localButton = (TextView) popupwindow.findViewById(R.id.local);

        TextView shadow = (TextView) popupwindow.findViewById(R.id.shadow);

        // Alpha 200 out of 255 leaves the shadow's background partly transparent.
        shadow.getBackground().setAlpha(200);

        triangleIcon = (ImageView) popupwindow.findViewById(R.id.triangle_icon);
        Drawable normalDrawable = SkinManager.getDrawable(R.drawable.local_triangle_normal);

        triangleIcon.setBackgroundDrawable(normalDrawable);
        // The cast requires the triangle's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) triangleIcon.getLayoutParams();
        // This is integer math. A 720-pixel-wide screen gives 720 / 5 = 144, then / 2 = 72, then
        // minus 12 = 60 pixels, which puts the triangle near the middle of the first fifth of the
        // width.
        params.leftMargin = context.getResources().getDisplayMetrics().widthPixels / 5 / 2 - 12;

        triangleIcon.setLayoutParams(params);

        // Runs before the read below, so the highlighted option comes from the saved filter type.
        ReaderPreferences.load2(context);
        int filterType = ReaderPreferences.getLocalBookFilterType();
        updateSelection(context, filterType);

        allButton.setOnClickListener(filterClickListener);
        onlineButton.setOnClickListener(filterClickListener);
        localButton.setOnClickListener(filterClickListener);

        shadow.setOnClickListener(dismissClickListener);

        return popupwindow;
    }

    @Override
    public void dismiss() {
        // From here on the view fields are null, so updateSelection must not run again on this
        // instance.
        allButton = null;
        onlineButton = null;
        localButton = null;
        triangleIcon = null;

        // Called on every close, after a filter choice as well as after a shadow tap. It is
        // dereferenced without a null check, so the constructor must receive a non-null listener.
        listener.onDelete();
        super.dismiss();
    }
}
