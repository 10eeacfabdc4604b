/*
 * Builds a horizontal bottom tab bar whose tabs, web addresses, catalog ids and icons all depend
 * on a numeric catalog type string. A caller passes the type and an optional tag to setCurrentTab.
 * It runs initTabs to fill the tag, URL and catalog-id tables, chooses the selected tag, then
 * rebuilds the views through updateUIResource, which inflates one icon view per tag, loads the
 * matching icons and highlights the selection. tabTags, tabViews, defaultIconIds and
 * selectedIconIds are read by a shared index, so their orders must agree. Clicks reach one shared
 * listener, and reportTabClick maps a tag to a pair of tracking keys sent through TrackManager.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletec.bplusc.database.CatalogDAO;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackManager;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves TagProvider by returning selectedTab, and UiResourceUpdatable through updateUIResource,
 * which drops all children and reloads every drawable from SkinManager. Tabs are bound to the
 * catalog type set by the last setCurrentTab call.
 */
public class BottomNavigationView extends LinearLayout implements TagProvider, UiResourceUpdatable
{
    // 以下三个参数用于点击统计
    private String channelKey;

    /**
     * Set in reportTabClick from the catalog type and tag. Because it is a field and not a local,
     * a tag that matches no branch sends the key from the previous report again, or null if
     * nothing has been reported yet.
     */
    private String eventKey;

    /**
     * Sent with eventKey as the single value of the tracked map, and kept between calls in the
     * same way.
     */
    private String eventSubKey;

    /**
     * Localized channel name read from resources for types 1, 2, 3, 5, 7 and 47. Types -1 and 6
     * leave whatever value an earlier initTabs stored.
     */
    private String catalogName;

    /**
     * Package-visible receiver, replaced on each call to setListener.
     */
    OnTabSelectedListener listener;
    /**
     * 各种资源保存变量
     */
    private ArrayList defaultIconIds = new ArrayList();

    /**
     * Drawable ids stored as Integer in raw lists and indexed in step with tabTags and tabViews,
     * so index i of each list belongs to tab i. updateUIResource fills them, and initTabs and
     * clearTabs empty them.
     */
    private ArrayList selectedIconIds = new ArrayList();

    // 标签容器变量， 当然与 iconresource 一一对应
    private ArrayList tabTags = new ArrayList();

    //"标签" -> "图标"
    private ArrayList tabViews = new ArrayList();

    //"标签"->"CATALOGID"
    private HashMap tabCatalogIds = new HashMap();

    //"标签"->"url"
    private HashMap tabUrls = new HashMap();

    // 标签点击监听
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    // 标识要显示的标签
    private String catalogType;

    // 标识当前选中的标签
    String selectedTab;

    /**
     * Kept for the layout inflater, the CatalogDAO query and TrackManager, all of which take it as
     * an argument.
     */
    private Context context;

    /**
     * Reused for each item in the updateUIResource loop. After a rebuild it holds the last
     * inflated item.
     */
    private View itemView;

    /**
     * Fetched again from the context on every updateUIResource call.
     */
    private LayoutInflater inflater;

    // 标识当前标签所对于的 CATALOGID
    private String catalogId;

    /**
     * Constructor for building the view in code. Until setCurrentTab runs, tabTags is empty and
     * the bar has no children.
     */
    public BottomNavigationView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Constructor used when the view is inflated from XML. It stores the context in the same way
     * as the code constructor.
     */
    public BottomNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    // 设置监听器
    public void setListener(OnTabSelectedListener listener)
    {
        this.listener = listener;
    }
    
    // 根据随传入情报设定导航
    public void setCurrentTab(String catalogType, String tabTag)
    {
        //1.根据catalogType 设定tab taglist
        //2.根据tabTag设定当前选中导航
        this.catalogType = catalogType;
        // initTabs must run before the selection is chosen, because the null-tag fallback reads
        // the first entry of the freshly rebuilt tabTags.
        initTabs();
        // A null tabTag selects the first tab; for example, catalogType "3" gives
        // TAB_TAG_MAGAZINE_FOCUS. If the type matches no case, tabTags is empty and get(0) throws
        // IndexOutOfBoundsException. A non-null tag is kept as given, and if no tab carries it,
        // every tab shows its default icon.
        selectedTab = tabTag == null ? (String)tabTags.get(0) : tabTag;
        // A full rebuild rather than a plain highlightTab call, because the tag list and icon
        // lists may have changed with the catalog type.
        refresh();
    }

