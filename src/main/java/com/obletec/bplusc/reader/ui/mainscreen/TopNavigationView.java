/*
 * Horizontal tab bar that places a PagedNavigationLayout of tab views between two animated arrows.
 * setChannelAndTab stores the channel and the selected tab. loadTabs then fills parallel name and
 * tag lists, either with fixed tabs or with child catalogs queried through CatalogDAO, and
 * rebuildTabs turns those lists into clickable layouts and highlights one of them. As a
 * TagProvider the bar reports the selected tab, and updateUIResource applies the highlight colours
 * again after a skin change.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.CatalogDAO;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * 顶部导航的View
 * 
 */
public class TopNavigationView extends LinearLayout implements TagProvider ,UiResourceUpdatable
{
    // 以下为变量
    private String channelId;
    /**
     * Catalog whose children become tabs. loadTabs resets it and derives it from the channel; null
     * means fixed tabs or no tabs.
     */
    private String catalogId;
    private String catalogName;
    private String tabName;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private PagedNavigationLayout tabContainer;

    /**
     * tabNames and tabTags are parallel lists filled by addTab, so index i in each describes the
     * same tab.
     */
    private ArrayList tabNames = new ArrayList();
    private ArrayList tabTags = new ArrayList();
    /**
     * rebuildTabs fills these two lists in the same order as tabTags, so highlightTab can walk all
     * four lists with one index.
     */
    private ArrayList tabLayouts = new ArrayList();
    private ArrayList tabTextViews = new ArrayList();

    OnTabSelectedListener navigationListener;
    /**
     * Tag of the highlighted tab. It holds the caller's value from setChannelAndTab until
     * rebuildTabs replaces it with an entry of tabTags, or with null when there are no tabs.
     */
    String selectedTab;

    private Context context;
    private View.OnClickListener tabClickListener = new NavigationTabClickListener(this);

    public TopNavigationView(Context context)
    {
        super(context);
        this.context = context;
        // Both constructors build the arrows and the container straight away; tabs appear only
        // after setChannelAndTab.
        this.initViews();
    }

