/*
 * Abstracts the player that CMMediaController drives: start, pause and seeking, buffering status,
 * the play source, and the small or full screen mode with calls to enter and leave full screen.
 */
package com.obletec.bplusc.reader.ui;

public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    boolean isBuffering();

    int getBufferPercentage();
    
    public void setSource(PlayState source);
    
    public void setScreenMode(VideoScreenMode screenMode);
    
    public PlayState getSource();
    
    public VideoScreenMode getScreenMode();
    
    public void enterFullScreenMode();
    
    public void exitFullScreenMode();
}
