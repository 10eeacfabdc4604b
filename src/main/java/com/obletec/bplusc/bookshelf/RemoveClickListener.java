/*
 * Click handler for a file row's cancel-import button. It rebuilds the File from the row's stored
 * path and, if the SD card is mounted and the file exists, starts removal through the adapter's
 * callback and swaps the row back to its import button; otherwise it shows a file-error toast.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.renvilia.reader.qljx.R;

import java.io.File;

/**
 * 取消导入按钮点击响应事件
 */

class RemoveClickListener implements View.OnClickListener
{

    final int position;

    final BookItemHolder holder;

    final FileListAdapter adapter;

    RemoveClickListener(final FileListAdapter adapter, final int position, final BookItemHolder holder)
    {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // The item is looked up again by the position captured at bind time, against the adapter's
        // list as it is now.
        LocalFileItem item = (LocalFileItem) adapter.items.get(position);
        String path = item.getPath();
        File file = new File(path);

        if (LocalFileUtil.isSdCardMounted() && file.exists())
        {
            adapter.callback.startRemove(file);

            // The swap happens immediately, before the background removal has finished.
            holder.timeText.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
        }
        else
        {
            Toast.makeText(adapter.context,
                    adapter.context.getString(R.string.toast_file_exception), Toast.LENGTH_LONG)
                    .show();
        }

    }
}
