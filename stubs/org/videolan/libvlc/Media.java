// Stand-in for LibVLC's Media: the address that a MediaPlayer is to open.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    private final Uri uri;

    /**
     * Ignores libVLC; the real constructor creates native media.
     */
    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
