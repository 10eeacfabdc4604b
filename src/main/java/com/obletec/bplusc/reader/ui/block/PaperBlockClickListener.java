/*
 * Opens MnPaperReader when the tapped view carries a String array tag whose fourth element parses
 * to 1.
 */
package com.obletec.bplusc.reader.ui.block;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.paper.MnPaperReader;

class PaperBlockClickListener implements View.OnClickListener {
    
    final AdvertisingBlock owner;
    
    PaperBlockClickListener(AdvertisingBlock owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        String[] strings = (String[]) view.getTag();
        int s = -1;
        // Any failure here, such as a null tag, an array of fewer than four elements or a
        // non-number, is printed and leaves s at -1, so nothing opens.
        try {
            s = Integer.parseInt(strings[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (s) {
        case 1:
            Intent intent = new Intent(owner.context, MnPaperReader.class);
            // Brings a running reader instance to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("MN_PAPER_FROM_C", true);
            owner.context.startActivity(intent);
            break;
        }
    }

}
