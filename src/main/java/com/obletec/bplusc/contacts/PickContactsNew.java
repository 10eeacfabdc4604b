package com.obletec.bplusc.contacts;

/**
 * The picker the app starts on the oldest platform (API 4); it lists and returns contacts as
 * PickContactsNew20 does.
 */
public class PickContactsNew extends PickContactsNew20 {
}
