// Stand-in for ExoPlayer 2's DefaultRenderersFactory (only the members the app calls).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) { }

    public DefaultRenderersFactory setEnableDecoderFallback(boolean enableDecoderFallback) { return this; }
}
