package com.indice.p2f.p2fplayer;

/**
 * Stand-in for the callback interface of the P2F comic player (an outside SDK, not served by any
 * registry), with the obfuscated member names that the app's P2fComicPage implements.
 */
public interface a_2 {
    /** The DRM key of a ticket id, or null. */
    String a(long offset);

    /** Asks for the bytes from start to end; they come back through P2fPlayer.a(byte[]). */
    void a(int start, int end);

    void a(Throwable error, Object source);

    /** The page shown (1-based) of the page count. */
    void b(int page, int total);

    /** 0 shown, 1 requesting data, 2 page turned, 3 end. */
    void f(int state);

    /** Zoom state: 1 zoomed in, 0 normal. */
    void g(int state);

    int h(int playMode);

    /** An action button: 1 web page, 2 login, 3 register. */
    void i(int action);
}
