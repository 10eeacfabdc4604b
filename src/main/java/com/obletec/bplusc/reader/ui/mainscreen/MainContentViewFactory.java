/*
 * Supplies the main screen's content view by inflating main_content_view, and keeps a MainScreen
 * reference for its owner.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvilia.reader.qljx.R;

class MainContentViewFactory extends MainScreenLayout {

	/**
         * MainScreen的引用
         */
	final MainScreen mainScreen;

	/**
         * 构造函数
         * 
         * @param mainScreen
         *            MainScreen的引用
         * @param context
         *            上下文
         */
	MainContentViewFactory(MainScreen mainScreen, Context context) {
		super(context);
		this.mainScreen = mainScreen;
	}

	@Override
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the XML root's layout_* attributes are not applied, and
		// each call returns a new, unattached view.
		final View contentView = inflater.inflate(R.layout.main_content_view, null);
		return contentView;
	}
}
