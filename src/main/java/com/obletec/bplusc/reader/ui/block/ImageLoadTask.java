/*
 * Loads one image for an AdvertisingBlock row and shows it in the row's holder. It first looks in
 * the block's uriMap cache of soft references. On a miss it decodes a scaled bitmap at the block's
 * item width and caches it, then sets it on the thumbnail; nothing happens once the block is
 * cancelled.
 */
package com.obletec.bplusc.reader.ui.block;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 加载并显示图片的任务
 */
class ImageLoadTask implements Runnable {
    /**
     * 图片的URL
     */
    String uri;
    /**
     * 图片容器
     */
    ImageHolder holder;
    /**
     * 广告条列表块
     */
    final AdvertisingBlock block;

    /**
     * 构造函数
     * 
     * @param view
     *            广告条列表块
     * @param uri
     *            图片的URL
     * @param holder
     *            图片容器
     */
    public ImageLoadTask(AdvertisingBlock view, String uri, ImageHolder holder) {
        this.block = view;
        this.uri = uri;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!block.cancelled) {
            Bitmap bitmap = null;
            if (block.uriMap.containsKey(uri)) {
                // The garbage collector may already have cleared a soft reference, so get() can
                // return null and the code falls through to decoding again.
                bitmap = ((SoftReference<Bitmap>) block.uriMap.get(uri)).get();
            }
            if (bitmap == null) {
                bitmap = block.decodeScaled(uri, block.getItemWidth());
                if (bitmap == null) {
                    // A failed decode leaves the holder untouched and caches nothing, so the next
                    // task for this URI tries again.
                    return;
                } else {
                    block.uriMap.put(uri, new SoftReference<Bitmap>(bitmap));
                }
            }
            holder.index = 1;
            holder.thumbnail.setImageBitmap(bitmap);
        }
    }
}
