package com.selriro.android.interfaces;

/**
 * What MediaPlayerService tells its client: resumed, paused, started after preparing, closed.
 */
public interface ServiceCallBacks {

    void play();

    void pause();

    void start();

    void close();
}
