/*
 * Top title bar of the main screen: it inflates its layout into itself, switches between a normal
 * title mode and a weather mode, and fills the weather area from a downloaded feed.
 * setChannelAndTab drives the title text, which is looked up in pageVariables or built from string
 * resources depending on the channel. Both constructors register broadcast receivers that must be
 * removed with unregisterReceivers; only the constructor with attributes also calls loadWeather.
 * loadWeather requests the feed through a DownloadContentPresenter reporting to handler;
 * parseWeatherXml passes each div's text to updateWeatherInfo, which shows it and requests the
 * icon.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.AppHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 简介：主界面顶部标题栏视图
 **/
public class TopTitleView extends FrameLayout implements TagProvider, UiResourceUpdatable
{
    private LayoutInflater inflater;
    private View rootView;
    /**
     * These hold the last values given to setChannelAndTab; a null bottomTabTag means the bar is
     * hidden.
     */
    String channelName;
    String bottomTabTag;
    //图标，标题等
    private LinearLayout bottomLayout;
    ImageView weatherImageView;
    private TextView normalModeNameView;
    private TextView weatherModeNameView;
    private TextView weatherInfoView;
    private TextView weatherAreaView;
    private View leftBlankPlaceLayout;
    private View weatherModeLayout;
    private Button channelSwitchButton;
    private Button searchButton;
    private Button bookshelfButton;
    //请求URL
    String weatherDetailUrl;
    private final String searchUrl = "http://wap.bookportal.example/rbc/p/t_search.jsp?vt=3";
    String statEventId;
    String statEventValue;
    /**
     * The feed address last requested, with the token appended when one is cached.
     */
    String weatherUrl;
    // The setting "portal.host" (host:port) puts the site on that machine.
    private final String siteBaseUrl = System.getProperty("portal.host") != null ? "http://" + System.getProperty("portal.host") : "http://wap.bookportal.example";
    private final String weatherJsonUrl = siteBaseUrl + "/bbc/t/CGetWeatherJson.jsp?vt=3";
    Context context;
    //广播接收相关变量
    private IntentFilter intentFilter;
    //统计函数
    private String operationKey = "othser_operation";
    /**
     * Title texts keyed by two-entry maps. HashMap keys compare by content, so updateTitle finds
     * an entry only when a stored key holds the same two entries.
     */
    HashMap pageVariables = new HashMap();
    
    /**
     * Given to each DownloadContentPresenter created here, so download results are delivered
     * through it.
     */
    private Handler handler = new TopTitleImageHandler(this);

    // 追加tokenid
    private String appendTokenId(String url) {
        // Adds the token only when AppHelper has a non-empty cached string, and picks the
        // separator from the URL. Examples: 'a.jsp' becomes 'a.jsp?tokenid=T', 'a.jsp?' becomes
        // 'a.jsp?tokenid=T', and 'a.jsp?vt=3' becomes 'a.jsp?vt=3&tokenid=T'.
        if (null != AppHelper.getCachedString() && !AppHelper.getCachedString().equalsIgnoreCase("")) {
        	// 根据是否已有参数选择连接符
        	if (!url.contains("?")) {
        		url += "?";
        	} else if (!url.endsWith("?")) {
        		url += "&";
        	}
        	url += "tokenid=" + AppHelper.getCachedString();
        }
        return url;
    }
    
