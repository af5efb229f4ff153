/*
 * Going by VlcVideoLibrary's mapping, onComplete fires when playback starts, not when it ends.
 */
package com.app.vlc;

import org.videolan.libvlc.MediaPlayer;

/**
 * What VlcVideoLibrary reports of the stream it plays.
 */
public interface VlcListener {

    void onComplete();

    void onError();

    void onBuffering(MediaPlayer.Event event);
}
