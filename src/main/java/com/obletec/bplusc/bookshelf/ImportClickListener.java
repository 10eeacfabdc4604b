/*
 * Click handler for a file row's import button. It rebuilds the File from the row's stored path,
 * checks that the SD card is mounted and the file still exists, starts the import through the
 * adapter's callback and at once swaps the row to its cancel-import button; otherwise it shows a
 * file-error toast.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

import java.io.File;

/**
 * 导入按钮点击响应事件
 */
class ImportClickListener implements View.OnClickListener
{
    final FileListAdapter adapter;

    final int position;

    final BookItemHolder holder;

    ImportClickListener(final FileListAdapter adapter, final int position, final BookItemHolder holder)
    {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // The position was captured when the row was bound, so the item is looked up again in the
        // adapter's current list at click time.
        LocalFileItem item = (LocalFileItem) (adapter.items.get(position));
        String path = item.getPath();
        File file = new File(path);
        if (LocalFileUtil.isSdCardMounted() && file.exists())
        {
            adapter.callback.startImport(file);
           
            // The buttons are swapped before the background import finishes, so the row changes
            // right away; the later refresh through uiHandler re-reads the mark set.
            holder.sizeText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
        }
        else
        {
            Toast.makeText(adapter.context,
                    adapter.context.getString(R.string.toast_file_exception), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
