/*
 * Builds the one row view of a BookChapterListBlock. getView picks one of four layouts from the
 * block's selected flag, hidden flag and content type, and then colours it through SkinManager. It
 * fills the row's text from the block's presenter and stores the widgets it finds back into the
 * block's own fields, so setDownloadState and the block's listeners act on this row. The adapter
 * always reports exactly one row, and it keeps the last built view for getItem.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * Block specific adapter
 *
 */
final class BlockAdapter extends BaseAdapter
{
	/**
	 * Block whose presenter supplies the row data and whose view fields, such as selectBox,
	 * priceView, titleView2 and downloadButton, are overwritten on each getView call.
	 */
	final BookChapterListBlock item ;

	// 最近一次生成的条目视图
    private View lastView;
    /**
     * When true, getView also sets the select box listener, the position tag and the price view's
     * chapter id tag, using whatever selectBox and priceView the block holds at that moment.
     */
    private boolean showDownload; //是否显下载控件
	private Context context;
	private LayoutInflater inflater;

	public BlockAdapter( BookChapterListBlock item, Context context,boolean showDownload)
	{
		this.item = item ;
		this.context = context;
		inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.showDownload = showDownload;
	}

	public int getCount()
	{
		// Always one row, so with a normal list position is 0 and a single getView call builds the
		// whole adapter content.
		return 1;
	}

