/*
 * Removes every character other than ASCII digits and letters from the account field after each
 * edit. It rewrites the field and puts the cursor where the last removed character was.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 账号输入框只允许数字和字母，其余字符被删除
 */
class WLanLoginInputFilterWatcher implements TextWatcher {
    WLanLoginInputFilterWatcher(WLanLogin login) {
        this.login = login;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        if (str.length() > 0) {
            int i = 0;
            int removedIndex = 0;
            boolean hasIllegal = false;
            // i advances only past kept characters. After a removal the next character shifts into
            // slot i and is checked without incrementing; for example, in "a#b" the '#' at 1 is
            // removed and 'b' is then read at 1.
            while (i < str.length()) {
                char c = str.charAt(i);
                // Plain range checks, so non-ASCII letters and digits such as full-width ones are
                // removed too.
                if (((c < '0') || (c > '9')) && ((c < 'A') || (c > 'Z')) && ((c < 'a') || (c > 'z'))) {
                    hasIllegal = true;
                    if (i == 0) {
                        str = str.substring(i + 1);
                        // setText runs once per removed character, each time with the text
                        // shortened so far.
                        login.accountEditText.setText(str);
                    } else {
                        str = str.substring(0, i)
                                + str.substring(i + 1);
                        login.accountEditText.setText(str);
                    }
                    removedIndex = i;
                } else {
                    i++;
                }
            }

            // removedIndex is the last removal's position in the shortened text, so "ab#" puts the
            // cursor at 2, the end of "ab".
            if (hasIllegal)
                login.accountEditText.setSelection(removedIndex);
        }
    }

    final WLanLogin login;
}
