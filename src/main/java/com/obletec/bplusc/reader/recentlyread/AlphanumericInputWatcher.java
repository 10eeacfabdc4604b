/*
 * Keeps only ASCII digits and letters in the watched EditText: after each change, onTextChanged
 * rewrites the field without the other characters and then places the cursor. The other two
 * callbacks do nothing.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入时限制只能输入英文字母大小写与数字
 *
 */
class AlphanumericInputWatcher implements TextWatcher {
    /**
     * 需要监听的输入框
     */
    private EditText editText;

    public AlphanumericInputWatcher(EditText text) {
        this.editText = text;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String inputText = charSequence.toString();
        if (inputText.length() > 0) {
            boolean modified = false;
            char inputChar;
            int selection = 0;
            // A removed character shortens inputText, so i is stepped back and the same index is
            // checked again; for "a#b" the '#' at index 1 is removed and index 1 is then
            // rechecked, now holding 'b'.
            for (int i = 0; i < inputText.length(); i++) {
                inputChar = inputText.charAt(i);
                if (!(inputChar >= '0' && inputChar <= '9') // 数字
                    && !(inputChar >= 'A' && inputChar <= 'Z')// 大写字母
                    && !(inputChar >= 'a' && inputChar <= 'z')) {// 小写字母
                    modified = true;
                    if (i == 0) {
                        inputText = inputText.substring(i + 1);
                        editText.setText(inputText);
                        // selection keeps the index of the last removed character, so "a#b" leaves
                        // the cursor at 1, between 'a' and 'b'.
                        selection = i;
                    } else {
                        inputText = inputText.substring(0, i) + inputText.substring(i + 1);
                        editText.setText(inputText);
                        selection = i;
                    }
                    // 删除字符后重新检查当前位置
                    i--;
                }
            }
            // The selection index is at most the new length, because the text after a removal at
            // index i has at least i characters.
            if (modified) {
                editText.setSelection(selection);
            }
        }
    }
}
