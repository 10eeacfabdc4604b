package com.obletec.bplusc.reader.ui.block;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

/**
 * Restyles the covers when the gallery selection moves. The chosen cover is laid out large and
 * tagged ZERO, and its neighbours are laid out small and tagged ONE. With three or more items, a
 * selection that lands on a wrap-around copy is moved to the real position showing the same item.
 */
class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PhotoGalleryBlock holder;

    GalleryItemSelectedListener(PhotoGalleryBlock photogalleryblock) {
        super();
        holder = photogalleryblock;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        Logger.info("PhotoGallery2", "onItemSelected");
        Logger.info("PhotoGallery2", (new StringBuilder("Position:")).append(String.valueOf(i)).toString());
        Logger.info("PhotoGallery2", (new StringBuilder("itemId:")).append(String.valueOf(l)).toString());
        // The listener must be set on a Gallery only; any other AdapterView fails this cast.
        Gallery gallery = (Gallery) adapterview;
        int j;
        // With fewer than three covers the adapter adds no wrap-around copies, so position i
        // indexes the holder's lists directly.
        if (gallery.getCount() < 3) {
            if (gallery.getCount() == 2) {
                android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
                ImageView imageview = (ImageView) holder.coverViews.get(i);
                imageview.setLayoutParams(layoutparams);
                imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                // The margin is written into the params object already handed to the view, so it
                // still applies to that view.
                layoutparams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                imageview.setTag(PhotoGalleryBlock.ZERO);
                android.widget.FrameLayout.LayoutParams layoutparams2 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                TextView textview = (TextView) holder.nameViews.get(i);
                textview.setLayoutParams(layoutparams2);
                layoutparams2.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                layoutparams2.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
                android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP | Gravity.RIGHT);
                ImageView imageview1 = (ImageView) holder.backgroundViews.get(i);
                imageview1.setLayoutParams(layoutparams1);
                imageview1.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), 0, 4);
                imageview1.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                holder.adapter.setCoverState(PhotoGalleryBlock.ZERO.intValue(), i);
                holder.adapter.setCoverState(PhotoGalleryBlock.ONE.intValue(), 1 - i);
                // j is the other of the two covers: i = 1 gives j = 0, and i = 0 gives j = 1.
                if (i + 1 > 1) {
                    j = 0;
                } else {
                    j = 1;
                }
                android.widget.FrameLayout.LayoutParams layoutparams3 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
                layoutparams3.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
                ImageView imageview3 = (ImageView) holder.coverViews.get(j);
                imageview3.setLayoutParams(layoutparams3);
                imageview3.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                imageview3.setTag(PhotoGalleryBlock.ONE);
                android.widget.FrameLayout.LayoutParams layoutparams4 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                layoutparams4.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
                layoutparams4.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
                ((TextView) holder.nameViews.get(j)).setLayoutParams(layoutparams4);
                // The unselected cover's frame sits at the top instead of top-right.
                android.widget.FrameLayout.LayoutParams layoutparams5 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP);
                ImageView imageview4 = (ImageView) holder.backgroundViews.get(j);
                imageview4.setLayoutParams(layoutparams5);
                imageview4.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingRight), 4);
                imageview4.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            } else if (gallery.getCount() == 1) {
                android.widget.FrameLayout.LayoutParams layoutparams6 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
                ImageView imageview2 = (ImageView) holder.coverViews.get(i);
                imageview2.setLayoutParams(layoutparams6);
                imageview2.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                layoutparams6.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                imageview2.setTag(PhotoGalleryBlock.ZERO);
                android.widget.FrameLayout.LayoutParams layoutparams7 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                TextView textview1 = (TextView) holder.nameViews.get(i);
                textview1.setLayoutParams(layoutparams7);
                layoutparams7.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                layoutparams7.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
                android.widget.FrameLayout.LayoutParams layoutparams8 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP | Gravity.RIGHT);
                ImageView imageview5 = (ImageView) holder.backgroundViews.get(i);
                imageview5.setLayoutParams(layoutparams8);
                imageview5.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), 0, 4);
                imageview5.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            } else {
                // An empty gallery has nothing to restyle.
                return;
            }
            // If getCover returns null, reading authorName throws; the exception is caught here
            // and the bottom text is left as it was.
            try {
                if (holder.adapter != null) {
                    Logger.error("PhotoGallery2", (new StringBuilder("mAdapter.count:")).append(holder.adapter.getCount()).toString());
                    String authorName = holder.adapter.getCover(i).authorName;
                    holder.setBottomText(authorName);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            gallery.setSelection(i);
        } else {
            // Positions 0 and 1 and the last two positions are copies added by the adapter, and k
            // is the real position showing the same item. With 5 items (9 positions), 1 becomes 6,
            // 0 becomes 5, 7 becomes 2 and 8 becomes 3, while 2 to 6 stay put. k always lies in
            // 2..n+1, so k - 1 and k + 1 are valid indices.
            int k;
            if (i == 1) {
                k = gallery.getCount() - 3;
            } else if (i == 0) {
                k = gallery.getCount() - 4;
            } else if (i == gallery.getCount() - 2) {
                k = 2;
            } else if (i == gallery.getCount() - 1) {
                k = 3;
            } else {
                k = i;
            }
            Logger.info("PhotoGallery2", (new StringBuilder("newPosition:")).append(String.valueOf(k)).toString());
            Logger.error("PhotoGallery2", "setGalleryOnItemSelected ");
            android.widget.FrameLayout.LayoutParams layoutparams9 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
            ImageView imageview6 = (ImageView) holder.coverViews.get(k);
            imageview6.setLayoutParams(layoutparams9);
            imageview6.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            layoutparams9.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
            imageview6.setTag(PhotoGalleryBlock.ZERO);
            android.widget.FrameLayout.LayoutParams layoutparams10 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP | Gravity.RIGHT);
            ImageView imageview7 = (ImageView) holder.backgroundViews.get(k);
            imageview7.setLayoutParams(layoutparams10);
            imageview7.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), 0, 4);
            imageview7.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            android.widget.FrameLayout.LayoutParams layoutparams11 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            TextView textview3 = (TextView) holder.nameViews.get(k);
            textview3.setLayoutParams(layoutparams11);
            layoutparams11.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
            layoutparams11.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
            // covers holds the same ItemInfo object at a copy position and at its real twin, so
            // these states reach the copies too.
            holder.adapter.setCoverState(PhotoGalleryBlock.ZERO.intValue(), k);
            holder.adapter.setCoverState(PhotoGalleryBlock.ONE.intValue(), k - 1);
            holder.adapter.setCoverState(PhotoGalleryBlock.ONE.intValue(), k + 1);
            // layoutparams12, 13 and 14 are shared by both neighbours (k - 1 and k + 1), so a
            // change to one of them moves both views.
            android.widget.FrameLayout.LayoutParams layoutparams12 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
            layoutparams12.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
            ImageView imageview8 = (ImageView) holder.coverViews.get(k - 1);
            imageview8.setLayoutParams(layoutparams12);
            imageview8.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            imageview8.setTag(PhotoGalleryBlock.ONE);
            android.widget.FrameLayout.LayoutParams layoutparams13 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            layoutparams13.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
            layoutparams13.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
            ((TextView) holder.nameViews.get(k - 1)).setLayoutParams(layoutparams13);
            android.widget.FrameLayout.LayoutParams layoutparams14 = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP);
            ImageView imageview9 = (ImageView) holder.backgroundViews.get(k - 1);
            imageview9.setLayoutParams(layoutparams14);
            imageview9.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingRight), 4);
            imageview9.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            ImageView imageview10 = (ImageView) holder.coverViews.get(k + 1);
            imageview10.setLayoutParams(layoutparams12);
            imageview10.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            imageview10.setTag(PhotoGalleryBlock.ONE);
            ((TextView) holder.nameViews.get(k + 1)).setLayoutParams(layoutparams13);
            ImageView imageview11 = (ImageView) holder.backgroundViews.get(k + 1);
            imageview11.setLayoutParams(layoutparams14);
            imageview11.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingRight), 4);
            imageview11.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            try {
                if (holder.adapter != null) {
                    Logger.error("PhotoGallery2", (new StringBuilder("mAdapter.count:")).append(holder.adapter.getCount()).toString());
                    String authorName = holder.adapter.getCover(i).authorName;
                    holder.setBottomText(authorName);
                }
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            // After the move the next selection is k, which maps to itself, so this check stops
            // any further jumps.
            if (k != i) {
                gallery.setSelection(k);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
