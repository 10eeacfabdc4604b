package com.belratix.mandroid;

/** Base of the SDK's handles. */
public class TObject {
}