	public Object getItem(int position)
	{
		// Returns the view from the most recent getView call whatever the position, or null before
		// the first call.
		return lastView;
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A downloaded chapter hides the checkbox and shows the price or status text; a chapter not
	 * yet downloaded shows the checkbox and hides the text. The box is made unfocusable so that a
	 * tap on the row still reaches the list's item click handling.
	 */
	private void setDownloadState(boolean isdownloaded)
	{
		if (isdownloaded)
		{
			item.selectBox.setVisibility(View.GONE);
			item.priceView.setVisibility(View.VISIBLE) ;
		}
		else
		{
			item.selectBox.setVisibility(View.VISIBLE);
			item.priceView.setVisibility(View.GONE) ;
			item.selectBox.setFocusable(false);
		}
	}

    public View getView(int position, View convertView, ViewGroup parent)
    {
        Logger.info("zc", "latestUpdateBlock...193..BlockAdapter.getView()");

        LinearLayout child = null;
        
        int listWidth = item.getListWidth();
        // The download flag and file size are read once here; the flag picks the checkbox or text
        // state and the size fills titleView2 further down.
        boolean isDownloaded = item.presenter.downloaded;
        String fileSize = item.presenter.fileSize;
        
		// Layout choice: an unselected block gets bookabstractlatest. A selected block with
		// content type "2" or "5" gets the multi-download layout with a checkbox. Other selected
		// blocks get bookabstractlatest2 when visible or chapter_bookabstractlatest2 when hidden.
		// Example: selected, hidden, type "1" leads to chapter_bookabstractlatest2.
		if (item.selected)
		{
			if (!item.hidden)
			{
				if (item.contentTypeName.equalsIgnoreCase("2")
						|| item.contentTypeName.equalsIgnoreCase("5"))
				{
					child = (LinearLayout) inflater.inflate(
							R.layout.chapter_multidownload_bookabstractlatest2, null);
					RelativeLayout multDow = (RelativeLayout) child
							.findViewById(R.id.bookabstractlatest);
					multDow.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

					// Kept on the block rather than in locals, so that setDownloadState and
					// ChapterCheckListener reach this row's checkbox and text.
					item.selectBox = (CheckBox) child
							.findViewById(R.id.chapter_checkbox_download_status);
					item.selectBox.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.multidownload_checkbox_style));
					item.priceView = (TextView) child
							.findViewById(R.id.chpater_text_download_status);
					// 设置文字颜色
					item.priceView.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

					item.titleView2 = (TextView) child
							.findViewById(R.id.text_size);
					// 设置文字颜色
					item.titleView2.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

					// Has to run after selectBox and priceView are assigned, because
					// setDownloadState works on the block's fields.
					setDownloadState(isDownloaded);
				}
				else
				{
					child = (LinearLayout) inflater.inflate(R.layout.bookabstractlatest2, null);
				}

			}
			else
			{
				if (item.contentTypeName.equalsIgnoreCase("2")
						|| item.contentTypeName.equalsIgnoreCase("5"))
				{
					child = (LinearLayout) inflater.inflate(
							R.layout.chapter_multidownload_bookabstractlatest2, null);

					RelativeLayout multDow = (RelativeLayout) child
							.findViewById(R.id.bookabstractlatest);
					multDow.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));

					item.selectBox = (CheckBox) child
							.findViewById(R.id.chapter_checkbox_download_status);
					item.selectBox.setBackgroundDrawable(SkinManager
							.getDrawable(R.drawable.multidownload_checkbox_style));
					item.priceView = (TextView) child
							.findViewById(R.id.chpater_text_download_status);
					// 设置文字颜色
					item.priceView.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

					item.titleView2 = (TextView) child
							.findViewById(R.id.text_size);
					// 设置文字颜色
					item.titleView2.setTextColor(SkinManager.getColor(R.color.chapterlist_item_text_bg));

					setDownloadState(isDownloaded);
				}
				else
				{
					child = (LinearLayout) inflater.inflate(R.layout.chapter_bookabstractlatest2, null);
				}
			}

		}
		else
		{
			child = (LinearLayout) inflater.inflate(R.layout.bookabstractlatest, null);
		}

		 // The divider is taken from the block's content layout, not from child, and gets the skin
		 // colour first; content types "1", "2" and "5" then override it below.
		 item.bottomLine = (LinearLayout) item.getContentLayout().findViewById(R.id.interal_line);

		 item.bottomLine.setBackgroundColor(SkinManager.getColor(R.color.chapterlist_interal_line));


        if("1".equalsIgnoreCase(item.contentTypeName)
        	|| "2".equalsIgnoreCase(item.contentTypeName)
        	|| "5".equalsIgnoreCase(item.contentTypeName))
        {

		  	// The dark divider pair is used only when the night theme is both chosen in the
		  	// preferences and active in SkinManager; otherwise the light pair is used for both top
		  	// and bottom lines.
		  	if (ReaderPreferences.isNightTheme() && SkinManager.isNightModeActive()) {
		  		item.bottomLine.setBackgroundColor(0xff494444);
		  		item.topLine.setBackgroundColor(0xff494444);
              } else {
            	  item.bottomLine.setBackgroundColor(0xffdadada);
            	  item.topLine.setBackgroundColor(0xffdadada);
              }

        }

        // These ids are looked up in child without null checks, so every layout inflated above
        // needs text, updatetime, icon and buttondownload views.
        item.sizeView = (TextView) child.findViewById(R.id.text);
        item.countView = (TextView) child.findViewById(R.id.updatetime);

        // set views
        if (item.presenter != null)
        {
            // Without an order the row shows only the chapter name; otherwise the order and the
            // name are joined by two spaces, so order "3" and name "Intro" give "3  Intro".
            if (item.presenter.order == null)
            {
                item.sizeView.setText(item.presenter.chapterName);
            }
            else
            {
                item.sizeView.setText(item.presenter.order + "  " + item.presenter.chapterName);
            }
            
            // A known update time gets the 更 suffix; a null time shows the fixed default text
            // instead.
            if (item.presenter.updateTime != null)
            {
                item.countView.setText(item.presenter.updateTime + "更");
            }
            else
            {
                item.countView.setText("缺省更新时间");
            }
        }
        
        item.coverImage = (ImageView) child.findViewById(R.id.icon);
        
        // titleView2 is assigned only in the type "2" and "5" branches above; while it is null the
        // size text is skipped.
        if(item.titleView2 != null)
        {
        	item.titleView2.setText(" " + fileSize);
        }
        
        item.coverImage.setImageResource(R.drawable.cmcc_reader_icon_new);

        // Made unfocusable for the same row-click reason as the checkbox; both branches below set
        // it to GONE.
        item.downloadButton = (Button) child.findViewById(R.id.buttondownload); // 下载按钮
        item.downloadButton.setFocusable(false);
        
        item.downloadButton.setOnClickListener(item.loginClickListener);
        
        /** 支持批量下载，不显示下载按钮，显示下载勾选框和价格/已下载提示 */
        if (!showDownload)
        {
            // With no download column the chapter name may use the full list width.
            item.downloadButton.setVisibility(View.GONE);
            item.sizeView.setMaxWidth(listWidth);
        }
        else
        {
            item.downloadButton.setVisibility(View.GONE);
            // Room is kept for the download column; for example, listWidth 480 and downButtonWidth
            // 80 leave 400 for the name.
            item.sizeView.setMaxWidth(listWidth - BookChapterListBlock.downButtonWidth);
            // ChapterCheckListener reads the position tag set below back as an Integer when the
            // box is clicked.
            item.selectBox.setOnClickListener(item.chapterCheckListener);

            //父组件，每个条目目标固定的一个position游标，适配器通过getView方法显示对应的数据。
            item.selectBox.setTag(position);
            
            //存放所选章节的id
            item.priceView.setTag(item.presenter.chapterId);
        }

        // The row background comes from the skin, after all child colours have been set.
        child.setBackgroundColor(SkinManager.getColor(R.color.booklist_bg_color));

        // 把view赋给全局变量，以便onclick事件发生时的函数处理
        lastView = child;
        return child;
    }
}
