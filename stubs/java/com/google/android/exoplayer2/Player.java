// Stand-in for ExoPlayer 2's Player interface (only the members the app calls).
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;
    int REPEAT_MODE_OFF = 0, REPEAT_MODE_ONE = 1, REPEAT_MODE_ALL = 2;

    void addListener(EventListener listener);

    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void play();

    void pause();

    void release();

    boolean isPlaying();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    int getRepeatMode();

    void setRepeatMode(int repeatMode);

    /**
     * Only three callbacks exist here; the real listener has many more.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) { }

        default void onPlaybackStateChanged(int state) { }

        default void onPlayerError(ExoPlaybackException error) { }
    }
}
