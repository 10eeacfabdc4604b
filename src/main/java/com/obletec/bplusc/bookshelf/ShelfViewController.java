/*
 * Drives the bookshelf's bottom bar in selection mode. It tracks which shelf tasks are selected,
 * keeps the delete, cancel and select-all buttons in step, and deletes the chosen tasks. The list
 * is shared with the shelf: slot 0 is a placeholder, so every loop starts at 1, and each task's
 * isPaused flag is its selection mark. initViews must run before show. The delete dialogs hand
 * over runnables that build the handler and progress dialog here, deletion runs on a worker
 * thread, and DeleteProgressHandler clears those fields afterwards.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.ConfirmDialogHolder;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadNotifications;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.List;

/**
 * 书架任务管理控制器
 */
public class ShelfViewController
{
    /**
     * 三个按钮状态的值:全部选中,全部没选中,部分选中
     */
    private final int STATE_ALL_SELECTED = 1;
    /**
     * STATE_ALL_SELECTED, being 1, also serves as the first real index in refreshButtons and as
     * the placeholder offset in itemCount - STATE_ALL_SELECTED, so its value has to stay 1.
     */
    private final int STATE_NONE_SELECTED = 2;
    private final int STATE_PARTIAL_SELECTED = 3;

    /** 书架显示的任务数量 */
    private int itemCount = 0;

    /** 已选中的任务数量 */
    private int selectedCount;

    /** 删除按钮 */
    private Button deleteButton;

    /** 取消按钮 */
    private Button cancelSelectButton;

    /** 全选按钮 */
    private Button selectAllButton;

    /** 书架任务列表 */
    private List itemList;

    /**
     * Enabled text color, read from the delete button in initViews and restored whenever a button
     * is enabled; disabled buttons are set to gray.
     */
    private int defaultTextColor;

    /**
     * Package-visible so DeleteProgressHandler can hide the bar and reload the shelf once a delete
     * ends.
     */
    RelativeLayout bottomLayout;
    LocalBookShelf localBookShelf;

    /**
     * Set by the delete runnables just before the worker starts, and set back to null by
     * DeleteProgressHandler.
     */
    ImportProgressDialog progressDialog;

    protected View.OnClickListener deleteListener = new DeleteClickListener(this);
    protected View.OnClickListener cancelSelectListener = new CancelSelectClickListener(this);
    protected View.OnClickListener selectAllListener = new SelectAllClickListener(this);

    /**
     * Created by initHandler on the calling thread and nulled when a delete ends, so each delete
     * gets a new one.
     */
    Handler handler;
    Context context;

    /**
     * Takes the context from the shelf, so the shelf's context has to be set before this is built.
     */
    public ShelfViewController(LocalBookShelf localBookShelf)
    {
        this.localBookShelf = localBookShelf;
        this.context = this.localBookShelf.context;
    }

    /**
     * 更新按钮状态
     *
     * @param state 按钮状态
     */
    private void updateButtonState(int state)
    {
        if (state == STATE_ALL_SELECTED)
        {
            this.deleteButton.setTextColor(this.defaultTextColor);
            this.deleteButton.setEnabled(true);
            this.cancelSelectButton.setTextColor(this.defaultTextColor);
            this.cancelSelectButton.setEnabled(true);
            this.selectAllButton.setTextColor(Color.GRAY);
            this.selectAllButton.setEnabled(false);
        }
        else if (state == STATE_NONE_SELECTED)
        {
            this.deleteButton.setTextColor(Color.GRAY);
            this.deleteButton.setEnabled(false);
            this.cancelSelectButton.setTextColor(Color.GRAY);
            this.cancelSelectButton.setEnabled(false);
            this.selectAllButton.setTextColor(this.defaultTextColor);
            this.selectAllButton.setEnabled(true);
        }
        else if (state == STATE_PARTIAL_SELECTED)
        {
            this.deleteButton.setTextColor(this.defaultTextColor);
            this.deleteButton.setEnabled(true);
            this.cancelSelectButton.setTextColor(this.defaultTextColor);
            this.cancelSelectButton.setEnabled(true);
            this.selectAllButton.setTextColor(this.defaultTextColor);
            this.selectAllButton.setEnabled(true);
        }
    }

    /**
     * Deletes each selected task from index 1 up to the list's size. It runs on the worker thread
     * that DeleteAllRunnable starts.
     */
    void deleteItems(boolean isAlsoDeleteFile)
    {
        int itemCount = this.itemList.size();
        DownloadTask item;
        for (int i = 1; i < itemCount; i++)
        {
            item = (DownloadTask)(this.itemList.get(i));
            if (item.isPaused)
            {
                deleteItem(item, isAlsoDeleteFile);
            }
        }
    }