    public TopNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }
    
    /**
     * 生成Tab视图
     */
    private void rebuildTabs(String tag)
    {
        // Index 0 is the fallback used when the requested tag is null or not found.
        int currentTabIndex = 0;
        this.tabLayouts.clear();
        this.tabTextViews.clear();
        this.updateArrows(false, false);
        
        // With no tags the bar hides itself, clears the selection and stops here.
        if (this.tabTags.isEmpty())
        {
            this.selectedTab = null;
            this.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < this.tabTags.size(); i++)
        {
            // 添加Tab项
            CenteredTextView textView = new CenteredTextView(this.context);
            textView.setText((CharSequence) (this.tabNames.get(i)));
            textView.setTextColor(this.context.getResources().getColor(R.color.setting_page_textview_color));

            LinearLayout ly = new LinearLayout(this.context);
            ly.setGravity(Gravity.CENTER);
            // Each layout carries its own tab tag, and all layouts share one click listener.
            ly.setTag(this.tabTags.get(i));
            ly.addView(textView);
            ly.setOnClickListener(tabClickListener);

            this.tabLayouts.add(ly);
            this.tabTextViews.add(textView);
        }

        this.tabContainer.setViews(this.tabLayouts);

        // 设置当前频道
        int selectedIndex = this.tabTags.indexOf(tag);
        if (selectedIndex != -1)
        {
            currentTabIndex = selectedIndex;
        }

        this.selectedTab = (String) this.tabTags.get(currentTabIndex);
        this.highlightTab(this.selectedTab);
    }

    /**
     * 选中某一Tab项
     */
    final void highlightTab(String tag)
    {
        // Matching ignores case. The matching tab gets the select-bar drawable and the selected
        // text colour, and every other tab is reset; a null tag matches nothing. Relies on
        // rebuildTabs having built tabLayouts to the same size as tabTags.
        for (int i = 0; i < this.tabTags.size(); i++)
        {
            View view = (View) this.tabLayouts.get(i);
            View child = ( ( ViewGroup ) view ).getChildAt( 0 ) ;
            String tabName = (String) this.tabTags.get(i);
            if (tabName.equalsIgnoreCase(tag))
            {
                child.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.physical_tab_select_bar));
                ((TextView) this.tabTextViews.get(i)).setTextColor(SkinManager.getColor(R.color.tab_textview_color));
            }
            else
            {
                child.setBackgroundDrawable(null);
                ((TextView) this.tabTextViews.get(i)).setTextColor(SkinManager
                        .getColor(R.color.setting_page_textview_color));
            }
        }
    }

    private void addTab(String tabName, String tabTag)
    {
        this.tabNames.add(tabName);
        this.tabTags.add(tabTag);
    }

    private ArrayList queryCatalogs(String catalogId)
    {
        // Reads every child row of the catalog, in cursor order, into holders with id, name and
        // has_child, then closes the cursor; a null cursor gives an empty list.
        ArrayList catalogList = new ArrayList();
        String[] columns = { "id", "name", "has_child" };

        Cursor cursor = CatalogDAO.getInstance(this.context).queryChildren(catalogId);

        if (cursor != null)
        {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                NavigationTabHolder tabHolder = new NavigationTabHolder(this);
                tabHolder.id = cursor.getString(cursor.getColumnIndex("id"));
                tabHolder.name = cursor.getString(cursor.getColumnIndex("name"));
                tabHolder.hasChild = cursor.getInt(cursor.getColumnIndex("has_child"));
                catalogList.add(tabHolder);
                cursor.moveToNext();
            }
            cursor.close();
        }
        
        return catalogList;
    }

    private void loadTabs()
    {
        this.tabNames.clear();
        this.tabTags.clear();
        this.catalogId = null;
        // A channel id that is not numeric maps to -1 and, like unlisted numbers, leaves catalogId
        // null.
        switch (StringUtils.toInt(this.channelId, -1))
        {
            
            case -1:
                this.catalogId = null;
                break;
            case 47:
                // selectedTab is non-null here because setChannelAndTab only calls loadTabs when
                // it is set. Channel 47 uses catalog 47 only for TAB_TAG_RECOMMEND; with any other
                // tab it falls through to the fixed shopping tabs below.
                if (this.selectedTab.equals("TAB_TAG_RECOMMEND"))
                {
                    this.catalogId = "47";
                    this.catalogName = this.getResources().getString(R.string.catalog_name_physical);
                    this.tabName = this.getResources().getString(R.string.tab_name_physical);
                }
                break;
            // Channels 2, 7, 5 and 3 all use catalog 48 and differ only in the names they store.
            case 2:
                this.catalogId = "48";
                this.catalogName = this.getResources().getString(R.string.catalog_name_comic);
                this.tabName = this.getResources().getString(R.string.tab_name_comic);
                break;
            case 7:
                this.catalogId = "48";
                this.catalogName = this.getResources().getString(R.string.catalog_name_image);
                this.tabName = this.getResources().getString(R.string.tab_name_image);
                break;
            case 5:
                this.catalogId = "48";
                this.catalogName = this.getResources().getString(R.string.catalog_name_listen);
                this.tabName = this.getResources().getString(R.string.tab_name_listen);
                break;
            case 3:
                this.catalogId = "48";
                // For channel 3 the names depend on the tab; any tab other than the two checked
                // leaves the names from the previous call.
                if (this.selectedTab.equals("TAB_TAG_MAGAZINE_BRAND"))
                {
                    this.catalogName = this.getResources().getString(R.string.catalog_name_brand);
                    this.tabName = this.getResources().getString(R.string.tab_name_brand);
                }
                else if (this.selectedTab.equals("TAB_TAG_MAGAZINE_COLUMN"))
                {
                    this.catalogName = this.getResources().getString(R.string.catalog_name_column);
                    this.tabName = this.getResources().getString(R.string.tab_name_column);
                }
                break;
            default:
                this.catalogId = null;
                break;
        }
        // Tabs are added only for channel 47. The catalog itself comes first, then each child
        // whose name does not contain the classification string. For the other catalog channels
        // the query still runs, but no tabs are added, so rebuildTabs hides the bar.
        if (this.catalogId != null)
        {
            ArrayList catalogs = this.queryCatalogs(this.catalogId);
            if (this.channelId.equals("47"))
            {
                this.addTab(this.catalogName, this.catalogId);
                for (int k = 0; k < catalogs.size(); k++)
                {
                    if (((NavigationTabHolder) catalogs.get(k)).name.contains(getResources().getString(R.string.catalog_name_classification)))
                    {
                        continue;
                    }
                    String name = ((NavigationTabHolder) catalogs.get(k)).name;
                    String id = ((NavigationTabHolder) catalogs.get(k)).id;
                    this.addTab(name, id);
                }
                
            }
            
        }
        else if ("47".equals(this.channelId))
        {
            // Channel 47 with a tab other than TAB_TAG_RECOMMEND gets the shopping-cart and order
            // tabs.
            this.addTab(this.getResources().getString(R.string.tab_name_myshoppingcart),
                    "TAB_TAG_MYSHOPPINGCART");
            this.addTab(this.getResources().getString(R.string.tab_name_myorder), "TAB_TAG_MYORDER");
            return;
        }
        else if ("CHANNEL_TAG_MYSPACE".equals(this.channelId))
        {
            // "CHANNEL_TAG_MYSPACE" is not numeric, so it reaches this branch through the -1 case.
            this.addTab(this.getResources().getString(R.string.tab_name_subscription),
                    "TAB_TAG_ORDER_SUBSCRIPTION");
            this.addTab(this.getResources().getString(R.string.tab_name_purchase),
                    "TAB_TAG_ORDER_PURCHASE");
            this.addTab(this.getResources().getString(R.string.tab_name_month), "TAB_TAG_ORDER_MONTH");
            return;
        }
        return;
    }
    
    /**
     * 初始化画面
     */
    private void initViews()
    {
        // 清除所有自控件
        this.removeAllViews();
        this.setOrientation(HORIZONTAL);

        // 添加左箭头
        int left = ( int ) this.getResources().getDimension(R.dimen.Tab_Arrow_Width);
        int height = ( int ) this.getResources().getDimension(R.dimen.Tab_Arrow_Height);
        // Both arrows share this one LayoutParams, sized from dimension resources.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(left, height);
        layoutParams.gravity = Gravity.CENTER;

        this.leftArrow = new ImageView(this.context);
        this.leftArrow.setLayoutParams(layoutParams);
        this.leftArrow.setBackgroundResource(R.anim.navi_left_arrow);
        // INVISIBLE rather than GONE, so the arrows keep their width and the container does not
        // shift when they appear.
        this.leftArrow.setVisibility(View.INVISIBLE);

        // 添加右箭头
        this.rightArrow = new ImageView(this.context);
        this.rightArrow.setLayoutParams(layoutParams);
        this.rightArrow.setBackgroundResource(R.anim.navi_right_arrow);
        this.rightArrow.setVisibility(View.INVISIBLE);

        // 添加图标页容器
        this.tabContainer = new PagedNavigationLayout(this.context, this);

        // Weight 1 lets the container take all the width left between the two fixed-size arrows.
        LinearLayout.LayoutParams layoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                1.0F);
        this.tabContainer.setLayoutParams(layoutParams2);

        this.addView(this.leftArrow);
        this.addView(this.tabContainer);
        this.addView(this.rightArrow);
        
        // The casts need the arrow backgrounds to be AnimationDrawables; both animations start
        // here and keep running whether the arrows are visible or not.
        AnimationDrawable leftAnimation = ( AnimationDrawable ) this.leftArrow.getBackground();
        leftAnimation.start();
        AnimationDrawable rightAnimation = ( AnimationDrawable ) this.rightArrow.getBackground();
        rightAnimation.start();
        
        return;
    }

    /**
     * Empties the four lists only; the container's views and selectedTab stay as they are.
     */
    public void clearTabs()
    {
        this.tabNames.clear();
        this.tabTags.clear();
        this.tabLayouts.clear();
        this.tabTextViews.clear();
    }

    public void setNavigationListener(OnTabSelectedListener listener)
    {
        this.navigationListener = listener;
    }

    public void setChannel(String channelId, String selectedTab)
    {
        this.setChannelAndTab(channelId, selectedTab, null);
    }
    
    /**
     * 设置频道
     * @param channelId
     * @param selectedTab
     * @param selectedCatalog
     */
    public void setChannelAndTab(String channelId, String selectedTab, String selectedCatalog)
    {
        this.channelId = channelId;
        this.selectedTab = selectedTab;

        // A null tab hides the bar and keeps the old lists. Otherwise the tabs are reloaded and
        // rebuilt, and selectedCatalog picks the tab to highlight.
        if (this.selectedTab == null)
        {
            this.setVisibility(View.GONE);
        }
        else
        {
            this.setVisibility(View.VISIBLE);
            this.loadTabs();
            this.rebuildTabs(selectedCatalog);
        }
    }

    public void updateArrows(boolean leftVisible, boolean rightVisible)
    {
        // When both arrows are requested and exactly one is shown, that arrow is set INVISIBLE and
        // then VISIBLE again before the other is shown. In every other case each arrow follows its
        // own flag. isShown also checks ancestor visibility.
        if (leftVisible & rightVisible && leftArrow.isShown() ^ rightArrow.isShown())
        {
            if (leftArrow.isShown())
            {
                leftArrow.setVisibility(View.INVISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            else
            {
                rightArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            leftArrow.setVisibility(leftVisible ? View.VISIBLE : View.INVISIBLE);
            rightArrow.setVisibility(rightVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    /**
     * 获取TAG
     */
    @Override
    public String getCurrentTag()
    {
        // When this bar is registered with registerPageState, this is the value
        // collectPageVariables stores for its key.
        return this.selectedTab;
    }

    /**
     * 更换皮肤
     */
    @Override
    public void updateUIResource()
    {
        // Highlighting the same tab again reloads the skin's drawable and colours.
        this.highlightTab(this.selectedTab);
    }
}
