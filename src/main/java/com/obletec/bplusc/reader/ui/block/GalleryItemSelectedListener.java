/*
 * Restyles the cover gallery whenever its selection changes. The selected position gets the wide
 * left margin, a frame anchored top-right and tag ZERO. Its neighbours get the narrow margin, a
 * frame anchored at the top and tag ONE. The matching pageCount values are written through the
 * adapter's setCoverState. All views are read from the lists CoverGalleryAdapter filled in the
 * PhotoGalleryBlock holder, indexed by gallery position. With fewer than three positions it styles
 * one or two covers directly; otherwise it maps a wrapped end position to the interior position
 * showing the same item and moves the selection there.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.qljx.R;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PhotoGalleryBlock holder;

    GalleryItemSelectedListener(PhotoGalleryBlock holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int i, long id) {
        Logger.info("PhotoGallery2", "onItemSelected");
        Logger.info("PhotoGallery2", (new StringBuilder("Position:")).append(String.valueOf(i)).toString());
        Logger.info("PhotoGallery2", (new StringBuilder("itemId:")).append(String.valueOf(id)).toString());
        Gallery gallery = (Gallery) parent;
        int j;
        // The gallery count is the adapter's getCount(). Below three there are no wrapped
        // positions and positions equal item indexes; with three or more items the count is at
        // least seven.
        if (gallery.getCount() < 3) {
            if (gallery.getCount() == 2) {
                // Both covers keep the small icon size. The selected one differs only by its left
                // margin, frame gravity and padding.
                android.widget.FrameLayout.LayoutParams selectedCoverParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
                ImageView selectedCover = (ImageView) holder.coverViews.get(i);
                selectedCover.setLayoutParams(selectedCoverParams);
                selectedCover.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                // This is assigned after setLayoutParams, but the view holds this same params
                // object, so this margin is the one used at the next layout pass.
                selectedCoverParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                selectedCover.setTag(PhotoGalleryBlock.ZERO);
                android.widget.FrameLayout.LayoutParams selectedNameParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                TextView selectedName = (TextView) holder.nameViews.get(i);
                selectedName.setLayoutParams(selectedNameParams);
                selectedNameParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                selectedNameParams.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
                // TOP | RIGHT pushes the selected cover's frame to the right edge of its frame
                // layout, with left padding from the big-cover dimension and no right padding.
                android.widget.FrameLayout.LayoutParams selectedBackgroundParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP | Gravity.RIGHT);
                ImageView selectedBackground = (ImageView) holder.backgroundViews.get(i);
                selectedBackground.setLayoutParams(selectedBackgroundParams);
                selectedBackground.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), 0, 4);
                selectedBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                // With two covers i is 0 or 1, so 1 - i is the other position.
                holder.adapter.setCoverState(PhotoGalleryBlock.ZERO.intValue(), i);
                holder.adapter.setCoverState(PhotoGalleryBlock.ONE.intValue(), 1 - i);
                // j is likewise the other position: i = 1 gives 0 and i = 0 gives 1.
                if (i + 1 > 1) {
                    j = 0;
                } else {
                    j = 1;
                }
                android.widget.FrameLayout.LayoutParams otherCoverParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
                otherCoverParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
                ImageView otherCover = (ImageView) holder.coverViews.get(j);
                otherCover.setLayoutParams(otherCoverParams);
                otherCover.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                otherCover.setTag(PhotoGalleryBlock.ONE);
                android.widget.FrameLayout.LayoutParams otherNameParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                otherNameParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
                otherNameParams.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
                ((TextView) holder.nameViews.get(j)).setLayoutParams(otherNameParams);
                // The unselected cover's frame sits at the top instead of top-right.
                android.widget.FrameLayout.LayoutParams otherBackgroundParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP);
                ImageView otherBackground = (ImageView) holder.backgroundViews.get(j);
                otherBackground.setLayoutParams(otherBackgroundParams);
                // Unlike the selected frame, the unselected frame takes a right padding and the
                // small-cover left padding.
                otherBackground.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingRight), 4);
                otherBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            } else if (gallery.getCount() == 1) {
                android.widget.FrameLayout.LayoutParams selectedCoverParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
                ImageView selectedCover = (ImageView) holder.coverViews.get(i);
                selectedCover.setLayoutParams(selectedCoverParams);
                selectedCover.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                selectedCoverParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                selectedCover.setTag(PhotoGalleryBlock.ZERO);
                android.widget.FrameLayout.LayoutParams selectedNameParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                TextView selectedName = (TextView) holder.nameViews.get(i);
                selectedName.setLayoutParams(selectedNameParams);
                selectedNameParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
                selectedNameParams.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
                android.widget.FrameLayout.LayoutParams selectedBackgroundParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP | Gravity.RIGHT);
                ImageView selectedBackground = (ImageView) holder.backgroundViews.get(i);
                selectedBackground.setLayoutParams(selectedBackgroundParams);
                selectedBackground.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), 0, 4);
                selectedBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            } else {
                // An empty gallery has nothing to style.
                return;
            }
            // getCover returns null for a bad position. The resulting NullPointerException is
            // caught, and the bottom text keeps its previous value.
            try {
                if (holder.adapter != null) {
                    Logger.error("PhotoGallery2", (new StringBuilder("mAdapter.count:")).append(holder.adapter.getCount()).toString());
                    String authorName = holder.adapter.getCover(i).authorName;
                    holder.setBottomText(authorName);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Reselects the same position; in this branch no remapping is needed.
            gallery.setSelection(i);
        } else {
            int k;
            // k is the interior position showing the same item as i. With 5 items (nine
            // positions): i = 0 gives 5, 1 gives 6, 7 gives 2, 8 gives 3, and 2 to 6 stay as they
            // are. k always lies between 2 and count minus 3, so k - 1 and k + 1 below are valid
            // indexes.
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
            android.widget.FrameLayout.LayoutParams selectedCoverParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
            // The selected views are styled as in the two-cover case, but at k instead of i.
            ImageView selectedCover = (ImageView) holder.coverViews.get(k);
            selectedCover.setLayoutParams(selectedCoverParams);
            selectedCover.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            selectedCoverParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
            selectedCover.setTag(PhotoGalleryBlock.ZERO);
            android.widget.FrameLayout.LayoutParams selectedBackgroundParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP | Gravity.RIGHT);
            ImageView selectedBackground = (ImageView) holder.backgroundViews.get(k);
            selectedBackground.setLayoutParams(selectedBackgroundParams);
            selectedBackground.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), 0, 4);
            selectedBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            android.widget.FrameLayout.LayoutParams selectedNameParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            TextView selectedName = (TextView) holder.nameViews.get(k);
            selectedName.setLayoutParams(selectedNameParams);
            selectedNameParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_big_leftMargin);
            selectedNameParams.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
            // covers shares ItemInfo objects between wrapped copies. So when the item at k, k - 1
            // or k + 1 also appears at the other end, that copy's pageCount changes too.
            holder.adapter.setCoverState(PhotoGalleryBlock.ZERO.intValue(), k);
            holder.adapter.setCoverState(PhotoGalleryBlock.ONE.intValue(), k - 1);
            holder.adapter.setCoverState(PhotoGalleryBlock.ONE.intValue(), k + 1);
            // The neighbours (k - 1 and k + 1) share the three params objects below, so a change to
            // one of them moves both views.
            android.widget.FrameLayout.LayoutParams neighbourCoverParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height), Gravity.CENTER_VERTICAL);
            neighbourCoverParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
            // Only k - 1, k and k + 1 are restyled. Every other position, including the far-end
            // copies of these items, keeps the layout and tag left by earlier selections.
            ImageView previousCover = (ImageView) holder.coverViews.get(k - 1);
            previousCover.setLayoutParams(neighbourCoverParams);
            previousCover.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            previousCover.setTag(PhotoGalleryBlock.ONE);
            android.widget.FrameLayout.LayoutParams neighbourNameParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            neighbourNameParams.leftMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_small_leftMargin);
            neighbourNameParams.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
            ((TextView) holder.nameViews.get(k - 1)).setLayoutParams(neighbourNameParams);
            android.widget.FrameLayout.LayoutParams neighbourBackgroundParams = new android.widget.FrameLayout.LayoutParams((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height), Gravity.TOP);
            ImageView previousBackground = (ImageView) holder.backgroundViews.get(k - 1);
            previousBackground.setLayoutParams(neighbourBackgroundParams);
            previousBackground.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingRight), 4);
            previousBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            // The next neighbour reuses the params objects created for the previous one, so both
            // sit at the same margins.
            ImageView nextCover = (ImageView) holder.coverViews.get(k + 1);
            nextCover.setLayoutParams(neighbourCoverParams);
            nextCover.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            nextCover.setTag(PhotoGalleryBlock.ONE);
            ((TextView) holder.nameViews.get(k + 1)).setLayoutParams(neighbourNameParams);
            ImageView nextBackground = (ImageView) holder.backgroundViews.get(k + 1);
            nextBackground.setLayoutParams(neighbourBackgroundParams);
            nextBackground.setPadding((int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_PaddingLeft), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingTop), (int) holder.context.getResources().getDimension(R.dimen.ThreeCoverBlockBigCover_PaddingRight), 4);
            nextBackground.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            try {
                if (holder.adapter != null) {
                    Logger.error("PhotoGallery2", (new StringBuilder("mAdapter.count:")).append(holder.adapter.getCount()).toString());
                    // Positions i and k hold the same ItemInfo, so reading the name through i
                    // gives the same text as through k.
                    String authorName = holder.adapter.getCover(i).authorName;
                    holder.setBottomText(authorName);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // When i was a wrapped end position, the selection moves to its interior twin. If that
            // fires this listener again, i then equals k and no further jump is made.
            if (k != i) {
                gallery.setSelection(k);
            }
        }
    }

    /**
     * Clearing the selection leaves every style, tag and pageCount as it was.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
