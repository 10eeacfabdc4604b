package com.belratix.mandroid;

public class Track {
}