    //根据catalogtype统一设定资源
    private void initTabs()
    {
        // The icon lists are emptied here so that updateUIResource refills them from index 0 in
        // the new type's tab order. tabViews is left for updateUIResource, which clears it itself.
        defaultIconIds.clear();
        selectedIconIds.clear();
        tabTags.clear();
        tabCatalogIds.clear();
        tabUrls.clear();
        // Case -1 handles the personal center and is also the fallback value given to
        // parseIntOrDefault. All later switches on catalogType use the same fallback, so they
        // agree on which branch runs.
        switch (StringUtils.parseIntOrDefault(catalogType, -1))
        {
            //个人中心
            case -1:
                // tag
                tabTags.add("TAB_TAG_INFO");
                tabTags.add("TAB_TAG_ORDER");
                tabTags.add("TAB_TAG_RESERVE");
                tabTags.add("TAB_TAG_COLLECTION");
                // url
                tabUrls.put("TAB_TAG_INFO", "http://wap.reader.example/rbc/p/wdzl.jsp?vt=3&ftl_loginType=");
                tabUrls.put("TAB_TAG_ORDER", "http://wap.reader.example/rbc/p/mybuy.jsp?vt=3");
                tabUrls.put("TAB_TAG_RESERVE", "http://wap.reader.example/rbc/p/mybooking.jsp?vt=3");
                tabUrls.put("TAB_TAG_COLLECTION", "http://wap.reader.example/rbc/p/wdsc.jsp?vt=3");
                // catalogId
                catalogId = null;
                break;
                //电子书
            case 1:
                // Book, comic, audio and image types all use parent catalog id 48. Unlike type 47,
                // they never fill tabCatalogIds.
                catalogId = "48";
                catalogName = getResources().getString(R.string.catalog_name_book);
                // tag
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_MONTH");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                tabTags.add("TAB_TAG_FREE");
                // url
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3");
                tabUrls.put("TAB_TAG_MONTH", "http://wap.reader.example/rbc/p/baoyue_index.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/rbc/p/tsfl.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/rbc/p/sort.jsp?vt=3");
                tabUrls.put("TAB_TAG_FREE", "http://wap.reader.example/rbc/p/tejia.jsp?vt=3");
                break;
                // 杂志
            case 3:
                // Magazine reuses the tags TAB_TAG_CLASSIFICATION and TAB_TAG_RANK but maps them
                // to pages under a different path from the book type. A tag is therefore unique
                // only within one catalog type.
                catalogName = getResources().getString(R.string.catalog_name_magazine);
                catalogId = "48";
                // tag
                tabTags.add("TAB_TAG_MAGAZINE_FOCUS");
                tabTags.add("TAB_TAG_MAGAZINE_BRAND");
                tabTags.add("TAB_TAG_MAGAZINE_COLUMN");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                // url
                tabUrls.put("TAB_TAG_MAGAZINE_FOCUS", "http://wap.reader.example/mbc/p/zzsy.jsp?vt=3");
                tabUrls.put("TAB_TAG_MAGAZINE_BRAND", "http://wap.reader.example/mbc/p/test_ppsy.jsp?vt=3");
                tabUrls.put("TAB_TAG_MAGAZINE_COLUMN", "http://wap.reader.example/mbc/p/mazzl_rw.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/mbc/p/zzfl.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/mbc/p/phym.jsp?vt=3");
                break;
                //漫画
            case 2:
                catalogName = getResources().getString(R.string.catalog_name_comic);
                catalogId = "48";
                // tag
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_MONTH");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                // url
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/cbc/p/cartoon.jsp?vt=3");
                tabUrls.put("TAB_TAG_MONTH", "http://wap.reader.example/cbc/p/mon_pay_index.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/cbc/p/category.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/cbc/p/cartoonRank.jsp?vt=3");
                break;
                // 听书
            case 5:
                catalogName = getResources().getString(R.string.catalog_name_listen);
                catalogId = "48";
                // tag
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_MONTH");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                tabTags.add("TAB_TAG_FREE");
                // url
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/rbc/p/tsSpecial.jsp?vt=3");
                tabUrls.put("TAB_TAG_MONTH", "http://wap.reader.example/rbc/p/baoyue_ts.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/rbc/p/category_ts.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/rbc/p/paihang.jsp?vt=3");
                tabUrls.put("TAB_TAG_FREE", "http://wap.reader.example/rbc/p/tjPage.jsp?vt=3");
                break;
                // 图片
            case 7:
                catalogName = getResources().getString(R.string.catalog_name_image);
                catalogId = "48";
                // tag
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_MONTH");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                // url
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/cbc/p/photo_pic.jsp?vt=3");
                tabUrls.put("TAB_TAG_MONTH", "http://wap.reader.example/cbc/p/baoyue_pic.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/cbc/p/category_tp.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/cbc/p/tp_ph.jsp?vt=3");
                break;
                // 纸悦读
            case 6:
                // Type 6 uses catalog-style tag strings and stores no URLs, so getTabUrl returns
                // null for its tabs. It does not set catalogName either.
                catalogId = null;
                // tag
                tabTags.add("pub_foci_catalog_id");
                tabTags.add("pub_subscription_catalog_id");
                tabTags.add("pub_topic_catalog_id");
                tabTags.add("pub_picture_catalog_id");
                break;
                //实物
            case 47:
                catalogName = getResources().getString(R.string.catalog_name_physical);
                // Id "47" serves as the parent for the child-catalog query below and as the value
                // stored for TAB_TAG_RECOMMEND.
                catalogId = "47";
                //tag
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                tabTags.add("TAB_TAG_SHOPPINGCART");
                // catalogId
                ArrayList catalogs = loadCatalogs(catalogId);
                for (int i = 0; i < tabTags.size(); i++)
                {
                    putTabCatalogId(catalogs, (String)tabTags.get(i));
                }
                break;
            // An unknown type leaves every table empty, so updateUIResource draws no tabs and
            // reportTabClick sends nothing.
            default:
                break;
        }
    }

