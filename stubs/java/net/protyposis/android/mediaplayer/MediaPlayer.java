// Stand-in for MediaPlayer-Extended (net.protyposis.android.mediaplayer), which is not served: the members this
// project calls, delegating to android.media.MediaPlayer.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import java.io.IOException;

public class MediaPlayer {
    public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }
    public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }
    public interface OnErrorListener { boolean onError(MediaPlayer mp, int what, int extra); }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setDataSource(Context context, Uri uri) throws IOException { player.setDataSource(context, uri); }
    public void setSurface(Surface surface) { player.setSurface(surface); }
    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) { player.setAudioStreamType(streamType); }
    public void prepareAsync() { player.prepareAsync(); }
    public void start() { player.start(); }
    public void seekTo(int msec) { player.seekTo(msec); }
    public void setVolume(float leftVolume, float rightVolume) { player.setVolume(leftVolume, rightVolume); }
    public void setLooping(boolean looping) { player.setLooping(looping); }
    public int getVideoWidth() { return player.getVideoWidth(); }
    public int getVideoHeight() { return player.getVideoHeight(); }
    public void reset() { player.reset(); }
    public void release() { player.release(); }
}