    // 设置标题显示模式
    private void setTitleMode(TopTitleMode titleMode) {
        // Weather mode removes the left placeholder and the search button with GONE, freeing their
        // space, while normal mode hides the weather block with INVISIBLE, which keeps its space.
        switch (titleMode) {
        case TOP_TITLE_MODE_NORMAL:
            normalModeNameView.setVisibility(View.VISIBLE);
            weatherModeLayout.setVisibility(View.INVISIBLE);
            leftBlankPlaceLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            break;
        case TOP_TITLE_MODE_WEATHER:
            normalModeNameView.setVisibility(View.INVISIBLE);
            weatherModeLayout.setVisibility(View.VISIBLE);
            leftBlankPlaceLayout.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
    
    // 处理天气XML文件
    final void parseWeatherXml(String path) {
        // Reads the file with the platform pull parser and the default charset. The text of each
        // START_TAG named div goes to updateWeatherInfo, so later divs overwrite what earlier ones
        // set.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            xmlPullParser.setInput(new InputStreamReader(fileInputStream));

            int eventType;
            eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlPullParser.getName().equals("div")) {
                        updateWeatherInfo(xmlPullParser.nextText());
                    }
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (FileNotFoundException e) {
            // Read and parse errors are only printed, and the views keep whatever was set before
            // the failure.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or failed.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // 上报统计函数
    final void reportStatistic(String eventId, String eventValue) {
        // Sends a one-entry map, from event id to value, to TrackManager under operationKey.
        Map values = new HashMap();
        values.put(eventId, eventValue);
        TrackManager.getInstance().onEvent(context, 
            operationKey,
            values);
    }
    //点击事件监听器
    private View.OnClickListener channelSwitchClickListener = new SideFlipClickListener(this);
    /**
     * These listener fields, like mainReceiver, are initialized before the constructor body runs,
     * so registerReceivers and initViews can use them.
     */
    private View.OnClickListener searchClickListener = new SearchClickListener(this);
    private View.OnClickListener bookshelfClickListener = new BookshelfClickListener(this);
    private View.OnClickListener weatherClickListener = new WebPageClickListener(this);
    //构造函数1
    public TopTitleView(Context context) {
        super(context);
        this.context = context;
        registerReceivers();
        initViews();
    }

    //构造函数2
    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerReceivers();
        initViews();
        // Only this constructor loads the weather, and it does so after initViews because
        // loadWeather clears the weather views.
        loadWeather();
    }
    //广播接收器
    private BroadcastReceiver mainReceiver = new TopTitleUpdateReceiver(this);

    //注册广播接收器
    private void registerReceivers() {
        // One receiver covers three actions; unregisterReceivers must be called exactly once to
        // remove it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_TOP_TITLE_UPDATE");
        intentFilter.addAction("CHANGE_CITY_REFRESH_ACTION");
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTION");
        context.registerReceiver(mainReceiver, intentFilter);
    }
    
    //更新标题
    final void updateTitle(String channelId, String bottomTabTag) {
        //设置普通模式
        setTitleMode(TopTitleMode.TOP_TITLE_MODE_NORMAL);

        //构建标题查询键
        HashMap channels = new HashMap();
        // The key pairs the channel id with the bottom tab tag, so the same channel can carry a
        // different title under another tab. The mode has already been reset to normal, so only
        // channel 6 ends in weather mode.
        channels.put("CHANNEL_NAVIGATION_VIEW", channelId);
        channels.put("BOTTOM_NAVIGATION_VIEW", bottomTabTag);
        
        // The second argument is the fallback given to StringUtils.parseInt. Case -1 shares the
        // plain lookup with 1, 2, 3 and 5, which 7 repeats separately, and ids with no case leave
        // the previous text in place.
        switch (StringUtils.parseInt(channelId, -1)) {
        case -1:
        case 1:
        case 2:
        case 3:
        case 5: {
            // A missing key gives null, which setText shows as empty text.
            normalModeNameView.setText((CharSequence) pageVariables.get(channels));
            break;
        }
        case 6: {
            //天气
            setTitleMode(TopTitleMode.TOP_TITLE_MODE_WEATHER);
            //标题设定天气
            weatherModeNameView.setText((CharSequence) pageVariables.get(channels));
            break;
        }
        case 7: {
            normalModeNameView.setText((CharSequence) pageVariables.get(channels));
            break;
        }
        // Channel 47 builds its title from string resources instead of pageVariables. The
        // shopping-cart tab gets its own title without the physical prefix, and any other or null
        // tab leaves the text unchanged.
        case 47: {
            //实体图书
            if ("TAB_TAG_RECOMMEND".equals(bottomTabTag)) {
                //推荐
                normalModeNameView.setText(getResources().getString(R.string.title_name_physical) + getResources().getString(R.string.title_name_recommend));
                break;
            } else {
                if ("TAB_TAG_CLASSIFICATION".equals(bottomTabTag)) {
                    //分类
                    normalModeNameView.setText(getResources().getString(R.string.title_name_physical) + getResources().getString(R.string.title_name_classification));
                    break;
                } else {
                    if ("TAB_TAG_RANK".equals(bottomTabTag)) {
                        //排行
                        normalModeNameView.setText(getResources().getString(R.string.title_name_physical) + getResources().getString(R.string.title_name_rank));
                        break;
                    } else {
                        if ("TAB_TAG_SHOPPINGCART".equals(bottomTabTag)) {
                            //购物车
                            normalModeNameView.setText(getResources().getString(R.string.title_name_shoppingcart));
                        }
                    }
                }
            }
            break;
        }
        default: {
            break;
        }
        }
    }
    //更新天气信息
    private void updateWeatherInfo(String weather) {
        try {
            // Expects a JSON object with string fields area, info, image and URL. A missing field
            // throws at that step, so fields already set stay shown and later steps, such as the
            // icon request or the weatherDetailUrl update, are skipped.
            JSONObject weatherObject = new JSONObject(weather);
            weatherAreaView.setText(weatherObject.getString("area"));
            weatherInfoView.setText(weatherObject.getString("info"));
            DownloadContentPresenter presenter = new DownloadContentPresenter(context, handler, DownloadType.DOWNLOAD_IMAGE_HTTP);
            Bundle bundle = new Bundle();
            // The image and URL values are appended to siteBaseUrl as they are, so they are
            // expected to begin with a slash.
            bundle.putString("url", siteBaseUrl + weatherObject.getString("image"));
            presenter.sendRequestWithParams(bundle);
            weatherDetailUrl = siteBaseUrl + weatherObject.getString("URL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载天气
    final void loadWeather() {
        // Clears the previous weather first, so the old area, info, icon and detail link are not
        // shown while the new request runs.
        weatherDetailUrl = null;
        weatherAreaView.setText(null);
        weatherInfoView.setText(null);
        weatherImageView.setImageURI(null);
        // The feed is requested with the same DOWNLOAD_IMAGE_HTTP presenter type used for the
        // icon, and handler receives the result.
        weatherUrl = appendTokenId(weatherJsonUrl);
        DownloadContentPresenter presenter = new DownloadContentPresenter(context, handler, DownloadType.DOWNLOAD_IMAGE_HTTP);
        Bundle bundle = new Bundle();
        bundle.putString("url", weatherUrl);
        presenter.sendRequestWithParams(bundle);
    }

    public void unregisterReceivers()
    {
    	//反注册接收器
        context.unregisterReceiver(mainReceiver);
    }
    
    public void setTitleListener(OnTabSelectedListener listener) {
    }

    //设置频道与Tab
    public void setChannelAndTab(String channelId, String bottomTabTag) {
        channelName = channelId;
        this.bottomTabTag = bottomTabTag;
        // A null bottom tab hides the whole bar and skips updateTitle, although channelName is
        // still stored.
        if (this.bottomTabTag == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            updateTitle(channelId, bottomTabTag);
        }
    }

    //获取Tag
    @Override
    public String getCurrentTag() {
        return null;
    }
    //初始化资源
    private void initViews() {
        inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so fill-parent layout params are set explicitly before the
        // view is added.
        rootView = inflater.inflate(R.layout.top_title_view, null);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        // rootView must be added before the findViewById calls below, because they search this
        // view's children.
        addView(rootView);
        normalModeNameView = (TextView) findViewById(R.id.top_title_normal_mode_name_textview);
        weatherModeNameView = (TextView) findViewById(R.id.top_title_weather_mode_name_textview);
        weatherInfoView = (TextView) findViewById(R.id.top_title_weather_mode_description_info);
        weatherAreaView = (TextView) findViewById(R.id.top_title_weather_mode_description_area);
        weatherImageView = (ImageView) findViewById(R.id.top_title_weather_mode_image);
        weatherImageView.setOnClickListener(weatherClickListener);
        leftBlankPlaceLayout = findViewById(R.id.top_title_left_blank_place_layout);
        weatherModeLayout = findViewById(R.id.top_title_weather_mode_layout);
        channelSwitchButton = (Button) findViewById(R.id.top_title_channel_switch_button);
        channelSwitchButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_channel_switch_background));
        channelSwitchButton.setOnClickListener(channelSwitchClickListener);
        searchButton = (Button) findViewById(R.id.top_title_search_button);
        searchButton.setOnClickListener(searchClickListener);
        searchButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_search_background));
        bookshelfButton = (Button) findViewById(R.id.top_title_bookshelf_button);
        bookshelfButton.setOnClickListener(bookshelfClickListener);
        bookshelfButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_bookshelf_background));
        // Applies the current skin to the views just found; it must run after them because it
        // dereferences each one.
        updateUIResource();
    }

	@Override
	public void updateUIResource() {
		// Reapplies the skinned drawables and colours from SkinManager, so calling it again after
		// a skin change restyles the bar.
		bottomLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
		normalModeNameView.setTextColor(SkinManager.getColor(R.color.gallery_title_color));
		weatherModeNameView.setTextColor(SkinManager.getColor(R.color.gallery_title_color));
		channelSwitchButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_channel_switch_background));
		searchButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_search_background));
		bookshelfButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.top_title_bookshelf_background));
		weatherInfoView.setTextColor(SkinManager.getColor(R.color.white));
        weatherAreaView.setTextColor(SkinManager.getColor(R.color.white));
	}
}
