package com.selriro.android.interfaces;

/**
 * Told when the music stream's volume was changed by the volume keys.
 */
public interface VolumeControllerListener {

    void volumeChange();
}
