/*
 * Names which response element GetBookmarkRequest reads bookmark counts and entries from.
 */
package com.obletec.bplusc.login;

/** 
 * 描述： 书签同步类型。
 */
public enum BookmarkSyncType
{
    GetSystemBookmark, GetNewBookmark, UploadBookmark, Authenticate4Rsp
}
