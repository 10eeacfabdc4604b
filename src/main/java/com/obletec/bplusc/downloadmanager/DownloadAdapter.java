/*
 * Binds a list of DownloadTask records to list rows built in code. Each row shows a cover, a
 * title, and either a progress bar with a pause/start/waiting button or, for finished tasks, only
 * the file size. Decoded covers are cached in two lists, bitmaps and drawables, indexed by the
 * same position as items. Removing an item also removes the cache entry at that index, and
 * setItems clears both caches. Row buttons share one DownloadButtonClickListener, which forwards
 * to the DownloadActionListener given to setListener. After release the adapter holds no lists and
 * cannot be used again.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 下载管理页ListView的适配器 Description: 列表下载数据绑定
 */
public class DownloadAdapter extends BaseAdapter {

    /**
     * Raw list of DownloadTask; package-private because DownloadButtonClickListener reads it
     * directly by position.
     */
    List items;

    Context context;

    /**
     * When true, removeItem and updateItem call notifyDataSetChanged themselves; addItem and
     * setItems never do, so their callers must refresh.
     */
    private boolean notifyOnChange;

    /**
     * Decoded cover bitmaps by list position, kept so release can recycle them; bindView may pad
     * this list with null placeholders.
     */
    private List bitmaps;

    /**
     * BitmapDrawable wrappers at the same positions as bitmaps, reused by bindView so a cover is
     * decoded only once per position.
     */
    private List drawables;

    /**
     * One instance serves every row button; it finds the task through the Integer position that
     * bindView stores as the button's tag.
     */
    private View.OnClickListener buttonClickListener = new DownloadButtonClickListener(this);

    /**
     * Default display width in pixels, read once in the constructor; every row width in
     * createItemView derives from it.
     */
    private int screenWidth;

    /**
     * Must be set before any row button is tapped, since DownloadButtonClickListener calls it
     * without a null check.
     */
    DownloadActionListener listener;

