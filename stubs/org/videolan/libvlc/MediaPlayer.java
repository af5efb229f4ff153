// Stand-in for LibVLC's MediaPlayer. It renders nothing: play() opens the media's address off the
// main thread and reports Playing when the address answers, EncounteredError when it doesn't, on
// the main looper as the native player does. stop() drops a report still on its way.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {

    public static class Event {
        public static final int Buffering = 1;
        public static final int Playing = 2;
        public static final int EncounteredError = 3;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final IVLCVout vout = new IVLCVout() {
        // Both methods do nothing, unlike LibVLC, which draws onto the attached view.
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        public void attachViews() {
        }
    };
    private EventListener listener;
    private Media media;
    private boolean playing;
    private int started;

    /**
     * Ignores libVLC, unlike the real player, which is built on the engine.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        final int run = ++started;
        final String address = media.getUri().toString();
        new Thread(new Runnable() {
            public void run() {
                // Only checks that the address answers, while the real player decodes the stream.
                // Buffering is never reported here, though LibVLC sends it while loading.
                final int type = answers(address) ? Event.Playing : Event.EncounteredError;
                main.post(new Runnable() {
                    public void run() {
                        if (run != started) {
                            return;
                        }
                        playing = type == Event.Playing;
                        if (listener != null) {
                            listener.onEvent(new Event(type));
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        started++;
        playing = false;
    }

    private static boolean answers(String address) {
        try {
            URLConnection connection = new URL(address).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // an HTTP answer of 400 or more throws here
            connection.getInputStream().close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
