// Stand-in for ExoPlayer 2's ProgressiveMediaSource: holds the item; the stand-in player reads nothing from it.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource implements MediaSource {
    private final MediaItem item;

    private ProgressiveMediaSource(MediaItem item) { this.item = item; }

    @Override public MediaItem getMediaItem() { return item; }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) { }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) { return new ProgressiveMediaSource(mediaItem); }
    }
}