    /**
     * A null pItems becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public DownloadAdapter(Context pContext, List pItems, boolean pNotifyOnChange) {
        context = pContext;
        notifyOnChange = pNotifyOnChange;
        this.bitmaps = new ArrayList();
        this.drawables = new ArrayList();
        if (pItems != null) {
            items = pItems;
        } else {
            items = new ArrayList();
        }
        this.initScreenWidth();
    }
    
	public void setListener(DownloadActionListener pListener) {
		this.listener = pListener;
	}

    public List getItems() {
        return this.items;
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns null for every position; row data is read through getDownloadData or the items field
     * instead.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * A null or empty list is ignored and the current items stay, so this cannot clear the list.
     * Both caches are emptied so covers are decoded again for the new positions; no refresh is
     * triggered.
     */
    public void setItems(List pItems) {
        if (pItems != null && pItems.size() != 0) {
            this.items = pItems;
            this.drawables.clear();
            this.bitmaps.clear();
        }
    }

    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        return this.bindView(pPosition, pConvertView);
    }

    /**
     * 查找下载项在列表中的位置，未找到时返回-1
     */
    public int indexOfItem(DownloadTask pDownloadData) {
        // A task matches only when both imageUri and contentId are equal, and the stored task's
        // fields must be non-null because equals is called on them.
        for (int i = 0; i < this.items.size(); i++) {
            if (((DownloadTask)this.items.get(i)).imageUri.equals(pDownloadData.imageUri) 
            		&&
            		((DownloadTask)this.items.get(i)).contentId.equals(pDownloadData.contentId) 			) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定位置的下载项信息
     * 
     * @param pPosition
     *            列表索引
     * @return DownloadTask 下载项信息
     */
    public DownloadTask getDownloadData(int pPosition) {
        // An empty list yields null; otherwise pPosition must be in range, or get throws
        // IndexOutOfBoundsException.
        if (this.items.size() == 0) {
            return null;
        }
        return (DownloadTask) this.items.get(pPosition);
    }

    /**
     * 根据下载项信息加载下载图标
     * 
     * @param pPosition
     *            列表位置
     * @param pImgPath
     *            下载项图标路径
     * @return 下载项图标
     */
    private BitmapDrawable loadDrawable(int pPosition, String pImgPath) {
        // BitmapFactory.decodeFile returns null for an unreadable path, and the drawable then
        // wraps null. add(pPosition, …) inserts and shifts later entries right, so pPosition must
        // be at most the cache size. It must also not already hold an entry, which bindView
        // ensures by removing it first.
        Bitmap bitmap = BitmapFactory.decodeFile(pImgPath);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        this.bitmaps.add(pPosition, bitmap);
        this.drawables.add(pPosition, drawable);
        return drawable;
    }

    /**
     * 删除列表项，并释放图片资源
     * 
     * @param pPosition
     *            删除项列表位置
     */
    public void removeItem(int pPosition) {
        // Out-of-range positions are ignored: with 3 items, pPosition 3 gives 3 - 1 < 3 and
        // returns.
        if (this.items.size() == 0 || this.items.size() - 1 < pPosition) {
            return;
        }
        this.items.remove(pPosition);
        // The caches can be shorter than items because entries are created lazily in bindView, so
        // each removal is guarded by a size check.
        if (this.drawables.size() > pPosition) {
            this.drawables.remove(pPosition);
        }
        if (this.bitmaps.size() > pPosition) {
            this.bitmaps.remove(pPosition);
        }
        if (this.notifyOnChange) {
            this.notifyChanged();
        }
    }

    /**
     * 更新下载项信息
     * 
     * @param pDownloadData
     *            下载项信息 void
     */
    public void updateItem(DownloadTask pDownloadData) {
        // Tasks that are not in the list are ignored. A finished task leaves this list together
        // with its cache entries; any other state replaces the stored task so the new progress and
        // state are drawn.
        int index = this.indexOfItem(pDownloadData);
        if (index == -1) {
            return;
        }
        if (pDownloadData.type == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            this.items.remove(index);
            if (this.drawables.size() > index) {
                this.drawables.remove(index);
            }
            if (this.bitmaps.size() > index) {
                this.bitmaps.remove(index);
            }
        } else {
            this.replaceItem(index, pDownloadData);
        }
        if (this.notifyOnChange) {
            this.notifyChanged();
        }
    }

    /**
     * 替换下载项信息
     * 
     * @param pPosition
     *            列表索引
     * @param pDownloadData
     *            下载项状态 void
     */
    private void replaceItem(int pPosition, DownloadTask pDownloadData) {
        // Remove then insert at the same index keeps the order. The caches are untouched, so the
        // row keeps its decoded cover.
        this.items.remove(pPosition);
        this.items.add(pPosition, pDownloadData);
    }

    /**
     * 根据列表索引绑定下载项
     * 
     * @param pPosition
     *            列表索引
     * @param pConvertView
     *            void
     */
    private View bindView(int pPosition, View pConvertView) {
        // Builds a new row when there is no recycled view, or when the recycled row has no button
        // (it was built for a finished task) but this task is unfinished. Otherwise the recycled
        // row is reused.
        View view = pConvertView;
        DownloadItemViewHolder holder = null;
        DownloadTask data = (DownloadTask) items.get(pPosition);
        if (view == null || (((DownloadItemViewHolder) view.getTag()).button == null
                && data.type != DownloadState.DOWNLOAD_FINISH.ordinal())) {
            view = createItemView(pPosition);
        }
        holder = (DownloadItemViewHolder) view.getTag();
        // Pads both caches with nulls up to pPosition so that inserting at pPosition is valid.
        // Example: binding position 5 with cache size 2 adds nulls at 2, 3 and 4 (size 5), and the
        // load then inserts at 5.
        while (drawables.size() < pPosition) {
            drawables.add(null);
            bitmaps.add(null);
        }
        if (drawables.size() < pPosition + 1 || drawables.get(pPosition) == null) {
            // 加载图片
            String imgPath = DownloadHelper.getInstance().findImagePath(data.imagePath);
            // A null placeholder at this position is removed first, so the insert replaces it
            // instead of pushing later covers one index down.
            if (drawables.size() > pPosition) {
                drawables.remove(pPosition);
                bitmaps.remove(pPosition);
            }
            holder.cover.setBackgroundDrawable(this.loadDrawable(pPosition,imgPath));
        } else {
            holder.cover.setBackgroundDrawable((Drawable) this.drawables.get(pPosition));
        }
        // A null name leaves whatever title the recycled row showed before.
        String coverName = data.contentName;
        if(coverName != null){
            holder.title.setText(coverName);
        }

        int realPro = data.downloadSize;
        // The total size is stored as a string and parsed on each bind; a non-numeric value throws
        // NumberFormatException.
        int realSize = Integer.parseInt(data.size);
        int percentPro = DownloadHelper.getInstance().percent(realPro, realSize);
        if(data.type == DownloadState.DOWNLOAD_FINISH.ordinal()){
            // 展示文件大小
            String size = DownloadHelper.getInstance().formatSize(realSize);
            // Finished rows skip the button and progress bar and show only the formatted size with
            // an "M" suffix.
            holder.info.setText(size + "M");
        }else{
	        // The tag holds the position of this bind, which the shared click listener uses to
	        // index items.
	        holder.button.setTag(pPosition);
	        holder.button.setOnClickListener(buttonClickListener);
	
	        // A running download fills the primary progress. Paused, failed and waiting rows show
	        // the same percentage as secondary progress with primary 0. States other than these
	        // leave the button text and bar as last bound.
	        if (data.type == DownloadState.DOWNLOAD_STARTING.ordinal()) {
	            holder.button.setText(context.getResources().getString(R.string.download_manage_status_pause));
	            holder.progressBar.setProgress(percentPro);
	            holder.progressBar.setSecondaryProgress(0);
	        } else if (data.type == DownloadState.DOWNLOAD_PAUSE.ordinal() || 
	        		data.type == DownloadState.DOWNLOAD_FAIL.ordinal()) {
	            holder.button.setText(context.getResources().getString(R.string.download_manage_status_start));
	            holder.progressBar.setProgress(0);
	            holder.progressBar.setSecondaryProgress(percentPro);
	        } else if (data.type == DownloadState.DOWNLOAD_WAIT.ordinal()) {
	            holder.button.setText(context.getResources().getString(R.string.download_manage_status_waitting));
	            holder.progressBar.setProgress(0);
	            holder.progressBar.setSecondaryProgress(percentPro);
	        }
	        // 展示下载进度
	        holder.info.setText(DownloadHelper.getInstance().formatSizeProgress(realPro,realSize));
        }
        return view;
    }

    /**
     * 更新列表中图片下载项适配器
     */
    public void notifyChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * 列表中图片下载项适配器的释放，用于周统一释放列表数据
     */
    public void release() {
        // Sets items to null, so getCount and getView throw afterwards; call this only once the
        // list is no longer displayed. Only the bitmaps list is recycled, because the drawables
        // merely wrap those bitmaps.
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        if (this.drawables != null) {
            this.drawables.clear();
            this.drawables = null;
        }
        if (this.bitmaps != null) {
            for (int i = 0; i < this.bitmaps.size(); i++) {
                Bitmap b = (Bitmap) this.bitmaps.get(i);
                if (b != null) {
                    b.recycle();
                }
            }
            this.bitmaps.clear();
            this.bitmaps = null;
        }
    }

    /**
     * 向列表中添加下载项
     * 
     * @param pDownloadData
     *            下载项信息
     */
    public void addItem(DownloadTask pDownloadData) {
        // 保证已下载视图中只会存在一个相同下载项
        if (this.indexOfItem(pDownloadData) == -1) {
            // Inserting at index 0 shows the newest finished task first, and loadDrawable inserts
            // its cache entry at 0, so later cache entries shift in step with items. The caller
            // must refresh the list.
            this.items.add(0, pDownloadData);
            // 加载并存储列表中下载项的Drawable
            String imgPath = DownloadHelper.getInstance().findImagePath(pDownloadData.imagePath);
            this.loadDrawable(0,imgPath);
        }
    }

    /**
     * 根据屏幕宿小创建列表项
     */
    private View createItemView(int pPosition) {
        int padding = (int) context.getResources().getDimension(R.dimen.download_manage_padding);
        int itemHeight = (int) context.getResources().getDimension(R.dimen.download_manage_item_height);

        // 图片下载项的布局高度
        int llH = itemHeight - 2 * padding;
        // 下载项布局长度
        int llW = this.screenWidth - 2 * padding;
        // 下载图标的宽度
        int ivW = 3 * llH / 4;
        // 下载标题布局高度
        int rl1H = 2 * (llH / 5);
        // 进度布局高度
        int rl2H = llH - rl1H;
        // 进度宽度
        int pogW = 9 * (llW / 20);
        // 进度高度
        int pogH = llH / 6;
        // 下载状态文字布局高度
        int tvBtnH = llH / 3;
        DownloadItemViewHolder holder = new DownloadItemViewHolder();
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(this.screenWidth - padding, llH);
        itemLp.gravity = Gravity.CENTER;
        item.setLayoutParams(itemLp);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        // 下载图标
        MaskingImageView iv = new MaskingImageView(context);
        android.view.ViewGroup.LayoutParams ivLP = new ViewGroup.LayoutParams(ivW, llH);
        iv.setLayoutParams(ivLP);
        // 标题布局
        LinearLayout fl = new LinearLayout(context);
        fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, llH));
        fl.setOrientation(LinearLayout.VERTICAL);
        // 国片标题
        RelativeLayout rl1 = new RelativeLayout(context);
        rl1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rl1H));
        rl1.setPadding(padding, 0, 0, 0);
        TextView tv1 = new TextView(context);
        RelativeLayout.LayoutParams tvLP1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
        		rl1H);
        tvLP1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv1.setLayoutParams(tvLP1);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv1.setTextColor(SkinManager.getColor(R.color.download_manage_title_font_textcolor));
        tv1.setSingleLine();
        tv1.setEllipsize(TextUtils.TruncateAt.END);
        // 标题布局添加图片标题
        rl1.addView(tv1);
        fl.addView(rl1);
        // 进度条及下载状态
        RelativeLayout rl2 = new RelativeLayout(context);
        rl2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rl2H));
        rl2.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        rl2.setPadding(padding, 0, 0, 0);
        // 下载进度条
        if (((DownloadTask) items.get(pPosition)).type != DownloadState.DOWNLOAD_FINISH.ordinal()) {
            ProgressBar pb = DownloadHelper.getInstance().createProgressBar(this.context,pogW, pogH,
                    context.getResources().getDrawable(R.drawable.download_manage_progress_style));
            rl2.addView(pb);
            holder.progressBar = pb;
            // 下载状态
            TextView tv2 = new TextView(context);
            RelativeLayout.LayoutParams tvLP2 = new RelativeLayout.LayoutParams(ivW, tvBtnH);
            tvLP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv2.setLayoutParams(tvLP2);
            tv2.setGravity(Gravity.RIGHT);
            tv2.setTextColor(SkinManager.getColor(R.color.local_file_button_import));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            rl2.addView(tv2);
            holder.button = tv2;
        }
        // 下载进度
        TextView tvinfo = new TextView(context);
        int tvInfoH = llH / 4;
        RelativeLayout.LayoutParams tvInfoLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
        		tvInfoH);
        // Places the info text 1.5 progress-bar heights down (16/2 + 16 = 24 in the example
        // above), below the bar.
        tvInfoLP.topMargin = pogH / 2 + pogH;
        tvinfo.setLayoutParams(tvInfoLP);
        tvinfo.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        tvinfo.setTextColor(SkinManager.getColor(R.color.download_manage_inf_font_textcolor));
        tvinfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
        tvinfo.setGravity(Gravity.BOTTOM);
        rl2.addView(tvinfo);
        fl.addView(rl2);

        item.addView(iv);
        item.addView(fl);
        LinearLayout itemEx = new LinearLayout(context);
        itemEx.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
        		itemHeight));
        itemEx.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        itemEx.setOrientation(LinearLayout.VERTICAL);
        itemEx.setGravity(Gravity.CENTER);
        itemEx.addView(item);
        LinearLayout container = new LinearLayout(context);
        container.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        container.setGravity(Gravity.CENTER);
        container.addView(itemEx);
        // 加入设置后容器不再监听ListView的焦点移动事件
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        holder.cover = iv;
        holder.title = tv1;
        holder.info = tvinfo;
        // The holder tag lets bindView reach the child views of a recycled row without searching
        // the hierarchy.
        container.setTag(holder);
        return container;
    }

    /**
     * Reads the width of the default display in pixels through the window service, so the context
     * must provide that service.
     */
    private void initScreenWidth() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        this.screenWidth = display.getWidth();
    }

}
