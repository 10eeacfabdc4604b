/*
 * Builds a side navigation menu from the channel_navigation_view layout: seven channel rows, plus
 * a header and a bottom bar of icon buttons. The rows are described by parallel lists of tags,
 * drawable ids and view ids, and one click listener serves every row and button, each told apart
 * by its view tag. The constructors load preferences, fill the lists in initChannelData, then
 * resolve views in initViews, so the id lists must exist before the lookups. setSelectedTag
 * records the current tag and repaints highlights through updateSelection, and updateUIResource
 * reapplies skin drawables and the same highlight. handleChannelClick turns a numeric channel tag
 * into a tracking event, and release clears the lists and unregisters the broadcast receiver set
 * up during construction.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 频道导航菜单
 */
public class ChannelNavigationView extends RelativeLayout implements TagProvider, UiResourceUpdatable {
    
    /**
     * Kept from the constructor and reused for inflation, login lookups, tracking, and both
     * registering and unregistering the receiver.
     */
    private Context context;
    
    private LayoutInflater inflater;
    
    private IntentFilter receiverFilter;
    
    /**
     * Last tag passed to setSelectedTag; it stays null until then, and updateSelection treats null
     * as matching no row, so every row is drawn unselected.
     */
    private String selectedTag;

    private android.view.View contentView;
    
    OnTabSelectedListener listener;

    private TextView infoTextView;

    private ImageView mySpaceImage;
    
    private ImageView recommendImage;
    
    private ImageView settingImage;
    
    private ImageView searchImage;
    
    private ImageView recentReadImage;
    
    /**
     * Badge hidden by updateSelection once the stored channel click count reaches 3; nothing in
     * this class shows it again.
     */
    ImageView newRemindImage;

    private LinearLayout bottomLayout;
    private RelativeLayout infoLayout;
    /**
     * Badge shown only while ReaderPreferences.isFirstClickAppRecommend() is true when
     * initBottomViews runs.
     */
    ImageView newIconImage;

    /**
     * Channel tags in row order; index i here matches index i in every other list below, so adding
     * or reordering a channel means editing all of them together.
     */
    private ArrayList channelTags = new ArrayList();

    /**
     * View lists filled by initViews in the same row order as channelTags; updateSelection indexes
     * them by that order.
     */
    private ArrayList itemLayouts = new ArrayList();
    
    private ArrayList itemImages = new ArrayList();
    
    private ArrayList itemArrows = new ArrayList();
    
    private ArrayList itemDefaultArrows = new ArrayList();
    
    private ArrayList itemTexts = new ArrayList();
    
    /**
     * Drawable ids for the unselected icons, one per channel in channelTags order, paired index by
     * index with selectedIconIds.
     */
    private ArrayList defaultIconIds = new ArrayList();

    private ArrayList selectedIconIds = new ArrayList();

    /**
     * Layout ids looked up in initViews; each must exist in channel_navigation_view, or
     * itemLayout.setTag throws NullPointerException on the null lookup.
     */
    private ArrayList layoutIds = new ArrayList();

    private ArrayList imageViewIds = new ArrayList();

    private ArrayList arrowIds = new ArrayList();

    private ArrayList defaultArrowIds = new ArrayList();

    private ArrayList textIds = new ArrayList();
    
    /**
     * Tracking key and value last chosen by handleChannelClick; they keep the previous click's
     * values when a tag has no matching case.
     */
    private String eventKey;
	
	private String eventValue;
    
    /**
     * Registered in initChannelData and unregistered in release.
     */
    private BroadcastReceiver connectReceiver = new AuthSuccessReceiver(this);
    /**
     * One listener instance is attached to every channel row and bottom button, which it tells
     * apart by their view tags.
     */
    private View.OnClickListener clickListener = new ChannelClickListener(this);

    public ChannelNavigationView(Context context, int defStyle) {
        super(context);
        this.context = context;
        // Runs before initChannelData and initViews, whose bottom-bar setup reads
        // ReaderPreferences.
        ReaderPreferences.load2(this.context);
        // Must precede initViews, because the view lookups loop over channelTags and the id lists
        // filled here.
        initChannelData();
        initViews();
    }

