// Stand-in for ExoPlayer 2's CacheDataSource and its Factory.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource implements DataSource {
    public static final class Factory implements DataSource.Factory {
        /**
         * Both setters here drop their argument; the real factory uses them.
         */
        public Factory setCache(Cache cache) { return this; }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstream) { return this; }

        @Override public DataSource createDataSource() { return new CacheDataSource(); }
    }
}