    public String getTabUrl(String tag)
    {
        // Returns null for any tag the last initTabs did not register, including every tag of
        // types 6 and 47.
        return (String)tabUrls.get(tag);
    }

    public String getTabCatalogId(String tag)
    {
        // Only type 47 fills this map, so for every other type the result is null.
        return (String)tabCatalogIds.get(tag);
    }

    public void clearTabs()
    {
        // Leaves tabUrls, catalogType, selectedTab and the child views in place. With tabTags
        // empty, highlightTab and a later updateUIResource both loop zero times until initTabs
        // fills the lists again.
        defaultIconIds.clear();
        selectedIconIds.clear();
        tabTags.clear();
        tabViews.clear();
        tabCatalogIds.clear();
    }

    /**
     * Maps one tab tag to a catalog id. TAB_TAG_RECOMMEND gets the parent id itself ("47").
     * TAB_TAG_CLASSIFICATION gets the itemId of the first child whose name contains the localized
     * classification string. Any other tag, such as TAB_TAG_RANK or TAB_TAG_SHOPPINGCART, gets no
     * entry.
     */
    private void putTabCatalogId(ArrayList catalogs, String catalogTag)
    {
        // 最上层的导航，用自定义的tab去CatalogInfo的catalogId对应
        if (catalogTag.equals("TAB_TAG_RECOMMEND"))
        {
            tabCatalogIds.put(catalogTag, catalogId);
        }
        // 分类的导航，用相应tab对应的catalogName去CatalogInfo的catalogName对应
        else
        {
            if (catalogTag.equals("TAB_TAG_CLASSIFICATION"))
            {
                BottomNavState state = findCatalogByName(catalogs, getResources().getString(R.string.catalog_name_classification));
                // Nothing is stored when no child name matches or when catalogType is not exactly
                // the string "47". In that case getTabCatalogId returns null for the
                // classification tab.
                if (state != null && catalogType.equals("47"))
                {
                    tabCatalogIds.put(catalogTag, state.itemId);
                }
            }
        }
    }

    /**
     * A linear scan in cursor row order. It returns the first state whose itemTag, taken from the
     * name column, contains name as a substring, so if two child names match, the earlier row
     * wins. It returns null for a null list or when nothing matches.
     */
    private BottomNavState findCatalogByName(ArrayList catalogList, String name)
    {
        if (catalogList != null)
        {
            Iterator iterator = catalogList.iterator();
            while (iterator.hasNext())
            {
                BottomNavState navState = (BottomNavState)iterator.next();
                if (navState.itemTag.contains(name))
                {
                    return navState;
                }
            }
        }
        return null;
    }