    public ChannelNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ReaderPreferences.load2(this.context);
        initChannelData();
        initViews();
    }

    /**
     * 上报普通事件
     * @param eventKey
     * @param eventValue
     */
    private void reportEvent(String eventKey, String eventValue) {
    	// Each call sends a single-entry map under the fixed event name side_flip_menu, e.g. key
    	// sfm_click_magazine_channel with value sfmcmc_click_magazine_channel for tag 3.
    	Map mapKeyValue = new HashMap();
        mapKeyValue.put(eventKey, eventValue);
        TrackManager.getInstance().onEvent(context, "side_flip_menu", mapKeyValue);
    }
    
    /**
     * 更新列表项选择状态
     * @param selectedTag
     */
    private void updateSelection(String selectedTag) {
        // Setting, search and recent-read are bottom buttons rather than rows, so they leave the
        // current row highlight and the my-space icon untouched.
        if ("CHANNEL_TAG_SETTING".equals(selectedTag)
        		||"CHANNEL_TAG_SEARCH".equals(selectedTag)
        		||"CHANNEL_TAG_RECENTREAD".equals(selectedTag)) {
            return;
        }
               
        // For tag "3", index 1 matches, so the magazine row gets the clicked background, selected
        // icon and visible arrow while the other six rows get default drawables; a tag that
        // matches no row, such as CHANNEL_TAG_MYSPACE or null, resets all seven.
        for (int i=0; i<channelTags.size(); i++) {
            View itemLayout = (View) itemLayouts.get(i);
            ImageView itemImage = (ImageView) itemImages.get(i);
            ImageView itemArrow = (ImageView) itemArrows.get(i);
            ImageView itemDefaultArrow = (ImageView) itemDefaultArrows.get(i);
            TextView itemText = (TextView) itemTexts.get(i);
            if (((String) channelTags.get(i)).equals(selectedTag)) {
                itemLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_click));
                itemImage.setBackgroundDrawable(SkinManager.getDrawable((Integer) selectedIconIds.get(i)));
                itemArrow.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_arrow_icon));
                itemArrow.setVisibility(View.VISIBLE);
                // The two arrow views swap visibility, so each row shows exactly one of its
                // arrows.
                itemDefaultArrow.setVisibility(View.INVISIBLE);
                
                itemText.setTextColor(SkinManager.getColor(R.color.tab_textview_color));
                
            } else {
                itemLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_background_default));
                itemImage.setBackgroundDrawable(SkinManager.getDrawable((Integer) defaultIconIds.get(i)));
                itemDefaultArrow.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_arrow_icon_default));
                itemArrow.setVisibility(View.INVISIBLE);
                itemDefaultArrow.setVisibility(View.VISIBLE);
                itemText.setTextColor(SkinManager.getColor(R.color.channel_navigation_item_description_textview_color));
            }
        }
        
        // Compared ignoring case, unlike the row tags; a null tag compares false, so the default
        // icon is used.
        if ("CHANNEL_TAG_MYSPACE".equalsIgnoreCase(selectedTag)) {
            mySpaceImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_myspace_selected));
        } else {
            mySpaceImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_myspace_default));
        }
        
        //点击次数大于等于3时消失
        if (ReaderPreferences.getChannelClicked() >= 3) {
        	newRemindImage.setVisibility(View.GONE);
        }
        
    }

    /**
     * Clearing before adding keeps each list at exactly seven entries if this runs again; every
     * list's order must stay aligned with channelTags.
     */
    private void initChannelData() {
        channelTags.clear();
        defaultIconIds.clear();
        selectedIconIds.clear();
        layoutIds.clear();
        imageViewIds.clear();
        arrowIds.clear();
        defaultArrowIds.clear();
        textIds.clear();

        // Numeric tags, read back by handleChannelClick as integers. The row order is 1, 3, 2, 5,
        // 6, 7, 47, so tag "2" sits at index 2 with the comic drawables and maps to the comic
        // event.
        channelTags.add("1");
        channelTags.add("3");
        channelTags.add("2");
        channelTags.add("5");
        channelTags.add("6");
        channelTags.add("7");
        channelTags.add("47");

        defaultIconIds.add(R.drawable.channel_navigation_item_book_default);
        defaultIconIds.add(R.drawable.channel_navigation_item_magazine_default);
        defaultIconIds.add(R.drawable.channel_navigation_item_comic_default);
        defaultIconIds.add(R.drawable.channel_navigation_item_listen_default);
        defaultIconIds.add(R.drawable.channel_navigation_item_paper_default);
        defaultIconIds.add(R.drawable.channel_navigation_item_image_default);
        defaultIconIds.add(R.drawable.channel_navigation_item_physical_default);

        selectedIconIds.add(R.drawable.channel_navigation_item_book_selected);
        selectedIconIds.add(R.drawable.channel_navigation_item_magazine_selected);
        selectedIconIds.add(R.drawable.channel_navigation_item_comic_selected);
        selectedIconIds.add(R.drawable.channel_navigation_item_listen_selected);
        selectedIconIds.add(R.drawable.channel_navigation_item_paper_selected);
        selectedIconIds.add(R.drawable.channel_navigation_item_image_selected);
        selectedIconIds.add(R.drawable.channel_navigation_item_physical_selected);

        layoutIds.add(R.id.channel_navigation_item_book_layout);
        layoutIds.add(R.id.channel_navigation_item_magazine_layout);
        layoutIds.add(R.id.channel_navigation_item_comic_layout);
        layoutIds.add(R.id.channel_navigation_item_listen_layout);
        layoutIds.add(R.id.channel_navigation_item_paper_layout);
        layoutIds.add(R.id.channel_navigation_item_image_layout);
        layoutIds.add(R.id.channel_navigation_item_physical_layout);

        imageViewIds.add(R.id.channel_navigation_item_book_imageview);
        imageViewIds.add(R.id.channel_navigation_item_magazine_imageview);
        imageViewIds.add(R.id.channel_navigation_item_comic_imageview);
        imageViewIds.add(R.id.channel_navigation_item_listen_imageview);
        imageViewIds.add(R.id.channel_navigation_item_paper_imageview);
        imageViewIds.add(R.id.channel_navigation_item_image_imageview);
        imageViewIds.add(R.id.channel_navigation_item_physical_imageview);

        arrowIds.add(R.id.channel_navigation_item_book_arrow_icon);
        arrowIds.add(R.id.channel_navigation_item_magazine_arrow_icon);
        arrowIds.add(R.id.channel_navigation_item_comic_arrow_icon);
        arrowIds.add(R.id.channel_navigation_item_listen_arrow_icon);
        arrowIds.add(R.id.channel_navigation_item_paper_arrow_icon);
        arrowIds.add(R.id.channel_navigation_item_image_arrow_icon);
        arrowIds.add(R.id.channel_navigation_item_physical_arrow_icon);
        	
        defaultArrowIds.add(R.id.channel_navigation_item_book_arrow_icon_default);
        defaultArrowIds.add(R.id.channel_navigation_item_magazine_arrow_icon_default);
        defaultArrowIds.add(R.id.channel_navigation_item_comic_arrow_icon_default);
        defaultArrowIds.add(R.id.channel_navigation_item_listen_arrow_icon_default);
        defaultArrowIds.add(R.id.channel_navigation_item_paper_arrow_icon_default);
        defaultArrowIds.add(R.id.channel_navigation_item_image_arrow_icon_default);
        defaultArrowIds.add(R.id.channel_navigation_item_physical_arrow_icon_default);

        textIds.add(R.id.channel_navigation_item_book_text);
        textIds.add(R.id.channel_navigation_item_magazine_text);
        textIds.add(R.id.channel_navigation_item_comic_text);
        textIds.add(R.id.channel_navigation_item_listen_text);
        textIds.add(R.id.channel_navigation_item_paper_text);
        textIds.add(R.id.channel_navigation_item_image_text);
        textIds.add(R.id.channel_navigation_item_physical_text);
        // Registration happens during construction, so release must run once for each instance;
        // Android throws IllegalArgumentException when unregistering a receiver that is no longer
        // registered.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("AUTHENTICATE_SUCCESS");
        context.registerReceiver(connectReceiver, receiverFilter);
    }

    /**
     * Only reports a tracking event; any value without a case, including the -1 passed as the
     * parse fallback, reports nothing.
     */
    final void handleChannelClick(String tag) {
        final int option = StringUtils.parseInt(tag, -1);
        switch (option) 
        {
            case 1:
            	eventKey = "sfm_click_bookstore_channel";
                eventValue = "sfmcbc_click_bookstore_channel";
                reportEvent(eventKey, eventValue);
                break;

            case 2:
            	eventKey = "sfm_click_comic_channel";
                eventValue = "sfmccc_click_comic_channel";
                reportEvent(eventKey, eventValue);
                break;
                
            case 3:
            	eventKey = "sfm_click_magazine_channel";
            	eventValue = "sfmcmc_click_magazine_channel";
            	reportEvent(eventKey, eventValue);
            	break;
            
            case 5:
            	eventKey = "sfm_click_listeningBook_channel";
            	eventValue = "sfmclsbc_click_listeningBook_channel";
            	reportEvent(eventKey, eventValue);
            	break;
            	
            case 6:
				eventKey = "sfm_click_phonePaper_channel";
				eventValue = "sfmcppc_click_phonePaper_channel";
				reportEvent(eventKey, eventValue);
				break;	
            						
            case 7:
            	eventKey = "sfm_click_picture_channel";
            	eventValue = "sfmcpc_click_picture_channel";
            	reportEvent(eventKey, eventValue);
            	break;
            	
            case 47:
				eventKey = "sfm_click_publishBook_channel";
				eventValue = "sfmcpbc_click_publishBook_channel";
				reportEvent(eventKey, eventValue);
				break;			
				
            default:
                break;
        }
    }

    /**
     * Clearing the view lists first keeps them the same length as channelTags if this runs again.
     */
    private void initViews() {
        itemLayouts.clear();
        itemImages.clear();
        itemArrows.clear();
        itemDefaultArrows.clear();
        itemTexts.clear();
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent so it can be given MATCH_PARENT params and added by hand.
        contentView = inflater.inflate(R.layout.channel_navigation_view, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The side mask spans the whole view and is added after the content, so it is drawn above
        // it.
        LayoutParams maskLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        View mask = new View(context);
        mask.setLayoutParams(maskLayoutParams);
        mask.setBackgroundResource(R.drawable.channel_navigation_side_mask);

        addView(contentView);
        addView(mask);

        // findViewById searches children, so these lookups only work after addView(contentView).
        infoTextView = (TextView) findViewById(R.id.channel_navigation_item_info_textview);

        // infoTextView must be resolved before this call, and initBottomViews also sets its
        // colour.
        updateInfoText();
        initBottomViews();

        for (int i=0; i<channelTags.size(); i++) {
            // Each row carries its channel tag so the shared click listener can tell rows apart.
            View itemLayout = findViewById((Integer)layoutIds.get(i));
            itemLayout.setTag(channelTags.get(i));
            itemLayout.setOnClickListener(clickListener);
            
            ImageView itemImage = (ImageView) findViewById((Integer)imageViewIds.get(i));
            ImageView itemArrow = (ImageView) findViewById((Integer)arrowIds.get(i));
            ImageView itemDefaultArrow = (ImageView) findViewById((Integer)defaultArrowIds.get(i));
            TextView itemText = (TextView) findViewById((Integer)textIds.get(i));
            
            itemLayouts.add(itemLayout);
            itemImages.add(itemImage);
            itemArrows.add(itemArrow);
            itemDefaultArrows.add(itemDefaultArrow);
            itemTexts.add(itemText);
        }

    }

    /**
     * Builds the header line as the prefix plus one suffix. Authenticated, logged-in users get
     * their auth code, or the URL-decoded getEncodedMsisdn value when the code starts with "8";
     * authenticated but not logged in gets the visitor text; anyone else gets the default suffix.
     * For example, auth code "123" gives the prefix followed by "123".
     */
    final void updateInfoText() {
        String infoText = context.getResources().getString(R.string.channel_navigation_item_info_prefix);
        if (LoginModel.obtainInstance(context).isAuthenticated()) {
            if (LoginModel.obtainInstance(context).isLoggedIn()) {
                String channelId = LoginModel.obtainInstance(context).getAuthCode();
                // A null auth code leaves only the prefix.
                if (channelId != null) {
                    if (channelId.startsWith("8")) {
                        try
                        {
                            infoText += URLDecoder.decode(LoginModel.obtainInstance(context).getEncodedMsisdn(), "UTF-8");
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            // On a decoding failure only the prefix is shown.
                            e.printStackTrace();
                        }
                    } else {
                        infoText += channelId;
                    }
                }
            } else {
                infoText += context.getString(R.string.toast_visitor);
            }
        } else {
            infoText += context.getString(R.string.channel_navigation_item_info_suffix_default);
        }

        infoTextView.setText(infoText);
    }

    /**
     * Run at construction and again from updateUIResource, so every drawable here comes from
     * SkinManager and is reapplied on a skin change; tags and the shared listener are simply set
     * to the same values again.
     */
    private void initBottomViews() {
        infoLayout = (RelativeLayout)findViewById(R.id.channel_navigation_item_info_linearLayout);
        infoLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_title_bg));
        
        bottomLayout = (LinearLayout) findViewById(R.id.channel_navigation_bottom_item_linearlayout);
        bottomLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_bottom_background_default));

        // 我的空间
        mySpaceImage = (ImageView) findViewById(R.id.channel_navigation_item_myspace_imageview);
        // The whole header area, not just the icon, is the my-space click target.
        infoLayout.setTag("CHANNEL_TAG_MYSPACE");
        infoLayout.setOnClickListener(clickListener);
        mySpaceImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_myspace_default));
        
        // 应用推荐
        newIconImage = (ImageView) findViewById(R.id.channel_navigation_item_app_new_icon);
        // Once hidden here, the badge stays GONE on later calls, because the else branch sets only
        // its background.
        if (!ReaderPreferences.isFirstClickAppRecommend()) {
            newIconImage.setVisibility(View.GONE);
        }
        else {
        	newIconImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.new_plugin_icon));
        }
       
        recommendImage = (ImageView) findViewById(R.id.channel_navigation_item_apprecommond_imageview);
        recommendImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_apprecommond_default));
        recommendImage.setTag("CHANNEL_TAG_APP_RECOMMOND");
        recommendImage.setOnClickListener(clickListener);
        recommendImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_button_background));

        // 设置
        settingImage = (ImageView) findViewById(R.id.channel_navigation_item_setting_imageview);
        settingImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_setting_default));
        settingImage.setTag("CHANNEL_TAG_SETTING");
        settingImage.setOnClickListener(clickListener);
        settingImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_button_background));
        
        // new标志三次后消失
        newRemindImage=(ImageView)findViewById(R.id.channel_navigation_item_new_remind);
        // Whether this badge is shown is decided later in updateSelection from the click count.
        newRemindImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.new_plugin_icon));
        
        //搜索
        searchImage=(ImageView)findViewById(R.id.channel_navigation_item_search_imageview);
        searchImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_search_default));
        searchImage.setTag("CHANNEL_TAG_SEARCH");
        searchImage.setOnClickListener(clickListener);
        searchImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_button_background));
        
        //最近阅读
        recentReadImage=(ImageView)findViewById(R.id.channel_navigation_item_recent_imageview);
        recentReadImage.setImageDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_recent_default));
        recentReadImage.setTag("CHANNEL_TAG_RECENTREAD");
        recentReadImage.setOnClickListener(clickListener);
        recentReadImage.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_item_button_background));
        
        infoTextView.setTextColor(SkinManager.getColor(R.color.white));
        
        LinearLayout  bottomLayout=(LinearLayout)findViewById(R.id.channel_navigation_bottom_item_linearlayout);
        bottomLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.channel_navigation_bottom_background_default));
        
    }

    /**
     * Clears the id and view lists so later updateSelection calls loop over nothing, then
     * unregisters the receiver registered in initChannelData.
     */
    public void release() {
        channelTags.clear();
        defaultIconIds.clear();
        selectedIconIds.clear();
        layoutIds.clear();
        imageViewIds.clear();
        arrowIds.clear();
        defaultArrowIds.clear();
        textIds.clear();
        
        itemLayouts.clear();
        itemImages.clear();
        itemArrows.clear();
        itemTexts.clear();

        context.unregisterReceiver(connectReceiver);
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The tag is stored even for bottom-button tags that updateSelection ignores, so getCurrentTag
     * can report CHANNEL_TAG_SETTING while the previous row is still highlighted.
     */
    public void setSelectedTag(String tag) {
        this.selectedTag = tag;
        updateSelection(tag);
    }
    
    @Override
    public String getCurrentTag() {
    	return this.selectedTag;
    }
    
    /**
     * Reapplies skin drawables, then repaints highlights from the stored tag; this replaces the
     * default my-space icon initBottomViews just set when the stored tag is CHANNEL_TAG_MYSPACE.
     */
    @Override
    public void updateUIResource()
    {
    	initBottomViews();
        updateSelection(this.selectedTag);
    }

}
