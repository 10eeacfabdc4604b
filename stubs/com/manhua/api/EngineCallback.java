package com.manhua.api;

/**
 * Stand-in for the callback interface of the Manhua comic engine (an outside SDK, not served by any
 * registry): the members that the app's ComicEngineAdapter implements.
 */
public interface EngineCallback {
    byte[] readData(int offset, int length);

    String getPageHandler(int page);

    void notifyException(int type);

    void setVisible(boolean visible);

    void toStart();

    void toEnd();

    void call();

    void setDelay(int sec);

    void setHintVisible(boolean visible);

    void setEnabled(boolean enabled);

    int pageToPosition(int page);

    void startRunning();

    void stopRunning();
}
