/*
 * Holds the carousel's shown page number and writes the matching ItemInfo's authorName into a
 * single-line title. The position wraps around count in both directions, and PageCarousel reads it
 * to detect the first and last page.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.List;

public class PageIndicator extends LinearLayout {
    /** 页数*/
    private int count = 0;

    /** 当前页位置*/
    private int position = 0;
    
    private Context context;
    /** 广告位中包含的的数据*/
    public List titles;
    
    /** 广告标题*/
    private TextView titleView = null;

    public PageIndicator(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    
   /**
    * 广告位中包含的的数据集合
    * @param itemInfoList List<ItemInfo>
    * @param count int
    */
    public void setData(List itemInfoList, int count) {
        // The list needs at least one item, because item 0's title is shown at once; until this
        // runs titleView is null and updateTitle leaves the text alone.
        this.count = count;
        this.titles = itemInfoList;
        this.titleView = new TextView(this.context);
        
        this.addView(this.titleView);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) context.getResources().getDimension(R.dimen.ListItem3_Text_shadow_x);
        this.titleView.setLayoutParams(params);
        //设置标题
        this.titleView.setText(((ItemInfo) itemInfoList.get(0)).authorName);
        // 在只显示一行
        this.titleView.setSingleLine(true);
        // 最大行数1
        this.titleView.setMaxLines(1);
        // 设置最后省略号
        this.titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        this.titleView.setTextColor(context.getResources().getColor(R.color.white));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        		(int) context.getResources().getDimension(R.dimen.Unite_TextSize_Big));
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 切换到上一张图像
     */
    public void movePrev() {
    	//如果当前是第一页，则切到最后一张
        if (this.position == 0) {
            // movePrev wraps: with count 3, position 0 becomes 2, and moveNext turns 2 back into
            // 0.
            this.position = this.count - 1;
        } else {
            this.position--;
        }
    }
    
    /**
     * 显示指定页面
     * @param page int
     */
    public void showPage(int page) {
        updateTitle(page);
    }


    /**
     * 切到后一张
     */
    public void moveNext() {
        if (this.position == this.count - 1) {
            this.position = 0;
        } else {
            this.position++;
        }
    }
    
    /**
     * 更新标题为指定页的标题
     * @param index int
     */
    public void updateTitle(int index) {
        // Only when count exceeds 1 does the title change to item index's authorName; with a
        // single page the title set by setData stays.
        int size = this.count;
        if (size > 1) {
            for (int idx = 0; idx < size; idx++) {
                if(this.titleView != null) {
                	this.titleView.setText(((ItemInfo) this.titles.get(index)).authorName);
                }
                invalidate();
            }
        }
    }
}
