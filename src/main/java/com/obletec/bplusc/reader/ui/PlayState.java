package com.obletec.bplusc.reader.ui;

/**
 * Whether the video should play or stay paused once the player is ready.
 */
public enum PlayState {
    PLAYING, PAUSED
}
