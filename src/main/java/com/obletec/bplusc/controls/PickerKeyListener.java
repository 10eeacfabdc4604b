/*
 * Key listener for the picker's input field: it accepts only NumberPicker.DIGIT_CHARACTERS,
 * reports a numeric input type, and rejects any edit whose resulting text parses above
 * picker.maxValue.
 */
package com.obletec.bplusc.controls;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/**
 * 通过数字键盘可以输入数值,输入值不能超过NumberPicker的最大值
 */
class PickerKeyListener extends NumberKeyListener {
    PickerKeyListener(NumberPicker numberPicker) {
        picker = numberPicker;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        // A null from the superclass means the typed text is kept as is.
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }

        String result = "" + dest.subSequence(0, dstart) + filtered
                + dest.subSequence(dend, dest.length());

        if ("".equals(result)) {
            return result;
        }
        int val = picker.parseValue(result);
        // Only the upper bound is checked: with maxValue 59, field "6" plus "0" gives "60" and is
        // dropped, while "5" plus "9" passes.
        return val > picker.maxValue ? "" : filtered;
    }

    @Override
    protected char[] getAcceptedChars() {
        return NumberPicker.DIGIT_CHARACTERS;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }
    
    final NumberPicker picker;
}
