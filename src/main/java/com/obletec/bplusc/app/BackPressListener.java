package com.obletec.bplusc.app;

public interface BackPressListener {
}
