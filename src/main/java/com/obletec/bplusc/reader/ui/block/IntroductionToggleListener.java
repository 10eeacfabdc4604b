/*
 * Switches the introduction block between the full and the short description on each tap. The link
 * label is set to name the view the next tap will give.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

import com.renvilia.reader.qljx.R;

class IntroductionToggleListener implements View.OnClickListener {
    
    final IntroductionBlock owner;
    
    IntroductionToggleListener(IntroductionBlock owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (!owner.expanded) {
            owner.abstractView.setText(owner.source.getDescription());
            owner.detailView.setText(R.string.bookAbstract_simple_introduction);
        } else {
            owner.abstractView.setText(owner.source.getShortDescription());
            owner.detailView.setText(R.string.bookAbstract_detail_introduction);
        }
        // Flipping after the texts are set keeps expanded matching what is now shown.
        owner.expanded = !owner.expanded;
    }
}
