/*
 * Handles the "changeimageview" message that an advertising block posts. Holders still at index 0
 * load their image from the shared uriCache, keyed by the first entry of the thumbnail's String[]
 * tag. Holders at index 1 are counted, and when every holder counts, the block's default bitmap is
 * recycled and dropped. The pages are then shown: through the gallery when there is more than one,
 * otherwise as the container's only child. Once the block is marked destroyed, every message is
 * ignored.
 */
package com.obletec.bplusc.reader.ui.block;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.util.Logger;

class AdImageHandler extends Handler {
	private final AdvertisingBlock block;

	public AdImageHandler(final AdvertisingBlock block) {
		super();
		this.block = block;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// 已销毁，不再处理消息
		if (block.destroyed) {
			return;
		}
		String uri = "";
		if ("changeimageview".equals(msg.obj)) {
			int count = 0;
			for (int i = 0; i < block.holders.size(); i++) {
				if (((ImageHolder) block.holders.get(i)).index == 0) {
					// Reset for each holder, so a uri found for an earlier holder is never loaded
					// into this one.
					uri = "";
					String[] imgAnchors = (String[]) ((ImageHolder) block.holders.get(i)).thumbnail.getTag();
					if (imgAnchors != null) {
						Object cached = AdvertisingBlock.uriCache.get(imgAnchors[0]);
						if (cached != null) {
							uri = String.valueOf(cached);
						}
					}
					if (!"".equals(uri)) {
						block.loadImage(uri, (ImageHolder) block.holders.get(i));
					}
				} else {
					if (((ImageHolder) block.holders.get(i)).index == 1) {
						count++;
					}
				}
			}

			// Recycling needs every holder at index 1, for example 3 holders with count 3. The
			// isRecycled check and the nulling keep a later message from recycling it again.
			if (count == block.holders.size()
					&& block.defaultBitmap != null
					&& !block.defaultBitmap.isRecycled()) {
				block.defaultBitmap.recycle();
				block.defaultBitmap = null;
				for (int k = 0; k < block.holders.size(); k++) {
					if (((ImageHolder) block.holders.get(k)).thumbnail.getDrawable() == null) {
						Logger.verbose("AdvertsingPositionBlock",
								"drawable. is nulll........"
										+ ((ImageHolder) block.holders.get(k)).index);
					}
				}
			}
			if (block.totalPages > 1) {
				if (block.gallery != null && block.pages != null) {
					block.gallery.setItems(block.pages);
				}
			} else {
				block.container.removeAllViews();
				block.container.addView((View) block.pages.get(0));
			}
		}
	}
}
