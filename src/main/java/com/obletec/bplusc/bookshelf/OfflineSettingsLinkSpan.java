/*
 * Makes part of an offline alert clickable. A tap closes the alert and opens the system network
 * settings, and the link is drawn in a skin colour with no underline.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.login.NoContextAlertDialog;
import com.renvilia.reader.qljx.R;

class OfflineSettingsLinkSpan extends ClickableSpan {
    final LocalLoginUtil owner;

    OfflineSettingsLinkSpan(LocalLoginUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View widget) {
        NoContextAlertDialog.dismiss();
        // Inside the offline-text view the span opens airplane-mode settings; in any other view
        // hosting it, the span opens wireless settings.
        if (widget.getId() == R.id.alert_offline_text) {
            Intent openSet = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            owner.context.startActivity(openSet);
        } else {
            Intent openSet = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            owner.context.startActivity(openSet);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces ClickableSpan's default link colour and underline.
        ds.setColor(owner.context.getResources().getColor(R.color.offline_dns_dialog_link_color));
        ds.setUnderlineText(false);
    }
}
