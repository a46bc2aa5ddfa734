// Stand-in for the Vitamio media player: only its listener interfaces are used by the app.
package io.vov.vitamio;

public class MediaPlayer {

    /**
     * Cannot be constructed here, unlike Vitamio, whose player takes a Context.
     */
    private MediaPlayer() {
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }
}
