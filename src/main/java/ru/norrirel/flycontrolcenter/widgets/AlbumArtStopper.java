/*
 * Stops the shared static album-art animator set and discards it. Listeners are removed before end
 * and cancel, so those calls notify none of them. The widget field must be set before run.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.util.Log;

class AlbumArtStopper implements Runnable{
    FccWidget widget;
    @Override
    public void run() {
        if(widget.debug) Log.d(widget.getThisClass().getSimpleName(), "stopAlbumArtRotationProcessing STOP");
        FccWidget.albumArtAnimatorSet.removeAllListeners();
        FccWidget.albumArtAnimatorSet.end();
        FccWidget.albumArtAnimatorSet.cancel();
        FccWidget.albumArtAnimatorSet = null;
    }
}
