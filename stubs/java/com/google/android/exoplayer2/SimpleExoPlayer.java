// Stand-in for ExoPlayer 2's SimpleExoPlayer: plays nothing; after prepare (and on play) it reports STATE_READY,
// then STATE_ENDED while playWhenReady, to its listeners through the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaItem item;
    private int state = STATE_IDLE, repeatMode = REPEAT_MODE_OFF, generation;
    private boolean playWhenReady, released;

    SimpleExoPlayer() { }

    @Override public void addListener(EventListener l) { if (!released) listeners.add(l); }

    public void setMediaSource(MediaSource source) { item = source.getMediaItem(); }

    @Override public void setMediaItem(MediaItem mediaItem) { item = mediaItem; }

    @Override public void prepare() {
        if (item == null || released) return;
        generation++;
        change(STATE_BUFFERING);
        playThrough();
    }

    /**
     * No media is read. READY follows on the next main-looper turn, then ENDED right after if
     * playWhenReady, whereas the real player gets there by buffering and playing.
     */
    private void playThrough() {
        final int g = generation;
        main.post(() -> {
            if (g != generation) return;
            change(STATE_READY);
            if (playWhenReady) main.post(() -> { if (g == generation && playWhenReady) change(STATE_ENDED); });
        });
    }

    private void change(int s) {
        state = s;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, s);
            l.onPlaybackStateChanged(s);
        }
    }

    @Override public void setPlayWhenReady(boolean b) {
        if (released || (b == playWhenReady && !(b && state == STATE_ENDED))) return;
        playWhenReady = b;
        if (b && (state == STATE_READY || state == STATE_ENDED)) {
            generation++;
            playThrough();
        } else {
            for (EventListener l : listeners) l.onPlayerStateChanged(b, state);
        }
    }

    @Override public boolean getPlayWhenReady() { return playWhenReady; }

    @Override public void play() { setPlayWhenReady(true); }

    @Override public void pause() { setPlayWhenReady(false); }

    @Override public void release() {
        released = true;
        generation++;
        state = STATE_IDLE;
        listeners.clear();
    }

    @Override public boolean isPlaying() { return playWhenReady && state == STATE_READY; }

    @Override public int getRepeatMode() { return repeatMode; }

    /**
     * The mode is only stored, so ENDED still follows, where the real player would loop.
     */
    @Override public void setRepeatMode(int mode) { repeatMode = mode; }

    public static final class Builder {
        public Builder(Context context, RenderersFactory renderersFactory) { }

        public SimpleExoPlayer build() { return new SimpleExoPlayer(); }
    }
}
