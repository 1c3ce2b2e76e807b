package com.selriro.android.interfaces;

import android.widget.TextView;

import com.selriro.android.customviews.PlayPauseButton;
import com.selriro.android.customviews.ProgressArc;
import com.selriro.android.customviews.SeekArc;

/**
 * Handles the play button of the now playing tab, with the views that show the player's state.
 */
public interface PlayPauseListener {

    void playPauseClick(PlayPauseButton playPauseButton, ProgressArc progressArc, SeekArc seekArc, TextView text);
}
