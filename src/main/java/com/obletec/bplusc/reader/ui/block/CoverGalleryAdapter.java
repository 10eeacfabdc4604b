/*
 * Turns a list of ItemInfo entries into a looping cover gallery whose views belong to the
 * PhotoGalleryBlock holder. With three or more items, getCount adds two wrapped positions at each
 * end, and mapPosition converts any gallery position to a source index; with fewer, positions and
 * indexes coincide. The per-position covers list lets the selection listener read names and write
 * each item's pageCount through getCover and setCoverState. getView only hands back the prebuilt
 * frame after refreshing its image.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.view.ItemInfo;
import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * Builds every view up front, one per gallery position, and registers its parts in the holder's
 * items, coverViews, backgroundViews and nameViews lists. Position i therefore indexes all of
 * those lists and covers alike.
 */
public class CoverGalleryAdapter extends BaseAdapter {
    final PhotoGalleryBlock holder;
    /**
     * Number of source items. It stays 0 when items is null, because size() then throws and the
     * exception is caught, leaving an empty adapter.
     */
    private int count = 0;
    /**
     * One entry per gallery position, not per item. Wrapped positions hold the very ItemInfo
     * objects of the positions they mirror, so a pageCount write on one shows on the other.
     */
    private ArrayList<ItemInfo> covers = null;

    private Context context;

    public CoverGalleryAdapter(PhotoGalleryBlock holder, Context context, ArrayList<ItemInfo> items) {
        super();
        this.holder = holder;
        this.context = context;
        try {
            count = items.size();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        covers = new ArrayList<ItemInfo>();
        // getCount() depends on count, which must already be set. Five items give nine frames
        // here.
        for (int i = 0; i < getCount(); i++) {
            FrameLayout frameLayout = new FrameLayout(this.context);
            ImageView cover = new ImageView(this.context);
            ImageView background = new ImageView(this.context);
            TextView textView = new TextView(this.context);

            int iconWidth = (int) this.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_width);
            int iconHeight = (int) this.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallIcon_height);

            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(iconWidth, iconHeight, Gravity.CENTER);

            cover.setLayoutParams(layoutParams);
            cover.setBackgroundResource(R.drawable.cmcc_bookshelf_defaultbook);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);

            int coverWidth = (int) this.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_width);
            int coverHeight = (int) this.context.getResources().getDimension(R.dimen.ThreeCoverBlockSmallCover_height);
            FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(coverWidth, coverHeight, Gravity.TOP);

            background.setLayoutParams(backgroundParams);
            background.setImageResource(R.drawable.photo_gallery_bookcover);
            background.setScaleType(ImageView.ScaleType.FIT_XY);

            android.widget.FrameLayout.LayoutParams nameParams = new android.widget.FrameLayout.LayoutParams(iconWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            nameParams.bottomMargin = (int) holder.context.getResources().getDimension(R.dimen.three_cover_text_bottom_margin);
            textView.setLayoutParams(nameParams);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            // getDimension returns pixels, so the size is passed in px units to avoid scaling it a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.Unite_TextSize_Small));
            textView.setBackgroundResource(R.drawable.photo_gallery_text_bg);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Added in this order, the frame image is drawn over the cover and the name over both.
            frameLayout.addView(cover);
            frameLayout.addView(background);
            frameLayout.addView(textView);
            ItemInfo itemInfo = items.get(mapPosition(i));
            // Every item starts at ONE, the value the selection listener gives non-selected
            // neighbours; the selected one later gets ZERO.
            itemInfo.pageCount = PhotoGalleryBlock.ONE;
            try {
                String url = items.get(mapPosition(i)).summary;
                if(url != null){
                    cover.setImageURI(Uri.parse(url));
                }
                // At most four characters are shown. A null authorName throws here; the
                // exception is caught and the label stays empty, while the cover image set above
                // is kept.
                String name = items.get(mapPosition(i)).authorName;
                textView.setText(name.substring(0, Math.min(4, name.length())));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            covers.add(itemInfo);
            holder.items.add(frameLayout);
            holder.coverViews.add(cover);
            holder.backgroundViews.add(background);
            holder.nameViews.add(textView);
        }

    }

    // With three or more items, two extra positions at each end wrap around to the other end of the list
    private int mapPosition(int i) {
        // This runs on every mapping: several times per constructor iteration and once on each
        // getItemId call.
        holder.adjustGalleryPadding();
        // With count 5 (nine positions): 0 gives 3, 1 gives 4, 2 to 6 give 0 to 4, 7 gives 0 and 8
        // gives 1.
        if (count >= 3) {
            if (i == 1) {
                i = count - 1;
                return i;
            }
            if (i == 0) {
                if (count == 1) {
                    i = 0;
                    return i;
                } else {
                    i = count - 2;
                    return i;
                }
            }
            if (i == count + 2) {
                i = 0;
                return i;
            }
            if (i == count + 3) {
                if (count == 1) {
                    i = 0;
                    return i;
                } else {
                    i = 1;
                    return i;
                }
            }
            i -= 2;
        }
        return i;
    }

    /**
     * Returns null after logging when i is outside covers, so callers reading a field from the
     * result must expect a NullPointerException.
     */
    public ItemInfo getCover(int i) {
        ItemInfo cover = null;
        try {
            cover = covers.get(i);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cover;
    }

    /**
     * An out-of-range position is logged and ignored.
     */
    public void setCoverState(int state, int position) {
        try {
            covers.get(position).pageCount = state;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Three items give seven positions; two items give two.
        if (count < 3) {
            return count;
        } else {
            return count + 2 + 2;
        }
    }

    @Override
    public Object getItem(int i) {
        Object item = null;
        if (covers != null) {
            item = covers.get(i);
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        // The source index, so a wrapped copy shares its id with the position it mirrors.
        return mapPosition(i);
    }

    @Override
    public View getView(int i, View oldView, ViewGroup parent) {
        // oldView is ignored; each position always gets the frame built for it in the constructor.
        FrameLayout frameLayout = (FrameLayout) holder.items.get(i);
        ImageView cover = (ImageView) holder.coverViews.get(i);
        String url = covers.get(i).summary;
        if(url != null){
            cover.setImageURI(Uri.parse(url));
        }

        // A Uri stored in PhotoGalleryBlock.imageUriMap under the summary string replaces the
        // image just set from the summary itself.
        if (PhotoGalleryBlock.imageUriMap.get((covers.get(i).summary)) != null) {
            cover.setImageURI((Uri) PhotoGalleryBlock.imageUriMap.get(covers.get(i).summary));
        }
        holder.setBottomText(covers.get(i).authorName);
        return frameLayout;
    }
}
