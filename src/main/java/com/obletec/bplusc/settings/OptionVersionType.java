/*
 * Settings screen that lists the names from R.array.type_item and remembers the chosen index.
 * onCreate loads preferences and restores selectedIndex, turning a stored -1 into 0. It then
 * builds one map per name under the key VersionType for VersionTypeAdapter, and onKeyDown writes
 * selectedIndex back on any key press.
 */
package com.obletec.bplusc.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.AdapterView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptionVersionType extends CMActivity{
	VersionTypeAdapter versionAdapter;

	/**
	 * Package-private so other classes in this package can read or change it; it is persisted only
	 * in onKeyDown.
	 */
	int selectedIndex; // 记录ListView中用户选过的index
	private BlockListView versionListView;
	private String[] typeNames;

	/** 第二层ListView显示数据 */
	private List versionItems;

	/** 保存第二层ListView的一条“节点” */
	private HashMap versionItem;

	/** 主面板显示每一项的监听器 */
	private AdapterView.OnItemClickListener itemClickListener = new VersionTypeItemClickListener(this);

	/** 初始化视图和监听器 */
	private void initView() {
		// loadVersionTypes must run first because the adapter below receives versionItems.
		loadVersionTypes();

		versionListView = (BlockListView) findViewById(R.id.version_list);
		versionAdapter = new VersionTypeAdapter(this, this, versionItems,
				R.layout.version_content_item, new String[] {"VersionType"},
				new int[] { R.id.version_type });
		versionListView.setAdapter(versionAdapter);
		versionListView.setOnItemClickListener(itemClickListener);
	}

	/** 加载版本类型 */
	private void loadVersionTypes() {
		typeNames = getResources().getStringArray(R.array.type_item);

		int i = 0;
		versionItems = new ArrayList();

		for (; i < typeNames.length; i++) {
			versionItem = new HashMap();
			versionItem.put("VersionType", typeNames[i]);
			versionItems.add(versionItem);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_version_content);
		ReaderPreferences.load2(this);
		// load2 must run before these reads; -1 means no saved choice.
		if (ReaderPreferences.getTypeVersionPosition() == -1) {
			selectedIndex = 0;
		} else {
			selectedIndex = ReaderPreferences.getTypeVersionPosition();
		}
		initView();
	}

	/** 按键时保存选取信息 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Saved on every key, not only Back, before the default handling, which may finish the
		// activity.
		ReaderPreferences.setTypeVersionPosition(selectedIndex);
		ReaderPreferences.commit();

		return super.onKeyDown(keyCode, msg);
	}
}
