// Stand-in for ExoPlayer 2's PlayerView: a black surface holding its player; it renders nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context) { this(context, null); }

    public PlayerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public Player getPlayer() { return player; }

    /**
     * The player is only stored here; the real view also connects it to its surface and controls.
     */
    public void setPlayer(Player player) { this.player = player; }

    public void onPause() { }
}
