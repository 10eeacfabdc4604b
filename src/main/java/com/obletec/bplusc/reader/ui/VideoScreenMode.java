package com.obletec.bplusc.reader.ui;

/**
 * <p>
 * 描述：<code>VideoScreenMode</code>视频播放模式。
 * <p>
 */
public enum VideoScreenMode
{
    /**
     * FULL fills the landscape screen size. SMALL shows the video centered at its own size.
     */
    FULL, SMALL
}
