package com.belratix.mandroid;

public class TObject {
}
