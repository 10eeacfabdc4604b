/*
 * Activity that shows three rows in one vertical list: the current skin, the video plugin with id
 * 0202, and the current font. setupViews inflates the rows from one layout and adds them with
 * shared layout params. onResume re-reads the preferences and the plugin's installed state so the
 * rows stay current. A receiver for skin-switch and unzip-completed broadcasts is registered in
 * onCreate and unregistered in onDestroy. Skin and font rows take their icons and text colours
 * from SkinManager, and applyTheme skins the title bar, the list background and every row's frame.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

/**
 * 插件管理 Activity
 *
 */
public class PluginManagement extends CMActivity
{
	private LinearLayout container;
	/**
	 * Holds the video plugin row; its tag is the PluginInfoData that refreshPluginStatus reads and
	 * updates.
	 */
	RelativeLayout pluginItem;
    private LayoutInflater inflater;
	/**
	 * A single params object is shared by all three rows: full width, with a fixed height from the
	 * plugin_manage_item_height dimension.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;
	private RelativeLayout fontItem;
    private RelativeLayout defaultItem;
    /**
     * Attached only to the video plugin row.
     */
    private View.OnClickListener itemClickListener = new PluginInfoClickListener(this);
    // 皮肤切换及插件解压完成广播Receiver
    private BroadcastReceiver skinReceiver = new PluginManagementReceiver(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// 去除activity的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_management);
		setupViews();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("SKIN_SWITCH_BROADCAST");
		filter.addAction("PLUGIN_UNZIP_COMPLETED");
        // Registered here and unregistered in onDestroy, so it keeps listening while the activity
        // is paused.
        registerReceiver(skinReceiver, filter);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
        unregisterReceiver(skinReceiver);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The skin mode, font and plugin install state are re-read each time the screen comes back
		// to the front, because any of them may have changed elsewhere.
		if (defaultItem != null) {
			refreshSkinItem();
		}
		if (fontItem != null) {
			refreshFontItem();
		}
		if (pluginItem != null) {
			refreshPluginStatus();
		}
	}