    /**
     * Takes one of three removal paths. A task whose id equals LocalBookShelf.selectedMode is
     * deleted by its contentId path. A task whose contentType is a supported book format goes to
     * removeBookWithFile; this is the only place isAlsoDeleteFile is read. Any other task is
     * removed as a download.
     */
    void deleteItem(DownloadTask item, boolean isAlsoDeleteFile)
    {
        String realUrl = item.contentType;
        int type = item.id;

        if (type == LocalBookShelf.selectedMode)
        {
            /*
             * 本地书籍
             */
            LocalBookShelfManager.getInstance(this.context).deleteBookByPath(item.contentId);
        }
        else if(LocalFileUtil.isSupportedBookFormat(realUrl))
        {
            /*
             * 加载失败的本地书籍 coverUrl字段为书籍的路径
             */
            LocalBookShelfManager.getInstance(this.context).removeBookWithFile(item, isAlsoDeleteFile);
        }
        else
        {
            // Cancels the recent-read notification only when it refers to this task's id.
            if (RecentlyReadNotifications.lastContentId != null && RecentlyReadNotifications.lastContentId.equals(String.valueOf(type)))
            {
                RecentlyReadNotifications.cancelNotification(this.context, NotificationType.NOTIFICATION_DOWNLOAD
                        .ordinal());
            }

            // Tasks with these contentType codes are removed together with the chapter tasks that
            // queryChapterBooks returns for them.
            if ((realUrl.equals("2") || realUrl.equals("5") || realUrl.equals("6"))
                    && item.id != LocalBookShelf.selectedMode)
            {
                deleteItemWithChildren(item);
            }
            else
            {
                LocalBookShelfManager.getInstance(this.context).removeBookAndFiles(item);
                // Only a task that is starting, waiting or paused gets a delete request. Its records
                // and files are removed either way.
                if (item.type == DownloadState.DOWNLOAD_STARTING.ordinal()
                        || item.type == DownloadState.DOWNLOAD_WAIT.ordinal()
                        || item.type == DownloadState.DOWNLOAD_PAUSE.ordinal())
                {
                    cancelDownload(item);
                }
            }
        }

    }

    /**
     * Asks the download layer to delete the task, sending its sendUrl and the task object itself
     * as the request parameters.
     */
    private void cancelDownload(DownloadTask item)
    {
        DownloadContentPresenter presenter = new DownloadContentPresenter(this.context, null,
                DownloadType.DOWNLOAD_DELETE);
        Bundle params = new Bundle();
        params.putString("url", item.sendUrl);
        params.putSerializable("downloadData", item);
        presenter.sendRequestWithParams(params);
    }

    /**
     * For each chapter task, a delete request is sent first when it is starting, waiting or
     * paused, then its records and files are removed. The parent record goes last, by contentId,
     * even when no chapters come back.
     */
    private void deleteItemWithChildren(DownloadTask item)
    {
        List childList = LocalBookShelfManager.getInstance(this.context).queryChapterBooks(item, 1);
        if (childList.size() > 0)
        {
            DownloadTask childItem;
            for (int i = 0; i < childList.size(); i++)
            {
                childItem = (DownloadTask)childList.get(i);
                if (childItem.type == DownloadState.DOWNLOAD_STARTING.ordinal()
                        || childItem.type == DownloadState.DOWNLOAD_WAIT.ordinal()
                        || childItem.type == DownloadState.DOWNLOAD_PAUSE.ordinal())
                {
                    cancelDownload(childItem);
                }
                LocalBookShelfManager.getInstance(this.context).removeBookAndFiles(childItem);
            }
        }
        LocalBookShelfManager.getInstance(this.context).removeBookByContentId(item);
    }

    /**
     * True when any selected task in slots 1 to itemCount - 1 has a supported book format; only
     * then does the delete dialog show its file checkbox.
     */
    private boolean hasDownloadingSelected()
    {
        DownloadTask item;
        for (int i = 1; i < this.itemCount; i++)
        {
            item = (DownloadTask)(this.itemList.get(i));
            if (item.isPaused && LocalFileUtil.isSupportedBookFormat(item.contentType))
            {
                return true;
            }
        }
        return false;
    }

    final void initHandler()
    {
        if (this.handler == null)
        {
            this.handler = new DeleteProgressHandler(this);
        }
    }

    final void selectAll()
    {
        /*
         *  0是空白位，1以后的位是正常位
         */
        for (int i = 1; i < this.itemCount; i++)
        {
            ((DownloadTask)(this.itemList.get(i))).isPaused = true;
        }

        // refreshButtons then recounts and sets the state again. With only the placeholder in the
        // list (itemCount 1), the count is 0 and the state ends as none selected.
        updateButtonState(STATE_ALL_SELECTED);

        this.localBookShelf.refreshGrid();
        refreshButtons();
    }

