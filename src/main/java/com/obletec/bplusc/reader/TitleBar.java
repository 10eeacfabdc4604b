package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * TitleBar is a customize view showing the book name together with the
 * chapter list, collection and bookmark buttons.
 */
public class TitleBar extends LinearLayout {
    /**
     * Show the bookmark image.
     */
    public ImageView bookmarkIcon;

    /**
     * Show the collection image.
     */
    private ImageView collectIcon;

    /**
     * List index button.
     */
    private Button listIndexButton;

    /**
     * Show the title name.
     */
    private TextView bookNameText;

    /**
     * Root layout view.
     */
    private View rootView;

    /**
     * 标题栏布局
     */
    public RelativeLayout titleBarLayout;
    /**
     * Each layout gets the same listener and tag as the control it holds, so a tap on either one
     * is handled the same way.
     */
    private RelativeLayout listLayout; 
    private RelativeLayout collectLayout;
    private RelativeLayout bookmarkLayout;

    /*
     * indicate whether the current chapter is bookmarked.
     */
    private boolean bookmarked = false;

    /*
     * indicate whether the current book is collected.
     */
    private boolean collected = false;

    /**
     * Null until setCallback is called, and again after clearCallback.
     */
    ReaderActionListener callback;

    private Context context;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private OnClickListener clickListener = new TitleBarClickListener(this);
    /**
     * 构造器，初始化标题栏。
     * 
     * @param context 当前Activity。
     */
    public TitleBar(Context context) {
        super(context);
        this.context = context;
        // Every view field is set once this returns; the other methods assume initView has run.
        initView(this.context);
    }

    /**
     * 构造器，初始化标题栏。
     * 
     * @param context 当前Activity。
     * @param attrs AttributeSet。
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.context);
    }

    /**
     * 取消回调函数引用。
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * 设置标题字体颜色。
     * 
     * @param color 颜色值。
     */
    public void setTitleColor(int color) {
        bookNameText.setTextColor(color);
    }

    /**
     * Inflates the title bar layout and sets up its buttons.
     */
    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout_ attributes are dropped. It is then added
        // as the only child of this LinearLayout.
        rootView = inflater.inflate(R.layout.title_bar, null);
        titleBarLayout = (RelativeLayout)rootView.findViewById(R.id.title_bar_layout);
        bookNameText = (TextView) rootView.findViewById(R.id.bookname);

        collectIcon = (ImageView) rootView.findViewById(R.id.collect);
        listIndexButton = (Button) rootView.findViewById(R.id.list_index);
        bookmarkIcon = (ImageView) rootView.findViewById(R.id.bookmark);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_layout);
        collectLayout = (RelativeLayout) rootView.findViewById(R.id.collect_layout);
        bookmarkLayout = (RelativeLayout) rootView.findViewById(R.id.bookmark_layout);
        addView(rootView);

        // The tags set below let the one shared listener tell bookmark, list and collect taps
        // apart.
        bookmarkIcon.setOnClickListener(clickListener);
        bookmarkLayout.setOnClickListener(clickListener);
        listIndexButton.setOnClickListener(clickListener);
        listLayout.setOnClickListener(clickListener);
        collectIcon.setOnClickListener(clickListener);
        collectLayout.setOnClickListener(clickListener);

        //set the button tag.
        bookmarkIcon.setTag(BottomBarButton.ADDBOOKMARK);
        bookmarkLayout.setTag(BottomBarButton.ADDBOOKMARK);
        listIndexButton.setTag(BottomBarButton.CHAPTERANDBOOKMARK);
        listLayout.setTag(BottomBarButton.CHAPTERANDBOOKMARK);
        collectIcon.setTag(BottomBarButton.COLLECTION);
        collectLayout.setTag(BottomBarButton.COLLECTION);

        // Must come after the lookups above. It draws both icons from the stored flags, which are
        // false on first use.
        refreshSkin();
    }

    /**
     * 设置添加书签按钮点击监听
     * @param listener
     */
    public void setBookmarkClickListener(OnClickListener listener) {
    	// Replaces only the icon's listener; bookmarkLayout keeps the shared one.
    	bookmarkIcon.setOnClickListener(listener);
    }

    public void setCallback(ReaderActionListener callback) {
        this.callback = callback;
    }

    /**
     * INVISIBLE keeps the control's space, so the other controls do not shift. Only the inner
     * control is hidden; its surrounding layout is left as it is.
     */
    public void hideButton(BottomBarButton button) {
        switch (button) {
        case ADDBOOKMARK:
            bookmarkIcon.setVisibility(INVISIBLE);
            break;
        case CHAPTERANDBOOKMARK:
            listIndexButton.setVisibility(INVISIBLE);
            break;
        case COLLECTION:
            collectIcon.setVisibility(INVISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * set the book name.
     *
     * @param s the book name string.
     */
    /** With autoHide false the bar stays shown, e.g. while the reader's controls are used. */
    public void setAutoHide(boolean autoHide) {
        if (!autoHide) {
            setVisibility(View.VISIBLE);
        }
    }

    public void setBookName(String bookName) {
        bookNameText.setVisibility(View.VISIBLE);
        bookNameText.setText(bookName);
    }

    /**
     * set the book as bookmarked.
     *
     * @param flag <code>true</code> means the book is bookmarked,
     *        <code>false</code> means it is not.
     */
    public void setBookmarked(boolean flag) {
        // The flag is kept so that refreshSkin can redraw the matching image after a skin switch.
        bookmarked = flag;
        if (bookmarked) {
        	bookmarkIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.bookmark_click));
        } else {
        	bookmarkIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.bookmark_unclick));
        }
    }

    /**
     * 切换皮肤时，用于更新皮肤对应的界面图片。
     */
	public void refreshSkin() {
		// setCollected and setBookmarked reload their images from SkinManager. Calling them with
		// the stored flags reskins the icons without changing their state.
		setTitleColor(SkinManager.getColor(R.color.bookreader_title_color));
		setCollected(collected);
		setBookmarked(bookmarked);
		
		if (this.listIndexButton != null) {
			listIndexButton.setBackgroundDrawable(
					SkinManager.getDrawable(R.drawable.list_index));
		}
        if (this.titleBarLayout != null) {
        	titleBarLayout.setBackgroundDrawable(
                    SkinManager.getDrawable(R.drawable.bookreader_title_bar_bg));
		}
	}

    /**
     * 设置目录按钮点击监听。
     */
    public void setListIndexClickListener(OnClickListener listener){
        // Replaces only the button's listener; listLayout keeps the shared one.
        listIndexButton.setOnClickListener(listener);
    }

    /**
     * define a function to set collected flag and change the collection icon
     * image.
     *
     * @param flag <code>true</code> means the book is collected,
     *        <code>false</code> means it is not.
     */
    public void setCollected(boolean flag) {
        // The flag is kept so that refreshSkin can redraw the matching image after a skin switch.
        collected = flag;
        if (collected) {
        	collectIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.collect_click));
        } else {
        	collectIcon.setImageDrawable(SkinManager.getDrawable(R.drawable.collect_unclick));
        }
    }

    /**
     * 设置收藏按钮点击监听
     * @param listener
     */
    public void setCollectClickListener(OnClickListener listener) {
    	// Replaces only the icon's listener; collectLayout keeps the shared one.
    	collectIcon.setOnClickListener(listener);
    }
}
