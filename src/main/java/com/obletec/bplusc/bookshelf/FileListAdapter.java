/*
 * List adapter for the local-file browser: it turns each LocalFileItem into a row showing either a
 * folder (name, "folder", child count, arrow) or a book file (name, extension, size, plus an
 * import or cancel-import button). Which button shows is asked of the FileOperationCallback by
 * path, and the per-row click listeners hand the adapter, position and row holder to
 * ImportClickListener or RemoveClickListener, which call back into the same callback. Rows are
 * recycled through a BookItemHolder stored as the view tag.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.List;

/**
 * 本地文件列表Adapter
 */
public class FileListAdapter extends BaseAdapter
{
    /**
     * Raw list whose elements are cast to LocalFileItem in getView and in the click listeners.
     * getCount reads it directly, so setItems must run before the list first asks for a count.
     */
    List items;

    /**
     * Answers whether a path is imported and starts import or removal; the click listeners reach
     * it through this field.
     */
    FileOperationCallback callback;

    Context context;

    public FileListAdapter(Context context, FileOperationCallback callback)
    {
        super();
        this.context = context;
        this.callback = callback;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setItems(List items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int id)
    {
        // The row position itself serves as the id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // When the entry is null the row is not bound and convertView is returned as given, which
        // may be null.
        LocalFileItem item = (LocalFileItem) items.get(position);
        if (item != null)
        {
            BookItemHolder holder;

            // A fresh row is inflated and its child views are looked up once; recycled rows get
            // them back from the tag. The holder's sizeText and timeText fields hold the import
            // and cancel-import buttons, not a size or time.
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.local_file_list_item, null);

                holder = new BookItemHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.local_file_list_item_layout);//条目布局
                holder.coverImage = (ImageView) convertView.findViewById(R.id.item_file_icon);//文件夹图标
                holder.coverImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.file_icon));
                holder.titleText = (TextView) convertView.findViewById(R.id.item_file_name); //文件名
                holder.authorText = (TextView) convertView.findViewById(R.id.item_file_type); //文件类型
                holder.progressText = (TextView) convertView.findViewById(R.id.item_file_size);//文件大小
                holder.statusImage = (ImageView) convertView.findViewById(R.id.item_file_dir);
                holder.statusImage.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.local_file_arrow_default));
                holder.sizeText = (TextView) convertView.findViewById(R.id.item_file_import);//未导入，点击显示“导入”
                holder.timeText = (TextView) convertView.findViewById(R.id.item_file_remove);//已导入，点击显示“取消导入”

                convertView.setTag(holder);
            }
            else
            {
                holder = (BookItemHolder) convertView.getTag();
            }
            // Skin colors and drawables are applied again on every bind, so recycled rows pick up
            // a skin change after the list refreshes.
            holder.itemLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.list_item_bg));
            holder.sizeText.setTextColor(SkinManager.getColor(R.color.local_file_button_import));
            // New listeners are created on every bind because a recycled row may now stand for a
            // different position.
            holder.sizeText.setOnClickListener(new ImportClickListener(this, position, holder));
            holder.timeText.setTextColor(SkinManager.getColor(R.color.local_file_button_import));
            holder.timeText.setOnClickListener(new RemoveClickListener(this, position, holder));
            // The buttons are made non-focusable so that a row containing them can still receive
            // list item clicks.
            holder.sizeText.setFocusable(false);
            holder.timeText.setFocusable(false);
            // 设置数据
            holder.titleText.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
            holder.titleText.setText(item.getName());
            holder.authorText.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
            holder.progressText.setTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
            // Every view whose visibility differs between folders and files is set in both
            // branches, so a recycled row never shows controls left over from its previous kind.
            if (item.isDirectory())
            {
                int count = item.getItemCount();
                String unit = context.getString(R.string.item_text);
                holder.authorText.setText(context.getString(R.string.btn_folder_text));
                // The child count is followed directly by the unit string; a folder with 5
                // children shows "5" followed by the unit text.
                holder.progressText.setText(count + unit);
                holder.coverImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.file_icon));
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setBackgroundDrawable(SkinManager
                        .getDrawable(R.drawable.local_file_arrow_default));
                holder.sizeText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
            else
            {
                String sizeText = item.getSizeText();
                holder.authorText.setText(item.getType());
                // Three leading spaces are placed in front of the size text as padding.
                holder.progressText.setText("   " + sizeText);
                holder.coverImage.setVisibility(View.GONE);
                holder.statusImage.setVisibility(View.GONE);
             // 通过检查被扫描到的书籍当前是否被选中，判断对应的导入按钮是否被点击
                boolean checkBoxChecked = callback.isFileImported(item.getPath());
                // Imported files show only the cancel-import button (timeText); others show only
                // the import button (sizeText).
                if (checkBoxChecked)
                {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.sizeText.setVisibility(View.GONE);
                }
                else
                {
                    holder.sizeText.setVisibility(View.VISIBLE);
                    holder.timeText.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

}