    /**
     * 显示删除对话框
     */
    public void showDeleteDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);

        // 获取对话框示图
        View dialogView = inflater.inflate(R.layout.bookstore_dialog, null);
        final TextView messageText = (TextView)dialogView.findViewById(R.id.DialogText);
        messageText.setTextColor(SkinManager.getColor(R.color.white));
        LinearLayout lineLayout = (LinearLayout)dialogView.findViewById(R.id.line_layout);
        LinearLayout checkboxLayout = (LinearLayout)dialogView.findViewById(R.id.DialogLinearLayout_checkbox);
        final CheckBox imageCheckbox = (CheckBox)dialogView.findViewById(R.id.DialogImage_checkbox);

        // selectedCount comes from the last refreshButtons call. Example: itemCount 5 means 4 real
        // tasks, so 4 selected shows the clear-list text and 2 selected shows the delete-current
        // text.
        messageText.setText(this.selectedCount >= (this.itemCount - STATE_ALL_SELECTED) ? this.context
                .getString(R.string.clear_download_list) : this.context.getString(R.string.delete_current_downloading));

        if (hasDownloadingSelected())
        {
            lineLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            lineLayout.setVisibility(View.GONE);
            checkboxLayout.setVisibility(View.GONE);
        }

        // 设置对话框属性，并显示
        new ConfirmDialogHolder(this.context, dialogView).setConfirmAction(new DeleteAllRunnable(this, imageCheckbox))
                .show();
    }

    /**
     * Must run before show, hide or any button update, since those use the views found here.
     */
    public void initViews(View parent)
    {
        this.bottomLayout = ((RelativeLayout)parent.findViewById(R.id.local_bottom_layout));
        this.deleteButton = ((Button)parent.findViewById(R.id.local_delete_button));
        this.cancelSelectButton = ((Button)parent.findViewById(R.id.local_cancelSelect_button));
        this.selectAllButton = ((Button)parent.findViewById(R.id.local_selectAll_button));
        this.defaultTextColor = this.deleteButton.getTextColors().getDefaultColor();

        this.deleteButton.setOnClickListener(this.deleteListener);
        this.cancelSelectButton.setOnClickListener(this.cancelSelectListener);
        this.selectAllButton.setOnClickListener(this.selectAllListener);
    }

    /**
     * Confirms deleting one task, always with the delete-current message. The file checkbox row
     * and its layout click listener appear only when the task's contentType is a supported book
     * format.
     */
    public void showDeleteItemDialog(DownloadTask item)
    {
        LayoutInflater factory = LayoutInflater.from(this.context);

        View textEntryView = factory.inflate(R.layout.bookstore_dialog, null);

        TextView messageText = (TextView)textEntryView.findViewById(R.id.DialogText);
        messageText.setTextColor(SkinManager.getColor(R.color.white));
        LinearLayout checkboxLayout = (LinearLayout)textEntryView.findViewById(R.id.DialogLinearLayout_checkbox);
        LinearLayout lineLayout = (LinearLayout)textEntryView.findViewById(R.id.line_layout);
        final CheckBox imageCheckbox = (CheckBox)textEntryView.findViewById(R.id.DialogImage_checkbox);

        messageText.setText(this.context.getString(R.string.delete_current_downloading));

        if(LocalFileUtil.isSupportedBookFormat(item.contentType))
        {
            lineLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setVisibility(View.VISIBLE);
            checkboxLayout.setOnClickListener(new CheckBoxLayoutClickListener(this, imageCheckbox));
        }
        else
        {
            lineLayout.setVisibility(View.GONE);
            checkboxLayout.setVisibility(View.GONE);
        }

        new ConfirmDialogHolder(this.context, textEntryView)
                .setConfirmAction(new DeleteItemRunnable(this, item, imageCheckbox)).show();
    }

    /**
     * itemCount includes placeholder slot 0, so the list must hold DownloadTask objects at indexes
     * 1 to itemCount - 1. The buttons are then set from those tasks' current marks.
     */
    public void show(List itemList, int itemCount)
    {
        this.itemList = itemList;
        this.itemCount = itemCount;

        this.bottomLayout.setVisibility(View.VISIBLE);

        refreshButtons();
    }

    public void deselectAll()
    {
        /*
         * 1 因为第0位是空白位置
         */
        for (int i = 1; i < this.itemCount; i++)
        {
            ((DownloadTask) (this.itemList.get(i))).isPaused = false;
        }

        // refreshButtons then recounts, reaches the same none-selected state and stores
        // selectedCount 0.
        updateButtonState(STATE_NONE_SELECTED);
        this.localBookShelf.refreshGrid();
        refreshButtons();
    }

    /**
     * Counts the selected tasks from index 1 and picks a state: 0 gives none, at least itemCount -
     * 1 gives all, and anything in between gives partial. Example: itemCount 4 with 2 selected
     * gives partial.
     */
    public void refreshButtons()
    {
        this.selectedCount = 0;
        for (int i = STATE_ALL_SELECTED; i < this.itemCount; i++)
        {
            if (((DownloadTask)(this.itemList.get(i))).isPaused)
            {
                this.selectedCount++;
            }
        }

        if (this.selectedCount > 0)
        {
            if (this.selectedCount >= (this.itemCount - STATE_ALL_SELECTED))
            {
                updateButtonState(STATE_ALL_SELECTED);
            }
            else
            {
                updateButtonState(STATE_PARTIAL_SELECTED);
            }
        }
        else
        {
            updateButtonState(STATE_NONE_SELECTED);
        }
    }

    /**
     * Only hides the bar; selection marks are left unchanged.
     */
    public void hide()
    {
        this.bottomLayout.setVisibility(View.GONE);
    }

}
