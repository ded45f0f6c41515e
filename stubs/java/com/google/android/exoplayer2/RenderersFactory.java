// Stand-in for ExoPlayer 2's RenderersFactory (no renderers: the stand-in player plays nothing).
package com.google.android.exoplayer2;

public interface RenderersFactory { }
