/*
 * States of the streaming player; a released player goes back to UNINITIALIZED.
 */
package com.obletec.bplusc.reader.listeningbook;

public enum PlayerState {
	UNINITIALIZED,
    BUFFERING,
    PLAYING,
    PAUSE,
    PART_COMPLETE,
    CONTINUE_BUFFERING,
    ERROR,
    MAX_STATE;
}
