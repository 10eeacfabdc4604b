package com.obletec.bplusc.contacts;

/**
 * The contact picker started on API level 4; the phone contacts query serves it too.
 */
public class PickContactsNew extends PickContactsNew20 {
}
