/*
 * Maps a page id to the menu shown on that page as three arrays of equal length and matching
 * order: item ids, which CenterMenuView stores as item tags, icon drawables and title strings.
 * loadMenuConfig fills them, the getters hand back the stored arrays and clear drops them. A page
 * id with no case leaves whatever the previous load or clear left. Within every case an item id
 * keeps one meaning; for example 0 is paired with the refresh icon and title each time, and 33
 * with logout.
 */
package com.obletec.bplusc.view;

import com.renvilia.reader.qljx.R;

/**
 * 菜单配置类
 * 
 */
public class MenuConfig {
    /**
     * Parallel arrays: index i of each describes the same menu item. They are null until a known
     * page is loaded, and again after clear.
     */
    private Integer[] titleIds;
    private Integer[] itemIds;
    private Integer[] iconIds;

    public MenuConfig() {

    }

    /**
     * Afterwards every getter returns null, so a page must be loaded again before these arrays are
     * passed to CenterMenuView, which reads iconIds.length.
     */
    public void clear() {
        iconIds = null;
        itemIds = null;
        titleIds = null;
    }

    /**
     * 加载菜单配置
     * 
     */
    public void loadMenuConfig(int pageId) {
        // Pairings used across the cases: 32 login, 33 logout, 0 refresh, 7 clear messages, 2
        // recommend, 3 feedback, 46 the night or daytime switch, 70 download list, 39 local
        // import, 5 help, 38 about, 6 exit.
        switch (pageId) {
            // Logged-out page with the night switch. Page 46 is the same with logout (33) instead
            // of login, and page 81 has the same ids with the daytime icon and title. Four items
            // give CenterMenuView one row of four cells.
            case 5:
                itemIds = new Integer[] { 32, 0, 7, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh,
                        R.drawable.cmcc_toolbar_clearall, R.drawable.cmcc_toolbar_night };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_change_to_night };
                break;
            // A lone refresh item, which CenterMenuView shows in one column on the refresh
            // background; pages 33, 42, 43, 47, 52, 63 to 69 and 77 load the identical item.
            case 25:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            // Eight items, which CenterMenuView lays out as two rows of four on the two-row
            // background. Page 48 has the same ids, except that slot 3 (id 46) shows the daytime
            // icon and title instead of night.
            case 31:
                itemIds = new Integer[] { 0, 70, 39, 46, 5, 3, 38, 6 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_download_list, R.drawable.cmcc_toolbar_local_import,
                        R.drawable.cmcc_toolbar_night, R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_about, R.drawable.cmcc_toolbar_exit };
                titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_download_manage, R.string.menu_local_import,
                        R.string.menu_change_to_night, R.string.menu_help, R.string.menu_user_feedback, R.string.menu_about, R.string.menu_exit };
                break;
            case 33:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            // Login, refresh, recommend and feedback. Pages 40 and 44 load exactly this list, and
            // 41, 45 and 71 put logout (33) in place of login.
            case 34:
                itemIds = new Integer[] { 32, 0, 2, 3 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_feedback };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_recommed_operate, R.string.menu_user_feedback };
                break;
            // The two labels fall through to one body, so both page ids get identical arrays.
            case 40:
            case 44:
                itemIds = new Integer[] { 32, 0, 2, 3 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_feedback };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_recommed_operate, R.string.menu_user_feedback };
                break;
            // Logged-in form of pages 34, 40 and 44; page 71 repeats it.
            case 41:
            case 45:
                itemIds = new Integer[] { 33, 0, 2, 3 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_feedback };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_recommed_operate,
                        R.string.menu_user_feedback };
                break;
            case 42:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            case 43:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            // Logged-in counterpart of page 5: logout (33) replaces login (32) and the night
            // switch stays.
            case 46:
                itemIds = new Integer[] { 33, 0, 7, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_night };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_change_to_night };
                break;
            case 47:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            // Daytime variant of page 31: same ids and order, only the fourth icon and title
            // switch to daytime.
            case 48:
                itemIds = new Integer[] { 0, 70, 39, 46, 5, 3, 38, 6 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_download_list, R.drawable.cmcc_toolbar_local_import,
                        R.drawable.cmcc_toolbar_daytime, R.drawable.cmcc_toolbar_help, R.drawable.cmcc_toolbar_feedback, R.drawable.cmcc_toolbar_about, R.drawable.cmcc_toolbar_exit };
                titleIds = new Integer[] { R.string.menu_refresh, R.string.menu_download_manage, R.string.menu_local_import,
                        R.string.menu_change_to_daytime, R.string.menu_help, R.string.menu_user_feedback, R.string.menu_about, R.string.menu_exit };
                break;
            case 52:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            // Like page 5, but with feedback (3) in place of the night switch; page 56 is its
            // logged-in form.
            case 55:
                itemIds = new Integer[] { 32, 0, 7, 3 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_feedback };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_user_feedback };
                break;
            case 56:
                itemIds = new Integer[] { 33, 0, 7, 3 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_feedback };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_user_feedback };
                break;
            // Logout, refresh, clear messages and recommend; page 70 loads exactly the same
            // arrays.
            case 62:
                itemIds = new Integer[] { 33, 0, 7, 2 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_recommend };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_recommed_operate };
                break;
            // Three labels share one body that loads the single refresh item.
            case 63:
            case 64:
            case 65:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            case 66:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            case 67:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            case 68:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            case 69:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            case 70:
                itemIds = new Integer[] { 33, 0, 7, 2 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_recommend };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_recommed_operate };
                break;
            // Same arrays as pages 41 and 45.
            case 71:
                itemIds = new Integer[] { 33, 0, 2, 3 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_feedback };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_recommed_operate,
                        R.string.menu_user_feedback };
                break;
            // Login, refresh, recommend and the night switch. Page 76 is the logged-in form, and
            // 79 and 80 are the same two with the daytime switch.
            case 75:
                itemIds = new Integer[] { 32, 0, 2, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_night };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_recommed_operate,
                        R.string.menu_change_to_night };
                break;
            case 76:
                itemIds = new Integer[] { 33, 0, 2, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_night };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_recommed_operate,
                        R.string.menu_change_to_night };
                break;
            case 77:
                itemIds = new Integer[] { 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.menu_refresh };
                break;
            // Only three items: CenterMenuView still uses four columns and the up-to-four
            // background, leaving one cell empty. The first title is R.string.download_manage, not
            // the menu_download_manage string used for id 70 on pages 31 and 48.
            case 78:
                itemIds = new Integer[] { 70, 33, 0 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_download_list, R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh };
                titleIds = new Integer[] { R.string.download_manage, R.string.menu_logout, R.string.menu_refresh };
                break;
            case 79:
                itemIds = new Integer[] { 32, 0, 2, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_daytime };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_recommed_operate,
                        R.string.menu_change_to_daytime };
                break;
            case 80:
                itemIds = new Integer[] { 33, 0, 2, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_recommend,
                        R.drawable.cmcc_toolbar_daytime };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_recommed_operate,
                        R.string.menu_change_to_daytime };
                break;
            // Pages 81 and 82 are the daytime forms of pages 5 and 46, with login and logout
            // respectively.
            case 81:
                itemIds = new Integer[] { 32, 0, 7, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_login, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_daytime };
                titleIds = new Integer[] { R.string.menu_login, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_change_to_daytime };
                break;
            case 82:
                itemIds = new Integer[] { 33, 0, 7, 46 };
                iconIds = new Integer[] { R.drawable.cmcc_toolbar_logout, R.drawable.cmcc_toolbar_refresh, R.drawable.cmcc_toolbar_clearall,
                        R.drawable.cmcc_toolbar_daytime };
                titleIds = new Integer[] { R.string.menu_logout, R.string.menu_refresh, R.string.menu_clear_message,
                        R.string.menu_change_to_daytime };
                break;
            // An unlisted id changes nothing, so the arrays keep their earlier contents, possibly
            // null.
            default:
                break;
        }
    }

    /**
     * Returns the stored array itself, so changes made by the caller also change this config.
     */
    public Integer[] getIconIds() {
        return iconIds;
    }

    public Integer[] getTitleIds() {
        return titleIds;
    }
    
    public Integer[] getItemIds() {
        return itemIds;
    }
}
