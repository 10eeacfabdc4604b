/*
 * Supplies a list view with one row per DownloadTask, building each row in code and filling it
 * according to the task's download state. createItemView builds a new row and stores an
 * ItemViewHolder as its tag, and bindView reuses that holder to set title, size, progress and
 * bookmark text. The package-visible context, items and downloadListener fields are read by
 * DownloadClickListener, which is attached to the status area of each unfinished row. Mutators
 * change the items list and call notifyDataSetChanged only when autoRefresh is set.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.entity.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadActionListener;
import com.obletec.bplusc.downloadmanager.DownloadHelper;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.List;

public class FascicleAdapter extends BaseAdapter {
    
    Context context;
    /**
     * Holds DownloadTask objects; the constructor stores a reversed copy of its input, while
     * setItems keeps the given list by reference and in its given order.
     */
    List items;
    DownloadActionListener downloadListener;
    //是否自动刷新
    private boolean autoRefresh;
    //屏幕宽
    private int screenWidth;
    /**
     * One listener instance serves every row and tells rows apart by the position stored in each
     * status area's tag.
     */
    private View.OnClickListener clickListener = new DownloadClickListener(this);
    private final int maxSize = 16;
    
    public FascicleAdapter( Context context, List items, boolean refresh ) {
        this.context = context;
        this.autoRefresh = refresh;
        if ( items != null ) {
            // Reversing puts the last element first, so tasks [A, B, C] display as C, B, A.
            this.items = reverseList( items);
        } else {
            this.items = new ArrayList<DownloadTask>();
        }
        // Must run after context is assigned, because it reaches the window service through it.
        initScreenWidth();
    }
    
    private View bindView( int position, View convertView ){
        
        // A recycled row already carries its holder tag, so the view tree is only built when the
        // list view has no row to reuse.
        if( convertView == null ){
            convertView = createItemView( position );
        }
        
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        DownloadTask item = (DownloadTask) items.get( position );
        //显示标题
        String title = formatTitle( item );
        if( title != null ){
            holder.titleView.setText( title );
        }
        //下载大小
        int contentLength = Integer.parseInt( item.size );
        if( item.type == DownloadState.DOWNLOAD_FINISH.ordinal() ){//完成后显示
            
            String sizeStr = DownloadHelper.getInstance().formatSize( contentLength );
            holder.sizeView.setText( sizeStr + "M" );
            holder.progressBar.setVisibility( View.GONE );
            holder.statusView.setVisibility( View.GONE );
            
            // When page is -1 the bookmark is hidden and the title is given the full row width
            // instead.
            if( item.page != -1 ){
            	
            	String markText = buildBookmarkText(item);
            	holder.bookmarkView.setVisibility( View.VISIBLE );
        		holder.bookmarkView.setText( markText );
            }else{
            	holder.bookmarkView.setVisibility( View.GONE );
            	//占满整个行
            	holder.titleView.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
            
            }          
            
        }else{//未下完显示进度条
            
            int contentProgressLength = item.downloadSize;
            holder.bookmarkView.setVisibility( View.GONE );
            holder.progressBar.setVisibility( View.VISIBLE );
            holder.statusView.setVisibility( View.VISIBLE );
            //初始化进度条、状态等事件
            holder.actionArea.setTag( position );
            holder.actionArea.setOnClickListener( clickListener );
            
            int percent = DownloadHelper.getInstance().percent(contentProgressLength, contentLength);
            
            // Downloading rows show the percent as primary progress, while paused, failed and
            // waiting rows set primary to 0 and show the same percent as secondary progress, so
            // the two cases draw differently.
            if( item.type == DownloadState.DOWNLOAD_STARTING.ordinal() ){
                //下载中
                holder.statusView.setText( context.getResources().getString(R.string.download_manage_status_pause) );
                holder.progressBar.setProgress( percent );
                holder.progressBar.setSecondaryProgress( 0 );
            
            }else if( item.type == DownloadState.DOWNLOAD_PAUSE.ordinal() 
                    || item.type == DownloadState.DOWNLOAD_FAIL.ordinal() ){
                //暂停或服务错误
                holder.statusView.setText( context.getResources().getString(R.string.download_manage_status_start) );
                holder.progressBar.setProgress( 0 );
                holder.progressBar.setSecondaryProgress( percent );
            
            }else if( item.type == DownloadState.DOWNLOAD_WAIT.ordinal() ){
                //排队
                holder.statusView.setText( context.getResources().getString(R.string.download_manage_status_waitting) );
            	holder.progressBar.setProgress( 0 );
            	holder.progressBar.setSecondaryProgress( percent );
            }
            
            holder.sizeView.setText( DownloadHelper.getInstance().formatSizeProgress( contentProgressLength, contentLength ) );
        	// Measured after the status text is set above, so the title's width follows the
        	// current label: screen width less padding on both sides less the status width, e.g.
        	// 720 - 2 × 16 - 80 = 608 pixels.
        	Paint paint = holder.statusView.getPaint();
        	float width = paint.measureText( holder.statusView.getText().toString() );

            float margin = context.getResources().getDimension( R.dimen.fascicle_item_padding );
        	int titlwWidth = (int)(screenWidth - 2.0F * margin - width);
        	holder.titleView.setLayoutParams( new LinearLayout.LayoutParams( titlwWidth, LayoutParams.WRAP_CONTENT ) );
        }
        
        return convertView;
    }
    
    /**
     * 设置条目项
     */
    private void setItem( int position, DownloadTask item ) {
        items.set( position, item );
    }
    
    /**
     * 根据bookId查找条目所在位置，找不到返回-1
     */
    private int indexOf( DownloadTask item ) {
        // Matches on chapterId only and returns the first equal entry; a task whose chapterId is
        // null never matches and yields -1.
        int target = -1;
        DownloadTask temp;
        for ( int index = 0; index < items.size(); index++ ) {
            temp = (DownloadTask)items.get( index );
            if( item.chapterId != null && item.chapterId.equals( temp.chapterId )){
                target = index;
                break;
            }
        }
        return target;
    }
    
    /**
     * 翻转List
     */
    private List reverseList( List datas ){
        // Builds a new list and leaves the caller's list untouched; index runs from size down to 1
        // and reads index - 1.
        List returnDatas = new ArrayList();
        for(int index = datas.size() ;index > 0 ;index--){
            returnDatas.add( datas.get(index - 1) );
        }
        return returnDatas;
    }
    
    private View createItemView( int position ){
        
        // Content height is the item height less top and bottom padding; the first row takes half
        // of it and the progress bar a fifth.
        int padding = (int)context.getResources().getDimension( R.dimen.fascicle_item_padding );
        int height = (int)context.getResources().getDimension( R.dimen.fascicle_listview_item_height ) - padding * 2;
        int width = screenWidth - padding * 2;
        int firstRowHeight = height / 2;
        int secondRowHeight = height / 5;
        // Integer division happens before the multiply, so the bar is close to 8/20 of the width:
        // 1000 gives 50 × 8 = 400, and 1019 also gives 400.
        int progresswidth = width/20 * 8;
        
        DownloadTask item = (DownloadTask) items.get( position );
        //每条数据的容器
        LinearLayout container = new LinearLayout( context );
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, height );
        containerParams.setMargins( padding, padding / 3, padding, padding / 3 );
        container.setLayoutParams( containerParams );
        container.setBackgroundColor( SkinManager.getColor( R.color.background_color_oct ) );
        container.setOrientation( LinearLayout.VERTICAL );
        
        //第一行的容器
        RelativeLayout firstRow = new RelativeLayout( context );
        RelativeLayout.LayoutParams firstRowParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, firstRowHeight);
        firstRow.setLayoutParams( firstRowParams );
        
        LinearLayout titleContainer = new LinearLayout( context );
        titleContainer.setOrientation( LinearLayout.VERTICAL );
        // The title container spans the whole row and the status container, aligned right and
        // added after it, overlaps its right end; bindView narrows the title view so its text
        // stops before the status.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, firstRowHeight );
        titleParams.addRule( RelativeLayout.ALIGN_LEFT );
        titleContainer.setLayoutParams( titleParams );
        titleContainer.setGravity( Gravity.CENTER_VERTICAL );
        
        TextView titleView = new TextView( context );
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        titleView.setLayoutParams( titleViewParams );
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16 );
        titleView.setTextColor( SkinManager.getColor( R.color.Unite_Black_Text ) );
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        
        titleContainer.addView( titleView );
        
        LinearLayout statusContainer = new LinearLayout( context );
        statusContainer.setOrientation( LinearLayout.VERTICAL );
        RelativeLayout.LayoutParams statusContainerParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, firstRowHeight );
        statusContainerParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        statusContainer.setLayoutParams( statusContainerParams );
        statusContainer.setGravity( Gravity.CENTER_VERTICAL );
        
        TextView statusView = new TextView( context );
        LayoutParams statusParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        statusView.setLayoutParams( statusParams );
        statusView.setGravity( Gravity.CENTER_VERTICAL );
        statusView.setTextColor( SkinManager.getColor( R.color.local_file_button_import ) );
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        statusContainer.addView( statusView );
        //第一行填充
        firstRow.addView( titleContainer );
        firstRow.addView( statusContainer );
        
        //第二行的容器
        LinearLayout secondRow = new LinearLayout( context );
        RelativeLayout.LayoutParams secondRowParams = new RelativeLayout.LayoutParams( LayoutParams.FILL_PARENT, firstRowHeight );
        secondRow.setLayoutParams( secondRowParams );
        secondRow.setGravity( Gravity.CENTER_VERTICAL );
        secondRow.setOrientation( LinearLayout.HORIZONTAL );
        
        ProgressBar progressBar = DownloadHelper.getInstance().createProgressBar(context, progresswidth, secondRowHeight, SkinManager.getDrawable( R.drawable.download_manage_progress_style ));
        
        TextView sizeView = new TextView( context );
        LayoutParams sizeParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        sizeView.setLayoutParams( sizeParams );
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        sizeView.setTextColor( SkinManager.getColor( R.color.download_manage_inf_font_textcolor ) );
        sizeView.setSingleLine();
        sizeView.setPadding( padding / 2 , 0 , 0 , 0 );
        
        RelativeLayout bookmarkContainer = new RelativeLayout( context );
        // The bookmark width is screen width less padding on both sides less the width of this
        // item's finished size text; it is computed once, from the item the row was created for,
        // and is not recomputed when the row is recycled.
        int sizeLength = (int)sizeView.getPaint().measureText( DownloadHelper.getInstance().formatSize( Integer.parseInt( item.size ) ) + "M" );
        int bookmarkWidth = (int)(screenWidth - 2.0F * context.getResources().getDimension( R.dimen.fascicle_item_padding ) - sizeLength);
        RelativeLayout.LayoutParams bookmarkParams = new RelativeLayout.LayoutParams( bookmarkWidth, firstRowHeight );
        bookmarkParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        bookmarkContainer.setLayoutParams( bookmarkParams );
        bookmarkContainer.setGravity( Gravity.CENTER_VERTICAL );
        
        TextView bookmarkView = new TextView( context );
        RelativeLayout.LayoutParams bookmarkViewParams = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        bookmarkViewParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        bookmarkView.setLayoutParams( bookmarkViewParams );
        bookmarkView.setPadding( 0 , 0 , 20 , 0 );
        bookmarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16 );
        bookmarkView.setTextColor( SkinManager.getColor( R.color.download_manage_inf_font_textcolor ) );
        bookmarkView.setSingleLine();
        bookmarkContainer.addView( bookmarkView );
        
        //第二行填充
        secondRow.addView( progressBar );
        secondRow.addView( sizeView );
        secondRow.addView( bookmarkContainer );
        
        //填充
        container.addView( firstRow );
        container.addView( secondRow );
        
        LinearLayout cellLayout = new LinearLayout( context );
        cellLayout.setBackgroundColor( SkinManager.getColor( R.color.background_color_oct ) );
        cellLayout.setGravity( Gravity.CENTER );
        cellLayout.addView( container );
        //防止item阻塞焦点，导致listview的焦点等不起作用
        cellLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS) ;
        
        // The holder lets bindView reach each child directly; actionArea is the status container,
        // which receives the click listener.
        ItemViewHolder holder = new ItemViewHolder();
        holder.titleView = titleView;
        holder.bookmarkView = bookmarkView;
        holder.statusView = statusView;
        holder.actionArea = statusContainer;
        holder.progressBar = progressBar;
        holder.sizeView = sizeView;
        holder.bookmarkContainer = bookmarkContainer;
        cellLayout.setTag( holder );
        
        return cellLayout;
    }

	private String formatTitle(DownloadTask item){
    	// Gives the chapter name followed by the content name in parentheses; a null field is
    	// concatenated as the text null.
    	return item.chapterName + "(" + item.contentName + ")";
    }
    /**
     * 生成书签
     * @param item
     * @return
     */
	private String buildBookmarkText(DownloadTask item){
		
		// Stays empty when readProgress is null or contentType is not 2, 5 or 6.
		String markText = "";
    	if(item.readProgress == null){
    		return markText;
    	}
    	
		if ( "2".equals(item.contentType) || "6".equals(item.contentType) ) {
    		
    		// Progress counts as finished only when it equals the exact string "100.0%"; otherwise
    		// types 2 and 6 show page + 1, so page 4 shows as 5.
    		if( item.readProgress.equals( "100.0%" ) ) {
    			markText = context.getResources().getString( R.string.fascicle_bookmark5 ) ; 
    		}else {
    			markText = context.getResources().getString( R.string.fascicle_bookmark1 ) + ( item.page + 1 ) + context.getResources().getString( R.string.fascicle_bookmark2 );
    		}
    			
        }else if ( "5".equals(item.contentType) ){
        	if( item.readProgress.equals( "100.0%" ) ) {
        		markText =  context.getResources().getString( R.string.fascicle_bookmark4 ) ;
    		}else {
    			// For type 5, page is passed to formatDuration as milliseconds, so 75000 shows as
    			// 01:15.
    			markText =  context.getResources().getString( R.string.fascicle_bookmark3 ) + formatDuration( item.page );
    		}
        }
		
		return markText;
	}
    
    /**
     * 获得手机屏幕宽度
     */
    private void initScreenWidth(){
        WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay();
        // Width of the default display in pixels; row building and binding both subtract padding
        // from it.
        screenWidth = display.getWidth();
    }
    
    /**
     * 格式化时间
     * @param time
     * @return
     */
    public String formatDuration (long time) 
    {		
    	
    	String durationTime = null;
    	
    	long duration = 0;
        int minutes = 0;
        int seconds = 0;
        
        // Integer arithmetic: 75000 ms gives 75 s, that is 1 minute and 15 seconds, shown as
        // 01:15; anything under 1000 ms gives 00:00.
        duration = time/1000;
        minutes = (int) duration / 60;
        seconds = (int) duration % 60;
        
        
        if (0 == minutes && 0 == seconds) {
            durationTime = "00:00";
        }
        else{
        	// Each part is zero-padded to two digits, and minutes are never folded into hours, so
        	// 3900000 ms gives 65:00.
        	if (seconds < 10) {
                durationTime = "0" + seconds;
            } else {
                durationTime = "" + seconds;
            }
            
            if (minutes < 10) {
                durationTime = "0" + minutes + ":" + durationTime;
            } else {
                durationTime = "" + minutes + ":" + durationTime;
            }
        }
        
        return durationTime;
    }
    
    /**
     * 返回数据
     */
    public List getItems() {
        return items;
    }
    
    /**
     * 删除指定位置
     */
    public void removeItem( int position ) {
        // Positions at or beyond the size are ignored, while a negative position reaches
        // List.remove unchecked.
        if ( items.size() == 0 || items.size() -1 < position ) {
            return;
        }
        items.remove( position );
        if ( autoRefresh ) {
            refresh();
        }
    }
    
    /**
     * 更新某个条目
     */
    public void updateItem( DownloadTask item ) {
        // The incoming task replaces the stored one with the same chapterId even if its other
        // fields differ; a task with no match is dropped without notice.
        int index = indexOf( item );
        if ( index != -1 ) {
            setItem( index, item );
            if ( autoRefresh ) {
                refresh();
            }
        }
    }
    
    /**
     * 设置下载监听器
     */
    public void setDownloadListener( DownloadActionListener downloadListener ) {
        this.downloadListener = downloadListener;
    }
    
    /**
     * 设置所有条目
     */
    public void setItems( List items ) {
        // A null or empty list is ignored, so this cannot empty the adapter; unlike the
        // constructor, it does not reverse the list.
        if ( items == null || items.size() == 0 ) {
            return;
        }
        this.items = items;
        if ( autoRefresh ) {
            this.refresh();
        }
    }
    
    /**
     * 获取对应位置条目
     */
    public DownloadTask getDownloadItem( int index ) {
        // Returns null only for an empty list; any other out-of-range index reaches List.get.
        if( items.size() == 0 ){
            return null;
        }
        return (DownloadTask)items.get( index );
    }
    
    /**
     * 刷新
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }
    
    /**
     * 清空
     */
    public void clear() {
        // Empties the list in place, which also empties a list passed to setItems since it is held
        // by reference, then drops the field's reference.
        if ( items != null ) {
            items.clear();
            items = null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem( int arg0 ) {
        // getItem returns null and getItemId returns 0 for every position, so tasks are read
        // through getDownloadItem.
        return null;
    }

    @Override
    public long getItemId( int arg0 ) {
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        return bindView(position, convertView);
    }
    
}
