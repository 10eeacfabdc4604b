/*
 * Opens a contact picker for the present screen. It picks the picker activity by platform API
 * level and gives each picker its own request code.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;

/**
 * 选择电话按键事件
 */
class PickContactsClickListener implements View.OnClickListener {

    final PresentBook book;

    PickContactsClickListener(PresentBook presentBook) {
        book = presentBook;
    }

    @Override
    public void onClick(View v) {
        // Only API level 4 uses PickContactsNew with request code 1. Every other level uses
        // PickContactsNew20 with code 2, so the result callback can tell which picker answered.
        if (Build.VERSION.SDK_INT == 4) {
            Intent intent = new Intent(book, PickContactsNew.class);
            book.startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(book, PickContactsNew20.class);
            book.startActivityForResult(intent, 2);
        }
    }

}
