/*
 * Text filter for NumberPicker's input field. Without displayedValues it defers to the picker's
 * numberInputFilter. With them, an edit passes only if the text it would produce is a
 * case-insensitive prefix of at least one displayed value.
 */
package com.obletec.bplusc.controls;

import android.text.InputFilter;
import android.text.Spanned;

class PickerInputFilter implements InputFilter {
	PickerInputFilter(NumberPicker numberPicker) {
        picker = numberPicker;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
            int dstart, int dend) {
        if (picker.displayedValues == null) {
            return picker.numberInputFilter.filter(source, start, end, dest, dstart, dend);
        }
        CharSequence filtered = String.valueOf(source.subSequence(start, end));
        // E.g. with the field at "Ja", typing "n" at the end yields "jan", which passes against
        // "January".
        String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
        result = result.toLowerCase();
        String str[] = picker.displayedValues;
        
        int index = 0, length = str.length;
	    for( ; index < length; index++ ){
	    	if (str[index].toLowerCase().startsWith(result)){
	    		/*找到第一个匹配项目，就退出*/
	    		return filtered;
	       	}
	    }

        return "";

    }
    
    final NumberPicker picker;
}
