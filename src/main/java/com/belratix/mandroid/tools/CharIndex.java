package com.belratix.mandroid.tools;

public class CharIndex {
}
