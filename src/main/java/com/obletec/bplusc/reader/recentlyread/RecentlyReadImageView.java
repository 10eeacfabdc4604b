/*
 * A block view that shows cover images from two parallel lists, cover holders and item infos,
 * where the item at index i supplies the image for holder i. onShow points each cover at the URI
 * parsed from its item's summary. clearState drops the lists and views of this instance and also
 * empties the static URI cache that every instance shares.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.view.AbstractBlockView;
import com.obletec.bplusc.view.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentlyReadImageView extends AbstractBlockView {

    private ArrayList holders;

    private ArrayList items;

    /**
     * Static, so one map serves every instance, and a clearState call on any instance empties it
     * for all of them.
     */
    public static HashMap uriCache = new HashMap();

    public String tag = null;

    protected RecentlyReadImageView() {
        super(null, false);
    }

    private View loadingView;

    private View emptyView;

    public static void clearUriCache() {
        uriCache.clear();
    }

    public static void putUri(String key, Uri uri) {
        uriCache.put(key, uri);
    }

    @Override
    protected void initContent() {
        // No content layout is built for this block.
        contentLayout = null;
    }

    @Override
    public void onMoreClicked() {

    }

    @Override
    public void clearState() {
        super.clearState();

        tag = null;

        emptyView = null;
        loadingView = null;

        if (holders != null)
            holders.clear();

        holders = null;

        if (items != null)
            items.clear();
        items = null;

        // This empties the shared cache for all instances, not just this one.
        RecentlyReadImageView.clearUriCache();
    }

    @Override
    public void onShow() {

        if (holders != null) {
            // items must hold at least as many entries as holders, because index i is read from
            // both lists.
            for (int i = 0; i < holders.size(); i++) {
                CoverViewHolder viewHolder = (CoverViewHolder) (holders
                        .get(i));
                ImageView coverView = viewHolder.cover;
                // When the summary is null, the cover keeps whatever image it already shows.
                if (((ItemInfo) this.items.get(i)).summary != null) {
                    // 如果有数据的话就加载图片
                    coverView.setImageURI(Uri
                            .parse(((ItemInfo) this.items.get(i)).summary));
                }
            }
        }
    }
}