	private void setupViews() {
		// 设置标题
		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
		mTitleTextView.setText(R.string.plug_in_manage_title);

		container = (LinearLayout)findViewById(R.id.plugin_manage_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int height = (int)getResources().getDimension(R.dimen.plugin_manage_item_height);
		itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		
		//皮肤管理
		if (defaultItem == null) {
			defaultItem = (RelativeLayout)inflater.inflate(R.layout.plugin_item, null);
			defaultItem.setOnClickListener(new SkinManagementClickListener(this));
		}
        refreshSkinItem();
        // Rows appear from top to bottom in the order they are added: skin, video plugin, font.
        container.addView(defaultItem, itemLayoutParams);
        
        //视频插件
        PluginInfoData data = PluginUtils.createPluginInfo(this, "0202");
        pluginItem = (RelativeLayout)inflater.inflate(R.layout.plugin_item, null);
        
        //add icon
        ImageView icon = (ImageView)pluginItem.findViewById(R.id.plugin_item_icon);
        TextView name = (TextView)pluginItem.findViewById(R.id.plugin_item_name);
        name.setText(data.nameResId);
        
        // The tag keeps the plugin data with the row, so refreshPluginStatus can read and update
        // it later.
        pluginItem.setTag(data);
        pluginItem.setOnClickListener(itemClickListener);

        TextView status = (TextView)pluginItem.findViewById(R.id.plugin_item_status);
        
        //判断插件安装没有
        if(data.installed){
        	//Install
        	status.setText(R.string.plug_in_manage_status_installed);
        	icon.setBackgroundResource(data.iconResId);
        } else {
        	//UnInstall
        	status.setText(R.string.plug_in_manage_status_uninstalled);
        	// An uninstalled plugin shows a fixed icon instead of the plugin's own iconResId.
        	icon.setBackgroundResource(R.drawable.setting_plugin_icon_video_d);
        }
        container.addView(pluginItem, itemLayoutParams);
        
        //字体管理
        if (fontItem == null) {
        	fontItem = (RelativeLayout)inflater.inflate(R.layout.plugin_item, null);
			fontItem.setOnClickListener(new FontManagementClickListener(this));
		}
		refreshFontItem();
		// Called after all three rows exist, so each one gets its background, divider and arrow.
		// fontItem is themed here even though it is added to the container on the next line.
		applyTheme();
        container.addView(fontItem, itemLayoutParams);
	}
    
    /**
     * Fills a row's icon, name and status from resource ids. Icon and text colours come from
     * SkinManager, so calling this again after a skin switch recolours the row.
     */
    private void bindItem(RelativeLayout currentItem, int iconId, int titleId, int stateId) {
    	ImageView icon = (ImageView)currentItem.findViewById(R.id.plugin_item_icon);
    	icon.setBackgroundDrawable(SkinManager.getDrawable(iconId));
        TextView name = (TextView)currentItem.findViewById(R.id.plugin_item_name);
        name.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));
        name.setText(titleId);
        TextView status = (TextView)currentItem.findViewById(R.id.plugin_item_status);
        status.setTextColor(SkinManager.getColor(R.color.Unite_Gray_High));
        status.setText(stateId);
    }

    private void refreshPluginStatus(){
    	PluginInfoData data = (PluginInfoData)pluginItem.getTag();
        TextView status = (TextView)pluginItem.findViewById(R.id.plugin_item_status);
        ImageView icon = (ImageView)pluginItem.findViewById(R.id.plugin_item_icon);
    	// Asks PluginUtils directly instead of trusting the cached flag, then writes the result
    	// back into the tagged data so it matches what the row shows.
    	boolean install = PluginUtils.isVideoPluginInstalled();
    	if (install) {
    		//Install
    		data.installed = true;
    		status.setText(R.string.plug_in_manage_status_installed);
    		icon.setBackgroundResource(data.iconResId);
    	} else {
    		//UnInstall
    		data.installed = false;
    		status.setText(R.string.plug_in_manage_status_uninstalled);
    		icon.setBackgroundResource(R.drawable.setting_plugin_icon_video_d);
    	}
    }
    
	/**
	 * Only the default and night skin modes are mapped. Any other value leaves the row as it was
	 * last bound, or unbound on first setup.
	 */
	private void refreshSkinItem() {
		//加载icon
        String skinPath = ReaderPreferences.getSkinMode();
        if (skinPath.equals("default")) {
        	bindItem(defaultItem, R.drawable.setting_skin_icon_default, R.string.skin_manage_title, R.string.skin_manage_name_default);
        } else if (skinPath.equals("com.renvilia.reader.skin.night")) {
        	bindItem(defaultItem, R.drawable.setting_skin_icon_night, R.string.skin_manage_title, R.string.skin_manage_name_night);
        }
	}
	
	private void refreshFontItem() {
        String fontPath = ReaderPreferences.getDefaultFont();
        // These defaults cover both the "normal" setting and any font name not matched below.
        int titleId = R.string.font_manage_name_default;
        int iconId = R.drawable.setting_plugin_icon_fonts;
        if (!fontPath.equals("normal")) {
			// Each stored font name selects its own title and icon. The match is exact, so a name
			// that differs in any character falls back to the defaults.
			if (fontPath.equals("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular")) {
				titleId = R.string.plug_in_name_0301_song;
            	iconId = R.drawable.font_fangsong_icon;
			} else if (fontPath.equals("\u6c49\u4eea\u6977\u4f53K Regular")) {
				titleId = R.string.plug_in_name_0302_kaiti;
            	iconId = R.drawable.font_kaiti_icon;
			} else if (fontPath.equals("\u7fbf\u521b\u4f18\u5706K Regular")) {
				titleId = R.string.plug_in_name_0303_yuanti;
				iconId = R.drawable.font_yuanti_icon;
			}
        }
    	bindItem(fontItem, iconId, R.string.fonts_manage_title, titleId);
	}
	
    /**
     * Null checks let this run before any row exists. Calling it again restyles the title bar, the
     * list background and each existing row with the current skin's resources.
     */
    final void applyTheme() {
		mTitleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
		mTitleTextView.setTextColor(SkinManager.getColor(R.color.Title_MainTitle_Text));
		mTitleButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
		
		ScrollView scrollview = (ScrollView)findViewById(R.id.plugin_manage_scrollview);
		scrollview.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
		
		if (defaultItem != null) {
			defaultItem.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_item_bg));
			ImageView line = (ImageView)defaultItem.findViewById(R.id.plugin_item_line);
			line.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_setting_line));
			ImageView arrow = (ImageView)defaultItem.findViewById(R.id.plugin_item_arrow);
			arrow.setImageDrawable(SkinManager.getDrawable(R.drawable.setting_plugin_arrow));
		}
		
		if (pluginItem != null) {
			pluginItem.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_item_bg));
			ImageView line1 = (ImageView)pluginItem.findViewById(R.id.plugin_item_line);
			line1.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_setting_line));
			ImageView arrow1 = (ImageView)pluginItem.findViewById(R.id.plugin_item_arrow);
			arrow1.setImageDrawable(SkinManager.getDrawable(R.drawable.setting_plugin_arrow));
		}
		
		if (fontItem != null) {
			fontItem.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.plugin_item_bg));
			ImageView line2 = (ImageView)fontItem.findViewById(R.id.plugin_item_line);
			line2.setImageDrawable(SkinManager.getDrawable(R.drawable.plugin_setting_line));
			ImageView arrow2 = (ImageView)fontItem.findViewById(R.id.plugin_item_arrow);
			arrow2.setImageDrawable(SkinManager.getDrawable(R.drawable.setting_plugin_arrow));
		}
    }
}
