/*
 * Builds and fills the bookshelf recommendation banner. The constructor registers a receiver for
 * "GET_RECOMMENDMSG_SUCCESS" and inflates a hidden view. Later, showRecommend parses entries from
 * the XmlDocument presenter, fills the banner from the first entry, makes it visible, sets the
 * first-login preference and unregisters the receiver. Both showRecommend and
 * unregisterRecommendReceiver set the receiver field to null after unregistering, so it is
 * unregistered at most once.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RecommendPanel
 * @Description: 书架广告推荐页
 */
public class RecommendPanel {

    Context context;

    private LayoutInflater inflater;

    View view;

    ImageView pictureView, closeView;

    private TextView titleView, msgView;

    private Button readButton;

    /**
     * The list starts empty, so showRecommend returns early when no presenter was supplied.
     */
    private ArrayList recommends = new ArrayList();

    private int screenWidth;

    String recommendJson;

    String recommendId;

    private IntentFilter filter;

    private Handler handler = new RecommendHandler(this);

    BroadcastReceiver receiver = new RecommendReceiver(this);

    XmlDocument presenter;

    /**
     * receiver and handler are set by field initializers, so they already exist when
     * registerRecommendReceiver runs in this constructor.
     */
    public RecommendPanel(Context context, XmlDocument presenter) {
        this.context = context;
        this.presenter = presenter;
        ReaderPreferences.load2(this.context);

        registerRecommendReceiver();
        setupView();
    }

    /**
     * Decodes the image file at the given path and wraps it in a drawable that uses the context's
     * resources for density.
     */
    BitmapDrawable loadBitmap(String url) {
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return drawable;
    }

    /**
     * Cuts str to thresh characters and appends "..." only when str is longer than thresh. For
     * example, a 40-character title with thresh 34 becomes 34 characters plus "...". str must not
     * be null.
     */
    private String ellipsize(String str, int thresh) {
        if (str.length() > thresh) {
            return str.substring(0, thresh) + "...";
        }
        return str;
    }

    private void registerRecommendReceiver() {
        // The screen width is cached here because showRecommend uses it to estimate how many
        // characters fit.
        screenWidth = getScreenWidth();
        filter = new IntentFilter();
        filter.addAction("GET_RECOMMENDMSG_SUCCESS");
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The view is inflated without a parent, so its LinearLayout params are set here. It stays
     * GONE until showRecommend has data.
     */
    private void setupView() {
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.bookshelf_advertise_view, null);

        view.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.bookshelf_advertise_background));
        
        int height = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_layout_height);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        lParams.gravity = Gravity.CENTER_HORIZONTAL;
        lParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_margin_top);
        lParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_margin_bottom);
        view.setLayoutParams(lParams);

        // The picture spans the screen width minus the picture margin on both sides. For example,
        // a 720 px screen with a 16 px margin gives 688 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPictureWidth(), height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        pictureView = (ImageView) view.findViewById(R.id.recommend_picture);
        pictureView.setLayoutParams(params);

        titleView = (TextView) view.findViewById(R.id.recommend_title);
        titleView.setTextColor(SkinManager.getColor(R.color.recommend_title_textview_color));
        Drawable drawable = SkinManager.getDrawable(R.drawable.bookshelf_close_bg);
        // setCompoundDrawables draws a drawable only if its bounds are set, so the close icon gets
        // a fixed 20 by 20 pixel box.
        drawable.setBounds(0, 0, 20, 20);
        titleView.setCompoundDrawables(null, null, drawable, null);

        closeView = (ImageView) view.findViewById(R.id.recommend_title_close);

        msgView = (TextView) view.findViewById(R.id.recommend_msg);
        msgView.setTextColor(SkinManager.getColor(R.color.recommend_info_textview_color));

        readButton = (Button) view.findViewById(R.id.recommend_to_read);
        readButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.to_read_button_background));
        readButton.setTextColor(SkinManager.getColor(R.color.recommend_skip_textview_color));

        closeView.setOnClickListener(new CloseClickListener(this));
        view.setOnClickListener(new RecommendClickListener(this));

        view.setVisibility(View.GONE);
    }

    private int getScreenWidth() {
        DisplayMetrics métrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        return métrics.widthPixels;
    }

    private int getPictureWidth() {
        DisplayMetrics métrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        return métrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_picture_margin) * 2;
    }

    public void showRecommend() {
        // Without a presenter, the list already held is used, and it is empty unless an earlier
        // call filled it.
        if (presenter != null) {
            RecommendMsgParser parser = new RecommendMsgParser(presenter);
            recommends = parser.parseRecommendMsgs();
        }
        if (recommends == null || recommends.isEmpty()) {
            return;
        }
        // Only the first parsed entry is shown; the rest are ignored.
        recommendJson = buildRecommendJson(((BookInfo) recommends.get(0)));
        recommendId = ((BookInfo) recommends.get(0)).getLanguage();
        view.setVisibility(View.VISIBLE);

        // The entry's getAuthor value fills titleView, and its getPublisher value, shortened,
        // fills msgView. A null value leaves that text unchanged.
        String iconPath = ((BookInfo) recommends.get(0)).getAuthor();
        String title = ((BookInfo) recommends.get(0)).getPublisher();
        int curTextSize = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_text_size);
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_margin_left);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_advertise_padding);
        // Estimates how many characters fit as 1.5 times the usable width divided by the text
        // size. For example, width 720, margin 10, padding 10 and size 30 give 1.5 × 680 / 30 =
        // 34.
        int maxChar = (int) (1.5 * (screenWidth - (leftMargin + padding) * 2) / curTextSize);

        if (iconPath != null) {
            titleView.setText(iconPath);
        }

        if (title != null) {
            title = ellipsize(title, maxChar);
            msgView.setText(title);
        }

        ReaderPreferences.load2(context);
        ReaderPreferences.setFirstLogin(true);
        ReaderPreferences.commit();

        // Setting receiver to null makes a later unregisterRecommendReceiver call skip it.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Adds each of the three keys only when its getter returns non-null, so an entry whose getters
     * all return null yields "{}". A JSONException is printed, and the keys added before it are
     * kept.
     */
    private String buildRecommendJson(BookInfo msg) {
        JSONObject childJ = new JSONObject();
        try {
            if (msg.getTitle() != null) {
                childJ.put("recommendMsgId", msg.getTitle());
            }
            if (msg.getCategory() != null) {
                childJ.put("recommendType", msg.getCategory());
            }
            if (msg.getSummary() != null) {
                childJ.put("contentType", msg.getSummary());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childJ.toString();
    }

    public View getView() {
        return view;
    }

    /**
     * Can be called more than once, or after showRecommend; the null check makes later calls do
     * nothing.
     */
    public void unregisterRecommendReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
