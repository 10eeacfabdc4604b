/*
 * Shows the server type, address, DRM address and number of one entry of the static versionList as
 * a four-row list. On a key press it writes that entry back to the versiondata table when modified
 * is set. The entry index comes from the launching intent's "position" extra, and the same index
 * both reads versionList and serves as the _id of the row updated. initView must run before
 * initAdapter because the adapter is attached to the list view it finds.
 */
package com.obletec.bplusc.settings;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DatabaseHelper;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 显示“服务器类别”，“服务器地址”，“密钥地址”，“服务器编号”等信息 */
public class SettingVersionContent extends CMActivity {

    View contentView;

    /** 二级listview的数据 */
    private List items;

    /** 二级listview的一条“节点” */
    private HashMap item;

    TextView valueView;

    private BlockListView versionListView;

    EditText addressEdit;

    TextView titleView;

    /**
     * Package-private flag that gates the database write in onKeyDown.
     */
    boolean modified;

    String address;

    String drmAddress;

    int position;

    /** 保存了所有版本的信息 */
    public static ArrayList versionList;

    /** 主面板显示每一项的监听器 */
    private AdapterView.OnItemClickListener itemClickListener = new VersionItemClickListener(this);

    /** 初始化视图和监听器 */
    private void initView() {
        versionListView = (BlockListView) findViewById(R.id.version_list);
    }

    /** 加载适配器 */
    private void initAdapter() {

        // 获得位置参数
        position = getIntent().getExtras().getInt("position");

        // position must be set from the intent's extras before loadItems, which indexes
        // versionList with it; getExtras must not be null, and getInt gives 0 when the extra is
        // absent from the bundle.
        loadItems();

        SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.content_item, new String[] {
            "title", "content"
        }, new int[] {
            R.id.content_title, R.id.content_message
        });
        versionListView.setAdapter(adapter);
        versionListView.setOnItemClickListener(itemClickListener);
    }

    /** 加载视图数据 */
    private void loadItems() {
        // versionList must already hold a ContentValues at position, since every row below reads
        // it without checks.
        items = new ArrayList();

        item = new HashMap();
        item.put("title", getString(R.string.server_type));
        // Type 0 shows "true" and type 1 shows "false"; any other type leaves the row without a
        // content entry.
        if (((ContentValues)(versionList.get(position))).getAsInteger("type") == 0) {
            item.put("content", String.valueOf(true));
        } else if (((ContentValues)(versionList.get(position))).getAsInteger("type") == 1) {
            item.put("content", String.valueOf(false));
        }
        items.add(item);

        item = new HashMap();
        item.put("title", getString(R.string.server_add));
        // String.valueOf turns an absent key into the text "null" rather than failing.
        item.put("content", String.valueOf(((ContentValues)(versionList.get(position))).getAsString("address")));
        items.add(item);

        item = new HashMap();
        item.put("title", getString(R.string.server_drm));
        item.put("content",
                String.valueOf(((ContentValues)(versionList.get(position))).getAsString("drm_address")));
        items.add(item);

        item = new HashMap();
        item.put("title", getString(R.string.server_number));
        item.put("content", String.valueOf(((ContentValues)(versionList.get(position))).getAsString("number")));
        items.add(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_version_content);
        // 初始化视图
        initView();
        // 初始化适配器
        initAdapter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events trigger the save, and which key was pressed does not matter.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {
                if (modified) {
                    DatabaseHelper mDatabaseHelper = new DatabaseHelper(this);
                    SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

                    // The row chosen is the one whose _id equals the list position, e.g. position
                    // 2 updates _id 2 with every column held in that ContentValues.
                    mSQLiteDatabase.update("versiondata",
                            (ContentValues)(versionList.get(position)),
                            "_id = ? ",
                            new String[] {
                                String.valueOf(position)
                            });
                    mDatabaseHelper.close();
                    mSQLiteDatabase.close();
                }
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
