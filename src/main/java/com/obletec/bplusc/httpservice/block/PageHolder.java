/*
 * Per-page record that BitmapLoadTask fills and RefreshHandler scans for pages still awaiting
 * their bitmap.
 */
package com.obletec.bplusc.httpservice.block;

import android.widget.ImageView;

class PageHolder {
	final AdvertBannerView owner;
	PageHolder(AdvertBannerView owner){
		this.owner = owner;
	}
	public ImageView image;		//播放Flash图片
	public int loadState;			//标示图片是否加载完毕，完毕为1，未加载为0
}
