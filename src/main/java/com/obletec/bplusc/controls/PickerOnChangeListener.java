package com.obletec.bplusc.controls;

/**
 * Interface to listen for changes of the current value.
 */
public interface PickerOnChangeListener {

    /**
     * Called upon a change of the current value.
     * @param picker The NumberPicker associated with this listener.
     * @param oldVal The previous value.
     * @param newVal The new value.
     */
    public void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
