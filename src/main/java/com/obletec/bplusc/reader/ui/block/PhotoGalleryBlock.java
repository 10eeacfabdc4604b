/*
 * Wraps an inflated photo_gallery2 layout around a CMGallery of covers, with a top caption that
 * starts invisible, a bottom caption that starts hidden and a right-hand icon placed from the
 * screen width. The Context constructor inflates and binds everything in initView. setAdapter then
 * attaches a CoverGalleryAdapter and a GalleryItemSelectedListener built on this block. A static
 * imageUriMap keyed by id holds image URIs shared by every instance.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGalleryBlock {
    ArrayList items = new ArrayList();
    ArrayList coverViews = new ArrayList();
    ArrayList backgroundViews = new ArrayList();
    ArrayList nameViews = new ArrayList();
    /**
     * 布局文件
     */
    private LinearLayout layout;
    /**
     * 图库顶部文字
     */
    private TextView topText;
    /**
     * 图片库
     */
    private CMGallery gallery;

    private LayoutInflater inflater;
    private View rootView;

    CoverGalleryAdapter adapter;

    Context context;
    private ImageView rightIcon;
    private TextView bottomText;
    static final Integer ZERO = Integer.valueOf(0);
    static final Integer ONE = Integer.valueOf(1);

    /**
     * Leaves context, inflater and every view null, so only the static map and the lists can be
     * used on such an instance.
     */
    public PhotoGalleryBlock() {

    }

    public PhotoGalleryBlock(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    /**
     * Because the map is static, entries put through any block are visible to all others; putting
     * a repeated id replaces the earlier URI.
     */
    public static HashMap imageUriMap = new HashMap();

    public static void putImageUri(String id, Uri imageUri) {
        imageUriMap.put(id, imageUri);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rootView = inflater.inflate(R.layout.photo_gallery2, null);
        layout = (LinearLayout) rootView.findViewById(R.id.photo_gallery2_layout);
        gallery = (CMGallery) rootView.findViewById(R.id.gallery2);
        topText = (TextView) rootView.findViewById(R.id.photo_gallery2_top_text);
        bottomText = (TextView) rootView.findViewById(R.id.photo_gallery2_below_text);
        bottomText.setVisibility(View.GONE);
        rightIcon = (ImageView) rootView.findViewById(R.id.right_icon);
        // The icon is sized from photo_gallery_icon_width and photo_gallery_icon_height and
        // centered vertically in its frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.photo_gallery_icon_width),
                (int) context.getResources().getDimension(R.dimen.photo_gallery_icon_height), Gravity.CENTER_VERTICAL);
        rightIcon.setLayoutParams(lp);
        // lp is the object the icon now holds, so this margin applies at its next layout; e.g. a
        // 480 px screen, a 20 px margin and a 40 px icon give 480 - 20 - 20 = 440.
        lp.leftMargin = getScreenWidth() - (int) context.getResources().getDimension(R.dimen.photo_gallery_icon_magin)
                - (int) context.getResources().getDimension(R.dimen.photo_gallery_icon_width) / 2;
        // The top caption starts invisible and setTopText does not change that, so
        // setTopTextVisibility must be used to show it.
        topText.setVisibility(ImageView.INVISIBLE);
    }

    /**
     * 获取屏幕的宽度
     * 
     * @return 宽度
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Display.getWidth reports the default display's width in pixels for its current
        // orientation.
        int screenWidth = display.getWidth();
        return screenWidth;
    }

    /**
     * 选择项目
     */
    private void setItemSelectedListener() {
        gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
    }

    /**
     * 调整图片库之间的间隙
     */
    final void adjustGalleryPadding() {
        // The width left after three cover icons is divided by five and one fifth goes to each
        // side; e.g. 480 - 3 * 100 = 180 gives 36 px left and right. getWidth is 0 before layout,
        // so call this once the gallery is measured.
        int width = gallery.getWidth()
                - (int) context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width) * 3;
        gallery.setPadding(width / 5, 0, width / 5, 0);
    }

    /**
     * 获取图片库
     * 
     * @return 图片库
     */
    public Gallery getGallery() {
        return gallery;
    }

    /**
     * 设置图片头文本可见性
     * 
     * @param visibility
     *            可见性
     */
    public void setTopTextVisibility(int visibility) {
        topText.setVisibility(visibility);
    }

    /**
     * 设置适配器
     * 
     * @param adapter
     *            适配器
     */
    public void setAdapter(CoverGalleryAdapter adapter) {
        this.adapter = adapter;
        this.gallery.setAdapter(this.adapter);
        // Each call replaces the adapter and registers a new selection listener bound to this
        // block.
        setItemSelectedListener();
    }

    /**
     * 显示文字
     * 
     * @param text
     *            文字
     */
    public void setTopText(String text) {
        if (text != null && text.length() > 0) {
            // The text is wrapped in an underline tag, rendered as HTML and shown in blue; null or
            // empty text keeps the previous caption.
            this.topText.setText(Html.fromHtml("<u>" + text + "</u>"));
            this.topText.setTextColor(Color.BLUE);
        }
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setBottomText(String text) {
        if (text != null && text.length() > 0) {
            // Longer captions are cut to their first four characters, e.g. "ABCDEFG" shows "ABCD";
            // the view stays hidden unless something else makes it visible.
            if (text.length() > 4) {
                text = text.substring(0, 4);
            }
            this.bottomText.setText(text);
        }
    }

    public TextView getTopText() {
        return topText;
    }
}
