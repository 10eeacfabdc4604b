/*
 * Shows a skinned dialog of share and recommend entries and routes each entry to its own listener
 * class, which reads this dialog's package-private fields. onCreate inflates the layout and colors
 * it through SkinManager, then wires the entries: an entry gets a click listener only while the
 * network is connected and is hidden otherwise, and all of them share one press-feedback touch
 * listener. Entries that need an account go through LoginManager.requireLogin with
 * recommendLoginCallback or weiboLoginCallback, which later read weiboType, content and the other
 * fields. arrangeLayouts runs last and may hide the WX entries and move two others between rows.
 */
package com.obletec.bplusc.reader.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;
import com.renvilia.reader.qljx.wxapi.ShareTarget;
import com.renvilia.reader.qljx.wxapi.WXEntryActivity;

public class ShareDialog extends AlertDialog {

    /**
     * Written by the sina, tencent, renren and shuoke click listeners just before login and read
     * by WeiboLoginCallbackImpl; it holds "2" until one of them changes it.
     */
    String weiboType = "2";

    /**
     * Kept apart from getContext() because listeners start activities from it and test it with
     * instanceof BookReader, so it must stay the object the constructor received.
     */
    Context context;

    String contentId;

    String content;

    String bookName;

    String chapterId;

    /**
     * Unboxed in onCreate and by both login callbacks, so it must not be null; true relabels the
     * recommend entry and switches RecommendLoginCallbackImpl to its message branch.
     */
    Boolean recommendByMessage = false;

    private LinearLayout shareWxLayout;

    private LinearLayout shareCrowdLayout;

    private LinearLayout recommLayout;

    private LinearLayout sinaLayout;

    private LinearLayout tencentLayout;

    private LinearLayout renrenLayout;

    private LinearLayout shuokeLayout;

    private String extraTitle;

    /**
     * arrangeLayouts keeps the WX entries only for the exact string "1".
     */
    private String displayMode;

    /**
     * One instance serves all seven entry layouts; it acts only on the view each event carries.
     */
    View.OnTouchListener touchListener = new ButtonTouchListener(this);

    /**
     * Leaves extraTitle and displayMode null, so dialogs built this way always lose the WX entries
     * in arrangeLayouts.
     */
    public ShareDialog(Context context, Boolean recommendByMessage, String contentId, String content, String bookName,
            String chapterId) {
        super(context);
        this.context = context;
        this.recommendByMessage = recommendByMessage;
        this.contentId = contentId;
        this.content = content;
        this.bookName = bookName;
        this.chapterId = chapterId;
    }

    public ShareDialog(Context context, Boolean recommendByMessage, String contentId, String content, String bookName,
            String chapterId, String extraTitle, String displayMode) {
        super(context);
        this.context = context;
        this.recommendByMessage = recommendByMessage;
        this.contentId = contentId;
        this.content = content;
        this.bookName = bookName;
        this.chapterId = chapterId;
        this.extraTitle = extraTitle;
        this.displayMode = displayMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.share_list_dialog, null);
        // 调整显示的选项内容
        setView(view, 0, 0, 0, 0);

