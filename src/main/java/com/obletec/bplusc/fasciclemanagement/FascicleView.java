/*
 * Shows the downloaded chapters of one content item as a list under a title bar, where the user
 * can open, pause, resume or delete them. The constructor loads the rows from DownloadDatabase by
 * content id and type, wraps them in a FascicleAdapter and registers a receiver for
 * "CLIENT_DOWNLOAD_BROADCAST" so progress updates reach the adapter. Three helper listeners take
 * this view as owner and call its package-private fields and methods. Deleted chapters are kept in
 * removedItems so later broadcasts for them are dropped. The DownloadActionListener callbacks
 * drive registering and unregistering the receiver.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.DownloadDatabase;
import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadActionListener;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务操作实现
 */
public class FascicleView extends LinearLayout implements DownloadActionListener {
    /**
     * The hosting activity. This class and its listeners cast it to FascicleActivity, so it must
     * be one.
     */
    Context context;

    /**
     * The content item being shown. Its contentId and contentType select the rows in
     * queryChapters, and its contentName becomes the title.
     */
    DownloadTask contentData;

    /**
     * Backs the list. The receiver and the item-click listener read and update it directly.
     */
    FascicleAdapter adapter;

    private DownloadDatabase database;

    /**
     * DownloadTask rows for this content, sorted by chapter_id.
     */
    private List chapters;

    private ListView listView;

    /**
     * Chapters deleted in this view. containsItem matches broadcasts against them by contentId and
     * chapterId. onPauseAll empties the list.
     */
    private List removedItems;

    // 逻辑类型表示——阅读
    private final String comicTypeCode = "2";
    /**
     * Type codes "2" and "6" open ComicReader and "5" opens ListeningBookActivity. Any other
     * contentType gets no reader intent.
     */
    private final String listeningTypeCode = "5";
    private final String comicAltTypeCode = "6";
    private final int initialPosition = 0;
    /**
     * FascicleViewClickListener switches on the literal 99, so this id must stay equal to it.
     */
    private final int catalogButtonId = 99;

    public FascicleView(Activity activity, DownloadTask wrapper) {
        super(activity);
        context = activity;
        contentData = wrapper;
        // The listener field initializers run right after super(), before this line, so
        // downloadReceiver already exists when initData registers it. initData runs before
        // initView because initView hands the adapter to the list.
        initData();
        initView();
    }

    private OnClickListener clickListener = new FascicleViewClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new FascicleItemClickListener(this);

    private BroadcastReceiver downloadReceiver = new FascicleDownloadReceiver(this);

    /**
     * 实例化数据
     */
    private void initData() {
        // Created before the receiver is registered below, because the receiver's containsItem
        // reads this list.
        removedItems = new ArrayList();
        database = new DownloadDatabase(context);
        chapters = queryChapters();
        // With no chapters the activity is asked to finish. finish() does not return from this
        // method, so the adapter is still built.
        if (chapters == null || chapters.size() == 0) {
            ((FascicleActivity) context).finish();
        }
        adapter = new FascicleAdapter(context, chapters, true);
        adapter.setDownloadListener(this);
        registerDownloadReceiver();
    }

    /**
     * 画面初始化
     */
    private void initView() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        this.setLayoutParams(linearLayoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(createTitleBar());
        listView = new ListView(context);
        listView.setLayoutParams(linearLayoutParams);
        listView.setAdapter(adapter);
        // Divider colour comes from SkinManager, and the divider is 1 pixel high.
        listView.setDivider(new ColorDrawable(SkinManager.getColor(R.color.fascicleCacheColorHint)));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        listView.setFadingEdgeLength(0);
        listView.setOnItemClickListener(itemClickListener);
        ((FascicleActivity) context).registerForContextMenu(listView);
        this.addView(listView);
    }

