/*
 * Builds one LibVLC engine and MediaPlayer on the first play and keeps them; each later play only
 * swaps the Media on the same player. The options and the surface are read only once, when the
 * engine is created, so changing them after that has no effect.
 */
package com.app.vlc;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a stream address on a SurfaceView through LibVLC and tells its VlcListener: Playing to
 * onComplete, an error to onError, buffering to onBuffering.
 */
public class VlcVideoLibrary implements MediaPlayer.EventListener {

    private Context context;
    private VlcListener vlcListener;
    private SurfaceView surfaceView;
    private ArrayList<String> options = new ArrayList<>();
    private LibVLC libVlc;
    private MediaPlayer player;

    public VlcVideoLibrary(Context context, VlcListener vlcListener, SurfaceView surfaceView) {
        this.context = context;
        this.vlcListener = vlcListener;
        this.surfaceView = surfaceView;
    }

    /**
     * Copied, so later changes to the caller's list don't reach it. It takes effect only if called
     * before the first play.
     */
    public void setOptions(List<String> options) {
        this.options = new ArrayList<>(options);
    }

    /**
     * False before the first play, since player is still null then.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play(String endPoint) {
        if (player == null) {
            libVlc = new LibVLC(context, options);
            player = new MediaPlayer(libVlc);
            player.setEventListener(this);
            player.getVLCVout().setVideoView(surfaceView);
            player.getVLCVout().attachViews();
        }
        // Uri.parse does not check the address, so a bad one shows up later as onError rather than
        // as an exception here.
        player.setMedia(new Media(libVlc, Uri.parse(endPoint)));
        player.play();
    }

    /**
     * Stops playback but keeps the engine and player, so the next play reuses them; nothing in
     * this class releases them.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Every other event type is ignored.
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                vlcListener.onComplete();
                break;
            case MediaPlayer.Event.EncounteredError:
                vlcListener.onError();
                break;
            case MediaPlayer.Event.Buffering:
                vlcListener.onBuffering(event);
                break;
        }
    }
}
