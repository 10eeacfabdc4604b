package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * 标题模式
 */
enum TopTitleMode {
    // 普通模式
    TOP_TITLE_MODE_NORMAL,
    // 天气模式
    TOP_TITLE_MODE_WEATHER;
}
