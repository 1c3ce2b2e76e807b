package com.selriro.android.interfaces;

/**
 * Called by the sleep timer with the time left; "0:0:0" pauses playback.
 */
public interface App_pause {

    void pause_method(String time);
}
