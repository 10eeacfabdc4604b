/*
 * Opens the book abstract screen for a tapped cover in the author recommendation gallery. It takes
 * the cover's book id from the block's adapter, copies the block's listType, sortKey and desc into
 * the intent, and starts the activity from the block's context. Any exception on the way is
 * printed and the tap is dropped.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.obletec.bplusc.reader.physicalbook.PhysicalBookAbstract;
import com.obletec.bplusc.util.Logger;

class AuthorBookItemClickListener implements AdapterView.OnItemClickListener {
    final AuthorRecommendBlock block;

    final Gallery gallery;

    AuthorBookItemClickListener(AuthorRecommendBlock block, Gallery gallery) {
        this.block = block;
        this.gallery = gallery;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // Only the centered cover opens, unless the gallery is too short to scroll
            if (gallery.getSelectedItemPosition() == position || gallery.getCount() < 3) {
                // position indexes the adapter directly, so it must match the gallery's own item
                // order.
                String contentId = block.galleryAdapter.getCover(position).bookId;
                Logger.error("AuthorRecommendBlock", "Content id: " + contentId);
                Intent intent = new Intent(block.context, PhysicalBookAbstract.class);
                intent.putExtra("SpecialArea_ID", block.listType);
                intent.putExtra("CONTENT_ID_TAG", contentId);
                intent.putExtra("PAGE_ID_TAG", block.sortKey);
                intent.putExtra("BLOCK_ID_TAG", block.desc);

                block.context.startActivity(intent);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
