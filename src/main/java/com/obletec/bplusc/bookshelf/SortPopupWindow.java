/*
 * Full-screen popup that offers three sort orders (date, type, name) for the local book list. On
 * creation it inflates the menu, places a pointer triangle, reads the saved sort type from
 * ReaderPreferences and highlights that option. Option taps go to SortItemClickListener, which
 * saves the choice and calls the listener's onEdit; tapping the shaded area calls
 * PopupCancelListener. Every dismissal calls the listener's onDelete before closing.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 排序窗口
 */
public class SortPopupWindow extends PopupWindow
{
    private TextView date, type, name;// 按时间，类型，书名排序
    private ImageView triangle_icon;// 三角形图片，指向排序选项
    /**
     * Notified with onEdit when an option is chosen and with onDelete on every dismissal; it must
     * not be null when dismiss runs.
     */
    MenuActionListener sortListener;

    public SortPopupWindow(Context context,MenuActionListener listener)
    {
        // Instance field initializers run right after this super call, so the click listeners
        // already exist when initWindow attaches them; sortListener is set afterwards, which is
        // fine because it is read only on clicks and dismissal.
        super(context);
        initWindow(context);
        sortListener = listener;
    }

    /**
     * 初始化弹出菜单
     */
    private void initWindow(Context context)
    {
        setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // A non-null background lets the focusable popup react to Back and outside touches on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        View contentView = createContentView(context);
        setContentView(contentView);
        setFocusable(true);
    }

    /**
     * One listener is shared by all three options; it tells them apart by view id.
     */
    private View.OnClickListener itemClickListener = new SortItemClickListener(this);

    private View.OnClickListener cancelClickListener = new PopupCancelListener(this);

    /**
     * 高亮显示被选中的排序方式，三角显示指向哪个排序
     */
    private void highlightSort(Context context, int item)
    {
        // The chosen option gets the selected background and the other two get the normal one.
        int selectedDrawbleId = R.drawable.local_popwindow_text_selected_bg;
        int drawbleId = R.drawable.local_popwindow_text_bg;

        switch (item)
        {
        // Only the date option uses the selected triangle image; type and name use the normal one.
        // Codes outside 1 to 3 leave every background as inflated.
        case 1:
            triangle_icon.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.local_triangle_selected));
            date.setBackgroundDrawable(SkinManager.getDrawable(selectedDrawbleId));
            type.setBackgroundDrawable(SkinManager.getDrawable(drawbleId));
            name.setBackgroundDrawable(SkinManager.getDrawable(drawbleId));
            break;

        case 2:
            triangle_icon.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.local_triangle_normal));
            date.setBackgroundDrawable(SkinManager.getDrawable(drawbleId));
            type.setBackgroundDrawable(SkinManager.getDrawable(selectedDrawbleId));
            name.setBackgroundDrawable(SkinManager.getDrawable(drawbleId));
            break;

        case 3:
            triangle_icon.setBackgroundDrawable(SkinManager
                    .getDrawable(R.drawable.local_triangle_normal));
            date.setBackgroundDrawable(SkinManager.getDrawable(drawbleId));
            type.setBackgroundDrawable(SkinManager.getDrawable(drawbleId));
            name.setBackgroundDrawable(SkinManager.getDrawable(selectedDrawbleId));
            break;

        default:
            break;
        }
    }

    /**
     * 创建菜单界面
     */
    private View createContentView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.localbookshelf_popwindow_sort, null);
        TextView popwindow_line = (TextView) contentView.findViewById(R.id.line);
        popwindow_line.setBackgroundColor(SkinManager.getColor(R.color.local_popwindow_line_color));
        date = (TextView) contentView.findViewById(R.id.date);
        type = (TextView) contentView.findViewById(R.id.type);
        name = (TextView) contentView.findViewById(R.id.name);
        TextView tv_shadow = (TextView) contentView.findViewById(R.id.shadow);
        // Alpha 200 out of 255 gives the shade a partly see-through tint.
        tv_shadow.getBackground().setAlpha(200);
        triangle_icon = (ImageView) contentView.findViewById(R.id.triangle_icon);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) triangle_icon.getLayoutParams();
        // The triangle sits 12 pixels left of the screen's center: on a 1080-pixel-wide screen its
        // left margin is 540 - 12 = 528.
        lp.leftMargin = screenWidth / 2 - 12;
        triangle_icon.setLayoutParams(lp);
        // The preferences are loaded before the saved sort type is read, so the highlight reflects
        // the stored value.
        ReaderPreferences.load2(context);
        int sortedType = ReaderPreferences.getLocalBookSortType();
        // 设置哪个排序方式被选中
        highlightSort(context, sortedType);
        date.setOnClickListener(itemClickListener);
        type.setOnClickListener(itemClickListener);
        name.setOnClickListener(itemClickListener);
        // Tapping the shaded area outside the options closes the popup without changing the sort.
        tv_shadow.setOnClickListener(cancelClickListener);

        return contentView;
    }

    @Override
    public void dismiss()
    {
        // The view references are dropped on dismissal, so this instance cannot redraw its
        // highlight afterward; a new popup is needed to show the menu again.
        date = null;
        type = null;
        name = null;
        triangle_icon = null;
        sortListener.onDelete();
        super.dismiss();
    }

}