        // 调整展现的颜色与图片
        ImageView tencentIcon = (ImageView) view.findViewById(R.id.tencent_icon);
        tencentIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_tencent));
        ImageView recommIcon = (ImageView) view.findViewById(R.id.recomm_icon);
        recommIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_sms_click));
        
        ImageView shareWxIcon = (ImageView) view.findViewById(R.id.share_to_wx_image);
        shareWxIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_wx_friend));
        
        ImageView shareCrowdIcon= (ImageView) view.findViewById(R.id.share_to_crowd_image);
        shareCrowdIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_wx_crowd));

        ImageView sinaIcon = (ImageView) view.findViewById(R.id.sina_icon);
        sinaIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_sina));
        ImageView shuokeIcon = (ImageView) view.findViewById(R.id.shuoke_icon);
        shuokeIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_shuoke));
        ImageView renrenIcon = (ImageView) view.findViewById(R.id.renren_icon);
        renrenIcon.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_weibo_renren));

        ImageView line1 = (ImageView) view.findViewById(R.id.line_1);
        line1.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.line));
        ImageView line2 = (ImageView) view.findViewById(R.id.line_2);
        line2.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.line));
        
        
        TextView titleText  = (TextView) view.findViewById(R.id.title_text);
        titleText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));

        TextView recommText = (TextView) view.findViewById(R.id.recomm_text);
        recommText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        
        TextView shareWxText = (TextView) view.findViewById(R.id.share_wx_text);
        shareWxText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        
        TextView shareCrowdText = (TextView) view.findViewById(R.id.share_crowd_text);
        shareCrowdText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));

        TextView sinaText = (TextView) view.findViewById(R.id.sina_text);
        sinaText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        TextView tencentText = (TextView) view.findViewById(R.id.tencent_text);
        tencentText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));

        TextView shuokeText = (TextView) view.findViewById(R.id.shuoke_text);
        shuokeText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        TextView renrenText = (TextView) view.findViewById(R.id.renren_text);
        renrenText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        shuokeText.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
        
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        bottomLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.share_list_dialog_button_background));
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        buttonCancel.setTextColor(SkinManager.getColor(R.color.black));
        buttonCancel.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));

        // Must come before the dialog-level findViewById calls below: until AlertDialog.onCreate
        // installs the view passed to setView, those lookups would return null.
        super.onCreate(savedInstanceState);

        Button buttonCancel2 = (Button) view.findViewById(R.id.button_cancel);
        buttonCancel2.setOnClickListener(new CancelClickListener2(this));

        // Each entry below follows one pattern: online it gets its click listener, offline it is
        // set GONE with none, and the touch listener is attached either way. Connectivity is
        // queried afresh for every entry.
        shareWxLayout = (LinearLayout) findViewById(R.id.share_to_wx);
        if (NetworkStateManager.getInstance(context).isConnected()) {
            shareWxLayout.setVisibility(View.VISIBLE);
            shareWxLayout.setOnClickListener(new WxFriendClickListener(this));
        } else {
            shareWxLayout.setVisibility(View.GONE);
        }
        shareWxLayout.setOnTouchListener(touchListener);

        shareCrowdLayout = (LinearLayout) findViewById(R.id.share_to_crowd);
        if (NetworkStateManager.getInstance(context).isConnected()) {
            shareCrowdLayout.setVisibility(View.VISIBLE);
            shareCrowdLayout.setOnClickListener(new WxCrowdClickListener(this));
        } else {
            shareCrowdLayout.setVisibility(View.GONE);
        }
        shareCrowdLayout.setOnTouchListener(touchListener);
        
        recommLayout = (LinearLayout) findViewById(R.id.recomm_to_friend);
        TextView recomm = (TextView) findViewById(R.id.recomm_text);
        // With recommendByMessage the label becomes recom_by_message, matching the message branch
        // of the login callback.
        if (recommendByMessage) {
            recomm.setText(R.string.recom_by_message);
        }
        if (NetworkStateManager.getInstance(context).isConnected()) {
            recommLayout.setVisibility(View.VISIBLE);
            recommLayout.setOnClickListener(new RecommendClickListener(this));
        } else {
            recommLayout.setVisibility(View.GONE);
        }
        recommLayout.setOnTouchListener(touchListener);

        // Unlike the three entries above, this one and the next three are never set VISIBLE here,
        // so online they keep the visibility the layout file gives them.
        sinaLayout = (LinearLayout) findViewById(R.id.share_sina_layout);
        if (NetworkStateManager.getInstance(context).isConnected()) {
            sinaLayout.setOnClickListener(new SinaClickListener(this));
        } else {
            sinaLayout.setVisibility(View.GONE);
        }
        sinaLayout.setOnTouchListener(touchListener);

        tencentLayout = (LinearLayout) findViewById(R.id.share_tencent_layout);
        if (NetworkStateManager.getInstance(context).isConnected()) {
            tencentLayout.setOnClickListener(new TencentClickListener(this));
        } else {
            tencentLayout.setVisibility(View.GONE);
        }
        tencentLayout.setOnTouchListener(touchListener);

        renrenLayout = (LinearLayout) findViewById(R.id.share_renren_layout);
        if (NetworkStateManager.getInstance(context).isConnected()) {
            renrenLayout.setOnClickListener(new RenrenClickListener(this));
        } else {
            renrenLayout.setVisibility(View.GONE);
        }
        renrenLayout.setOnTouchListener(touchListener);

        shuokeLayout = (LinearLayout) findViewById(R.id.share_shuoke_layout);
        if (NetworkStateManager.getInstance(context).isConnected()) {
            shuokeLayout.setOnClickListener(new ShuokeClickListener(this));
        } else {
            shuokeLayout.setVisibility(View.GONE);
        }
        shuokeLayout.setOnTouchListener(touchListener);

        // Runs after the connectivity wiring, so when it hides the WX entries it overrides their
        // online VISIBLE state; it needs the layout fields assigned above.
        arrangeLayouts(view);

    }
    
    /**
     * Builds the WXEntryActivity intent. the share-to-WeChat flag is always true from here, and
     * extraTitle may be null when the short constructor was used.
     */
    Intent createShareIntent(ShareTarget target){
        // WxFriendClickListener and WxCrowdClickListener call this with their own ShareTarget;
        // every other extra comes from the dialog's fields at click time.
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra(WXEntryActivity.bookNameKey, bookName);
        intent.putExtra(WXEntryActivity.contentIdKey, contentId);
        intent.putExtra(WXEntryActivity.bigLogoKey, extraTitle);
        intent.putExtra(WXEntryActivity.shareTypeKey, target);
        intent.putExtra(WXEntryActivity.shareToWxKey, true);
        intent.putExtra(WXEntryActivity.shareKeyWordKey,content);
        
        return intent;
    }

    /**
     * Both callbacks keep this dialog and read its fields only when execute runs, so values set
     * after construction, such as the latest weiboType, are what they send.
     */
    LoginCallback recommendLoginCallback = new RecommendLoginCallbackImpl(this);

    LoginCallback weiboLoginCallback = new WeiboLoginCallbackImpl(this);

    /**
     * Builds a weight-1 LinearLayout holding an empty TextView as wide as
     * share_list_dialog_text_width; arrangeLayouts uses it to fill the slot of each entry it moves
     * out of the second row.
     */
    private View createSpacerView() {

        LinearLayout.LayoutParams shuokePara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        shuokePara.weight = 1;
        LinearLayout spaceLayout = new LinearLayout(context);
        spaceLayout.setLayoutParams(shuokePara);

        // getDimension returns pixels as a float and the cast truncates it, so 72.6 becomes 72.
        LinearLayout.LayoutParams textParas = new LinearLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.share_list_dialog_text_width),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setLayoutParams(textParas);

        spaceLayout.addView(textView);
        return spaceLayout;
    }

    // Unless displayMode is "1", hides the WeChat entries and moves tencent and shuoke to the first row
    private void arrangeLayouts(View view) {
        // The constant is the receiver, so a null displayMode takes this branch instead of
        // throwing.
        if (!"1".equals(displayMode)) {
            shareWxLayout.setVisibility(View.GONE);
            shareCrowdLayout.setVisibility(View.GONE);
    
            LinearLayout raw = (LinearLayout) view.findViewById(R.id.share_list_second_raw);
            // Both views must leave the second row before joining the first, since a view can have
            // only one parent; the two spacers take their slots.
            raw.removeView(tencentLayout);
            raw.removeView(shuokeLayout);
            raw.addView(createSpacerView());
            raw.addView(createSpacerView());
    
            LinearLayout rawfirst = (LinearLayout) view.findViewById(R.id.share_list_first_raw);
            // They are appended after the first row's existing children, so they appear at its
            // end.
            rawfirst.addView(tencentLayout);
            rawfirst.addView(shuokeLayout);
        }

    }

}
