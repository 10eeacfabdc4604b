/*
 * While the banner is not released, it handles the refresh message by re-posting loads, using the
 * tag url, for pages still at state 0. It recycles defaultBitmap once every page is loaded, then
 * gives pageViews to the pager.
 */
package com.obletec.bplusc.httpservice.block;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final AdvertBannerView owner;
	public RefreshHandler(AdvertBannerView owner){
		this.owner = owner;
	}

    @Override
    public void handleMessage(Message msg) {
		if(!owner.released){
			String url = "";
			if("changeimageview".equals(msg.obj)) {
				int loadNum = 0;
				for(int j=0; j<owner.holders.size(); j++){
					if(((PageHolder)owner.holders.get(j)).loadState == 0) {
						//若当前页没有则异步加载指定页的图片
						url = "";
						String[] currenttag = (String[]) ((PageHolder)owner.holders.get(j)).image.getTag();
						if(currenttag != null) {
							url = currenttag[0];
						}
						if(!"".equals(url)) {
    						owner.loadImageAsync(url, (PageHolder)owner.holders.get(j));
    					} 
					} else if(((PageHolder)owner.holders.get(j)).loadState == 1) {
						loadNum++;
					}
				}
	
				//判断如果图片已经加载完则把默认背景图片去掉
				if(loadNum == owner.holders.size() && owner.defaultBitmap != null) {
					if(!owner.defaultBitmap.isRecycled()) {
						owner.defaultBitmap.recycle();
						owner.defaultBitmap = null;
						for(int k=0; k<owner.holders.size(); k++){
							Drawable b = ((PageHolder)owner.holders.get(k)).image.getDrawable();
							if(b == null) {
							}
						}
					}
				}
                if(owner.pager!=null && owner.pageViews!=null){
                	owner.pager.setPages(owner.pageViews);
                }
			}
		}			
		
    }
}