    /* package */void highlightTab(String tabTag)
    {
        // Reads tabViews, selectedIconIds and defaultIconIds at the same index as tabTags, so each
        // must hold at least tabTags.size() entries in tab order. updateUIResource fills all three
        // before it calls this method.
        for (int i = 0; i < tabTags.size(); i++)
        {
            ImageView iconView = (ImageView)tabViews.get(i);
            // The comparison ignores case, so "tab_tag_rank" still selects TAB_TAG_RANK. A tag
            // that matches no tab leaves every tab on its default icon.
            if (((String)tabTags.get(i)).equalsIgnoreCase(tabTag))
            {
                iconView.setImageDrawable(SkinManager.getDrawable(((Integer)selectedIconIds.get(i))
                        .intValue()));
            }
            else
            {
                iconView.setImageDrawable(SkinManager.getDrawable((((Integer)defaultIconIds.get(i))
                        .intValue())));
                // Only unselected icons have their background cleared; the selected icon keeps
                // whatever background it already had.
                iconView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * 获得子节点
     */
    private ArrayList loadCatalogs(String parentCatalogId)
    {
        // Never returns null: a null cursor from CatalogDAO yields an empty list, which
        // findCatalogByName then treats as having no match.
        ArrayList catalogList = new ArrayList();
        Cursor mCursor = CatalogDAO.getInstance(context).queryChildren(parentCatalogId);
        if (null != mCursor)
        {
            // The result of moveToFirst is not checked. With zero rows, getCount is 0, so the loop
            // never reads a column.
            mCursor.moveToFirst();
            for (int i = 0; i < mCursor.getCount(); i++)
            {
                // Columns map as follows: id to itemId, name to itemTag, has_child to
                // selectedIndex and url to selectedTag. findCatalogByName matches on itemTag, and
                // putTabCatalogId stores itemId.
                BottomNavState catalogInfo = new BottomNavState(this);
                catalogInfo.itemId = mCursor.getString(mCursor
                        .getColumnIndex("id"));
                catalogInfo.itemTag = mCursor.getString(mCursor
                        .getColumnIndex("name"));
                catalogInfo.selectedIndex = mCursor.getInt(mCursor
                        .getColumnIndex("has_child"));
                catalogInfo.selectedTag = mCursor.getString(mCursor
                        .getColumnIndex("url"));
                catalogList.add(catalogInfo);
                mCursor.moveToNext();
            }
            // The cursor is closed only after every row has been copied into plain objects, so the
            // returned list does not depend on it.
            mCursor.close();
        }
        return catalogList;
    }


    private void refresh()
    {
        // Rebuilding reloads every view and icon, so any selection change made through this method
        // costs a full reinflate of the bar.
        updateUIResource();
    }

    /* package */final void reportTabClick(String tabTag)
    {
        // Picks a channel from catalogType and a key pair from the tag, then sends one event. For
        // example, type "1" with TAB_TAG_RANK sends the map {bst_rank=bstra_rank} to channel
        // book_store. Types -1 and 47, and any unknown type, fall to default and send nothing.
        // Tags compare case-insensitively.
        switch (StringUtils.parseIntOrDefault(catalogType, -1))
        {
        // 电子书
            case 1:
                channelKey = "book_store";
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabTag))
                {
                    eventKey = "bst_recommend";
                    eventSubKey = "bstr_recommend";
                }
                else if ("TAB_TAG_MONTH".equalsIgnoreCase(tabTag))
                {
                    eventKey = "bst_catalog";
                    eventSubKey = "bstc_catalog";
                }
                else if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabTag))
                {
                    eventKey = "bst_classify";
                    eventSubKey = "bstcl_classify";
                }
                else if ("TAB_TAG_RANK".equalsIgnoreCase(tabTag))
                {
                    eventKey = "bst_rank";
                    eventSubKey = "bstra_rank";
                }
                else if ("TAB_TAG_FREE".equalsIgnoreCase(tabTag))
                {
                    eventKey = "bst_sale";
                    eventSubKey = "bsts_sale";
                }
                // Runs even when no tag branch matched, so in that case the keys left from the
                // previous report are sent again under this channel.
                reportEvent(eventKey, eventSubKey, channelKey);
                break;
            // 杂志
            case 3:
                channelKey = "magazine_channel";
                if ("TAB_TAG_MAGAZINE_FOCUS".equalsIgnoreCase(tabTag))
                {
                    eventKey = "mc_focus";
                    eventSubKey = "mcc_focus";
                }
                else if ("TAB_TAG_MAGAZINE_BRAND".equalsIgnoreCase(tabTag))
                {
                    eventKey = "mc_brand";
                    eventSubKey = "mcb_brand";
                }
                else if ("TAB_TAG_MAGAZINE_COLUMN".equalsIgnoreCase(tabTag))
                {
                    eventKey = "mc_specialColumn";
                    eventSubKey = "mcs_specialColumn";
                }
                else if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabTag))
                {
                    eventKey = "mc_classify";
                    eventSubKey = "mccf_classify";
                }
                else if ("TAB_TAG_RANK".equalsIgnoreCase(tabTag))
                {
                    eventKey = "mc_rank";
                    eventSubKey = "mcr_rank";
                }
                // The magazine branch has no recommend or month tags; its tag set matches the one
                // initTabs builds for type 3.
                reportEvent(eventKey, eventSubKey, channelKey);
                break;
            // 漫画
            case 2:
                channelKey = "comic_channel";
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabTag))
                {
                    eventKey = "cc_recommend";
                    eventSubKey = "ccr_recommend";
                }
                else if ("TAB_TAG_MONTH".equalsIgnoreCase(tabTag))
                {
                    eventKey = "cc_catalog";
                    eventSubKey = "ccc_catalog";
                }
                else if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabTag))
                {
                    eventKey = "cc_classify";
                    eventSubKey = "cccf_classify";
                }
                else if ("TAB_TAG_RANK".equalsIgnoreCase(tabTag))
                {
                    eventKey = "cc_rank";
                    eventSubKey = "ccr_rank";
                }
                reportEvent(eventKey, eventSubKey, channelKey);
                break;
            // 听书
            case 5:
                channelKey = "listenBook_channel";
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabTag))
                {
                    eventKey = "lsbc_recommend";
                    eventSubKey = "lsbcr_recommend";
                }
                else if ("TAB_TAG_MONTH".equalsIgnoreCase(tabTag))
                {
                    eventKey = "lsbc_catalog";
                    eventSubKey = "lsbcc_catalog";
                }
                else if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabTag))
                {
                    eventKey = "lsbc_classify";
                    eventSubKey = "lsbcf_classify";
                }
                else if ("TAB_TAG_RANK".equalsIgnoreCase(tabTag))
                {
                    eventKey = "lsbc_rank";
                    eventSubKey = "lsbcr_rank";
                }
                else if ("TAB_TAG_FREE".equalsIgnoreCase(tabTag))
                {
                    eventKey = "lsbc_sale";
                    eventSubKey = "lsbcs_sale";
                }
                reportEvent(eventKey, eventSubKey, channelKey);
                break;
            // 图片
            case 7:
                channelKey = "picture_channel";
                if ("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabTag))
                {
                    eventKey = "pc_recommend";
                    eventSubKey = "pcr_recommend";
                }
                else if ("TAB_TAG_MONTH".equalsIgnoreCase(tabTag))
                {
                    eventKey = "pc_catalog";
                    eventSubKey = "pcc_catalog";
                }
                else if ("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabTag))
                {
                    eventKey = "pc_classify";
                    eventSubKey = "pccf_classify";
                }
                else if ("TAB_TAG_RANK".equalsIgnoreCase(tabTag))
                {
                    eventKey = "pc_rank";
                    eventSubKey = "pcr_rank";
                }
                reportEvent(eventKey, eventSubKey, channelKey);
                break;
            // 纸悦读
            case 6:
                // Type 6 matches its catalog-style tag strings here, the same four that initTabs
                // adds.
                channelKey = "phonePaper_channel";
                if ("pub_foci_catalog_id".equalsIgnoreCase(tabTag))
                {
                    eventKey = "ppc_focus";
                    eventSubKey = "ppcf_focus";
                }
                else if ("pub_subscription_catalog_id".equalsIgnoreCase(tabTag))
                {
                    eventKey = "ppc_subscribe_read";
                    eventSubKey = "ppcsr_subscribe_read";
                }
                else if ("pub_topic_catalog_id".equalsIgnoreCase(tabTag))
                {
                    eventKey = "ppc_topic";
                    eventSubKey = "ppct_topic";
                }
                else if ("pub_picture_catalog_id".equalsIgnoreCase(tabTag))
                {
                    eventKey = "ppc_picture";
                    eventSubKey = "ppcp_picture";
                }
                reportEvent(eventKey, eventSubKey, channelKey);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the pair in a one-entry map with key as the map key and value as its value. Because it
     * is protected, a subclass can override how events are sent.
     */
    protected void reportEvent(String key, String value, String channel)
    {
        Map map = new HashMap();
        map.put(key, value);
        TrackManager.getInstance().onEvent(context, channel, map);
    }

    /**
     * Returns the tag set by setCurrentTab, or null before the first call. The field is
     * package-visible, so other classes in this package can also change what this returns.
     */
    @Override
    public String getCurrentTag()
    {
        return selectedTab;
    }

    /**
     * Rebuilds the whole bar from tabTags and then reapplies the highlight. It can be called again
     * at any time with the same tables, for example after the skin changes.
     */
    @Override
    public void updateUIResource()
    {
        // Clearing tabViews together with the children keeps tabViews index-aligned with tabTags.
        // Without this, highlightTab would read views from an earlier build.
        tabViews.clear();
        removeAllViews();
        setOrientation(HORIZONTAL);
        // 获取单个标签
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < tabTags.size(); i++)
        {
            // Inflated with a null parent, so the item layout's own root layout attributes are not
            // applied and the params are set explicitly below.
            itemView = inflater.inflate(R.layout.bottom_navigation_item, null);
            // 新内容提示图标
            ImageView newNotes = (ImageView)itemView
                    .findViewById(R.id.bottom_navigaton_item_new_icon_imageview);
            newNotes.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.new_notes));
            // Every item gets FILL_PARENT width with weight 1.0 in this horizontal layout, which
            // gives each tab the same width; with four tabs, each takes a quarter.
            itemView.setLayoutParams(new LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
                    1.0f));
            ImageView tabTitleImageView = (ImageView)itemView
                    .findViewById(R.id.bottom_navigation_item_imageview);
            // Stores the tab's tag on the clickable icon, because one listener instance serves
            // every tab and receives only the clicked view.
            tabTitleImageView.setTag(tabTags.get(i));
            tabTitleImageView.setOnClickListener(tabClickListener);
            tabViews.add(tabTitleImageView);
            // This switch sits inside the loop, so each pass appends the type's whole icon set
            // again; four tabs leave sixteen entries in each list. highlightTab reads only indices
            // below tabTags.size(), which the first pass fills. Each case must therefore list its
            // icons in the same order as initTabs lists the tags.
            switch (StringUtils.parseIntOrDefault(catalogType, -1))
            {
            // 个人中心
                case -1:
                    defaultIconIds.add(R.drawable.bottom_navigation_info_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_order_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_reserve_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_collection_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_info_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_order_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_reserve_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_collection_selected);
                    break;
                // 电子书
                case 1:
                    defaultIconIds.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_month_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_free_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_month_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_free_selected);
                    break;
                // 杂志
                case 3:
                    defaultIconIds.add(R.drawable.bottom_navigation_focus_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_brand_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_column_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_focus_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_brand_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_column_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
                    break;
                // 漫画
                case 2:
                    defaultIconIds.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_month_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_month_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
                    break;
                // 听书
                case 5:
                    defaultIconIds.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_month_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_free_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_month_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_free_selected);
                    break;
                // 图片
                case 7:
                    defaultIconIds.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_month_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_month_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
                    break;
                // 纸悦读
                case 6:
                    defaultIconIds.add(R.drawable.bottom_navigation_focus_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_subscription_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_topic_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_image_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_focus_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_subscription_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_topic_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_image_selected);
                    break;
                // 实物
                case 47:
                    defaultIconIds.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_classification_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_rank_default);
                    defaultIconIds.add(R.drawable.bottom_navigation_shoppingcart_default);
                    selectedIconIds.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_rank_selected);
                    selectedIconIds.add(R.drawable.bottom_navigation_shoppingcart_selected);
                    break;
                default:
                    break;
            }
            // The background comes from SkinManager on every rebuild, so a new skin takes effect
            // the next time this method runs.
            itemView.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.bottom_bg));
            addView(itemView);
        }
        // 高亮当前选中的标签
        highlightTab(selectedTab);
    }
}
