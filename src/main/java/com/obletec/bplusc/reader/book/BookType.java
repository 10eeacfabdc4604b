/*
 * Distinguishes online books from local ones, and splits local books into normal and fascicle
 * kinds.
 */
package com.obletec.bplusc.reader.book;

/**
 * 书籍种类枚举类型
 */
enum BookType {
    ONLINE, LOCAL_NORMAL, LOCAL_FASCICLE;
}
