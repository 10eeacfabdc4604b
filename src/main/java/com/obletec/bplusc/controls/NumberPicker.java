package com.obletec.bplusc.controls;

public class NumberPicker {
}
