/*
 * Shared layout parameters for frame children: full size, or full width with content height.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayoutParamsConstants {

    /**
     * Each constant is a single static object, so any view that mutates it changes it for every
     * other view using it.
     */
    public static final FrameLayout.LayoutParams FILL_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);

    public static final FrameLayout.LayoutParams WRAP_HEIGHT_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    
}
