// Stand-in for LibVLC, the native VLC engine, whose libraries can't load on the JVM: it holds
// nothing and renders nothing. Only what com.app.vlc.VlcVideoLibrary calls.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    /**
     * Ignores its arguments; the real constructor starts native VLC.
     */
    public LibVLC(Context context, ArrayList<String> options) {
    }
}