    /**
     * 标题栏生成
     * 
     * @return RelativeLayout
     */
    @SuppressWarnings("deprecation")
    private RelativeLayout createTitleBar() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so its LinearLayout params are set explicitly below.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.navigator_layout, null);

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) context.getResources()
                .getDimension(R.dimen.Title_Second_Height)));
        layout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));

        ImageButton titleLeftButton = (ImageButton) layout.findViewById(R.id.download_manage_title_button);
        titleLeftButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
        titleLeftButton.setOnClickListener(clickListener);

        // The catalog button is built in code and pinned to the right, vertically centred, inset
        // by fascicle_title_padding_right.
        ImageButton menuButton = new ImageButton(context);
        menuButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.catalog_bg));

        // 定义目录按钮布局选项
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		(int)context.getResources().getDimension(R.dimen.fascicle_title_catalog_button_width), 
        		(int)context.getResources().getDimension(R.dimen.fascicle_title_catalog_button_height));
        params.rightMargin = (int)context.getResources().getDimension(R.dimen.fascicle_title_padding_right);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        menuButton.setLayoutParams(params);
        menuButton.setId(catalogButtonId);
        menuButton.setOnClickListener(clickListener);
        layout.addView(menuButton);

        TextView titleText = ((TextView) layout.findViewById(R.id.navigator_title));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(contentData.contentName);
        titleText.setTextColor(SkinManager.getColor(R.color.white));
        // The right padding equals the catalog button width plus its right margin. This keeps the
        // ellipsized title from running under that button, and the left padding keeps it clear of
        // the back button.
        titleText.setPadding( (int)context.getResources().getDimension(R.dimen.top_title_image_width), 0, 
        		(int)context.getResources().getDimension(R.dimen.fascicle_title_catalog_button_width) 
        		+ (int)context.getResources().getDimension(R.dimen.fascicle_title_padding_right), 0);

        return layout;
    }

    /**
     * 进入章节列表
     */
    void openChapterList() {

        // Each extra is added only when its value is non-empty, so BookChapterList has to handle
        // absent keys.
        Intent nextIntent = new Intent(context, BookChapterList.class);
        if (contentData.contentId != null && contentData.contentId.length() > 0) {
            nextIntent.putExtra("CONTENT_ID_TAG", contentData.contentId);
        }
        if (contentData.contentType != null && contentData.contentType.length() > 0) {
            nextIntent.putExtra("CONTENT_TYPE_TAG", contentData.contentType);
        }
        if (contentData.contentName != null && contentData.contentName.length() > 0) {
            nextIntent.putExtra("BOOK_NAME_TAG", contentData.contentName);
        }
        if (String.valueOf(contentData.chargeMode) != null
                && String.valueOf(contentData.chargeMode).length() > 0) {
            nextIntent.putExtra("CHARGE_MODE_TAG", String.valueOf(contentData.chargeMode));
        }
        if (contentData.coverImage != null && contentData.coverImage.length() > 0) {
            nextIntent.putExtra("BIG_LOGO_TAG", contentData.coverImage);
        }
        // Taken from contentData.name between the first "(" and first ")". For example,
        // "Title(Ann)" gives "Ann", and a name without brackets adds no author.
        String authorName = extractBracketed(contentData.name);
        if (authorName != null && authorName.length() > 0) {
            nextIntent.putExtra("authorName", authorName);
        }
        if (contentData.desc != null && contentData.desc.length() > 0) {
            nextIntent.putExtra("description", contentData.desc);
        }
        context.startActivity(nextIntent);
    }

    /**
     * builds the reader intent
     */
    Intent buildReaderIntent(DownloadTask wrapper) {
        // Both "2" and "6" are routed to the same comic reader.
        Intent intent = null;
        if (wrapper.contentType.equals(comicTypeCode) || wrapper.contentType.equals(comicAltTypeCode)) {
            intent = new Intent(context, ComicReader.class);
        } else if (wrapper.contentType.equals(listeningTypeCode)) {
            intent = new Intent(context, ListeningBookActivity.class);
        }

        if (intent != null) {
            intent.putExtra("CONTENT_ID_TAG", wrapper.contentId);
            // Optional extras are skipped when chapterId or contentName is exactly empty, page is
            // -1, or imageUri is null.
            if (!"".equals(wrapper.chapterId)) {
                intent.putExtra("CHAPTER_ID_TAG", wrapper.chapterId);
            }
            if (wrapper.page != -1) {
                intent.putExtra("CHAPTER_NUM_TAG", wrapper.page);
            }
            if (!"".equals(wrapper.contentName)) {
                intent.putExtra("BOOKNAME_TAG", wrapper.contentName);
            }
            if (wrapper.imageUri != null) {
                intent.putExtra("BIG_LOGO_TAG", wrapper.imageUri);
            }
        }
        return intent;
    }

    /**
     * 删除节
     * 
     * @param index
     *            int
     */
    private void deleteItem(int index) {
        // The task is read before removeItem, because removing the row shifts every later
        // position.
        DownloadTask wrapper = adapter.getDownloadItem(index);
        adapter.removeItem(index);
        

        // The file, then the database row matched by _id, are removed whatever the download state
        // is.
        HttpUtils.deleteFile(wrapper.path);
        int id = wrapper.id;
        String where = " _id = ? ";
        String ids[] = { String.valueOf(id) };
        database.deleteDownloads(where, ids);

        // Unfinished downloads are also handed to DownloadHelper with DOWNLOAD_DELETE.
        if (wrapper.type != DownloadState.DOWNLOAD_FINISH.ordinal()) {
            DownloadHelper.getInstance().startDownloadTask(context, wrapper, DownloadType.DOWNLOAD_DELETE);

        }
        
        // Remembered so a broadcast arriving after deletion does not put the row back through the
        // receiver.
        removedItems.add(wrapper);

        // Deleting the last row closes the screen.
        if (adapter.getItems().size() == 0) {
            ((FascicleActivity) context).finish();
        }
    }

    /**
     * extracts the part of the text between the opening bracket and the
     * closing bracket
     */
    private String extractBracketed(String content) {
        String result = null;
        // Both searches find the first occurrence. ")x(" yields null because the end is not after
        // the start, and "()" yields an empty string.
        int startIndex = content.indexOf("(");
        int endIndex = content.indexOf(")");
        if (startIndex != -1 && endIndex > startIndex) {
            result = content.substring(startIndex + 1, endIndex);
        }
        return result;
    }

    /**
     * finds out whether the broadcasted wrapper instance are already stored on
     * the removed wrapper items
     */
    final boolean containsItem(DownloadTask broadcastItem) {
        boolean found = false;
        for (int i = 0; i < removedItems.size(); i++) {
            // A linear scan over every removed item. TextUtils.equals treats two null contentIds
            // as equal, and chapterId must match exactly.
            if (TextUtils.equals(broadcastItem.contentId, ((DownloadTask) removedItems.get(i)).contentId)
                    && (broadcastItem.chapterId.equals(((DownloadTask) removedItems.get(i)).chapterId))) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 获取章节信息
     * 
     * @return List
     */
    private List queryChapters() {
        // Selects every download row with this content's id and type, ordered by chapter_id so
        // chapters list in order.
        String where = "download.content_id = ? and download.content_type = ?";

        String[] conditions = { contentData.contentId, contentData.contentType };

        String orderBy = "chapter_id";

        return database.queryDownloadList(where, conditions, orderBy, false);
    }

    /**
     * refresh the download items
     */
    private void refreshChapters() {
        chapters = null;
        chapters = queryChapters();
        // The adapter is cleared before it receives the new list, so deleted or changed rows are
        // not kept from the old one.
        adapter.clear();
        adapter.setItems(chapters);
    }

    /**
     * registers the download receiver again and reloads the download items
     */
    @Override
    public void onDeleteAll() {
        registerDownloadReceiver();
        refreshChapters();
    }

    /**
     * resumes the given download task
     */
    @Override
    public void onResumeTask(int index, DownloadTask wrapper) {
        // The task's type is set to DOWNLOAD_STARTING before the request, so the object already
        // reports the new state.
        wrapper.type = DownloadState.DOWNLOAD_STARTING.ordinal();
        DownloadHelper.getInstance().startDownloadTask(context, wrapper, DownloadType.DOWNLOAD_START);
    }

    /**
     * adds the delete item to the context menu of the downloads list
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 0 is the id onContextItemSelected maps to deleteItem.
        menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);

    }

    /**
     * registers the download receiver again when the screen comes back (onStop unregistered it)
     */
    @Override
    public void onRefresh() {
        registerDownloadReceiver();
    }

    /**
     * used in order to handle item selection of the context menu
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            // Menus opened from views that are not adapter views carry no AdapterContextMenuInfo.
            // The cast then fails and the method returns false.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        } catch (ClassCastException e) {
            return false;
        }

        switch (item.getItemId()) {
        case 0:
            deleteItem(info.position);
            break;
        default:
            break;
        }
        // Returns false for every item, including after a delete.
        return false;
    }

    /**
     * pauses the given download task
     */
    @Override
    public void onPauseTask(int index, DownloadTask wrapper) {
        // The task's type is set to DOWNLOAD_PAUSE before the pause request is sent.
        wrapper.type = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadHelper.getInstance().startDownloadTask(context, wrapper, DownloadType.DOWNLOAD_PAUSE);
    }

    @Override
    public void onStartAll() {

    }

    /**
     * clears the removed items and stops receiving the download broadcasts
     */
    @Override
    public void onPauseAll() {
        // Cleared together with unregistering, so stale deletions are not matched after the
        // receiver comes back.
        removedItems.clear();
        unregisterDownloadReceiver();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Unregister the receiver
     */
    public void unregisterDownloadReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so calls
        // must alternate with registerDownloadReceiver.
        context.unregisterReceiver(downloadReceiver);
    }

    /**
     * Register the receiver
     */
    public void registerDownloadReceiver() {
        // The action must match the one the download service broadcasts, or
        // FascicleDownloadReceiver never fires.
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCAST");
        context.registerReceiver(downloadReceiver, filter);
    }

}
