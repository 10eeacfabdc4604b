package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.reader.ui.mainscreen.UiResourceUpdatable;
import com.renvilia.reader.qljx.R;

/** Reapplies the current skin to the binding screen's buttons when its dialog refreshes. */
class ImageGroup implements UiResourceUpdatable {
    final BindPaymentNumber owner;

    ImageGroup(BindPaymentNumber owner) {
        this.owner = owner;
    }

    @Override
    public void updateUIResource() {
        owner.findViewById(R.id.get_verification_code).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
        owner.findViewById(R.id.bind_now).setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
    }
}
