// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    public LeastRecentlyUsedCacheEvictor(long maxBytes) { }
}
