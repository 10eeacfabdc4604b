/*
 * Opens the ranking page for a tapped grid label, passing the entry's categoryName and chapterId
 * as catalog name and id along with the block's otherId. Any exception, such as one caused by the
 * grid being cleared after clearState, is printed and the tap is ignored.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.view.ItemInfo;

class ClassicGridItemClickListener2 implements AdapterView.OnItemClickListener {
	
	final ClassicGridBlock owner;
	
	ClassicGridItemClickListener2(ClassicGridBlock owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id)  {
		try {
			ItemInfo info = (ItemInfo) owner.gridView.getAdapter().getItem(position);
			// 获取GridItem的信息，跳转到其他页
			Intent intent = new Intent(owner.ctx, RankOtherPage.class);
			intent.putExtra("catalogName", info.categoryName);
			intent.putExtra("catalogID", info.chapterId);
			intent.putExtra("mOtherID", owner.otherId);
			owner.ctx.startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
