/*
 * Runs a search from the popup. It hides the soft keyboard, stores the typed text in the popup's
 * keyword field, and then either warns about a blank entry or opens LocalSearchActivity with that
 * text.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.util.StringUtils;
import com.renvilia.reader.qljx.R;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchPopupWindow popup;

    SearchButtonClickListener(SearchPopupWindow popup) {this.popup = popup;}

    @Override
    public void onClick(View arg0) {
        InputMethodManager imm = (InputMethodManager) popup.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before either outcome, the alert or the search screen.
        imm.hideSoftInputFromWindow(popup.keywordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        popup.keyword = popup.keywordEdit.getText().toString();
        if (StringUtils.isBlank(popup.keyword)) {
            // The dialog is passed to its own button listener so that the confirm tap can dismiss
            // it.
            final ReaderAlertDialog dialog = new ReaderAlertDialog(popup.context, 0, 1);
            dialog.setTitleText(R.string.edit_box_blank).setPositiveButton(R.string.button_confirm, new SearchBlankDialogListener(this, dialog));
            dialog.show();
        }
        else {
            Intent intent = new Intent(popup.context, LocalSearchActivity.class);
            intent.putExtra("keyword", popup.keyword);
            popup.context.startActivity(intent);
            // The popup's callback gets onSelectAll only after the search screen has been
            // launched, and never in the blank case.
            popup.callback.onSelectAll();
        }
    }
}
