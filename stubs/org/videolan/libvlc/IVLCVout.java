// Stand-in for LibVLC's video output: the stand-in player renders nothing, so views are only taken.
package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * The real interface also declares detachViews and more.
 */
public interface IVLCVout {

    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews();
}
